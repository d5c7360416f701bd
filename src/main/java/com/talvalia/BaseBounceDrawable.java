/*
 * Subclasses supply the child circles through createCircles, and setStagger receives them once.
 * Bounds changes set the draw bounds, and drawShape draws each child in array order.
 */
package com.talvalia;

import android.graphics.Canvas;
import android.graphics.Rect;

/** A loading shape made of child circles, which it lays out, staggers and draws. */
public abstract class BaseBounceDrawable extends Circle {
    public final Circle[] circles;

    public BaseBounceDrawable() {
        // createCircles runs inside the base constructor, so fields that a subclass initialises
        // itself are not yet set when it runs.
        circles = createCircles();
        setStagger(circles);
    }

    public abstract Circle[] createCircles();

    /**
     * Empty by default; the constructor calls it once with the circles just created.
     */
    public void setStagger(Circle... circles) {
    }

    public Circle getCircle(int index) {
        return circles[index];
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /** The largest square centred in rect. */
    public Rect getCircleBounds(Rect rect) {
        // For a 200x100 rect at the origin, the side is 100 and the centre is (100, 50), which
        // gives the square (50, 0, 150, 100).
        int side = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void drawShape(Canvas canvas) {
        for (Circle circle : circles) {
            circle.draw(canvas);
        }
    }
}
