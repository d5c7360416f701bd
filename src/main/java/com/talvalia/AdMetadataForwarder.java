/*
 * Relays ad-metadata change callbacks for an AbstractAdViewAdapter: the metadata Bundle is read
 * from the object returned by zzb and handed to the object returned by zza.
 */
package com.talvalia;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {
  public final AbstractAdViewAdapter adapter;

  public AdMetadataForwarder(AbstractAdViewAdapter abstractAdViewAdapter) {
    adapter = abstractAdViewAdapter;
  }

  @Override
  public final void onAdMetadataChanged() {
    // If either of them is null, the change is dropped.
    if (AbstractAdViewAdapter.zzb(adapter) != null && AbstractAdViewAdapter.zza(adapter) != null) {
      Bundle adMetadata = AbstractAdViewAdapter.zzb(adapter).getAdMetadata();
      AbstractAdViewAdapter.zza(adapter).zzb(adMetadata);
    }
  }
}
