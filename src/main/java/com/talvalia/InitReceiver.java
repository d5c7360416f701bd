/*
 * Broadcast receiver that, for every intent it receives, calls zzayg.zzzx() and then zzb.zzak with
 * the receiving context, without reading the intent.
 */
package com.talvalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zzm;
import com.google.android.gms.internal.ads.zzayg;

public final class InitReceiver extends BroadcastReceiver {
    public InitReceiver(zzm util) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        zzayg.zzzx();
        zzb.zzak(context);
    }
}
