package com.talvalia;

import com.talvalia.android.adapter.RvPremiumAdapter;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.ui.activity.PremiumActivity;

/**
 * A tapped plan becomes the product that the buy button purchases (from the product cache, which
 * may have been filled since the screen opened).
 */
public final class ItemClickListener implements RvPremiumAdapter.PremiumItemListener {
    public final PremiumActivity activity;

    public ItemClickListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, PremiumBean premiumBean) {
        activity.selectedProduct = MyApp.productCache.get(premiumBean.id);
    }
}
