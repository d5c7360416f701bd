/*
 * Hosts a browser screen that switches between a home view holding a native ad and a full-screen
 * web view. getBinding inflates the layout and is the only place mBinding is set. Every other
 * method reads mBinding and throws UninitializedPropertyAccessException if it is unset, so
 * getBinding must run before setUpViews and the lifecycle callbacks. setUpViews starts in home
 * mode, launches coroutines for home setup and the background image, and opens a page when the
 * intent carries WEB_URL; onActivityResult opens a page from a returned history entry. Back
 * presses navigate the web view or ask before leaving, and pause, resume and destroy are passed on
 * to AgentWeb and the native ad.
 */
package com.talvalia.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.ActivityWindowUtil;
import com.talvalia.AdConfig;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;
import com.talvalia.ObtainBingImageHelper;
import com.talvalia.AddShortcutDialog;
import com.talvalia.CoroutineUtils;
import com.talvalia.DismissHandler;
import com.talvalia.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talvalia.NativeAdHelper;
import com.talvalia.BingImageCoroutineKt;
import com.talvalia.WebInitHomeCoroutineKt;
import com.talvalia.WebViewListener;
import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivityWebBinding;
import com.talvalia.android.databinding.LayoutHomeWebViewBinding;
import com.talvalia.android.db.data.HistoryDB;
import com.talvalia.android.db.data.ShortcutDB;
import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.CustomHomeWebView;
import com.talvalia.android.ui.view.CustomWebView;
import com.just.agentweb.AgentWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.UninitializedPropertyAccessException;

import org.litepal.LitePal;

public final class WebActivity extends BaseActivity {

    /**
     * Null until getBinding runs; afterwards it holds the background image, the home view and the
     * web view.
     */
    public ActivityWebBinding mBinding;

    /**
     * Deletes the row first and then rebuilds the list from the database, so the caller gets a
     * fresh list with the fixed entries still around it.
     */
    public static final ArrayList<ShortcutDB> deleteShortcut(WebActivity activity, ShortcutDB shortcutDB) {
        shortcutDB.delete();
        return activity.getShortcutList();
    }

    /**
     * Builds a custom-view dialog that closes on an outside touch and hands it, with a
     * DismissHandler bound to this activity, to AddShortcutDialog to show.
     */
    public static final void showShortcutDialog(WebActivity activity) {
        DismissHandler dismissHandler = new DismissHandler(activity);
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.customView(R.layout.b1, false);
        builder.canceledOnTouchOutside = true;
        new AddShortcutDialog(activity, builder, dismissHandler).show();
    }

    /**
     * The order is fixed: two built-in entries, then every saved shortcut, then one trailing entry
     * with empty strings. For example, two saved rows give a list of five. If findAll returns
     * null, only the three fixed entries remain.
     */
    public final ArrayList<ShortcutDB> getShortcutList() {
        ArrayList<ShortcutDB> list = new ArrayList<>();
        List<ShortcutDB> savedShortcuts = LitePal.findAll(ShortcutDB.class, new long[0]);
        // The label joins two string resources with a slash, and the URL is left empty.
        list.add(new ShortcutDB(3, getString(R.string.em) + "/" + getString(R.string.ap), ""));
        list.add(new ShortcutDB(2, "FBDownloader", "FBDownloader"));
        if (savedShortcuts != null) {
            list.addAll(savedShortcuts);
        }
        list.add(new ShortcutDB(0, "", ""));
        return list;
    }

    /**
     * The placeholder drawable shows until the image at url loads.
     */
    public final void loadBackground(String url) {
        // The request is built before the binding is checked, but nothing loads until into() is
        // called, so an unset binding throws before any image is fetched.
        RequestBuilder<Drawable> placeholder = Glide.with(MyApp.appContext).asDrawable().load(url).placeholder(R.drawable.fv);
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        placeholder.into(activityWebBinding.backgroundImage);
    }

    @Override
    public void setUpViews() {
        // Always starts in home mode, so fullscreen is off and the web view is hidden until a URL
        // is given.
        setWebVisible(false);
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> WebInitHomeCoroutineKt.initWebHome(this, cont), 2, null);
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        activityWebBinding.customWebView.setCustomWebViewListener(new WebViewListener(this));
        // When the intent carries a URL, the activity switches to the web view and loads it at
        // once; the home setup launched above still runs in the background.
        String webUrl = getIntent().getStringExtra("WEB_URL");
        if (webUrl != null) {
            setWebVisible(true);
            ActivityWebBinding activityWebBinding3 = mBinding;
            if (activityWebBinding3 == null) {
                throw new UninitializedPropertyAccessException("mBinding");
            }
            activityWebBinding3.customWebView.attachAgentWeb(this, webUrl);
        }
        String imageUrl = ObtainBingImageHelper.cachedImageUrl;
        // With no cached URL, a coroutine on the main dispatcher loads the image, and the method
        // returns here so loadBackground is not called with null.
        if (imageUrl == null) {
            CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> BingImageCoroutineKt.loadBingImage(this, cont), 2, null);
            return;
        }
        if (imageUrl == null) {
            imageUrl = CoroutineUtils.getString(MyApp.appContext, "http://www.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1", "");
        }
        // A cached URL from an earlier fetch is loaded directly, with no network coroutine.
        loadBackground(imageUrl);
    }

    @Override
    public ViewBinding getBinding() {
        // Each required child is looked up in order, and missingId always holds the ID currently
        // being checked. The exception therefore names the first missing view. For example, if cc
        // is found but e9 is not, the message carries the resource name of e9.
        View view = getLayoutInflater().inflate(R.layout.ag, null, false);
        int missingId = R.id.cc;
        ImageView backgroundImage = view.findViewById(R.id.cc);
        if (backgroundImage != null) {
            missingId = R.id.e9;
            CustomHomeWebView customHomeWebView = view.findViewById(R.id.e9);
            if (customHomeWebView != null) {
                missingId = R.id.e_;
                CustomWebView customWebView = view.findViewById(R.id.e_);
                if (customWebView != null) {
                    ActivityWebBinding binding = new ActivityWebBinding((ConstraintLayout) view, backgroundImage, customHomeWebView, customWebView);
                    // The only assignment of mBinding; the binding is also returned to the caller.
                    mBinding = binding;
                    return binding;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Static accessors used by the activity's listeners and coroutines
    public static final void accessShowExitDialog(WebActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Returns the binding to code outside the class, throwing the same exception as the instance
     * methods when getBinding has not run.
     */
    public static final ActivityWebBinding accessBinding(WebActivity activity) {
        ActivityWebBinding activityWebBinding = activity.mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        return activityWebBinding;
    }

    public static final ArrayList<ShortcutDB> accessShortcutList(WebActivity activity) {
        return activity.getShortcutList();
    }

    /**
     * Reaches the default back handling and skips this class's own onBackPressed override, which
     * would otherwise show the exit dialog again.
     */
    public static final void accessSuperBackPressed(WebActivity activity) {
        activity.callSuperBackPressed();
    }

    public static final void accessLoadBackground(WebActivity activity, String url) {
        activity.loadBackground(url);
    }

    public static final void accessSetWebVisible(WebActivity activity, boolean visible) {
        activity.setWebVisible(visible);
    }

    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    /**
     * Each call leaves exactly one of the two views visible. With true, the activity goes
     * fullscreen, shows the web view and hides the home view; with false, it exits fullscreen,
     * hides the web view and shows the home view.
     */
    public final void setWebVisible(boolean visible) {
        if (visible) {
            ActivityWindowUtil.setFullscreen(this);
            ActivityWebBinding activityWebBinding4 = mBinding;
            if (activityWebBinding4 == null) {
                throw new UninitializedPropertyAccessException("mBinding");
            }
            ViewGroup webView = activityWebBinding4.customWebView;
            webView.setVisibility(View.VISIBLE);
            ActivityWebBinding activityWebBinding5 = mBinding;
            if (activityWebBinding5 == null) {
                throw new UninitializedPropertyAccessException("mBinding");
            }
            ViewGroup homeWebView = activityWebBinding5.customHomeWebView;
            homeWebView.setVisibility(View.GONE);
            return;
        }
        ActivityWindowUtil.exitFullscreen(this);
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        ViewGroup webView2 = activityWebBinding.customWebView;
        webView2.setVisibility(View.GONE);
        ActivityWebBinding activityWebBinding2 = mBinding;
        if (activityWebBinding2 == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        ViewGroup homeWebView2 = activityWebBinding2.customHomeWebView;
        homeWebView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the request code is 77, the result code is 88 and data is present. The
        // extra is cast to HistoryDB, so the returning screen must put a HistoryDB under
        // HISTORY_DATA.
        if (requestCode == 77 && resultCode == 88 && data != null) {
            Serializable serializableExtra = data.getSerializableExtra("HISTORY_DATA");
            if (serializableExtra != null) {
                setWebVisible(true);
                ActivityWebBinding activityWebBinding = mBinding;
                if (activityWebBinding == null) {
                    throw new UninitializedPropertyAccessException("mBinding");
                }
                activityWebBinding.customWebView.attachAgentWeb(this, ((HistoryDB) serializableExtra).getUrl());
            }
        }
    }

    @Override
    public void onBackPressed() {
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        ViewGroup webView = activityWebBinding.customWebView;
        // While a page is showing, back is handed to the web view's navigateBack; on the home view
        // it asks before leaving.
        if (webView.getVisibility() == View.VISIBLE) {
            ActivityWebBinding activityWebBinding2 = mBinding;
            if (activityWebBinding2 != null) {
                activityWebBinding2.customWebView.navigateBack();
            } else {
                throw new UninitializedPropertyAccessException("mBinding");
            }
        } else {
            showExitDialog();
        }
    }

    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    public final void showExitDialog() {
        // The positive button dismisses the dialog and then runs the default back handling to
        // leave. The negative button only dismisses, through the shared DismissListener. Because
        // the dialog is cancelable, the back key also closes it without leaving.
        new AlertDialog.Builder(this)
            .setMessage(getString(R.string.im))
            .setPositiveButton(getString(R.string.il), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WebActivity.accessSuperBackPressed(WebActivity.this);
                }
            })
            .setNegativeButton(getString(R.string.ar), DismissListener.INSTANCE)
            .setCancelable(true)
            .show();
    }

    @Override
    public void onDestroy() {
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        // AgentWeb is destroyed only when the web view holds one; when it is null, this step is
        // skipped.
        AgentWeb agentWeb = activityWebBinding.customWebView.agentWeb;
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        ActivityWebBinding activityWebBinding2 = mBinding;
        if (activityWebBinding2 == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        // The home view's own binding is checked too and throws when unset; the native ad is
        // destroyed only when its view exists.
        LayoutHomeWebViewBinding homeBinding = activityWebBinding2.customHomeWebView.mBinding;
        if (homeBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        BigNativeADView nativeAdView = homeBinding.nativeAdView;
        if (nativeAdView != null) {
            nativeAdView.destroyAd();
        }
        // Called last, so AgentWeb and the ad are cleaned up while the views still exist.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        // AgentWeb is paused after the superclass handling and only when it exists.
        AgentWeb agentWeb = activityWebBinding.customWebView.agentWeb;
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityWebBinding activityWebBinding = mBinding;
        if (activityWebBinding == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        AgentWeb agentWeb = activityWebBinding.customWebView.agentWeb;
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        // Runs on every resume, so the home view's native ad is requested again each time the
        // activity comes back to the foreground, even when the web view is showing.
        NativeAdHelper nativeAdHelper = NativeAdHelper.INSTANCE;
        ActivityWebBinding activityWebBinding2 = mBinding;
        if (activityWebBinding2 == null) {
            throw new UninitializedPropertyAccessException("mBinding");
        }
        BigNativeADView nativeAdView = activityWebBinding2.customHomeWebView.getNativeAdView();
        nativeAdHelper.showNativeAd(this, nativeAdView, AdConfig.WEB_NATIVE_AD_IDS, false, 0, 24);
    }
}
