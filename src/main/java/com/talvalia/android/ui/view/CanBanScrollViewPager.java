/*
 * A ViewPager whose swiping can be switched off through swipeEnabled. Its one-argument
 * setCurrentItem animates only while smoothScroll is true.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanBanScrollViewPager extends ViewPager {
    public boolean swipeEnabled = true;
    public boolean smoothScroll = true;

    public CanBanScrollViewPager(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither takes over nor handles
        // touches while swiping is off. Its children still receive them.
        if (!this.swipeEnabled) {
            return false;
        }
        // An IllegalArgumentException thrown by the ViewPager's intercept logic is logged and
        // treated as "not intercepting", so it does not crash the touch dispatch.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.swipeEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int index) {
        // With smoothScroll false, the page jumps without animation. The two-argument overload
        // below ignores this field and uses the caller's flag.
        if (this.smoothScroll) {
            super.setCurrentItem(index);
        } else {
            super.setCurrentItem(index, false);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
