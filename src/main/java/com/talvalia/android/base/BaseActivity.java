/*
 * Base screen for view-binding activities that inflates the layout, applies window styling,
 * prepares ad units and then hands off to the subclass. It also runs the billing product query and
 * the permission dialogs. onCreate calls setUpViews last, after content and ads are set up.
 * onResume re-queries products whenever the cache holds fewer entries than there are subscription
 * ids. requestPermissions builds a request, routes its rationale and denial dialogs through
 * showDialog, and starts a two-link requester chain whose results arrive via
 * onRequestPermissionsResult.
 */
package com.talvalia.android.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import com.talvalia.ActivityWindowUtil;
import com.talvalia.AdManager;
import com.talvalia.AdUnit;
import com.talvalia.BasePermissionRequester;
import com.talvalia.CastManager;
import com.talvalia.DeniedListener;
import com.talvalia.DeniedRequest;
import com.talvalia.FollowUpPermissionRequester;
import kotlin.jvm.functions.Function1;
import com.talvalia.MediatorSourceObserver;
import com.talvalia.PermissionHost;
import com.talvalia.PermissionRequest;
import com.talvalia.PermissionRequesterImpl;
import com.talvalia.PurchaseObserver;
import com.talvalia.RationaleListener;
import com.talvalia.RationaleRequest;
import com.talvalia.TrackListListener;
import kotlin.Unit;
import com.talvalia.android.R;
import com.google.billing.BillingPayManager;
import com.google.billing.livedata.MediatorSingleLiveEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements PurchaseObserver, PermissionHost {

    /**
     * Called once in onCreate, and its root becomes the content view, so it must return a ready
     * binding before setUpViews runs.
     */
    public abstract T getBinding();

    public boolean isTransparentBar(){
        return false;
    }

    /**
     * 在 onCreate 末尾调用
     */
    public abstract void setUpViews();

    public boolean hasFullscreenMode(){
        return false;
    }


    /**
     * The listener is wrapped in ProductCacheCallback, so results are stored in MyApp.productCache
     * before the caller sees them; a null listener only fills the cache.
     */
    public final void observeProducts(TrackListListener trackListListener) {
        BillingPayManager manager = BillingPayManager.getInstance();
        TrackListListener callback = new ProductCacheCallback(trackListListener);
        MutableLiveData data = new MutableLiveData<>();
        Function function = (Function<Integer, LiveData>) request -> manager.getPurchaseLiveData(request);
        MediatorSingleLiveEvent event = new MediatorSingleLiveEvent<>();
        event.addSource(data, new MediatorSourceObserver(function, event));
        event.observe(this, (Observer<List>) result -> manager.checkSubscriptions(callback, result));
        // Setting 1 on the source after the mediator and observer are attached starts the chain:
        // purchase data for that request, then checkSubscriptions with the cache callback.
        data.setValue(1);
    }

    public final void requestPermissions(String[] permissions, Function1<? super Boolean, Unit> grantedPermission){
        // Going through a HashSet collapses duplicate permissions and drops the caller's order.
        List<String> asList = Arrays.asList(Arrays.copyOf(permissions, permissions.length));
        HashSet hashSet = new HashSet(asList);
        boolean requireBackgroundLocation = false;
        HashSet<String> skippedPermissions = new HashSet<>();
        // Android 10 keeps background location in the main set, and so does Android 11 or later
        // with targetSdk below 30; only the two branches below take it out.
        if (hashSet.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Android 11 及以上（且 targetSdk >= 30）单独申请后台定位；Android 10 以下不申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                hashSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                requireBackgroundLocation = true;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                hashSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                skippedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        PermissionRequest permissionRequest = new PermissionRequest(this, null, hashSet, requireBackgroundLocation, skippedPermissions);
        // Rationale dialogs pass true, so their positive button asks again; denial dialogs pass
        // false and send the user to settings instead.
        permissionRequest.rationaleListener = new RationaleListener() {
            @Override
            public final void onRationale(RationaleRequest rationaleRequest, List<String> list) {
                rationaleRequest.host.showDialog(rationaleRequest.requestCode, true, list, getString(R.string.eh), getString(R.string.h3), getString(R.string.ar));
            }
        };
        permissionRequest.deniedListener = new DeniedListener() {
            @Override
            public final void onDenied(DeniedRequest deniedRequest, List<String> list) {
                deniedRequest.host.showDialog(deniedRequest.requestCode, false, list, getString(R.string.gt), getString(R.string.h3), getString(R.string.ar));
            }
        };
        // Only the overall granted flag reaches the caller; the denied lists are dropped.
        permissionRequest.resultCallback = new PermissionResultAdapter(grantedPermission);
        BasePermissionRequester requester = new PermissionRequesterImpl(permissionRequest);
        // request() starts at PermissionRequesterImpl, with FollowUpPermissionRequester linked as
        // its next step.
        requester.next = new FollowUpPermissionRequester(permissionRequest);
        requester.request();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        if (hasFullscreenMode()) {
            ActivityWindowUtil.setFullscreen(this);
        }
        if (isTransparentBar()) {
            ActivityWindowUtil.setTransparentStatusBar(this);
        }else {
            ActivityWindowUtil.setLightStatusBar(this);
        }
        // Failures while loading or preloading ads are caught and printed, so setUpViews still
        // runs.
        AdManager adManager = AdManager.getInstance();
        try {
            ArrayList<AdUnit> adUnits = adManager.loadAdUnits(this);
            for (AdUnit adUnit : adUnits) {
                // Units that report needsReset get status -1 before preloading.
                if (adUnit.needsReset()) {
                    adUnit.status = -1;
                }
            }
            // preload runs preloadCount times over the same unit list; with a count of 0 nothing
            // is preloaded.
            for (int i = 0; i < adManager.preloadCount; i++) {
                adManager.preload(getApplicationContext(), adUnits);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setUpViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the static context if it was cleared, before the cast check below reads it
        // through the companion.
        if (MyApp.appContext == null) {
            MyApp.appContext = getApplicationContext();
        }
        if (CastManager.appContext == null) {
            CastManager.instance.initDiscovery(MyApp.Companion.getAppContext());
        }
        // With ids monthly and yearly and an empty cache, 0 is not 2, so a query starts; once both
        // SKUs are cached, 2 equals 2 and it is skipped.
        if (MyApp.productCache.size() != MyApp.subscriptionIds.size()) {
            observeProducts(null);
        }

    }

    /**
     * The permission dialog: positive asks again (rationale) or opens the app's settings (denied);
     * negative ends the request with what was denied.
     */
    @Override
    public void showDialog(int requestCode, boolean rationale, List<String> permissions, String message, String positiveText, String negativeText) {
        // With no pending requester for this code, no dialog is shown.
        BasePermissionRequester requester = BasePermissionRequester.pending.get(requestCode);
        if (requester == null) {
            return;
        }
        // The dialog cannot be cancelled, so one of the two buttons always ends it.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (rationale) {
                        requester.ask(permissions);
                    } else {
                        // The request is finished right after the settings screen opens, without
                        // waiting for the user to return.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                        requester.finish();
                    }
                })
                .setNegativeButton(negativeText, (dialog, which) -> requester.finish())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is forwarded; the permission and grant arrays are not passed on.
        BasePermissionRequester.onResult(requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
