/*
 * Tests the premium purchase screen against the app's billing client and the shared product cache.
 * Plans must first be stored; then one screen is opened so the cache fills with two plans, and a
 * second screen is opened over the filled cache. Each test taps continue and checks the loading
 * dialog, toasts and VIP status: once with plans cached, once with none cached, and once with a
 * reported purchase whose signature fails.
 */
package com.talvalia.android.ui.activity;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.billing.BillingPayManager;
import com.talvalia.BillingClientImpl;
import com.talvalia.Purchase;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.base.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * The first activity is opened only so the cache gets filled. The helper waits until the
     * shared cache holds two entries, then returns a second activity that finds them at creation.
     */
    private PremiumActivity openWithPlans() throws Exception {
        BillingTestSupport.awaitPlansStored();
        Robolectric.buildActivity(PremiumActivity.class).setup();
        BillingTestSupport.await("product cache", () -> MyApp.productCache.size() == 2);
        return Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @Test
    public void buyingEndsUnpaid() throws Exception {
        PremiumActivity activity = openWithPlans();
        RecyclerView plans = activity.binding.planList;
        // measure(0, 0) passes unspecified specs, so the list sizes to its content before the
        // fixed layout creates its rows.
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 1000);
        assertEquals(2, plans.getAdapter().getItemCount());
        // Row 1 is the yearly plan and must show the client's PRICE constant.
        assertEquals("Yearly", ((android.widget.TextView) plans.getChildAt(1).findViewById(R.id.sz)).getText().toString());
        assertEquals(BillingClientImpl.PRICE, ((android.widget.TextView) plans.getChildAt(1).findViewById(R.id.us)).getText().toString());

        // Continue must show the loading dialog at once. The idles and the sleep let the purchase
        // flow run, after which no VIP status is set and no toast has appeared.
        activity.binding.continueText.performClick();
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BillingPayManager.getInstance().vipStatus);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoPlanCachedBuyingOnlyToasts() {
        // Emptying the shared cache leaves no plan, so continue must only toast and never create
        // the loading dialog.
        MyApp.productCache.clear();
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        activity.binding.continueText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.loadingDialog);
        assertEquals(activity.getString(R.string.hl), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportedPurchaseWhoseSignatureFailsGrantsNothing() throws Exception {
        PremiumActivity activity = openWithPlans();
        activity.binding.continueText.performClick();
        BillingPayManager manager = BillingPayManager.getInstance();
        assertNotNull(manager.pendingCallback);
        // While the manager's pending callback is set, a purchase of the monthly product in state
        // 0 is reported through the client, with a signature the test expects to fail.
        Purchase purchase = new Purchase("{\"productId\":\"monthly_id\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "c2lnbmF0dXJl");
        ((BillingClientImpl) manager.billingClient).reportPurchases(Collections.singletonList(purchase));
        // The manager must be awaiting the purchase right after the report. Once its work settles,
        // neither the manager nor the local database may hold a VIP status; the database is read
        // off the main thread with supplyAsync and joined. The latest toast must differ from the
        // R.string.ik text.
        assertTrue(manager.awaitingPurchase);
        BillingTestSupport.awaitBillingIdle(manager);
        assertNull(manager.vipStatus);
        assertTrue(CompletableFuture.supplyAsync(() -> manager.localDb.vipStatusDao().getVipStatuses().isEmpty()).join());
        assertNotEquals(activity.getString(R.string.ik), ShadowToast.getTextOfLatestToast());
    }
}
