/*
 * Extends the library's standard player. init places an audio cover over the video area and adds
 * cast and speed controls to the bottom bar. An optional listener hears about speed, cast and back
 * clicks, playback start and completion. When no listener is set, back falls through to the
 * library's own handling. hideTimeAndProgress is read on every visibility update, so a change
 * takes effect the next time the library sets control visibility.
 */
package com.talvalia.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.android.R;

import cn.jzvd.JzvdStd;

/**
 * The video screen's player: JiaoZi's standard player with a speed button and a cast button in its
 * bottom bar, a cover shown for audio, and the screen told about back, start and completion.
 */
public class AGVideo extends JzvdStd {
    /**
     * These are callbacks to the hosting screen. Every call site in this class checks for a null
     * listener first, so running without one is allowed.
     */
    public interface JzVideoListener {
        void onSpeedClick();

        void onBackClick();

        void onCastClick();

        void onVideoStart();

        void onVideoComplete();
    }

    // Fields are given no initial values: JiaoZi calls init() from its constructor, before they
    // would be assigned.
    private JzVideoListener jzVideoListener;
    /** Keeps the bottom progress bar hidden when the screen hides time and progress. */
    public boolean hideTimeAndProgress;
    /**
     * The cover is added hidden, and nothing in this class shows it. Its visibility is left to the
     * code using the player.
     */
    public ImageView audioCover;
    public TextView speedText;
    public ImageView castButton;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The cover is inserted at index 1 of the texture container's parent. It therefore draws
        // above the child at index 0 and beneath later children, and MATCH_PARENT makes it fill
        // that parent.
        audioCover = new ImageView(context);
        audioCover.setImageResource(R.drawable.hq);
        audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        audioCover.setVisibility(View.GONE);
        ((ViewGroup) textureViewContainer.getParent()).addView(audioCover, 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This converts 40 dp to pixels. At density 2.0, size is 80 px, so the cast button is 80
        // by 80 and the speed text is twice as wide, 160 by 80.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        speedText = new TextView(context);
        speedText.setText(R.string.media_speed);
        speedText.setTextColor(Color.WHITE);
        speedText.setGravity(Gravity.CENTER);
        speedText.setOnClickListener(v -> {
            if (jzVideoListener != null) {
                jzVideoListener.onSpeedClick();
            }
        });
        castButton = new ImageView(context);
        castButton.setImageResource(R.drawable.web_cast);
        castButton.setContentDescription(context.getString(R.string.media_cast));
        castButton.setOnClickListener(v -> {
            if (jzVideoListener != null) {
                jzVideoListener.onCastClick();
            }
        });
        // Both views are inserted at the fullscreen button's index, with the cast button first.
        // The speed text then takes that same index and pushes the cast button right, so the bar
        // reads speed, cast, fullscreen. If the fullscreen button is not in the bar, the index is
        // -1 and both views are appended at the end.
        int before = bottomContainer.indexOfChild(fullscreenButton);
        bottomContainer.addView(castButton, before, new LinearLayout.LayoutParams(size, size));
        bottomContainer.addView(speedText, before, new LinearLayout.LayoutParams(size * 2, size));
    }

    public void setJzVideoListener(JzVideoListener listener) {
        jzVideoListener = listener;
    }

    /** The activity's context the player was inflated with. */
    public Context getPlayerContext() {
        return jzvdContext;
    }

    /**
     * Shows the float in Java's default text form. For example, 1.5f displays as 1.5X and 1.0f as
     * 1.0X. Only the label changes here, not the playback rate.
     */
    public void updateSpeed(float speed) {
        speedText.setText(speed + "X");
    }

    /**
     * With a listener set, back goes only to the listener and the library's own back handling is
     * skipped entirely.
     */
    @Override
    protected void clickBack() {
        if (jzVideoListener != null) {
            jzVideoListener.onBackClick();
        } else {
            super.clickBack();
        }
    }

    /**
     * The listener is told after the library has switched to the playing state, so the player's
     * controls already reflect it.
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (jzVideoListener != null) {
            jzVideoListener.onVideoStart();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (jzVideoListener != null) {
            jzVideoListener.onVideoComplete();
        }
    }

    /**
     * Only the bottom progress argument is replaced. INVISIBLE hides the bar but keeps its layout
     * space, unlike GONE.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg,
                hideTimeAndProgress ? View.INVISIBLE : bottomPro, retryLayout);
    }
}
