/*
 * Holds the home screen's views. The constructor stores each view the caller passes and then looks
 * up one more view by id under the root. That extra field is the only one that depends on what the
 * root actually contains at construction time. getRoot returns the root layout that was passed in.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.StatusView;

/**
 * The home screen's views (layout a_), bound by MainActivity.getBinding. The search-engine icon is
 * looked up here, since the shortcut and engine loaders read it from the binding.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root must not be null, because the constructor calls findViewById on it. A null root
     * would throw a NullPointerException before the binding exists.
     */
    @NonNull
    public final ConstraintLayout rootView;
    public final ImageView ivLogo;
    public final ConstraintLayout clScreenMirror;
    public final View viewGuideMiddle;
    public final ImageView ivCast;
    public final ImageView ivGuide;
    public final ImageView ivIptv;
    public final ImageView ivTitle;
    public final ImageView ivSettings;
    public final ImageView ivMirrorIcon;
    public final ImageView ivPremium;
    public final View lineDivider;
    public final BigNativeADView nativeAdView;
    public final RecyclerView rvShortcut;
    public final StatusView statusView;
    public final TextView tvAudio;
    public final TextView tvPhoto;
    public final TextView tvFile;
    public final TextView tvVideo;
    public final ConstraintLayout clBrowser;
    public final View viewGuideBottom;
    public final View viewGuideTop;
    /**
     * This field is not a constructor parameter. It is filled by the lookup at the end of the
     * constructor, so it is null when the root holds no view with that id. Code that reads it
     * should be ready for null.
     */
    public final ImageView ivSearchEngine;

    /**
     * The parameters match the field order minus the last field. Many share ImageView, TextView or
     * View, so a swapped pair compiles silently and binds the wrong view.
     */
    public ActivityMainBinding(@NonNull ConstraintLayout rootView, ImageView ivLogo,
            ConstraintLayout clScreenMirror, View viewGuideMiddle, ImageView ivCast, ImageView ivGuide,
            ImageView ivIptv, ImageView ivTitle, ImageView ivSettings, ImageView ivMirrorIcon,
            ImageView ivPremium, View lineDivider, BigNativeADView nativeAdView, RecyclerView rvShortcut,
            StatusView statusView, TextView tvAudio, TextView tvPhoto, TextView tvFile, TextView tvVideo,
            ConstraintLayout clBrowser, View viewGuideBottom, View viewGuideTop) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.clScreenMirror = clScreenMirror;
        this.viewGuideMiddle = viewGuideMiddle;
        this.ivCast = ivCast;
        this.ivGuide = ivGuide;
        this.ivIptv = ivIptv;
        this.ivTitle = ivTitle;
        this.ivSettings = ivSettings;
        this.ivMirrorIcon = ivMirrorIcon;
        this.ivPremium = ivPremium;
        this.lineDivider = lineDivider;
        this.nativeAdView = nativeAdView;
        this.rvShortcut = rvShortcut;
        this.statusView = statusView;
        this.tvAudio = tvAudio;
        this.tvPhoto = tvPhoto;
        this.tvFile = tvFile;
        this.tvVideo = tvVideo;
        this.clBrowser = clBrowser;
        this.viewGuideBottom = viewGuideBottom;
        this.viewGuideTop = viewGuideTop;
        // This runs after rootView is assigned and searches the whole tree under the root, so the
        // icon may be nested at any depth. If the id belongs to a view that is not an ImageView,
        // the assignment throws ClassCastException.
        this.ivSearchEngine = rootView.findViewById(R.id.main_search_engine);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
