/*
 * Replacement for LikeButton (com.like), which no registry serves: a heart that a tap turns on or
 * off, telling the app's LikeListener; setLiked changes it without telling anyone.
 */
package com.like;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvalia.LikeListener;
import com.talvalia.android.R;

public class LikeButton extends AppCompatImageView {
    private boolean liked;
    private LikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (likeListener == null) return;
            if (liked) likeListener.onLiked(this);
            else likeListener.onUnliked(this);
        });
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.iptv_liked : R.drawable.iptv_unliked);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
