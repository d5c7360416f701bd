/*
 * Shows each image of one image set as a round thumbnail, loaded by Glide from its file path. One
 * row is marked selected by comparing its position with selectedPosition. Clicks go to an
 * ImageItemClickListener built with this adapter and the row position.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.talvalia.ImageItemClickListener;
import com.talvalia.ImageSetBean;
import com.talvalia.MediaBean;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ItemRvImageListBinding;
import com.common.lib.view.CircleImageView;

/**
 * RecyclerView Adapter for image file list.
 */
public final class RVImageAdapter extends RecyclerView.Adapter {
    /**
     * A null set gives zero rows; otherwise the row count is the size of the set's image list.
     */
    public ImageSetBean imageSet;
    public OnImageClickListener listener;
    /**
     * Only the row whose position equals this value has its selector selected. It starts at 0, and
     * a change shows only after the affected rows are bound again.
     */
    public int selectedPosition;

    public RVImageAdapter(ImageSetBean imageSet) {
        this.imageSet = imageSet;
    }

    @Override
    public int getItemCount() {
        ImageSetBean set = this.imageSet;
        return set == null ? 0 : set.getImages().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        Glide.with(MyApp.appContext).load(this.imageSet.getImages().get(position).getFilePath()).into(holder.cover);
        // Set on every bind, true or false, because a recycled holder keeps the state of its
        // previous row.
        holder.selector.setSelected(this.selectedPosition == position);
        holder.itemView.setOnClickListener(new ImageItemClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemRvImageListBinding binding = ItemRvImageListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ImageViewHolder(binding);
    }

    public interface OnImageClickListener {
        void onItemClick(int position, MediaBean imageBean);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView cover;
        public final ImageView selector;

        public ImageViewHolder(@NonNull ItemRvImageListBinding binding) {
            super(binding.getRoot());
            this.cover = binding.ivCover;
            this.selector = binding.ivSelector;

        }
    }


}
