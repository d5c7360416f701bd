/*
 * Callback receiving a replacement track list together with a boolean flag.
 */
package com.talvalia;

import java.util.List;

public interface TrackListListener {
  void onTracksChanged(boolean tracksWereFiltered, List<AugmentedSkuDetails> newTracks);
}
