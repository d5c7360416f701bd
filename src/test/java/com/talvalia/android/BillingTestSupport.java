package com.talvalia.android;

import android.os.Looper;

import com.google.billing.BillingPayManager;
import com.talvalia.BillingClientImpl;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the billing work that MyApp starts on its own threads, running the main looper meanwhile.
 */
public final class BillingTestSupport {
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, Duration.ZERO, condition);
    }

    /** As await, moving the looper's clock by step each round (for threads that wait on that clock). */
    public static void await(String what, Duration step, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Until the manager's and the stand-in client's threads have run all they were given. */
    public static void awaitBillingIdle(BillingPayManager manager) throws InterruptedException {
        ThreadPoolExecutor own = (ThreadPoolExecutor) manager.executor;
        ThreadPoolExecutor client = (ThreadPoolExecutor) ((BillingClientImpl) manager.billingClient).executorService;
        int quiet = 0;
        for (int i = 0; i < 250 && quiet < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = own.getTaskCount() == own.getCompletedTaskCount()
                    && client.getTaskCount() == client.getCompletedTaskCount();
            quiet = idle ? quiet + 1 : 0;
        }
        assertTrue("billing threads still busy", quiet >= 5);
    }

    /** Until the stand-in client is connected and the plans it described are stored. */
    public static BillingPayManager awaitPlansStored() throws InterruptedException {
        BillingPayManager manager = BillingPayManager.getInstance();
        // Room refuses the main thread.
        await("stored plans", () -> manager.localDb != null && CompletableFuture.supplyAsync(() ->
                manager.localDb.skuDetailsDao().findBySku("monthly_id") != null
                        && manager.localDb.skuDetailsDao().findBySku("yearly_id") != null).join());
        return manager;
    }
}
