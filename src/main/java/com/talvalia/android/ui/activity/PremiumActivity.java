/*
 * Builds the premium subscription screen. getBinding inflates the layout, checks each required
 * child view and stores the binding. setUpViews then reads that binding to attach an animated
 * ribbon drawable to one icon, fill a vertical plan list with two subscription offers, and wire
 * the continue and back views to PremiumClickListener. buildProducts pairs the first two entries
 * of MyApp.subscriptionIds with labels and prices, using the cached store price when
 * MyApp.productCache has one and a fixed fallback string otherwise. selectedProduct is read by
 * PremiumClickListener when continue is tapped, and that listener sets loadingDialog while a
 * purchase runs.
 */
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

public final class PremiumActivity extends BaseActivity {
    /**
     * Created in setUpViews from the buildProducts list; its listener field receives item clicks.
     */
    public RvPremiumAdapter adapter;
    /**
     * Set only by getBinding; every read in setUpViews throws an uninitialized-property exception
     * naming mBinding while it is still null.
     */
    public ActivityPremiumBinding binding;
    /**
     * Created in setUpViews and shown in iconImage1; its config is replaced there before the
     * drawable is attached.
     */
    public RibbonDrawable drawable;
    /**
     * Null until PremiumClickListener shows the dialog on a continue tap, so getLoadingDialog
     * throws if it is called earlier.
     */
    public LoadingDialog loadingDialog;
    /**
     * The product a continue tap will buy; null when the cache has no entry for the first
     * subscription id, and the tap then shows a toast instead of starting a purchase.
     */
    public AugmentedSkuDetails selectedProduct;

    /**
     * Returns a list of exactly two offers, taken from indexes 0 and 1 of MyApp.subscriptionIds,
     * so that list must hold at least two ids or get throws IndexOutOfBoundsException. Each offer
     * carries its id, a label string, a price string and the cached details for that id.
     */
    public final ArrayList<PremiumBean> buildProducts() {
        String id1, price;
        ArrayList<PremiumBean> modelArrayList = new ArrayList<>();
        id1 = MyApp.subscriptionIds.get(0);
        String product1 = getString(R.string.f5);
        // Fallback price, kept when the cache is empty, has no entry for this id, or holds an
        // entry whose price is null. For example, with an empty cache the first offer shows this
        // string and carries null details.
        price = "$4.99";
        // The size check skips the lookup on an empty cache; a non-empty cache without this id
        // still returns null from get, and the fallback stays.
        if (MyApp.productCache.size() != 0) {
            AugmentedSkuDetails augmentedSkuDetails = MyApp.productCache.get(MyApp.subscriptionIds.get(0));
            if (augmentedSkuDetails != null) {
                String defString = augmentedSkuDetails.price;
                if (defString != null)
                    price = defString;
            }
        }
        // The details argument repeats the lookup: null on an empty cache, otherwise whatever the
        // cache maps the id to, which can also be null.
        modelArrayList.add(new PremiumBean(id1, product1, price,
                (0 == MyApp.productCache.size() ? null : MyApp.productCache.get(MyApp.subscriptionIds.get(0)))));

        // Second offer, built the same way from index 1 with its own label and its own fallback
        // price.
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
     * Each required child is checked in layout order. missingId always holds the id being checked,
     * so the exception names the first view that is missing. The binding is stored in this.binding
     * before it is returned, and setUpViews depends on that.
     */
    @Override 
    public ViewBinding getBinding() {
        // Inflated with no parent, so layout params from a container are not applied. The cast
        // below requires the layout root to be a ConstraintLayout.
        View view = getLayoutInflater().inflate(R.layout.ab, null, false);
        int missingId = R.id.ij;
        ImageView backImage = view.findViewById(R.id.ij);
        if (backImage != null) {
            missingId = R.id.iz;
            CircleImageView avatarImage1 = view.findViewById(R.id.iz);
            if (avatarImage1 != null) {
                missingId = R.id.j3;
                CircleImageView avatarImage2 = view.findViewById(R.id.j3);
                if (avatarImage2 != null) {
                    missingId = R.id.j9;
                    CircleImageView avatarImage3 = view.findViewById(R.id.j9);
                    if (avatarImage3 != null) {
                        missingId = R.id.j_;
                        ImageView iconImage1 = view.findViewById(R.id.j_);
                        if (iconImage1 != null) {
                            missingId = R.id.jj;
                            ImageView iconImage2 = view.findViewById(R.id.jj);
                            if (iconImage2 != null) {
                                missingId = R.id.q5;
                                RecyclerView planList = view.findViewById(R.id.q5);
                                if (planList != null) {
                                    missingId = R.id.rx;
                                    StatusView statusView = view.findViewById(R.id.rx);
                                    if (statusView != null) {
                                        missingId = R.id.tt;
                                        GradientTextView gradientTitle = view.findViewById(R.id.tt);
                                        if (gradientTitle != null) {
                                            missingId = R.id.u1;
                                            TextView plainText1 = view.findViewById(R.id.u1);
                                            if (plainText1 != null) {
                                                missingId = R.id.uc;
                                                GradientTextView gradientText1 = view.findViewById(R.id.uc);
                                                if (gradientText1 != null) {
                                                    missingId = R.id.uv;
                                                    GradientTextView gradientText2 = view.findViewById(R.id.uv);
                                                    if (gradientText2 != null) {
                                                        missingId = R.id.ux;
                                                        TextView plainText2 = view.findViewById(R.id.ux);
                                                        if (plainText2 != null) {
                                                            missingId = R.id.vc;
                                                            TextView continueText = view.findViewById(R.id.vc);
                                                            if (continueText != null) {
                                                                // The binding constructor takes the root first, then
                                                                // the children in the order they were checked above.
                                                                ActivityPremiumBinding binding = new ActivityPremiumBinding((ConstraintLayout) view, backImage, avatarImage1, avatarImage2, avatarImage3, iconImage1, iconImage2, planList, statusView, gradientTitle, plainText1, gradientText1, gradientText2, plainText2, continueText);
                                                                this.binding = binding;
                                                                return binding;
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
        // Reached only after a findViewById returned null; getResourceName turns that id into its
        // full resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the activity's loadingDialog when it is set, and otherwise throws an
     * uninitialized-property exception naming mLoadingDialog. Callers therefore need a continue
     * tap to have shown the dialog first.
     */
    public static final LoadingDialog getLoadingDialog(PremiumActivity premiumActivity) {
        
        LoadingDialog loadingDialog = premiumActivity.loadingDialog;
        if (loadingDialog != null) {
            return loadingDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLoadingDialog");
        // Not reached, because the call above always throws; the statement only gives this path
        // the throw that Java requires of a method that must return a value.
        throw null;
    }

    
    /**
     * Tells BaseActivity that this screen uses its fullscreen mode; what that mode does is decided
     * in BaseActivity.
     */
    @Override // com.talvalia.android.base.BaseActivity
    public boolean hasFullscreenMode() {
        return true;
    }

    
    /**
     * Runs after getBinding has stored the binding. Each re-read of binding, drawable and adapter
     * is null-checked and throws an uninitialized-property exception naming the field when it is
     * unset. The order matters: the adapter exists before it is attached and given its listener,
     * and selectedProduct is set before the continue view gets its listener.
     */
    @Override // com.talvalia.android.base.BaseActivity
    public void setUpViews() {
        this.drawable = new RibbonDrawable(this);
        // The config is filled in completely and assigned to the drawable before the drawable is
        // set on iconImage1.
        RibbonConfig ribbonConfig = new RibbonConfig();
        ribbonConfig.colors = new int[]{-2805708, -10182, -2067457, -12592150};
        ribbonConfig.positions = new int[]{0, 1, 2, 3, 4};
        // Bounds handed to RibbonDrawable: a count from 2 to 5 and a scale from 1.5 to 1.8 on each
        // axis. How the drawable uses them, and the duration below, is up to RibbonDrawable.
        ribbonConfig.minCount = 2;
        ribbonConfig.maxCount = 5;
        ribbonConfig.minScaleX = 1.5f;
        ribbonConfig.maxScaleX = 1.8f;
        ribbonConfig.minScaleY = 1.5f;
        ribbonConfig.maxScaleY = 1.8f;
        ribbonConfig.duration = 2000;
        RibbonDrawable ribbonDrawable = this.drawable;
        if (ribbonDrawable != null) {
            ribbonDrawable.config = ribbonConfig;
            ActivityPremiumBinding activityPremiumBinding = this.binding;
            if (activityPremiumBinding != null) {
                activityPremiumBinding.iconImage1.setImageDrawable(ribbonDrawable);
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
                        // The value 4.0f goes through dp2px with the application context and
                        // becomes the gap between plan items, with zero padding before the first
                        // item and after the last.
                        float spacing = CoroutineUtils.dp2px(MyApp.Companion.getAppContext(), 4.0f);
                        RVItemDecoration itemDecoration = new RVItemDecoration();
                        itemDecoration.startPadding = 0.0f;
                        itemDecoration.endPadding = 0.0f;
                        itemDecoration.spacing = spacing;
                        // This should match the layout manager above, which is vertical by
                        // default.
                        itemDecoration.orientation = LinearLayoutManager.VERTICAL;
                        // The decoration is added after the layout manager is set and before the
                        // adapter, so the items are spaced from their first layout.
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
                                    // Item clicks in the plan list go to an ItemClickListener
                                    // built around this activity.
                                    rvPremiumAdapter2.listener = new ItemClickListener(this);
                                    // Defaults the selection to the first offer's cached details.
                                    // It stays null when the cache lacks that id, and a continue
                                    // tap then shows a toast.
                                    this.selectedProduct = MyApp.productCache.get(MyApp.subscriptionIds.get(0));
                                    ActivityPremiumBinding activityPremiumBinding5 = this.binding;
                                    if (activityPremiumBinding5 != null) {
                                        // Action 0 starts the purchase for selectedProduct; the
                                        // back image below uses action 1, which calls
                                        // onBackPressed.
                                        activityPremiumBinding5.continueText.setOnClickListener(new PremiumClickListener(0, this));
                                        ActivityPremiumBinding activityPremiumBinding6 = this.binding;
                                        if (activityPremiumBinding6 != null) {
                                            activityPremiumBinding6.backImage.setOnClickListener(new PremiumClickListener(1, this));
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
