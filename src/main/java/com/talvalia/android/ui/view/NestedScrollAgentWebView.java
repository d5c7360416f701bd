/*
 * AgentWebView that takes part in vertical nested scrolling through NestedScrollingChildHelper.
 * For each drag step, onTouchEvent first offers the delta to the nested-scrolling parent. It then
 * works out how much the page itself can take and passes the rest back to the parent. The event
 * the WebView sees is shifted by how far the parent moved this view in the window. The
 * NestedScrollingChild methods delegate to the helper, which the constructor creates before
 * enabling nested scrolling.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.just.agentweb.AgentWebView;

public class NestedScrollAgentWebView extends AgentWebView implements NestedScrollingChild {

    public NestedScrollingChildHelper nestedScrollHelper;
    /**
     * Filled by the parent with how far this view moved in the window; index 1 holds the y shift.
     */
    public final int[] nestedScrollOffset = new int[2];
    public final int[] nestedScrollConsumed = new int[2];
    /**
     * Total y shift of this view during the current gesture; it is reset on ACTION_DOWN and added
     * to each event so that coordinates stay in the gesture's starting frame.
     */
    public int totalScrollOffset;
    public int lastTouchY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // A separate copy gets the extra per-step offsets during a move and is recycled at the end
        // of this method.
        MotionEvent copyEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            totalScrollOffset = 0;
        }
        // The y value is read before any offset is applied, so it stays in view coordinates.
        int eventY = (int) event.getY();
        event.offsetLocation(0, totalScrollOffset);
        copyEvent.offsetLocation(0, totalScrollOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                consumed = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves up. For example, lastTouchY 500 and
                // eventY 480 give a delta of 20.
                int deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, nestedScrollConsumed, nestedScrollOffset)) {
                    // Only the part the parent did not take during the pre-scroll is left for the
                    // page.
                    deltaY -= nestedScrollConsumed[1];
                    copyEvent.offsetLocation(0, nestedScrollOffset[1]);
                    totalScrollOffset += nestedScrollOffset[1];
                }
                // The parent's shift is subtracted so that the view moving under the finger does
                // not add to the next delta.
                lastTouchY = eventY - nestedScrollOffset[1];
                int oldY = getScrollY();
                // Only the top is clamped here. For example, scrollY 5 and a delta of -20 give
                // newScrollY 0, dyConsumed -5 and dyUnconsumed -15, which goes to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, nestedScrollOffset)) {
                    lastTouchY -= nestedScrollOffset[1];
                    copyEvent.offsetLocation(0, nestedScrollOffset[1]);
                    totalScrollOffset += nestedScrollOffset[1];
                }
                // The WebView scrolls using the copy that carries the offsets applied in this
                // step.
                consumed = super.onTouchEvent(copyEvent);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a secondary finger neither stops the nested scroll nor reaches the
                // WebView.
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger touching down ends the nested scroll just as lifting or cancelling
            // does.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                consumed = super.onTouchEvent(event);
                break;
        }
        copyEvent.recycle();
        return consumed;
    }

    // ------------------------------------------------------------------
    // NestedScrollingChild methods
    //------------------------------------------------------------------
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
