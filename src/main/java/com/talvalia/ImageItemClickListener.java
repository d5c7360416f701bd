/*
 * A click handler for one thumbnail position: it passes that position and the image at the same
 * index in the adapter's image set to the adapter's listener, if one is set.
 */
package com.talvalia;

import android.view.View;

import com.talvalia.android.adapter.RVImageAdapter;

/** A tapped thumbnail hands its image to the strip's listener. */
public final class ImageItemClickListener implements View.OnClickListener {
    public final RVImageAdapter adapter;
    public final int position;

    public ImageItemClickListener(RVImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position, adapter.imageSet.getImages().get(position));
        }
    }
}
