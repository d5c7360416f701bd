/*
 * Application class that sets up multidex, analytics, the LitePal database, billing, cast
 * discovery and toasts at start. It also holds the shared statics that the activities and billing
 * classes read. appContext is set before billing and cast discovery start. The product cache and
 * the subscription id list together decide whether BaseActivity queries products again.
 */
package com.talvalia.android.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.ArrayMap;

import androidx.multidex.MultiDex;

import com.talvalia.AdConfig;
import com.talvalia.AugmentedSkuDetails;
import com.talvalia.Assertions;
import com.talvalia.BaseApplication;
import com.talvalia.CastManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import com.talvalia.ToastUtils;
import com.google.billing.BillingPayManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.litepal.LitePal;

public final class MyApp extends BaseApplication {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed after super.attachBaseContext, so it runs before onCreate.
        MultiDex.install(this);
    }

    public final void setupBilling() {
        BillingPayManager.getInstance().init(this, new BillingConfig(), NoOpPurchaseListener.INSTANCE);
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the assertion setup comes before the base application's
        // own start-up.
        Assertions.init(this, AdConfig.instance.getConfig());
        super.onCreate();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "GP", 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        LitePal.initialize(this);
        appContext = this;
        setupBilling();
        CastManager.instance.initDiscovery(this);
        ToastUtils.init(this, true);
    }

    /**
     * Keyed by SKU and filled only by ProductCacheCallback after a successful, non-empty query; a
     * repeated SKU overwrites the earlier entry.
     */
    public static ArrayMap<String, AugmentedSkuDetails> productCache = new ArrayMap<>();
    /**
     * Also returned by BillingConfig.getSubscriptions, so editing it changes both the query and
     * that completeness check.
     */
    public static List<String> subscriptionIds = CollectionsKt.arrayListOf("monthly_id", "yearly_id");

    public static String publicKey = "YOUR_BILLING_PUBLIC_KEY";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Its getAppContext reads the same static field, so it returns null until onCreate or
     * BaseActivity.onResume sets it.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final Context getAppContext() {
            return MyApp.appContext;
        }
    }

}
