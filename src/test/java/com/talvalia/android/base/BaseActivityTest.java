/*
 * Robolectric tests of behaviour PremiumActivity gets from its base activity. The first test
 * waits, through BillingTestSupport, for the plans to be stored, empties MyApp.productCache and
 * checks that starting the activity refills it entry for entry. The second test requests a
 * permission through requestPermissions and answers the request as denied. It then checks that the
 * denied dialog shows and that its negative button makes the callback receive false.
 */
package com.talvalia.android.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvalia.BillingClientImpl;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.ui.activity.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void resumeRefillsTheProductCacheFromTheStoredPlans() throws Exception {
        BillingTestSupport.awaitPlansStored();
        // productCache is static on MyApp and outlives any activity, so it is emptied to show that
        // the refill comes from this start.
        MyApp.productCache.clear();
        Robolectric.buildActivity(PremiumActivity.class).setup();
        // Polls until every subscription id has an entry, rather than assuming the refill is done
        // by the end of setup.
        BillingTestSupport.await("product cache", () -> MyApp.productCache.size() == MyApp.subscriptionIds.size());
        assertEquals(BillingClientImpl.PRICE, MyApp.productCache.get("monthly_id").price);
        assertEquals("subs", MyApp.productCache.get("yearly_id").type);
    }

    @Test
    public void aPermissionDeniedForGoodShowsTheDeniedDialogAndReportsFalse() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        Boolean[] granted = new Boolean[1];
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The same permission is passed twice; the next assertion shows the request that
        // Robolectric recorded holds it once.
        activity.requestPermissions(new String[]{permission, permission}, result -> {
            // The array lets the lambda hand its result out. Returning Unit.INSTANCE satisfies the
            // Kotlin function type of the callback.
            granted[0] = (Boolean) result;
            return Unit.INSTANCE;
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestedPermissions.length);
        // The answer reuses the request code Robolectric recorded, with a single denied entry for
        // the one permission asked.
        activity.onRequestPermissionsResult(asked.requestCode,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.gt), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button leads to the false result once the looper has run what the click
        // posted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(granted[0]);
    }
}
