/*
 * Singleton that coordinates in-app billing with a local Room database. init stores the config,
 * creates a five-thread executor and the database, and loads the stored VIP status. After the
 * connection is set up, onSetupFinished queries SKU details and owned purchases. Purchases from a
 * flow or a query go through processPurchases, which verifies signatures, sorts them by the config
 * lists, stores them, and then consumes or acknowledges them. The consume and acknowledge results
 * update the database and vipStatus, and scheduleNotify posts notifyPurchaseResult to the main
 * thread. pendingCallback and awaitingPurchase tie launchPurchaseFlow, onPurchasesUpdated and that
 * notification together, and most methods return early while billingClient, executor or localDb is
 * null.
 */
package com.google.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.room.Room;

import com.talvalia.Purchase;
import com.talvalia.android.R;
import com.talvalia.android.ui.activity.PremiumActivity;
import com.talvalia.RibbonDrawable;
import com.talvalia.PurchasesUpdatedListener;
import com.talvalia.VipStatus;
import com.talvalia.SkuInfo;
import com.talvalia.SourceObservable;
import com.talvalia.SkuDetailsParams;
import com.talvalia.AckFallback;
import com.talvalia.SkuDetailsListener;
import com.talvalia.TrackListListener;
import com.talvalia.ServiceInitializer;
import com.talvalia.Strings;
import com.talvalia.BillingCallback;
import com.talvalia.ConsumeCallback;
import com.talvalia.ActivityLifecycleTracker;
import com.talvalia.BillingPrefs;
import com.talvalia.BillingResponseCode;
import com.talvalia.AckRequest;
import com.talvalia.AckCallback;
import com.talvalia.MainThreadScheduler;
import com.talvalia.BillingConfig;
import com.talvalia.BillingClient;
import com.talvalia.AugmentedSkuDetails;
import com.talvalia.BillingClientImpl;
import com.talvalia.CoroutineUtils;
import com.talvalia.PurchaseListener;
import com.talvalia.BillingFlowParams;
import com.talvalia.BillingResult;
import com.talvalia.ConsumeParams;
import com.talvalia.ConsumeFallback;
import com.talvalia.ConsumeTask;
import com.talvalia.AckTask;
import com.google.android.gms.internal.play_billing.zza;
import com.google.billing.db.LocalBillingDb;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableDoOnEach;
import io.reactivex.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.internal.operators.observable.ObservableRetryPredicate;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BillingPayManager implements PurchaseListener, PurchasesUpdatedListener, LifecycleObserver {

    /**
     * Shared singleton, created on the first getInstance call.
     */
    public static BillingPayManager instance;
    /**
     * Several methods cast this to BillingClientImpl, so any client assigned here must be that
     * implementation or those casts throw ClassCastException.
     */
    public BillingClient billingClient;

    /**
     * Current subscription record. init loads it from the database, a consumed subscription
     * purchase replaces it, and a full purchase query with no subscription clears it.
     * launchPurchaseFlow sends its sku and token as the SKU to replace.
     */
    public VipStatus vipStatus;
    public BillingConfig config;
    public volatile int connectionState = 0;

    public LocalBillingDb localDb;
    /**
     * Set only when launchBillingFlow returns code 0, and cleared once notifyPurchaseResult
     * handles the matching SKU. It is cast to BillingCallback wherever it is read.
     */
    public PendingPurchase pendingCallback;
    public PurchaseCallback purchaseCallback;
    public Executor executor;

    /**
     * True from an accepted code 0 purchase update until the matching notification. While it is
     * true, queryPurchasesAsync does nothing and further code 0 updates are ignored.
     */
    public boolean awaitingPurchase;
    public long lastRefreshTime = 0;

    /**
     * Must run before the other methods, because it sets config, executor and localDb. Throws
     * IllegalArgumentException when the public key is empty, and by then config and callback are
     * already assigned.
     */
    public void init(final Context context, BillingConfig billingConfig, PurchaseCallback callback){
        this.config = billingConfig;
        this.purchaseCallback = callback;

        if (TextUtils.isEmpty(config.getPublicKey())) {
            throw new IllegalArgumentException("configure key can not be null");
        }
        Context applicationContext = context.getApplicationContext();
        // Worker threads for database work, purchase processing and reconnects, which keeps them
        // off the caller's thread.
        executor = Executors.newFixedThreadPool(5);
        // Destructive migration drops stored purchases and VIP rows on a schema change instead of
        // failing to open.
        localDb = Room.databaseBuilder(applicationContext,
                LocalBillingDb.class, "purchase_db")
                .fallbackToDestructiveMigration()
                .build();

        executor.execute(() -> {
            if (localDb != null) {
                List<VipStatus> vipStatuses = localDb.vipStatusDao().getVipStatuses();
                // The status is accepted only when exactly one row exists; zero or several rows
                // leave vipStatus unchanged. Because this runs on the executor, vipStatus can
                // still be null right after init returns.
                if (vipStatuses != null && vipStatuses.size() == 1) {
                    vipStatus = vipStatuses.get(0);
                    Strings.builderOf("initVipStatus = ").append(vipStatus).toString();
                }
            }
        });
        // Only an Application context can register lifecycle callbacks; any other context skips
        // the tracker.
        if (applicationContext instanceof Application){
            ((Application)applicationContext).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
        BillingPrefs prefs = BillingPrefs.getInstance();
        ServiceInitializer initializer = new ServiceInitializer(this);
        ReadyCallback readyCallback = initializer;
        // The preferences are assigned on the shared BillingPrefs instance before the stored time
        // is read below.
        prefs.sharedPreferences = applicationContext.getSharedPreferences("billing_time", Context.MODE_PRIVATE);
        initializer.manager.refreshTimestamp();

        // Load the stored billing time in the background, retrying up to 3 times, and deliver it on the main thread
        ObservableOnSubscribe<Long> source = BillingPrefs::emitTime;
        ObjectHelper.requireNonNull(source, "source is null");
        SourceObservable sourceObservable = new SourceObservable<>(source);
        Scheduler backgroundScheduler = Schedulers.io();
        ObjectHelper.requireNonNull(backgroundScheduler, "scheduler is null");
        ObservableSubscribeOn subscribeOn = new ObservableSubscribeOn<>(sourceObservable, backgroundScheduler);
        Predicate<Object> predicate = Functions.alwaysTrue();
        ObjectHelper.requireNonNull(predicate, "predicate is null");
        // The always-true predicate accepts every error, so a failing read is resubscribed up to 3
        // more times before the error passes to resumeOnError.
        ObservableRetryPredicate retrying = new ObservableRetryPredicate<>(subscribeOn, 3L, predicate);
        Function resumeFunction = (Function<Throwable, ObservableSource>) BillingPrefs::resumeOnError;
        ObjectHelper.requireNonNull(resumeFunction, "resumeFunction is null");
        // With the flag false, resumeOnError handles every Throwable, not only Exceptions.
        Observable observable = new ObservableOnErrorNext<>(retrying, resumeFunction, false);
        Scheduler mainScheduler = MainThreadScheduler.scheduler;
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Delivery moves to the main thread, so handleTime and the ready callback run there.
        Observable observeOn = observable.observeOn(mainScheduler);
        Consumer onNext = (Consumer<Long>) time -> BillingPrefs.handleTime(readyCallback, time);
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        Action emptyAction = Functions.EMPTY_ACTION;
        // Only onNext does work. The returned Disposable is dropped, so nothing here can cancel
        // the pipeline once it is subscribed.
        new ObservableDoOnEach<>(observeOn, onNext, emptyConsumer, emptyAction, emptyAction).subscribe();
    }

    /**
     * Returns true only when the client is ready and supports subscriptions. A result code of -1
     * starts reconnect and returns false, and a null client or unsupported subscriptions also
     * return false.
     */
    public final boolean isBillingReady() {
        if (billingClient != null) {
            BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
            // Subscription feature support, resolved from the client state
            BillingResult result = !clientImpl.isReady() ? BillingResponseCode.SERVICE_DISCONNECTED
                    : clientImpl.subscriptionsSupported ? BillingResponseCode.OK
                    : BillingResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED;
            int billingResponse = result.responseCode;
            switch (billingResponse) {
                case 0:
                    return true;
                case -1:
                    reconnect();
            }
        }
        return false;
    }

    /**
     * On code 0, the worker upserts the purchased SKU with false. If the SKU is a subscription, it
     * also upserts every other subscription SKU with true and replaces the VIP status with one
     * built from this purchase. It then notifies and deletes the stored purchase. Any other code
     * notifies at once with result false.
     */
    public void onConsumeResult(Purchase purchase, BillingResult billingResult) {
        int responseCode = billingResult.responseCode;
        boolean result = responseCode == 0;
        if (result) {
            if (executor == null){
                return;
            }
            executor.execute(() -> {
                if (localDb != null && config != null) {
                    AugmentedSkuDetails augmentedSkuDetails = localDb.skuDetailsDao().upsertAndFind(purchase.getSku(), false);
                    if (CoroutineUtils.isNotEmpty(config.getSubscriptions())) {
                        if (config.getSubscriptions().contains(purchase.getSku())) {
                            for (String sku : config.getSubscriptions()) {
                                if (!sku.equals(purchase.getSku())) {
                                    localDb.skuDetailsDao().upsertAndFind(sku, true);
                                }
                            }
                            // Deleting before inserting keeps at most one VIP row, and init
                            // accepts only exactly one row when it reloads.
                            localDb.vipStatusDao().deleteAllVipStatus();
                            vipStatus = VipStatus.from(purchase, augmentedSkuDetails);
                            // save vip status
                            if (!TextUtils.isEmpty(vipStatus.sku)) {
                                localDb.vipStatusDao().insertVipStatus(vipStatus);
                            }
                        }
                    }
                    // The notification is only posted to the main thread, so the delete below can
                    // finish before notifyPurchaseResult runs.
                    scheduleNotify(purchase, true, true);
                    localDb.purchaseDao().deletePurchase(purchase);
                }
            });
        } else {
            scheduleNotify(purchase, false, true);
        }
    }

    /**
     * Counterpart of onConsumeResult for acknowledged non-consumables. On code 0, the worker
     * upserts the SKU with true, notifies with isConsume false and deletes the stored purchase.
     * Other codes notify at once with false. debugmessages is not read.
     */
    public void onAcknowledgeResult(Purchase purchase, BillingResult billingResult, String debugmessages) {
        if (billingResult.responseCode == 0) {

            if (executor == null){
                return;
            }
            executor.execute(() -> {
                if (localDb != null){
                    localDb.skuDetailsDao().upsertAndFind(purchase.getSku(), true);
                    scheduleNotify(purchase, true, false);
                    localDb.purchaseDao().deletePurchase(purchase);
                }
            });
        } else {
            scheduleNotify(purchase, false, false);
        }
    }

    /**
     * Runs on the main thread through scheduleNotify. This branch depends only on the pending
     * state and the SKU, not on result. Example: a pending flow for sku A with awaitingPurchase
     * true and a result for A closes the dialog, shows the toast, animates and clears the state.
     * With no pending flow, a non-consume result goes to purchaseCallback.
     */
    public void notifyPurchaseResult(Purchase purchase, boolean result, boolean isConsume) {
        // notify ui

        if (pendingCallback != null && awaitingPurchase
                && pendingCallback.sku.equals(purchase.getSku())) {
            BillingCallback callback = (BillingCallback) pendingCallback;
            if (PremiumActivity.getLoadingDialog(callback.activity).isShowing()) {
                PremiumActivity.getLoadingDialog(callback.activity).dismiss();
            }
            Toast.makeText(callback.activity, callback.activity.getString(R.string.ik), Toast.LENGTH_SHORT).show();

            RibbonDrawable drawable = callback.activity.drawable;
            // Restarts the drawable's animation clock at the current uptime, and invalidateSelf
            // requests the redraw.
            drawable.frameTime = drawable.startTime = SystemClock.elapsedRealtime();
            drawable.animating = true;
            drawable.invalidateSelf();
            // Clearing both fields lets the next code 0 update and queryPurchasesAsync run again.
            pendingCallback = null;
            awaitingPurchase = false;
        } else {
            if (pendingCallback == null && !isConsume){
                if (purchaseCallback != null){
                    purchaseCallback.onPurchase(purchase);
                }
            }
        }


    }

    /**
     * Tears down the client connection when the observed owner is destroyed, then stops observing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner){
        if (billingClient != null) {
            // Ends the billing connection: releases the service binding and the client executor
            BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
            try {
                clientImpl.broadcastManager.destroy();
                if (clientImpl.serviceConnection != null) {
                    BillingClientImpl.ServiceConnectionImpl connection = clientImpl.serviceConnection;
                    // The listener and the disconnected flag are changed under the connection's
                    // own lock.
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinding happens only when both a connection and a service exist; in every case
                // service is cleared afterwards.
                if (clientImpl.serviceConnection != null && clientImpl.service != null) {
                    zza.zza("BillingClient", "Unbinding from service.");
                    clientImpl.context.unbindService(clientImpl.serviceConnection);
                    clientImpl.serviceConnection = null;
                }
                clientImpl.service = null;
                if (clientImpl.executorService != null) {
                    clientImpl.executorService.shutdownNow();
                    clientImpl.executorService = null;
                }
            } catch (Exception e) {
                String error = String.valueOf(e);
                zza.zzb("BillingClient", "There was an exception while ending connection: " + error);
            } finally {
                // clientState is set to 3 in finally, so it changes even when teardown throws.
                clientImpl.clientState = 3;
            }
        }
        // The observer is removed whether or not a client existed.
        owner.getLifecycle().removeObserver(this);
    }


    /**
     * Handles the result of a SKU details query.<br></br>
     *
     * @param trackListener           TrackListListener or null.
     * @param skuDetailsListener      SkuDetailsListener or null
     * @param billingResult A BillingResult object representing the status of the sku info query.
     * @param skuDetailsList          SKU info
     */
    public void onSkuDetailsResponse(final TrackListListener trackListener, SkuDetailsListener skuDetailsListener, BillingResult billingResult, final List skuDetailsList) {
        // With code 0 and a non-empty list, each returned SKU is looked up in the database on the
        // worker, and the stored details go to both listeners with true. An error code or an empty
        // list reports false with null at once on the calling thread.
        if (billingResult.responseCode == 0) {
            if (CoroutineUtils.isNotEmpty(skuDetailsList)) {
                // With no executor, neither listener is ever called for a successful response.
                if(executor == null){
                    return;
                }
                executor.execute(() -> {
                    if (localDb != null) {
                        ArrayList<AugmentedSkuDetails> details = new ArrayList<>();
                        for (SkuInfo sku : (List<SkuInfo>) skuDetailsList) {

                            String successLog = "query skuDetails success = " + sku;
                            AugmentedSkuDetails augSku = localDb.skuDetailsDao().findByKey(sku);
                            details.add(augSku);
                        }
                        if (trackListener != null) {
                            trackListener.onTracksChanged(true, details);
                        }
                        if (skuDetailsListener != null) {
                            skuDetailsListener.onSkuDetails(true, details);
                        }
                    }
                });
            } else {
                if (trackListener != null) {
                    trackListener.onTracksChanged(false, null);
                }
                if (skuDetailsListener != null) {
                    skuDetailsListener.onSkuDetails(false, null);
                }
            }
        } else {
            if (trackListener != null) {
                trackListener.onTracksChanged(false, null);
            }
            if (skuDetailsListener != null) {
                skuDetailsListener.onSkuDetails(false, null);
            }
        }
    }

    public void launchPurchaseFlow(Activity activity, AugmentedSkuDetails skuDetails, PendingPurchase pendingPurchase) {
        // SkuInfo is built from the stored JSON before the client check, so a null originalJson
        // fails here even without a client.
        SkuInfo sku = new SkuInfo(skuDetails.originalJson);
        if (billingClient == null) {
            return;
        }
        BillingFlowParams.Builder billingParamsBuilder;

        // An active subscription is passed along as the old SKU to replace
        if (vipStatus != null && !sku.getType().equals("inapp")) {
            billingParamsBuilder = BillingFlowParams.newBuilder();
            billingParamsBuilder.setSkuDetails(sku);
            // Only a non-inapp SKU with a known VIP status carries the old SKU and token. A subs
            // purchase while subscribed fills both, while an inapp purchase never does.
            billingParamsBuilder.oldSku = vipStatus.sku;
            billingParamsBuilder.oldSkuPurchaseToken = vipStatus.purchaseToken;
        } else {
            billingParamsBuilder = BillingFlowParams.newBuilder();
            billingParamsBuilder.setSkuDetails(sku);
        }

        BillingFlowParams billingParams = billingParamsBuilder.build();

        BillingResult ret = billingClient.launchBillingFlow(activity, billingParams);
        if (ret.responseCode == 0) {
            // The pending purchase is kept only when the flow starts with code 0.
            // onPurchasesUpdated needs it before it will process the result.
            pendingCallback = pendingPurchase;
        }
    }

    /**
     * An empty Observable completes on the main scheduler, so onComplete runs notifyPurchaseResult
     * on the main thread even when this is called from a worker.
     */
    public final void scheduleNotify(final Purchase purchase, final boolean result, final boolean isConsume) {
        Observable<Object> empty = Observable.empty();
        Scheduler mainScheduler = MainThreadScheduler.scheduler;
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Observable<Object> observable = empty.observeOn(mainScheduler);
        Action onComplete = () -> notifyPurchaseResult(purchase, result, isConsume);
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        new ObservableDoOnEach<>(observable, emptyConsumer, emptyConsumer, onComplete, Functions.EMPTY_ACTION).subscribe();
    }

    /**
     * After a successful connection, consumables and in-app non-consumables are queried together
     * as inapp. Subscriptions are queried only when isBillingReady reports support, and then owned
     * purchases are queried. Failure codes do nothing here.
     */
    public void onSetupFinished(BillingResult billingResult) {
        if (billingClient != null && config != null) {
            if (billingResult.responseCode == 0) {
                ArrayList<String> inSubList = new ArrayList<>();
                if (CoroutineUtils.isNotEmpty(config.getConsumables())) {
                    inSubList.addAll(config.getConsumables());
                }
                if (CoroutineUtils.isNotEmpty(config.getInAppNonConsumables())) {
                    inSubList.addAll(config.getInAppNonConsumables());
                }
                if (inSubList.size() > 0) {
                    querySkuDetailsAsync("inapp", inSubList, null, null);
                }
                if (CoroutineUtils.isNotEmpty(config.getSubscriptions()) && isBillingReady()) {
                    querySkuDetailsAsync("subs", config.getSubscriptions(), null, null);
                }
                queryPurchasesAsync();
            }
        }
    }

    /**
     * Called by Google Play after a purchase flow completes.<br></br>
     *
     * @param billingResult A BillingResult object representing the status of the purchase.
     * @param purchases     purchases returned by the flow
     */
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Code 7 re-reads owned purchases. Code 0 processes the list only for a flow launched here
        // that is not already awaiting, so other purchases are left for queryPurchasesAsync. Code
        // -1 reconnects, and other codes are ignored.
        switch (billingResult.responseCode) {
            case 7:
                queryPurchasesAsync();
                break;
            case 0:
                if (pendingCallback != null && !awaitingPurchase) {
                    // Set before the worker runs, so queryPurchasesAsync skips while this batch is
                    // processed.
                    awaitingPurchase = true;
                    // The loading dialog stays shown until notifyPurchaseResult dismisses it for
                    // the matching SKU.
                    PremiumActivity.getLoadingDialog(((BillingCallback) pendingCallback).activity).show();
                    if (executor == null){
                        return;
                    }
                    executor.execute(() -> {
                        if (purchases != null) {
                            // Processed with queryCallback false, so SKUs missing from this
                            // partial list do not reset stored VIP or in-app state.
                            processPurchases(new HashSet<Purchase>(purchases), false);
                        }
                    });
                }
                break;
            case -1:
                reconnect();
                break;

            default:
                break;
        }
    }


    /**
     * Runs on worker threads. It keeps only non-pending purchases whose signature verifies, sorts
     * them into the config's lists, resets stored state after a full query, stores the purchases,
     * and then starts consume and acknowledge.
     */
    public final void processPurchases(HashSet<Purchase> purchases, boolean queryCallback) {
        if (config == null) {
            return;
        }
        String calledLog = "processPurchase called purchaseResultSet = " + purchases;
        HashSet<Purchase> purchaseResultSet = new HashSet<>();
        for (Purchase purchase : purchases) {
            // purchaseState 4 marks a pending purchase
            boolean isPurchase = purchase.parsedJson.optInt("purchaseState", 1) != 4;
            if (isPurchase) {
                String key = config.getPublicKey();
                String signedData = purchase.originalJson;
                String signature = purchase.signature;
                boolean result = false;
                // Verify the purchase signature against the configured RSA public key
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(signature)) {
                    PublicKey publicKey = null;
                    try {
                        // If the key fails to parse, publicKey stays null, initVerify fails, and
                        // the catch below leaves result false, which rejects the purchase.
                        byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
                        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                        e.printStackTrace();
                    }
                    try {
                        byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                        // SHA1withRSA is checked over the raw originalJson bytes, using the
                        // platform default charset, which is UTF-8 on Android.
                        Signature verifier = Signature.getInstance("SHA1withRSA");
                        verifier.initVerify(publicKey);
                        verifier.update(signedData.getBytes());
                        if (verifier.verify(signatureBytes)) {
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result) {
                    purchaseResultSet.add(purchase);
                }
            } else {
                purchase.getSku();
            }
        }


        ArrayList<Purchase> consumablePurchases = new ArrayList<>();
        ArrayList<Purchase> subNonConsumablePurchases = new ArrayList<>();
        ArrayList<Purchase> inappNonConsumablePurchases = new ArrayList<>();

        for (Purchase purchase : purchaseResultSet) {
            if (TextUtils.isEmpty(purchase.getSku())) {
                continue;
            }
            // Check order settles a SKU listed in several lists: consumables first, then
            // subscriptions, then in-app non-consumables. A SKU in none of them is verified and
            // stored but never consumed or acknowledged.
            if (CoroutineUtils.isNotEmpty(config.getConsumables())) {
                if (config.getConsumables().contains(purchase.getSku())) {
                    consumablePurchases.add(purchase);
                    continue;
                }
            }
            if (CoroutineUtils.isNotEmpty(config.getSubscriptions())) {
                if (config.getSubscriptions().contains(purchase.getSku())) {
                    subNonConsumablePurchases.add(purchase);
                    continue;
                }
            }
            if (CoroutineUtils.isNotEmpty(config.getInAppNonConsumables())) {
                if (config.getInAppNonConsumables().contains(purchase.getSku())) {
                    inappNonConsumablePurchases.add(purchase);
                    continue;
                }
            }
        }

        // subscription status check
        if (CoroutineUtils.isNotEmpty(config.getSubscriptions())) {
            // Only a full query with no subscription purchase clears the VIP status, and it does
            // so on the calling thread.
            if (subNonConsumablePurchases.size() == 0 && queryCallback) {
                if (localDb != null) {
                    localDb.vipStatusDao().deleteAllVipStatus();
                    vipStatus = null;
                }
            }
        }

        //inapp vip product reset
        if (CoroutineUtils.isNotEmpty(config.getInAppNonConsumables())) {
            // When a full query finds no owned in-app non-consumable, each configured in-app SKU
            // is upserted with true.
            if (inappNonConsumablePurchases.size() == 0 && queryCallback) {
                if (localDb != null) {
                    for (String sku : config.getInAppNonConsumables()) {
                        localDb.skuDetailsDao().upsertAndFind(sku, true);
                    }
                }
            }
        }
        int size = purchaseResultSet.size();
        // The resets above run before this return, so an empty query still clears stale state.
        if (purchaseResultSet.size() == 0) {
            return;
        }
        String consumablesLog = "processPurchases consumables content  " + consumablePurchases;
        String subsLog = "processPurchases sub_nonConsumables content  " + subNonConsumablePurchases;
        String inAppLog = "processPurchases inApp_nonConsumables content  " + inappNonConsumablePurchases;

        // storage to local

        Purchase[] targets = new Purchase[purchaseResultSet.size()];
        targets = purchaseResultSet.toArray(targets);
        if (localDb != null) {
            // Stored before consume and acknowledge start, so the success callbacks can delete
            // them; purchases whose consume or acknowledge fails stay stored.
            localDb.purchaseDao().insertPurchases(targets);
        }
        handleConsumablePurchasesAsync(consumablePurchases);
        acknowledgeNonConsumablePurchasesAsync(subNonConsumablePurchases, inappNonConsumablePurchases);
    }

    /**
     * For each consumable, the SKU is upserted with false and its token is consumed. A null token
     * throws and stops the loop, so later consumables are left unhandled.
     */
    private void handleConsumablePurchasesAsync(ArrayList<Purchase> consumables) {
        if (localDb == null || billingClient == null) {
            return;
        }
        for (Purchase it : consumables) {
            String foreachLog = "handleConsumablePurchasesAsync foreach it is " + it;
            if (localDb != null) {
                localDb.skuDetailsDao().upsertAndFind(it.getSku(), false);
            }
            String purchaseToken = it.getPurchaseToken();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            final ConsumeParams consumeParams = new ConsumeParams(null);
            consumeParams.purchaseToken = purchaseToken;
            ConsumeCallback listener = new ConsumeCallback(this, it);
            BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
            BillingResult ret;
            if (clientImpl.isReady()) {
                // A submitted task reports its result through the listener itself
                if (clientImpl.executeAsync(new ConsumeTask(clientImpl, consumeParams, listener), 30000L, new ConsumeFallback(listener, consumeParams)) != null) {
                    continue;
                }
                // When executeAsync returns null, the listener gets the client's current state
                // result at once.
                ret = clientImpl.currentStateResult();
            } else {
                ret = BillingResponseCode.SERVICE_DISCONNECTED;
            }
            listener.onConsumeResponse(ret, consumeParams.purchaseToken);
        }
    }

    /**
     * Subscriptions come first, then in-app non-consumables, each acknowledged in turn. A
     * disconnected client, an empty token or unsupported acknowledgement is checked in that order
     * and reported at once through AckCallback.
     */
    private void acknowledgeNonConsumablePurchasesAsync(ArrayList<Purchase> subPurchases, ArrayList<Purchase> inappPurchases) {
        ArrayList<Purchase> nonConsumables = new ArrayList<>();
        if (CoroutineUtils.isNotEmpty(subPurchases)) {
            nonConsumables.addAll(subPurchases);
        }
        if (CoroutineUtils.isNotEmpty(inappPurchases)) {
            nonConsumables.addAll(inappPurchases);
        }

        if (billingClient == null){
            return;
        }
        for (Purchase it : nonConsumables) {
            String foreachLog = "acknowledgeNonConsumablePurchasesAsync foreach it is " + it;
            String token = it.getPurchaseToken();
            // A null token throws and ends the loop, so the remaining purchases are not
            // acknowledged.
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            } else {
                AckRequest ackRequest = new AckRequest(null);
                ackRequest.purchaseToken = token;
                AckCallback listener = new AckCallback(this, it);
                BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
                BillingResult result;
                if (!clientImpl.isReady()) {
                    result = BillingResponseCode.SERVICE_DISCONNECTED;
                } else if (TextUtils.isEmpty(ackRequest.purchaseToken)) {
                    zza.zzb("BillingClient", "Please provide a valid purchase token.");
                    result = BillingResponseCode.INVALID_PURCHASE_TOKEN;
                } else if (!clientImpl.acknowledgeSupported) {
                    result = BillingResponseCode.ACKNOWLEDGE_NOT_SUPPORTED;
                } else {
                    // A submitted task reports its result through the listener itself
                    if (clientImpl.executeAsync(new AckTask(clientImpl, ackRequest, listener), 30000L, new AckFallback(listener)) != null) {
                        continue;
                    }
                    result = clientImpl.currentStateResult();
                }
                listener.onAcknowledgeResponse(result);
            }
        }
    }

    /**
     * The SKU list is copied, so later changes to the caller's list don't alter the request. The
     * response goes only to the TrackListListener, because skuDetailsListener is passed on as
     * null.
     */
    public final synchronized void querySkuDetailsAsync(final String billingType, final List<String> subSkuList, final TrackListListener listener, final SkuDetailsListener skuDetailsListener) {
        if (billingClient == null) {
            return;
        }
        String startLog = "start querySkuDetailsAsync " + billingType + " skuList = " + subSkuList;
        ArrayList<String> skuList = new ArrayList<>(subSkuList);
        SkuDetailsParams params = new SkuDetailsParams();
        params.skuType = billingType;
        params.skusList = skuList;
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsResponse(listener, null, billingResult, skuDetailsList));
    }

    /**
     * Double-checked creation under the class lock; the instance still needs init before most
     * methods do anything.
     */
    public static BillingPayManager getInstance() {
        if (instance == null) {
            synchronized (BillingPayManager.class) {
                if (instance == null) {
                    instance = new BillingPayManager();
                }

            }
        }
        return instance;
    }

    /**
     * Starts a new connection on the worker with this manager as its listener, but only when a
     * client exists and is not ready. executor must already be set by init.
     */
    public final void reconnect() {
        if (billingClient != null && !billingClient.isReady()) {
            executor.execute(() -> {
                billingClient.startConnection(BillingPayManager.this);
            });
        }
    }

    /**
     * Non-empty cached details go straight to the listener with true. Otherwise subscription
     * details are queried when supported, and every other case reports false with null. With no
     * config, the listener is not called.
     */
    public void checkSubscriptions(TrackListListener listener, List tempSkuDetails) {
        if (tempSkuDetails != null && tempSkuDetails.size() != 0) {
            if (listener != null) {
                listener.onTracksChanged(true, tempSkuDetails);
            }
        } else {
            if (config == null){
                return;
            }
            if (CoroutineUtils.isNotEmpty(config.getSubscriptions())) {
                if (isBillingReady()) {
                    querySkuDetailsAsync("subs", config.getSubscriptions(), listener, null);
                } else {
                    if (listener != null) {
                        listener.onTracksChanged(false, null);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTracksChanged(false, null);
                }
            }
        }
    }


    /**
     * Returns the stored SKU details as live data; the id is not used.
     *
     * @param id
     * @return
     */
    public LiveData getPurchaseLiveData(Integer id) {
        // Requires init first, because localDb is used here without a null check.
        return localDb.skuDetailsDao().observeSubscriptions();
    }

    public void refreshTimestamp() {
        lastRefreshTime = BillingPrefs.getInstance().getTime();

    }
    /**
     * Implemented by ServiceInitializer, which init hands to BillingPrefs.handleTime on the main
     * thread.
     */
    public interface ReadyCallback {

        void onReady();
    }

    /**
     * notifyPurchaseResult matches a result to a pending flow by this sku, and the manager casts
     * instances to BillingCallback.
     */
    public abstract static class PendingPurchase {

        public String sku;

        public PendingPurchase(String sku) {
            this.sku = sku;
        }
    }

    /**
     * Skipped while a flow purchase is being processed. On the worker, inapp purchases and, when
     * subscriptions are supported, subs purchases are merged into one set and processed with
     * queryCallback true. A client that is not ready gives no result at all.
     */
    public void queryPurchasesAsync() {
        if (!awaitingPurchase) {
            if (executor == null){
                return;
            }
            executor.execute(() -> {
                if (billingClient != null && billingClient.isReady()) {
                    Purchase.PurchasesResult queryInAppPurchases;
                    HashSet<Purchase> purchaseResultSet = new HashSet<>();
                    queryInAppPurchases = billingClient.queryPurchases("inapp");
                    Strings.builderOf("queryPurchasesAsync inapp result = ").append(queryInAppPurchases.getPurchasesList()).toString();
                    if (CoroutineUtils.isNotEmpty(queryInAppPurchases.getPurchasesList())) {
                        purchaseResultSet.addAll(queryInAppPurchases.getPurchasesList());
                    }
                    if (isBillingReady()) {
                        queryInAppPurchases = billingClient.queryPurchases("subs");
                        if (CoroutineUtils.isNotEmpty(queryInAppPurchases.getPurchasesList())) {
                            purchaseResultSet.addAll(queryInAppPurchases.getPurchasesList());
                        }
                    }
                    processPurchases(purchaseResultSet, true);
                }
            });
        }
    }

    /**
     * Receives acknowledge outcomes, success or failure, for purchases that have no pending flow;
     * consume results never reach it.
     */
    public interface PurchaseCallback{
        void onPurchase(Purchase purchase);
    }

}
