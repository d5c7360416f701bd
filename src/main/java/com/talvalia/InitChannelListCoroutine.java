/*
 * Builds the IPTV channel screen's list. The outer suspend lambda launches an inner one on the
 * main dispatcher. The inner one creates an adapter from the activity's channels, attaches it to
 * the RecyclerView with a linear layout manager and a divider, and installs an item listener. A
 * tap opens PremiumActivity when vipStatus is null. Otherwise it casts the channel's stream
 * through CastManager if a device is connected, or hands it to CastToActivity. A long tap plays
 * the stream in VideoActivity, and a favourite toggle is saved on the channel record.
 */
package com.talvalia;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RVIPTVAdapter;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.db.data.IPTVChannelDB;
import com.talvalia.android.ui.activity.CastToActivity;
import com.talvalia.android.ui.activity.ControllerActivity;
import com.talvalia.android.ui.activity.IPTVChannelActivity;
import com.talvalia.android.ui.activity.PremiumActivity;
import com.talvalia.android.ui.activity.VideoActivity;
import com.common.lib.view.CustomDividerItemDecoration;
import com.google.billing.BillingPayManager;
import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

@DebugMetadata(c = "com.talvalia.android.ui.activity.IPTVChannelActivity$initChannelList$1", f = "IPTVChannelActivity.kt", l = {}, m = "invokeSuspend")
public final class InitChannelListCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by invoke and create on the fresh copy; invokeSuspend here does not read it.
    public CoroutineScope scope;

    public InitChannelListCoroutine(IPTVChannelActivity activity, Continuation continuation) {
        // The arity 2 matches Function2: a scope plus the completion continuation.
        super(2, continuation);
        this.activity = activity;
    }
    public final IPTVChannelActivity activity;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Each call builds a new instance for the given completion instead of reusing this one,
        // then runs its body straight away with Unit as the resumed value.
        InitChannelListCoroutine coroutine = new InitChannelListCoroutine(activity, completion);
        coroutine.scope = value;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        InitChannelListCoroutine coroutine = new InitChannelListCoroutine(activity, continuation);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // throwOnFailure rethrows if the resumed value carries a failure, so the body runs only
        // after a successful resume.
        ResultKt.throwOnFailure(value);
        // Sets up the channel list on the dispatcher's thread
        @DebugMetadata(c = "com.talvalia.android.ui.activity.IPTVChannelActivity$initChannelList$1$1", f = "IPTVChannelActivity.kt", l = {}, m = "invokeSuspend")
        final class ChannelListSetup extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            public ChannelListSetup(Continuation continuation) {
                // Constructed with a null completion at the launch site below.
                super(2, continuation);
            }

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                ChannelListSetup setup = new ChannelListSetup(completion);
                setup.scope = value;
                return setup.invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                ChannelListSetup setup = new ChannelListSetup(completion);
                setup.scope = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) setup;
            }

            @Override
            public final Object invokeSuspend(Object value) {
                ResultKt.throwOnFailure(value);
                // The adapter is stored on the activity first, because every later step reads it
                // back through getIptvAdapter rather than from a local.
                InitChannelListCoroutine.this.activity.iptvAdapter = new RVIPTVAdapter(activity.channels);
                RecyclerView recyclerView = IPTVChannelActivity.getBinding(activity).rvIptv;
                // Each checkNotNullExpressionValue throws if the binding's rvIptv is null, before
                // the view is used.
                Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvIptv");
                recyclerView.setAdapter(IPTVChannelActivity.getIptvAdapter(activity));
                // The layout manager is built with the application context, while the divider
                // below uses the activity.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApp.appContext);
                RecyclerView recyclerView2 = IPTVChannelActivity.getBinding(activity).rvIptv;
                Intrinsics.checkNotNullExpressionValue(recyclerView2, "mBinding.rvIptv");
                recyclerView2.setLayoutManager(linearLayoutManager);
                CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(activity, 1);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.fr);
                // If the drawable is missing, no decoration or listener is installed and the
                // exception at the end of the method is thrown instead.
                if (drawable != null) {
                    decoration.divider = drawable;
                    decoration.showLastDivider = false;
                    IPTVChannelActivity.getBinding(activity).rvIptv.addItemDecoration(decoration);
                    RVIPTVAdapter rVIPTVAdapter = IPTVChannelActivity.getIptvAdapter(activity);
                    RVIPTVAdapter.OnItemActionListener itemListener = new RVIPTVAdapter.OnItemActionListener() {
                        @Override
                        public void onItemClick(int i, IPTVChannelDB iPTVChannelDB) {
                            Intrinsics.checkNotNullParameter(iPTVChannelDB, "iptvChannel");
                            BillingPayManager instance = BillingPayManager.getInstance();
                            Intrinsics.checkNotNullExpressionValue(instance, "BillingPayManager.getInstance()");
                            // A null vipStatus sends the user to PremiumActivity, and the channel
                            // is not played.
                            if (instance.vipStatus == null) {
                                activity.startActivity(new Intent(activity, PremiumActivity.class));
                                return;
                            }
                            MediaBean mediaBean = new MediaBean();
                            // Every channel is described as an m3u8 stream, with its name as both
                            // file and display name and its URL as the file path.
                            mediaBean.setMimeType("video/m3u8");
                            mediaBean.setFileName(iPTVChannelDB.getIptv_name());
                            mediaBean.setDisplayName(iPTVChannelDB.getIptv_name());
                            mediaBean.setFilePath(iPTVChannelDB.getIptv_url());
                            // The choice depends on the cast connection at tap time, not at the
                            // time the list was built.
                            if (CastManager.instance.isConnected()) {
                                CastManager castManager = CastManager.instance;
                                IPTVChannelActivity activity = InitChannelListCoroutine.this.activity;
                                MediaPlayer.LaunchListener launchListener = new MediaPlayer.LaunchListener() {
                                    @Override
                                    public void onError(ServiceCommandError error) {
                                        String str;
                                        // Falls back to a fixed message when the error or its
                                        // message is null, so a toast is always shown.
                                        if (error == null || (str = error.getMessage()) == null) {
                                            str = "cast error, retry";
                                        }
                                        ToastUtils.show(str);
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        MediaPlayer.MediaLaunchObject mediaLaunchObject = (MediaPlayer.MediaLaunchObject) obj;
                                        // On a successful launch the controller screen opens for
                                        // the same activity.
                                        ControllerActivity.start(activity);
                                    }
                                };
                                Intrinsics.checkNotNullParameter(activity, "activity");
                                Intrinsics.checkNotNullParameter(mediaBean, "mediaBean");
                                // Both arguments are checked for null just before the call, so a
                                // null activity or bean throws here rather than inside castMedia.
                                castManager.castMedia(activity, mediaBean, true, launchListener);
                            } else {
                                // Without a connection, the prepared bean goes to CastToActivity
                                // instead of being cast directly.
                                CastToActivity.start(InitChannelListCoroutine.this.activity, mediaBean);
                            }
                        }

                        @Override
                        public void onItemLongClick(int i, IPTVChannelDB iPTVChannelDB) {
                            // Long taps share the VIP check and MediaBean setup of a tap but
                            // always play through VideoActivity, whatever the cast connection.
                            Intrinsics.checkNotNullParameter(iPTVChannelDB, "iptvChannel");
                            BillingPayManager instance = BillingPayManager.getInstance();
                            Intrinsics.checkNotNullExpressionValue(instance, "BillingPayManager.getInstance()");
                            if (instance.vipStatus == null) {
                                activity.startActivity(new Intent(activity, PremiumActivity.class));
                                return;
                            }
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setMimeType("video/m3u8");
                            mediaBean.setFileName(iPTVChannelDB.getIptv_name());
                            mediaBean.setDisplayName(iPTVChannelDB.getIptv_name());
                            mediaBean.setFilePath(iPTVChannelDB.getIptv_url());
                            VideoActivity.start(activity, mediaBean, false);
                        }

                        @Override
                        public void onFavoriteChanged(boolean favorite, IPTVChannelDB channel) {
                            Intrinsics.checkNotNullParameter(channel, "iptvChannel");
                            // save() is called only after the flag is set on the record.
                            channel.setFavorite(favorite);
                            channel.save();
                        }
                    };
                    // If getIptvAdapter returns null, throw null raises a NullPointerException and
                    // the listener is not set.
                    if (rVIPTVAdapter != null) {
                        Intrinsics.checkNotNullParameter(itemListener, "onClickItemListener");
                        rVIPTVAdapter.setListener(itemListener);
                        return Unit.INSTANCE;
                    }
                    throw null;
                }
                // Reached only when getDrawable returned null.
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
        // Launches the setup on the main dispatcher, where the views may be touched, and returns at
        // once; it does not wait for the list to be built.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, new ChannelListSetup(null), 2, null);
        return Unit.INSTANCE;
    }
}
