/*
 * Checks, under Robolectric, how AppLauncher turns a DescriptionBuilder into a ServiceInfo and
 * which Android component its launch starts. Each test takes a fresh builder from builder() and
 * may set serviceName or customActionName on it. The started intents are then read back from the
 * shadow of the test Application, which is why each start is followed by a check that the other
 * kind of start did not happen.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills the id, package, context, flags, capabilities, conditions and priority, and leaves
     * serviceName and customActionName unset, so a launch takes the default path unless a test
     * sets one of them.
     */
    private DescriptionBuilder builder() {
        DescriptionBuilder b = new DescriptionBuilder();
        b.id = "amzn.test";
        b.packageName = "com.example.player";
        b.context = app;
        b.deviceFlags = Arrays.asList(DeviceFlag.LOCAL, DeviceFlag.SAME_ACCOUNT);
        b.capabilities = Collections.emptyList();
        b.conditions = Collections.singletonList(Condition.DIRECT_APP_CONNECTION);
        b.priority = (short) 3;
        return b;
    }

    @Test
    public void describesTheAppWithItsFlagBitsAndOnlyTheGivenParts() {
        ServiceInfo info = new AppLauncher(builder()).getDescription();
        assertEquals("amzn.test", info.sid);
        // accessLevel is the bitwise OR of the flag values, so both LOCAL and SAME_ACCOUNT must
        // have been folded in.
        assertEquals(DeviceFlag.LOCAL.value | DeviceFlag.SAME_ACCOUNT.value, info.accessLevel);
        assertEquals(Collections.singletonList(Condition.DIRECT_APP_CONNECTION), info.conditions);
        assertEquals(3, info.version);
        // Of the four isSet slots, index 1 is expected to stay false with this builder, while 0, 2
        // and 3 are set.
        assertTrue(info.isSet[0] && !info.isSet[1] && info.isSet[2] && info.isSet[3]);
        assertEquals("amzn.test", new AppLauncher(builder()).getId());
    }

    @Test
    public void launchesAServiceOrACustomActionOfThePackage() {
        DescriptionBuilder b = builder();
        b.serviceName = "com.example.player.PlayService";
        new AppLauncher(b).launch();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.example.player.PlayService", service.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // serviceName is still set here, so seeing an activity and no service shows that the
        // custom action takes precedence over the service name.
        b.customActionName = "com.example.player.PlayActivity";
        new AppLauncher(b).launch();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.player", activity.getComponent().getPackageName());
        assertEquals("com.example.player.PlayActivity", activity.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void defaultLaunchOfAPackageWithoutLauncherStartsNothing() {
        // The package has no launcher activity in the test environment, so a launch with neither
        // name set starts nothing.
        new AppLauncher(builder()).launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
