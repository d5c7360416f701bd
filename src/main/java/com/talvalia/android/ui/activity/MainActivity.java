/*
 * Builds and runs the app's home screen. getBinding inflates the layout and stores the binding in
 * mBinding, which setUpViews, onResume, onDestroy, showGuide and the static helpers all read, so
 * getBinding has to run first or those calls throw UninitializedPropertyAccessException. Clicks go
 * through onClick, which drops taps closer than 500 ms and may show an interstitial before handing
 * the view to handleClick to open a screen or request permissions. onResume reloads the native ad
 * and starts coroutines for shortcuts and the search engine icon. onBackPressed uses the exit ad
 * view, onDestroy tears down the shared cast state and both ads, and a first-run guide highlights
 * five views.
 */
package com.talvalia.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RVShortcutAdapter;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivityMainBinding;
import com.talvalia.android.db.data.HistoryDB;
import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.ExitNativeAdView;
import com.talvalia.android.ui.view.StatusView;
import com.talvalia.AdCallback;
import com.talvalia.AdConfig;
import com.talvalia.AdIds;
import com.talvalia.AdDialog;
import com.talvalia.AdManager;
import kotlinx.coroutines.GlobalScope;
import com.talvalia.CastManager;
import com.talvalia.ClickThrottle;
import com.talvalia.CoroutineUtils;
import com.talvalia.ConnectionState;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import com.icastsdk.discovery.DiscoveryManager;
import kotlinx.coroutines.Dispatchers;
import com.talvalia.ExitAdConfirmListener;
import kotlin.jvm.functions.Function2;
import com.talvalia.GuideBuilder;
import com.talvalia.GuideController;
import com.talvalia.GuideStep;
import com.talvalia.GuideShowRunnable;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.LoadShortcutsCoroutineKt;
import com.talvalia.NativeAdHelper;
import com.talvalia.NativeAdListener;
import com.talvalia.PermissionCallback;
import com.talvalia.PreloadAdIds;
import com.talvalia.SearchEngineIconCoroutineKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import com.talvalia.ViewArrayUtils;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.billing.BillingPayManager;
import com.icastsdk.device.ConnectableDevice;

import java.io.Serializable;
import kotlin.ResultKt;

public final class MainActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Set only by getBinding; each reader checks it for null and throws
     * UninitializedPropertyAccessException with the name "mBinding" instead of returning.
     */
    public ActivityMainBinding mBinding;
    public RVShortcutAdapter mAdapter;
    /**
     * Created in setUpViews; onBackPressed needs it and throws if setUpViews has not run, while
     * onDestroy tolerates null.
     */
    public ExitNativeAdView mExitNativeAdView;
    
    /**
     * The "FILE_MANAGER" type opens FileManagerActivity, started from the activity itself. Any
     * other type opens MediaActivity through the given context, with the type passed as the
     * MEDIA_TYPE extra. A null activity throws NullPointerException even on the MediaActivity
     * branch.
     */
    public static final void openMediaPage(MainActivity activity, Context context, String mediaType) {
        if (activity == null) {
            throw null;
        }
        if (Intrinsics.areEqual(mediaType, "FILE_MANAGER")) {
            Intrinsics.checkParameterIsNotNull(activity, "context");
            activity.startActivity(new Intent(activity, FileManagerActivity.class));
        } else {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
            Intent intent = new Intent(context, MediaActivity.class);
            intent.putExtra("MEDIA_TYPE", mediaType);
            context.startActivity(intent);
        }
    }
    
    /**
     * Maps a clicked view's id to an action. The ids match the binding views looked up in
     * getBinding: j0 guide, jq premium, jd settings, iq cast, j2 IPTV, dk screen mirror, vi
     * browser, u8 photo, ve video, tq audio, ub file. Ids not listed do nothing.
     */
    public static final void handleClick(MainActivity activity, View view) {
        if (activity == null) {
            throw null;
        }
        // A null view becomes -1, which matches no branch, so the call does nothing.
        final int viewId = (view != null) ? view.getId() : -1;
        if((viewId == R.id.j0)) {
            activity.showGuide();
        } else if((viewId == R.id.jq)) {
            activity.startActivity(new Intent(activity, PremiumActivity.class));
        } else if((viewId == R.id.jd)) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if((viewId == R.id.iq)) {
            // The cast button asks for coarse and fine location; PermissionCallback receives code
            // 0 and the activity, and whatever follows the grant happens there, not here.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback(0, activity));
        } else if((viewId == R.id.j2)) {
            activity.startActivity(new Intent(activity, IPTVChannelActivity.class));
        } else if((viewId == R.id.dk)) {
            activity.startActivity(new Intent(activity, ScreenMirrorActivity.class));
        } else if((viewId == R.id.vi)) {
            activity.startActivity(new Intent(activity, WebActivity.class));
        } else if((viewId == R.id.u8)) {
            // Photo, video, audio and file share one storage permission pair and differ only in
            // the PermissionCallback code: 1 photo, 2 video, 3 audio, 4 file.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback(1, activity));
        } else if((viewId == R.id.ve)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback(2, activity));
        } else if((viewId == R.id.tq)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback(3, activity));
        } else if((viewId == R.id.ub)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback(4, activity));
        }
    }
    
    /**
     * Starts the shortcut-loading suspend function on the main dispatcher in GlobalScope, so it is
     * not tied to this activity's lifecycle; the call returns at once.
     */
    public static final void loadShortcuts(MainActivity activity) {
        if (activity == null) {
            throw null;
        }
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> LoadShortcutsCoroutineKt.loadShortcuts(activity, cont), 2, null);
    }
    
    /**
     * Wires the home screen once the binding exists: optional ad preloading, click listeners,
     * press animations, the exit ad view and the first-run guide. Every step reads mBinding, so
     * getBinding must have run.
     */
    @Override
    public void setUpViews() {
        BillingPayManager manager = BillingPayManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(manager, "BillingPayManager.getInstance()");
        // Ads are only preloaded for users without a purchase
        if ((manager.vipStatus != null ? 1 : 0) == 0) {
            AdManager.getInstance().preload(this, PreloadAdIds.IDS);
        }
        ActivityMainBinding binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        // Eleven views route clicks to this activity's onClick, which throttles first and then
        // reaches handleClick.
        binding.ivSettings.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.ivIptv.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.ivCast.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.clScreenMirror.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.clBrowser.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.tvPhoto.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.tvVideo.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.tvFile.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.tvAudio.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.ivPremium.setOnClickListener(this);
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding.ivGuide.setOnClickListener(this);
        // Only six of the clickable views get the press animation; the settings, cast, browser,
        // premium and guide views are registered for clicks but left out of this array.
        View[] views = new View[6];
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        views[0] = binding.clScreenMirror;
        views[1] = binding.ivIptv;
        views[2] = binding.tvPhoto;
        views[3] = binding.tvVideo;
        views[4] = binding.tvFile;
        views[5] = binding.tvAudio;
        ViewArrayUtils.addClickAnim(views);
        // The exit ad view is built with the exit ad ids and an ExitAdConfirmListener bound to
        // this activity; onBackPressed later checks its adLoaded flag.
        AdIds exitAdIds = AdConfig.EXIT_NATIVE_AD_IDS;
        ExitAdConfirmListener confirmListener = new ExitAdConfirmListener(this);
        ExitNativeAdView view = new ExitNativeAdView(this, confirmListener, exitAdIds);
        mExitNativeAdView = view;
        // The flag defaults to false and showGuide itself stores true, so later launches skip the
        // automatic guide while the guide icon can still open it through handleClick.
        if (!CoroutineUtils.getBoolean(MyApp.appContext, "HAS_SHOW_GUIDE", false)) {
            showGuide();
        }
    }
    
    /**
     * Handles only the pair of request code 77 and result code 88; a null intent in that case is
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(((requestCode == 77) && (resultCode == 88))) {
            if((data == null)) {
                return; };
            final Serializable serializableExtra;
            // The extra is cast straight to HistoryDB, so any other Serializable under
            // HISTORY_DATA throws ClassCastException, and a missing extra does nothing. The
            // entry's URL then opens in WebActivity as WEB_URL.
            serializableExtra = data.getSerializableExtra("HISTORY_DATA");
            if((serializableExtra != null)) {
                final String url = ((HistoryDB)serializableExtra).getUrl();
                final Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("WEB_URL", url);
                startActivity(webIntent);
            };
        };
    }
    
    /**
     * Back press either shows the exit ad or falls through to the default back behaviour; when an
     * ad is loaded, super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        ExitNativeAdView exitView = this.mExitNativeAdView;
        if (exitView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mExitNativeAdView");
            throw null;
        }
        // Show the exit ad dialog instead of leaving when an ad is ready
        if (exitView.adLoaded) {
            if (exitView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mExitNativeAdView");
                throw null;
            }
            exitView.show();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Order of steps: throttle, bump the stored counter, show an interstitial on odd counts, and
     * only after that run handleClick through the callback.
     */
    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1300 ms are 300 ms apart, so the second one is dropped; a
        // third click at 1700 ms is measured from 1300 ms, not 1000 ms, and is dropped too.
        int tooFast = currentTimeMillis - ClickThrottle.lastClickTime >= 500 ? 0 : 1;
        // The time is saved even for dropped clicks, so a steady stream of taps under 500 ms apart
        // keeps being ignored until the user pauses.
        ClickThrottle.lastClickTime = currentTimeMillis;
        if (tooFast == 0) {
            AdDialog adHelper = AdDialog.instance;
            // The click only acts when this callback fires, so with an interstitial the screen
            // change waits until the ad helper calls onCallBack.
            AdCallback callback = new AdCallback() {
                @Override
                public void onCallBack() {
                    MainActivity.handleClick(MainActivity.this, view);
                }
            };
            // Dropped clicks never reach this counter. The value is stored under MAIN_ENTER_COUNT
            // through the application context and read back with default 0, so it keeps counting
            // across activity instances: the first click makes it 1 (odd, ad), the second makes it
            // 2 (no ad).
            long enterCount = CoroutineUtils.getLong(MyApp.appContext, "MAIN_ENTER_COUNT", 0L) + 1L;
            CoroutineUtils.putLong(MyApp.appContext, "MAIN_ENTER_COUNT", enterCount);
            // An interstitial ad is shown on every other click
            if (enterCount % 2 == 1L) {
                adHelper.showAd(this, AdConfig.INTERSTITIAL_AD_IDS, callback);
            } else {
                callback.onCallBack();
            }
        }
    }
    
    /**
     * Tears down casting before the ads. The shared CastManager device is unpaired, disconnected
     * and stripped of listeners, then the static fields are cleared so CastManager holds no device
     * or listener once this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CastManager castManager = CastManager.INSTANCE;
        ConnectableDevice device = CastManager.connectedDevice;
        if (device != null) {
            device.cancelPairing();
            device.disconnect();
            device.getListeners().clear();
        }
        CastManager.connectedDevice = null;
        // Discovery is stopped through the DiscoveryManager singleton, and ConnectionState.current
        // is reset with two nulls.
        DiscoveryManager.getInstance().stop();
        CastManager.deviceListener = null;
        ConnectionState.current.update(null, null);
        ActivityMainBinding binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        // Both native ads are released here. The exit view may be null if setUpViews never ran,
        // and that case is skipped, but a null mBinding still throws.
        BigNativeADView nativeAdView = binding.nativeAdView;
        if (nativeAdView != null) {
            nativeAdView.destroyAd();
        }
        ExitNativeAdView exitView = this.mExitNativeAdView;
        if (exitView != null) {
            UnifiedNativeAd nativeAd = exitView.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }
    
    /**
     * Runs on every resume, so each return to the screen issues a fresh native ad request and new
     * shortcut and icon coroutines.
     */
    @Override
    public void onResume() {
        super.onResume();
        final ActivityMainBinding binding = this.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        final BigNativeADView nativeAdView = binding.nativeAdView;
        Intrinsics.checkExpressionValueIsNotNull(nativeAdView, "mBinding.nativeAdView");
        AdIds adIds = AdConfig.MAIN_NATIVE_AD_IDS;
        // The ad width is the screen width in pixels less 24 dp converted by dp2px; on a 1080 px
        // wide screen where dp2px returns 72, the width is 1008.
        int adWidth = getResources().getDisplayMetrics().widthPixels - CoroutineUtils.dp2px(this, 24.0F);
        Intrinsics.checkParameterIsNotNull(nativeAdView, "nativeAdView");
        Intrinsics.checkParameterIsNotNull(adIds, "adIds");
        // The view is hidden when ads are disabled for it or when the user has a purchase
        // (vipStatus set).
        if (nativeAdView.adEnabled) {
            BillingPayManager manager = BillingPayManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(manager, "BillingPayManager.getInstance()");
            if ((manager.vipStatus != null ? 1 : 0) != 0) {
                nativeAdView.setVisibility(View.GONE);
            }
        } else {
            nativeAdView.setVisibility(View.GONE);
        }
        // Nothing in this method makes the view visible again, only GONE. The load below still
        // runs either way, with the callback given the view, this activity, true and the computed
        // width.
        NativeAdHelper.ShowCallback showCallback = new NativeAdHelper.ShowCallback(nativeAdView, this, true, adWidth);
        NativeAdListener listener = new NativeAdListener(showCallback);
        // Video in the native ad starts muted. The AdChoices placement value and the count
        // argument are both passed as 1, and results reach the show callback through
        // NativeAdListener.
        VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdHelper.loadNativeAd(this, adIds, new NativeAdOptions.Builder().setVideoOptions(options).setAdChoicesPlacement(1).build(), 1, listener);
        // A suspend lambda run once per resume. It starts the shortcut loader and then a separate
        // main-dispatcher coroutine for the search engine icon, each in GlobalScope.
        @DebugMetadata(c = "com.talvalia.android.ui.activity.MainActivity$onResume$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
        final class OnResumeJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                MainActivity.loadShortcuts(MainActivity.this);
                MainActivity activity = MainActivity.this;
                if (activity == null) {
                    throw null;
                }
                CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> SearchEngineIconCoroutineKt.updateSearchEngineIcon(activity, cont), 2, null);
                return Unit.INSTANCE;
            }

            // Called directly, this does the same two launches without going through create and
            // invokeSuspend, and does not use scopeArg.
            @Override
            public final Object invoke(CoroutineScope scopeArg, Continuation<? super Unit> continuationArg) {
                Intrinsics.checkParameterIsNotNull(continuationArg, "completion");
                MainActivity activity = MainActivity.this;
                continuationArg.getContext();
                ResultKt.throwOnFailure(Unit.INSTANCE);
                MainActivity.loadShortcuts(activity);
                if (activity == null) {
                    throw null;
                }
                CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> SearchEngineIconCoroutineKt.updateSearchEngineIcon(activity, cont), 2, null);
                return Unit.INSTANCE;
            }

            public OnResumeJob(Continuation completion) {
                super(2, completion);
            }

            // Builds a fresh job for each start and keeps the scope it is given in the scope
            // field.
            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.checkParameterIsNotNull(completion, "completion");
                OnResumeJob job = new OnResumeJob(completion);
                job.scope = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) job;
            }
        }
        // Launched in GlobalScope with no dispatcher argument; the two launches inside choose
        // Dispatchers.Main themselves.
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new OnResumeJob(null), 3, null);
    }
    
    /**
     * Inflates the layout and resolves 21 views in a fixed order; the first missing one aborts
     * with a NullPointerException naming its resource. On success the binding is also stored in
     * mBinding, which the rest of the class depends on.
     */
    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.a_, null, false);
        // missingId is moved to each id just before its lookup, so when a lookup returns null it
        // still holds that id. For example, if R.id.jb is absent, the message names jb's resource,
        // not the one before it.
        int missingId = R.id.bx;
        ImageView ivLogo = view.findViewById(R.id.bx);
        if (ivLogo != null) {
            missingId = R.id.dk;
            ConstraintLayout clScreenMirror = view.findViewById(R.id.dk);
            if (clScreenMirror != null) {
                missingId = R.id.ia;
                View viewGuideMiddle = view.findViewById(R.id.ia);
                if (viewGuideMiddle != null) {
                    missingId = R.id.iq;
                    ImageView ivCast = view.findViewById(R.id.iq);
                    if (ivCast != null) {
                        missingId = R.id.j0;
                        ImageView ivGuide = view.findViewById(R.id.j0);
                        if (ivGuide != null) {
                            missingId = R.id.j2;
                            ImageView ivIptv = view.findViewById(R.id.j2);
                            if (ivIptv != null) {
                                missingId = R.id.jb;
                                ImageView ivTitle = view.findViewById(R.id.jb);
                                if (ivTitle != null) {
                                    missingId = R.id.jd;
                                    ImageView ivSettings = view.findViewById(R.id.jd);
                                    if (ivSettings != null) {
                                        missingId = R.id.jk;
                                        ImageView ivMirrorIcon = view.findViewById(R.id.jk);
                                        if (ivMirrorIcon != null) {
                                            missingId = R.id.jq;
                                            ImageView ivPremium = view.findViewById(R.id.jq);
                                            if (ivPremium != null) {
                                                missingId = R.id.lr;
                                                View lineDivider = view.findViewById(R.id.lr);
                                                if (lineDivider != null) {
                                                    missingId = R.id.nz;
                                                    BigNativeADView nativeAdView = view.findViewById(R.id.nz);
                                                    if (nativeAdView != null) {
                                                        missingId = R.id.py;
                                                        RecyclerView rvShortcut = view.findViewById(R.id.py);
                                                        if (rvShortcut != null) {
                                                            missingId = R.id.rv;
                                                            StatusView statusView = view.findViewById(R.id.rv);
                                                            if (statusView != null) {
                                                                missingId = R.id.tq;
                                                                TextView tvAudio = view.findViewById(R.id.tq);
                                                                if (tvAudio != null) {
                                                                    missingId = R.id.u8;
                                                                    TextView tvPhoto = view.findViewById(R.id.u8);
                                                                    if (tvPhoto != null) {
                                                                        missingId = R.id.ub;
                                                                        TextView tvFile = view.findViewById(R.id.ub);
                                                                        if (tvFile != null) {
                                                                            missingId = R.id.ve;
                                                                            TextView tvVideo = view.findViewById(R.id.ve);
                                                                            if (tvVideo != null) {
                                                                                missingId = R.id.vi;
                                                                                ConstraintLayout clBrowser = view.findViewById(R.id.vi);
                                                                                if (clBrowser != null) {
                                                                                    missingId = R.id.vr;
                                                                                    View viewGuideBottom = view.findViewById(R.id.vr);
                                                                                    if (viewGuideBottom != null) {
                                                                                        missingId = R.id.vt;
                                                                                        View viewGuideTop = view.findViewById(R.id.vt);
                                                                                        if (viewGuideTop != null) {
                                                                                            // The root is cast to ConstraintLayout, so a layout
                                                                                            // with another root type throws ClassCastException
                                                                                            // here even when every child is found.
                                                                                            final ActivityMainBinding binding = new ActivityMainBinding((ConstraintLayout) view,
                                                                                                    ivLogo, clScreenMirror, viewGuideMiddle, ivCast, ivGuide,
                                                                                                    ivIptv, ivTitle, ivSettings, ivMirrorIcon, ivPremium,
                                                                                                    lineDivider, nativeAdView, rvShortcut, statusView, tvAudio,
                                                                                                    tvPhoto, tvFile, tvVideo, clBrowser, viewGuideBottom,
                                                                                                    viewGuideTop);
                                                                                            this.mBinding = binding;
                                                                                            return (binding);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the id into its full resource
        // name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    /**
     * Builds a five-step walkthrough. In order, the steps highlight the cast icon, the top guide
     * area, the middle guide area, the screen mirror card and the bottom guide area, each with its
     * own layout.
     */
    public final void showGuide() {
        GuideBuilder builder = new GuideBuilder(this);
        builder.label = "guide";
        // With alwaysShow set, the count check below passes on every call, so the guide is posted
        // however often it was already shown.
        builder.alwaysShow = true;
        GuideStep castPage = new GuideStep();
        ActivityMainBinding binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        castPage.addHighLight(binding.ivCast);
        // An empty array gives the step no view ids that dismiss it on click; the same holds for
        // all five steps.
        int[] castDismissIds = new int[0];
        castPage.layoutResId = R.layout.c_;
        castPage.clickToDismissIds = castDismissIds;
        builder.steps.add(castPage);
        GuideStep topPage = new GuideStep();
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        topPage.addHighLight(binding.viewGuideTop);
        int[] topDismissIds = new int[0];
        topPage.layoutResId = R.layout.ca;
        topPage.clickToDismissIds = topDismissIds;
        builder.steps.add(topPage);
        GuideStep middlePage = new GuideStep();
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        middlePage.addHighLight(binding.viewGuideMiddle);
        int[] middleDismissIds = new int[0];
        middlePage.layoutResId = R.layout.cb;
        middlePage.clickToDismissIds = middleDismissIds;
        builder.steps.add(middlePage);
        GuideStep mirrorPage = new GuideStep();
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        mirrorPage.addHighLight(binding.clScreenMirror);
        int[] mirrorDismissIds = new int[0];
        mirrorPage.layoutResId = R.layout.cc;
        mirrorPage.clickToDismissIds = mirrorDismissIds;
        builder.steps.add(mirrorPage);
        GuideStep bottomPage = new GuideStep();
        binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        bottomPage.addHighLight(binding.viewGuideBottom);
        int[] bottomDismissIds = new int[0];
        bottomPage.layoutResId = R.layout.cd;
        bottomPage.clickToDismissIds = bottomDismissIds;
        builder.steps.add(bottomPage);
        // The label was set to "guide" above, so this check passes as written; it throws only if
        // that assignment is removed or emptied.
        if (TextUtils.isEmpty(builder.label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        GuideController controller = new GuideController(builder);
        // Number of times this guide was already shown
        int shownCount = controller.preferences.getInt(controller.label, 0);
        // If alwaysShow were false, the guide would show only while the count stored under the
        // label stays below showCounts.
        if (controller.alwaysShow || shownCount < controller.showCounts) {
            // Posting makes GuideShowRunnable run later on the parent view's message queue, not
            // inside this call, with the stored count passed along.
            controller.parentView.post(new GuideShowRunnable(controller, shownCount));
        }
        // The flag is written right after posting, before the guide has actually appeared or been
        // completed.
        CoroutineUtils.putBoolean(MyApp.appContext, "HAS_SHOW_GUIDE", true);
    }
    
    /**
     * Static accessor for mBinding with the same uninitialized check as the instance methods.
     */
    public static final ActivityMainBinding bindingOf(MainActivity activity) {
        ActivityMainBinding binding = activity.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        return binding;
    }
    
    /**
     * Fixed answer to the base class hook: full-screen mode is on for this screen.
     */
    @Override
    public boolean hasFullscreenMode() {
        return true;
    }
    
    /**
     * Fixed answer to the base class hook: the transparent bar is off for this screen.
     */
    @Override
    public boolean isTransparentBar() {
        return false;
    }
}
