package com.talvalia.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RvPremiumAdapter;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivityPremiumBinding;
import com.talvalia.android.ui.view.GradientTextView;
import com.talvalia.android.ui.view.StatusView;
import com.talvalia.android.ui.widget.RVItemDecoration;
import com.talvalia.LoadingDialog;
import com.talvalia.RibbonDrawable;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.ItemClickListener;
import com.talvalia.PremiumBean;
import com.talvalia.AugmentedSkuDetails;
import com.talvalia.CoroutineUtils;
import com.talvalia.RibbonConfig;
import com.common.lib.view.CircleImageView;

import java.util.ArrayList;

/**
 * Paywall screen with two subscription rows. The fields are filled by getBinding and setUpViews
 * and later read by PremiumClickListener, so both must run before any click is handled.
 */
public final class PremiumActivity extends BaseActivity {
    public RvPremiumAdapter adapter;
    public ActivityPremiumBinding binding;
    public RibbonDrawable drawable;
    public LoadingDialog loadingDialog;
    public AugmentedSkuDetails selectedProduct;

    /**
     * Always builds exactly two rows, from subscriptionIds index 0 and 1. The list must hold at
     * least two ids, or get throws IndexOutOfBoundsException.
     */
    public final ArrayList<PremiumBean> buildProducts() {
        String id1, price;
        ArrayList<PremiumBean> modelArrayList = new ArrayList<>();
        id1 = MyApp.subscriptionIds.get(0);
        // Each row has a fixed fallback price. It is replaced only when the cache has details for
        // the id and their price is non-null.
        String product1 = getString(R.string.f5);
        price = "$4.99";
        // The size check skips the lookup when nothing is cached. A non-empty cache without this
        // id still leaves the fallback price in place.
        if (MyApp.productCache.size() != 0) {
            AugmentedSkuDetails augmentedSkuDetails = MyApp.productCache.get(MyApp.subscriptionIds.get(0));
            if (augmentedSkuDetails != null) {
                String defString = augmentedSkuDetails.price;
                if (defString != null)
                    price = defString;
            }
        }
        // The details argument is null when the cache is empty, and also null when the cache lacks
        // this id. With an empty cache the rows are ("$4.99", null) and ("$19.99", null).
        modelArrayList.add(new PremiumBean(id1, product1, price,
                (0 == MyApp.productCache.size() ? null : MyApp.productCache.get(MyApp.subscriptionIds.get(0)))));

        // The second row repeats the same lookup and fallback rules for the id at index 1.
        id1 = MyApp.subscriptionIds.get(1);
        product1 = getString(R.string.j0);
        price = "$19.99";
        if (MyApp.productCache.size() != 0) {
            AugmentedSkuDetails augmentedSkuDetails = MyApp.productCache.get(MyApp.subscriptionIds.get(1));
            if (augmentedSkuDetails != null) {
                String defString = augmentedSkuDetails.price;
                if (defString != null)
                    price = defString;
            }
        }
        modelArrayList.add(new PremiumBean(id1, product1, price,
                (0 == MyApp.productCache.size() ? null : MyApp.productCache.get(MyApp.subscriptionIds.get(1)))));

        return modelArrayList;
    }

    
    /**
     * Each required child is checked in layout order. i always holds the id being checked, so the
     * exception names the first view that is missing. The binding is stored in this.binding before
     * it is returned, and setUpViews depends on that.
     */
    @Override 
    public ViewBinding getBinding() {
        View inflate = getLayoutInflater().inflate(R.layout.ab, null, false);
        int i = R.id.ij;
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ij);
        if (imageView != null) {
            i = R.id.iz;
            CircleImageView circleImageView = (CircleImageView) inflate.findViewById(R.id.iz);
            if (circleImageView != null) {
                i = R.id.j3;
                CircleImageView circleImageView2 = (CircleImageView) inflate.findViewById(R.id.j3);
                if (circleImageView2 != null) {
                    i = R.id.j9;
                    CircleImageView circleImageView3 = (CircleImageView) inflate.findViewById(R.id.j9);
                    if (circleImageView3 != null) {
                        i = R.id.j_;
                        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.j_);
                        if (imageView2 != null) {
                            i = R.id.jj;
                            ImageView imageView3 = (ImageView) inflate.findViewById(R.id.jj);
                            if (imageView3 != null) {
                                i = R.id.q5;
                                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.q5);
                                if (recyclerView != null) {
                                    i = R.id.rx;
                                    StatusView statusView = (StatusView) inflate.findViewById(R.id.rx);
                                    if (statusView != null) {
                                        i = R.id.tt;
                                        GradientTextView gradientTextView = (GradientTextView) inflate.findViewById(R.id.tt);
                                        if (gradientTextView != null) {
                                            i = R.id.u1;
                                            TextView textView = (TextView) inflate.findViewById(R.id.u1);
                                            if (textView != null) {
                                                i = R.id.uc;
                                                GradientTextView gradientTextView2 = (GradientTextView) inflate.findViewById(R.id.uc);
                                                if (gradientTextView2 != null) {
                                                    i = R.id.uv;
                                                    GradientTextView gradientTextView3 = (GradientTextView) inflate.findViewById(R.id.uv);
                                                    if (gradientTextView3 != null) {
                                                        i = R.id.ux;
                                                        TextView textView2 = (TextView) inflate.findViewById(R.id.ux);
                                                        if (textView2 != null) {
                                                            i = R.id.vc;
                                                            TextView textView3 = (TextView) inflate.findViewById(R.id.vc);
                                                            if (textView3 != null) {
                                                                ActivityPremiumBinding inflate2 = new ActivityPremiumBinding((ConstraintLayout) inflate, imageView, circleImageView, circleImageView2, circleImageView3, imageView2, imageView3, recyclerView, statusView, gradientTextView, textView, gradientTextView2, gradientTextView3, textView2, textView3);
                                                                Intrinsics.checkNotNullExpressionValue(inflate2, "it");
                                                                this.binding = inflate2;
                                                                Intrinsics.checkNotNullExpressionValue(inflate2, "ActivityPremiumBinding.i\u2026  mBinding = it\n        }");
                                                                return inflate2;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a findViewById above returned null.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Static accessor used from outside the activity. It throws if loadingDialog is still null,
     * which is the case until the purchase click has shown the dialog.
     */
    public static final LoadingDialog getLoadingDialog(PremiumActivity premiumActivity) {
        
        LoadingDialog loadingDialog = premiumActivity.loadingDialog;
        if (loadingDialog != null) {
            return loadingDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
        throw null;
    }

    
    @Override // com.talvalia.android.base.BaseActivity
    public boolean hasFullscreenMode() {
        return true;
    }

    
    /**
     * Assumes getBinding has already set binding. Each null check throws an uninitialized-property
     * exception naming the field rather than failing later.
     */
    @Override // com.talvalia.android.base.BaseActivity
    public void setUpViews() {
        this.drawable = new RibbonDrawable(this);
        RibbonConfig ribbonConfig = new RibbonConfig();
        ribbonConfig.colors = new int[]{-2805708, -10182, -2067457, -12592150};
        ribbonConfig.positions = new int[]{0, 1, 2, 3, 4};
        ribbonConfig.minCount = 2;
        ribbonConfig.maxCount = 5;
        ribbonConfig.minScaleX = 1.5f;
        ribbonConfig.maxScaleX = 1.8f;
        ribbonConfig.minScaleY = 1.5f;
        ribbonConfig.maxScaleY = 1.8f;
        ribbonConfig.duration = 2000;
        RibbonConfig ribbonConfig2 = ribbonConfig;
        Intrinsics.checkNotNullExpressionValue(ribbonConfig2, "RibbonConfig()\n         \u2026       .setDuration(2000)");
        RibbonDrawable loadingDrawable = this.drawable;
        if (loadingDrawable != null) {
            // The drawable receives its ribbon config before it is attached to iconImage1.
            loadingDrawable.config = ribbonConfig2;
            ActivityPremiumBinding activityPremiumBinding = this.binding;
            if (activityPremiumBinding != null) {
                activityPremiumBinding.iconImage1.setImageDrawable(loadingDrawable);
                // The adapter rows come from buildProducts, so this step needs at least two
                // subscription ids.
                ArrayList<PremiumBean> buildProducts = buildProducts();
                this.adapter = new RvPremiumAdapter(this, buildProducts);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                ActivityPremiumBinding activityPremiumBinding2 = this.binding;
                if (activityPremiumBinding2 != null) {
                    RecyclerView recyclerView = activityPremiumBinding2.planList;
                    Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.planList");
                    recyclerView.setLayoutManager(linearLayoutManager);
                    ActivityPremiumBinding activityPremiumBinding3 = this.binding;
                    if (activityPremiumBinding3 != null) {
                        // Row spacing is 4 dp converted to pixels through the application context.
                        // Padding at both ends is zero, so only the gaps between rows get space.
                        float spacing = CoroutineUtils.dp2px(MyApp.Companion.getAppContext(), 4.0f);
                        RVItemDecoration itemDecoration = new RVItemDecoration();
                        itemDecoration.startPadding = 0.0f;
                        itemDecoration.endPadding = 0.0f;
                        itemDecoration.spacing = spacing;
                        // This should match the layout manager above, which is vertical by
                        // default. LinearLayoutManager.VERTICAL is 1.
                        itemDecoration.orientation = 1;
                        activityPremiumBinding3.planList.addItemDecoration(itemDecoration);
                        ActivityPremiumBinding activityPremiumBinding4 = this.binding;
                        if (activityPremiumBinding4 != null) {
                            RecyclerView recyclerView2 = activityPremiumBinding4.planList;
                            Intrinsics.checkNotNullExpressionValue(recyclerView2, "mBinding.planList");
                            RvPremiumAdapter rvPremiumAdapter = this.adapter;
                            if (rvPremiumAdapter != null) {
                                recyclerView2.setAdapter(rvPremiumAdapter);
                                RvPremiumAdapter rvPremiumAdapter2 = this.adapter;
                                if (rvPremiumAdapter2 != null) {
                                    // Set after setAdapter but before any user interaction, so the
                                    // first tap on a row already has a listener.
                                    rvPremiumAdapter2.listener = new ItemClickListener(this);
                                    // The default selection is the first subscription. It stays
                                    // null when the cache is empty or lacks that id, and then the
                                    // purchase click shows a toast instead of starting billing.
                                    this.selectedProduct = MyApp.productCache.get(MyApp.subscriptionIds.get(0));
                                    ActivityPremiumBinding activityPremiumBinding5 = this.binding;
                                    if (activityPremiumBinding5 != null) {
                                        // Action codes must match the switch in
                                        // PremiumClickListener: 0 starts the purchase and 1 goes
                                        // back.
                                        activityPremiumBinding5.plainText3.setOnClickListener(new PremiumClickListener(0, this));
                                        ActivityPremiumBinding activityPremiumBinding6 = this.binding;
                                        if (activityPremiumBinding6 != null) {
                                            activityPremiumBinding6.bannerImage.setOnClickListener(new PremiumClickListener(1, this));
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDrawable");
        throw null;
    }
}
