/*
 * One listener class serves two views of PremiumActivity, and action picks the behaviour. Action 0
 * shows a loading dialog and launches the billing purchase flow for the activity's
 * selectedProduct. Action 1 acts as back. target is kept as an Object and cast to PremiumActivity
 * on each click, so it must be that activity.
 */
package com.talvalia.android.ui.activity;

import android.view.View;

import com.talvalia.android.R;
import com.talvalia.LoadingDialog;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.CustomDialog;
import com.talvalia.BillingCallback;
import com.talvalia.AugmentedSkuDetails;
import com.talvalia.ToastUtils;
import com.google.billing.BillingPayManager;

import org.json.JSONException;

public final class PremiumClickListener implements View.OnClickListener {
    public final Object target;

    /**
     * 0 for the continue view and 1 for back; any other value falls out of the switch to throw
     * null, which raises a NullPointerException.
     */
    public final int action;

    public PremiumClickListener(int action, Object caller) {
        this.action = action;
        this.target = caller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:

                PremiumActivity premiumActivity = (PremiumActivity) target;
                AugmentedSkuDetails selectedProduct = premiumActivity.selectedProduct;
                if (selectedProduct != null) {
                    // The dialog is stored on the activity before the purchase call, so the catch
                    // block below can find and dismiss it through loadingDialog.
                    premiumActivity.loadingDialog = LoadingDialog.show(premiumActivity, false);
                    try {
                        // The purchase call may throw JSONException without declaring it.
                        if (false) {
                            throw (JSONException) null;
                        }
                        // BillingCallback receives the activity, the product and its sku; the
                        // outcome of the purchase is handled there, not in this listener.
                        BillingPayManager.getInstance().launchPurchaseFlow(premiumActivity, selectedProduct,
                                new BillingCallback(premiumActivity, selectedProduct, selectedProduct.sku));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialog loadingDialog = premiumActivity.loadingDialog;
                        if (loadingDialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
                            throw null;
                        }
                        if (loadingDialog.isShowing()) {
                            CustomDialog customDialog = premiumActivity.loadingDialog;
                            if (customDialog == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
                                throw null;
                            }
                            customDialog.dismiss();
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    // selectedProduct is null when the cache had no details for the first
                    // subscription id at setup, so a toast is shown and nothing is bought.
                    ToastUtils.show(premiumActivity.getString(R.string.hl));
                    return;
                }

            case 1:
                PremiumActivity premiumActivity2 = (PremiumActivity) target;
                premiumActivity2.onBackPressed();
                return;
        }
        throw null;
    }
}
