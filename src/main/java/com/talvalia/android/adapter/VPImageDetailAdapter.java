/*
 * Pages through images in a ViewPager, one zoomable PhotoView per MediaBean, each loaded from its
 * file path with Glide. instantiateItem inflates a page, wires its scale and tap callbacks to the
 * optional listener, and adds it to the container. The page view itself is the key object:
 * isViewFromObject compares it by identity, and destroyItem removes it.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.talvalia.MediaBean;
import com.talvalia.ScaleChangeListener;
import com.talvalia.android.R;
import com.talvalia.android.base.MyApp;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public final class VPImageDetailAdapter extends PagerAdapter {

    public ImageDetailListener listener;

    public List<MediaBean> mediaList;

    public VPImageDetailAdapter(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object any) {
        // Removal failures, including a key that is not a View, are logged rather than thrown, so
        // they do not stop the pager's cleanup.
        try {
            container.removeView((View) any);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object any) {
        return view == any;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the page is attached only by the addView below.
        final View view = LayoutInflater.from(MyApp.appContext).inflate(R.layout.bz, null);
        final PhotoView photoView = view.findViewById(R.id.pc);
        Glide.with(MyApp.appContext)
                .load(this.mediaList.get(position).getFilePath())
                .into(photoView);
        photoView.setOnScaleChangeListener(new ScaleChangeListener() {
            @Override
            public final void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // The listener is read at event time, so one set after the page was built still
                // receives callbacks.
                ImageDetailListener imageDetailListener = VPImageDetailAdapter.this.listener;
                if (imageDetailListener != null) {
                    imageDetailListener.onScaleChanged(photoView, scaleFactor, focusX, focusY);
                }
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageDetailListener imageDetailListener = VPImageDetailAdapter.this.listener;
                if (imageDetailListener != null) {
                    imageDetailListener.onPhotoClick(photoView);
                }
            }
        });
        // addView throws if the view already has a parent, so any existing copy is removed first.
        if (container.indexOfChild(view) >= 0) {
            container.removeView(view);
        }
        container.addView(view);
        return view;
    }

    public interface ImageDetailListener {
        void onScaleChanged(PhotoView photoView, float scaleFactor, float focusX, float focusY);

        void onPhotoClick(PhotoView photoView);
    }
}
