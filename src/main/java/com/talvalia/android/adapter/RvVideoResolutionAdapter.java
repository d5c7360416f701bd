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

/**
 * Lists MediaBean entries from an ArrayMap. Rows follow ArrayMap index order, not insertion order,
 * because onBindViewHolder reads keyAt(position).
 */
public final class RvVideoResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
            TextView tvResolution = itemRvResolutionBinding.tvResolution;
            this.resolutionText = tvResolution;
            TextView tvVideoExt = itemRvResolutionBinding.tvVideoExt;
            this.extText = tvVideoExt;
            TextView tvVideoTitle = itemRvResolutionBinding.tvVideoTitle;
            this.titleText = tvVideoTitle;
            ImageView ivVideoCover = itemRvResolutionBinding.ivVideoCover;
            this.coverImage = ivVideoCover;
            ImageView ivCast = itemRvResolutionBinding.ivCast;
            this.castButton = ivCast;
            ImageView ivPlay = itemRvResolutionBinding.ivPlay;
            this.playButton = ivPlay;
        }
    }

    // The passed map is not used; the adapter always starts with an empty map
    public RvVideoResolutionAdapter(ArrayMap map, int mask) {
        (this.resolutionMap = new ArrayMap<>()).clear();
    }

    /**
     * Delegates with a null map and mask 1. The delegated constructor ignores both values.
     */
    public RvVideoResolutionAdapter() {
        this(null, 1);
    }

    @Override
    public int getItemCount() {
        // The row count follows resolutionMap.size(). Callers fill the public map themselves.
        return this.resolutionMap.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoResolutionViewHolder videoResolutionViewHolder = (VideoResolutionViewHolder) holder;
        // position must be below the map's size, or keyAt throws. A null value skips the whole
        // bind for that row.
        MediaBean mediaBean = this.resolutionMap.get(this.resolutionMap.keyAt(position));
        if (mediaBean != null) {
            // A null or empty quality hides the label. setText still runs, so a shown label never
            // keeps text from a recycled row.
            if (TextUtils.isEmpty(mediaBean.getQuality())) {
                videoResolutionViewHolder.resolutionText.setVisibility(View.GONE);
            } else {
                videoResolutionViewHolder.resolutionText.setVisibility(View.VISIBLE);
            }
            videoResolutionViewHolder.resolutionText.setText(mediaBean.getQuality());
            videoResolutionViewHolder.extText.setText(StringsKt.replace(mediaBean.getMimeType(), "video/", "", false));
            videoResolutionViewHolder.titleText.setText(mediaBean.getFileName());
            // A row tap and the play button both report cast as false. Only castButton reports
            // true.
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
            videoResolutionViewHolder.castButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResolutionClick(position, true, mediaBean);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.bv, parent, false);
        // Same lookup pattern as the other adapters: i names the first view found missing.
        int i = R.id.il;
        ImageView imageView = (ImageView) inflate.findViewById(i);
        if (imageView != null) {
            i = R.id.j7;
            ImageView imageView2 = (ImageView) inflate.findViewById(i);
            if (imageView2 != null) {
                i = R.id.jn;
                ImageView imageView3 = (ImageView) inflate.findViewById(i);
                if (imageView3 != null) {
                    i = R.id.uw;
                    TextView textView = (TextView) inflate.findViewById(i);
                    if (textView != null) {
                        i = R.id.vf;
                        TextView textView2 = (TextView) inflate.findViewById(i);
                        if (textView2 != null) {
                            i = R.id.vg;
                            TextView textView3 = (TextView) inflate.findViewById(i);
                            if (textView3 != null) {
                                ItemRvResolutionBinding itemRvResolutionBinding = new ItemRvResolutionBinding((ConstraintLayout) inflate, imageView, imageView2, imageView3, textView, textView2, textView3);
                                return new VideoResolutionViewHolder(itemRvResolutionBinding);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public interface ResolutionItemListener {
        void onResolutionClick(int position, boolean cast, MediaBean mediaBean);
    }

}
