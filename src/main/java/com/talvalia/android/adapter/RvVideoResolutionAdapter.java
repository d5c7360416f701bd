/*
 * Lists MediaBean entries from resolutionMap, one row each, showing quality, a type label taken
 * from the MIME type, and the file name. Both constructors start with a new empty map, so callers
 * fill the public resolutionMap and then notify the adapter. onBindViewHolder reaches an entry by
 * index through keyAt, and onCreateViewHolder builds the row binding after checking six child
 * views. Taps on the row or the play icon report cast as false, and taps on the cast icon report
 * true; each goes to the listener with the position and the MediaBean.
 */
package com.talvalia.android.adapter;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.MediaBean;
import com.talvalia.android.R;
import com.talvalia.android.databinding.ItemRvResolutionBinding;
import com.talvalia.CoroutineUtils;
import kotlin.text.StringsKt;

public final class RvVideoResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows follow the ArrayMap's index order, which is ordered by key hash rather than by
     * insertion, so position n is whichever key sits at index n.
     */
    public ArrayMap<String, MediaBean> resolutionMap;

    public ResolutionItemListener listener;

    public final class VideoResolutionViewHolder extends RecyclerView.ViewHolder {
        public TextView resolutionText;
        public TextView extText;
        public TextView titleText;
        public ImageView coverImage;
        public ImageView castButton;
        public ImageView playButton;

        public VideoResolutionViewHolder(ItemRvResolutionBinding itemRvResolutionBinding) {
            super(itemRvResolutionBinding.rootView);
            this.resolutionText = itemRvResolutionBinding.tvResolution;
            this.extText = itemRvResolutionBinding.tvVideoExt;
            this.titleText = itemRvResolutionBinding.tvVideoTitle;
            this.coverImage = itemRvResolutionBinding.ivVideoCover;
            this.castButton = itemRvResolutionBinding.ivCast;
            this.playButton = itemRvResolutionBinding.ivPlay;
        }
    }

    // The passed map is not used; the adapter always starts with an empty map
    public RvVideoResolutionAdapter(ArrayMap map, int mask) {
        (this.resolutionMap = new ArrayMap<>()).clear();
    }

    public RvVideoResolutionAdapter() {
        // Delegates to the two-argument constructor, so this form also starts with a fresh, empty
        // map.
        this(null, 1);
    }

    @Override
    public int getItemCount() {
        return this.resolutionMap.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoResolutionViewHolder videoResolutionViewHolder = (VideoResolutionViewHolder) holder;
        // position indexes the map directly, so the map's size must match what the RecyclerView
        // was last told.
        MediaBean mediaBean = this.resolutionMap.get(this.resolutionMap.keyAt(position));
        // A key mapped to null leaves the holder's views and listeners as they were.
        if (mediaBean != null) {
            // An empty or null quality hides the label so no blank gap shows. setText still runs
            // below.
            if (TextUtils.isEmpty(mediaBean.getQuality())) {
                videoResolutionViewHolder.resolutionText.setVisibility(View.GONE);
            } else {
                videoResolutionViewHolder.resolutionText.setVisibility(View.VISIBLE);
            }
            videoResolutionViewHolder.resolutionText.setText(mediaBean.getQuality());
            // Removes every "video/" occurrence with case-sensitive matching: "video/mp4" becomes
            // "mp4", while "audio/mpeg" or "VIDEO/MP4" stays as is.
            videoResolutionViewHolder.extText.setText(StringsKt.replace(mediaBean.getMimeType(), "video/", "", false));
            videoResolutionViewHolder.titleText.setText(mediaBean.getFileName());
            videoResolutionViewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResolutionClick(position, false, mediaBean);
                }
            });
            videoResolutionViewHolder.playButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResolutionClick(position, false, mediaBean);
                }
            });
            // Only the cast icon passes true; otherwise the callback matches the other two taps.
            videoResolutionViewHolder.castButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResolutionClick(position, true, mediaBean);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bv, parent, false);
        // Same lookup pattern as the other adapters: missingId names the first view found missing.
        int missingId = R.id.il;
        ImageView ivCast = view.findViewById(missingId);
        if (ivCast != null) {
            missingId = R.id.j7;
            ImageView ivPlay = view.findViewById(missingId);
            if (ivPlay != null) {
                missingId = R.id.jn;
                ImageView ivVideoCover = view.findViewById(missingId);
                if (ivVideoCover != null) {
                    missingId = R.id.uw;
                    TextView tvResolution = view.findViewById(missingId);
                    if (tvResolution != null) {
                        missingId = R.id.vf;
                        TextView tvVideoExt = view.findViewById(missingId);
                        if (tvVideoExt != null) {
                            missingId = R.id.vg;
                            TextView tvVideoTitle = view.findViewById(missingId);
                            if (tvVideoTitle != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                ItemRvResolutionBinding itemRvResolutionBinding = new ItemRvResolutionBinding((ConstraintLayout) view, ivCast, ivPlay, ivVideoCover, tvResolution, tvVideoExt, tvVideoTitle);
                                return new VideoResolutionViewHolder(itemRvResolutionBinding);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public interface ResolutionItemListener {
        void onResolutionClick(int position, boolean cast, MediaBean mediaBean);
    }

}
