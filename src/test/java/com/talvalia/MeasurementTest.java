/*
 * Exercises a measurement runtime under Robolectric. It covers component initialization rules, a
 * client connection that queues calls until a service session attaches and discards data when none
 * is present, user and conditional property handling, argument checks and copies of metric
 * records, session-scoped config reads, event storage and upload on the service side, screen state
 * tasks, and a stop task posted to the main looper. Many steps must run on a runtime's worker,
 * which onWorker provides by submitting there and waiting. logged collects messages logged under
 * MeasurementLog.TAG so tests can assert on them.
 */
package com.talvalia;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.measurement.internal.zzaq;
import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeasurementTest {
    /**
     * Blocks on get until the call has run on the runtime's executor; an exception thrown by the
     * call comes back wrapped in an ExecutionException.
     */
    static <T> T onWorker(MeasurementRuntime runtime, Callable<T> call) throws Exception {
        return runtime.getScheduler().executor.submit(call).get();
    }

    /**
     * Reads what Robolectric's ShadowLog captured for the measurement tag, messages only, in
     * logging order.
     */
    static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MeasurementLog.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The service side, on a runtime of its own, started as the service starts it. */
    static Session startService(long now) throws Exception {
        MeasurementRuntime runtime = new MeasurementRuntime("service");
        runtime.clock = () -> now;
        MeasurementHost host = new MeasurementHost(runtime);
        // The initializer runs on the service runtime's own worker, with null as its second
        // argument.
        onWorker(runtime, () -> {
            new MeasurementHostInitializer(host, null).run();
            return null;
        });
        return new Session(host);
    }

    @Test
    public void userPropertyIsSetAndQueriedThroughTheService() throws Exception {
        MeasurementRuntime runtime = new MeasurementRuntime("com.talvalia.android");
        MeasurementConnectionManager connection = runtime.connectionManager();
        MeasurementFrontend frontend = new MeasurementFrontend(runtime);
        onWorker(runtime, () -> {
            connection.initializeOptionally();
            return null;
        });

        // set before the service is attached: queued, then run on attach
        new DeferredCall(frontend, "app", "favourite", "blue", 1000L).run();
        frontend.process("app", "_internal", 1L, 1000L);
        // Both calls made before the service exists, the user property and the "_internal" process
        // call, sit in pendingTasks.
        assertEquals(2, (int) onWorker(runtime, () -> connection.pendingTasks.size()));
        // A Session from a separately started service acts as the bound service; after this the
        // connection is connected and the queued calls have reached the service.
        new ServiceManager(connection).onServiceConnected(new ComponentName("com.talvalia.android", "Service"), startService(1L));
        assertTrue(onWorker(runtime, connection::isConnected));

        List<zzku> found = frontend.getUserProperties(null, null, false);
        assertEquals(1, found.size());
        assertEquals("favourite", found.get(0).name);
        assertEquals("blue", found.get(0).value);
        // The query with origin "app" and true also returns the "_internal" property, while the
        // default query at 503 returns only "favourite".
        assertEquals(2, frontend.getUserProperties("app", null, true).size());

        // clear sends nothing; a null value removes the property
        onWorker(runtime, () -> {
            // The first argument true marks this as the clear path, with a null value; the check
            // at 514 shows the property is still there afterwards.
            new UserPropertySetTask(connection, true, new zzku("favourite", null, "app"), connection.getAppInfo(false)).run();
            return null;
        });
        assertEquals(1, frontend.getUserProperties(null, "favourite", false).size());
        frontend.process("app", "favourite", null, 2000L);
        assertTrue(frontend.getUserProperties(null, "favourite", false).isEmpty());

        // a minute without use disconnects
        assertFalse(onWorker(runtime, () -> {
            // The inactivity task is run directly instead of waiting for its delay.
            connection.inactivityTask.execute();
            return connection.isConnected();
        }));
        assertTrue(logged().contains("Inactivity, disconnecting from the service"));
    }

    @Test
    public void dataIsDiscardedWithoutAService() throws Exception {
        MeasurementRuntime runtime = new MeasurementRuntime("com.talvalia.android");
        MeasurementConnectionManager connection = runtime.connectionManager();
        // The same zzz instance is passed as both the property and the last argument of each
        // sender.
        zzz conditional = new zzz(null, new zzku("tier", "gold", "app"), "purchase");
        // No service is attached yet, so each task logs a discard message and stores nothing; the
        // list check pins both the order and the wording.
        onWorker(runtime, () -> {
            new UserPropertySetTask(connection, false, new zzku("a", "b", "app"), connection.getAppInfo(false)).run();
            new ConditionalUserPropertySender(connection, false, conditional, connection.getAppInfo(false), conditional).run();
            return null;
        });
        assertEquals(List.of("Discarding data. Failed to set user property",
                "Discarding data. Failed to send conditional user property to service"), logged());

        Session service = startService(1L);
        onWorker(runtime, () -> {
            // Assigning the field attaches the session directly, without onServiceConnected.
            connection.service = service;
            new ConditionalUserPropertySender(connection, false, conditional, connection.getAppInfo(false), conditional).run();
            new ConditionalUserPropertySender(connection, true, conditional, connection.getAppInfo(false), conditional).run();
            return null;
        });
        // An empty call on the service's worker makes the read below happen after that worker has
        // run what it was given before.
        onWorker(service.context, () -> null);
        // After both sends, with false and with true, the store holds one entry under the package
        // name, and it is the same instance.
        assertEquals(List.of(conditional), service.manager.getStore().conditionalProperties.get("com.talvalia.android"));
    }

    @Test
    public void metricRecordChecksItsArguments() {
        // A negative seventh argument is refused, as is an empty event name in the short
        // constructor.
        assertThrows(IllegalArgumentException.class, () -> new MetricRecord("app", "event", 0, 0, 0, 5, -1, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> new MetricRecord("app", "", 5));
        MetricRecord record = new MetricRecord("app", "event", 1, 9, 10, 5, 2, 3L, null, null, Boolean.TRUE);
        // withBoundsAndFlag stores FALSE as null and keeps TRUE; the copy keeps lowerBound 3 from
        // the original rather than taking the 7 passed in.
        assertNull(record.withBoundsAndFlag(7L, 8L, Boolean.FALSE).flag);
        assertEquals(Boolean.TRUE, record.withBoundsAndFlag(7L, 8L, Boolean.TRUE).flag);
        assertEquals(Long.valueOf(3L), record.withBoundsAndFlag(7L, 8L, null).lowerBound);
        // withTimestamp returns a copy; the original keeps its timestamp of 5.
        assertEquals(42L, record.withTimestamp(42L).timestamp);
        assertEquals(5L, record.timestamp);
        // withCount sets count 4 and lastValue 11 and keeps the original lowerBound of 3.
        MetricRecord counted = record.withCount(4L, 11L);
        assertEquals(4L, counted.count);
        assertEquals(Long.valueOf(3L), counted.lowerBound);
        assertEquals(Long.valueOf(11L), counted.lastValue);
    }

    /**
     * A component whose onInitialize throws the first time it runs; tryInitialize always returns
     * true.
     */
    static final class Part extends InitializableComponent {
        boolean fail = true;

        Part(MeasurementRuntime runtime) {
            super(runtime);
        }

        @Override
        public boolean tryInitialize() {
            return true;
        }

        @Override
        public void onInitialize() {
            if (fail) {
                fail = false;
                throw new IllegalStateException("boom");
            }
        }
    }

    @Test
    public void componentsInitializeOnce() {
        MeasurementRuntime runtime = new MeasurementRuntime("a");
        // Constructing a component registers it with the runtime and raises componentCount by one.
        int before = runtime.componentCount;
        Part part = new Part(runtime);
        assertEquals(before + 1, runtime.componentCount);
        // initializeOptionally leaves the part uninitialized. The first initializeNow throws, and
        // because the part is still not initialized checkInitialized throws too. The second
        // initializeNow succeeds.
        part.initializeOptionally();
        assertFalse(part.isInitialized());
        assertThrows(IllegalStateException.class, part::initializeNow);
        assertThrows(IllegalStateException.class, part::checkInitialized);
        part.initializeNow();
        assertTrue(part.isInitialized());
        // Only the successful initialization counts. Afterwards both entry points refuse a second
        // attempt, and initializeNow says so in its message.
        assertEquals(1, runtime.initializedComponentCount.get());
        IllegalStateException twice = assertThrows(IllegalStateException.class, part::initializeNow);
        assertEquals("Can't initialize twice", twice.getMessage());
        assertThrows(IllegalStateException.class, part::initializeOptionally);
    }

    @Test
    public void sessionSettingIsReadForTheCurrentSession() throws InterruptedException {
        MeasurementRuntime runtime = new MeasurementRuntime("a");
        runtime.sessionInfo.initializeOptionally();
        // The value is stored under session "s1" only.
        runtime.config.values.put("s1", UserPrefs.SESSION_SETTING.key, "on");
        AtomicReference<Object> result = new AtomicReference<>("old");
        // With no current session matching, the loader overwrites "old" with null; once sessionId
        // is "s1" it finds "on".
        new ConfigLoader(new ConfigOwner(runtime), result).run();
        assertNull(result.get());
        runtime.sessionInfo.sessionId = "s1";
        new ConfigLoader(new ConfigOwner(runtime), result).run();
        assertEquals("on", result.get());
    }

    @Test
    public void serviceStartsItsPartsThenStoresAndUploadsEvents() throws Exception {
        Session service = startService(1234L);
        MeasurementHost host = service.manager;
        assertTrue(host.initialized);
        // Start-up brought all five expected components up, prepared the store, and recorded the
        // first run time from the fixed clock.
        assertEquals(5, host.componentsInitialized);
        assertEquals(host.componentsExpected, host.componentsInitialized);
        assertTrue(host.getStore().prepared);
        assertEquals(1234L, host.app.getPreferences().firstRunTime.get());
        assertTrue(host.eventCollector.initialized);
        assertEquals(host.app.config.delegate, host.configDelegate);

        // Events are stored per package name; the upload task is run directly, which empties the
        // store and logs the count of 2.
        service.logEvent(new zzaq("open", "app", 1L), "com.talvalia.android");
        service.logEvent(new zzaq("cast", "app", 2L), "com.talvalia.android");
        assertEquals(2, (int) onWorker(service.context, () -> host.getStore().events.get("com.talvalia.android").size()));
        onWorker(service.context, () -> {
            host.uploadTask.execute();
            return null;
        });
        assertTrue(host.getStore().events.isEmpty());
        assertTrue(logged().contains("Starting upload from DelayedRunnable"));
        assertTrue(logged().contains("Uploaded events: 2"));

        MeasurementHost stopped = new MeasurementHost(new MeasurementRuntime("x"));
        // This host was never started, so a service task on it throws.
        assertThrows(IllegalStateException.class, () -> new ServiceTask(new Session(stopped), new zzaq("e", "app", 1L), "x").run());
    }

    @Test
    public void sessionScreenStateFollowsItsTasks() {
        MeasurementRuntime runtime = new MeasurementRuntime("a");
        Session session = new Session(new MeasurementHost(runtime));
        ClientState state = runtime.devices.getDeviceForSession();
        // A null key sets the value even before the state is initialized; with a key the task
        // throws until initializeOptionally has run.
        new SetValueTask(session, null, "Home", "app", 1L).run();
        assertEquals("Home", state.currentValue);
        assertThrows(IllegalStateException.class, () -> new SetValueTask(session, "key", "Cast", "app", 2L).run());
        state.initializeOptionally();
        new SetValueTask(session, "key", "Cast", "app", 2L).run();
        assertEquals("Cast", state.currentValue);

        Endpoint home = new Endpoint("Home", "MainActivity", 1L);
        Endpoint cast = new Endpoint("Cast", "CastToActivity", 2L);
        state.pending = home;
        // StateCopier moves pending into active.
        new StateCopier(state).run();
        assertEquals(home, state.active);
        // Moving from an endpoint to the same endpoint leaves the transition delay at 0; moving to
        // a different one makes it active and records the 10 ms.
        new DelayedInvocation(state, home, home, 10L, false).run();
        assertEquals(0L, state.lastTransitionDelayMillis);
        new DelayedInvocation(state, home, cast, 10L, false).run();
        assertEquals(cast, state.active);
        assertEquals(10L, state.lastTransitionDelayMillis);
    }

    @Test
    public void cancellingTheStopKeepsTheSessionUnlessTheFlagResetsIt() throws Exception {
        MeasurementRuntime runtime = new MeasurementRuntime("a");
        // The handler runs on the main looper, and the stop runnable is posted there with a 1000
        // ms delay while the flag is set.
        StopController controller = new StopController(runtime, new Handler(Looper.getMainLooper()));
        ScheduledStopTask task = new ScheduledStopTask(controller);
        controller.getState().activeFlag.set(true);
        task.pendingTask = new StopRunnable(controller);
        controller.handler.postDelayed(task.pendingTask, 1000L);
        // cancel refuses to run off the runtime's worker.
        assertThrows(IllegalStateException.class, task::cancel);
        onWorker(runtime, () -> {
            task.cancel();
            return null;
        });
        // After a cancel on the worker, idling the main looper past the delay leaves the flag set.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(controller.getState().activeFlag.get());

        // With RESET_ON_CANCEL set to "true" in config, the same cancel clears the flag.
        runtime.config.values.put("", FeatureFlags.RESET_ON_CANCEL.key, "true");
        onWorker(runtime, () -> {
            task.cancel();
            return null;
        });
        assertFalse(controller.getState().activeFlag.get());
    }
}
