/*
 * Base for animated loading shapes: subclasses draw the shape and build its animator. The SCALE
 * and ROTATE properties let that animator change scale and rotation, and each change invalidates
 * the drawable. draw applies both about the centre of drawBounds, not of the Drawable's own
 * bounds.
 */
package com.talvalia;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

/** An animated loading shape: scaled and rotated about the centre of its draw bounds. */
public abstract class Circle extends Drawable {
    public float scale = 1f;
    public int rotate;
    public int delay;
    public int alpha = 255;
    /**
     * Its centre is the pivot for rotation and scaling. Until setDrawBounds fills it, the rect is
     * empty and its centre is (0, 0).
     */
    public final Rect drawBounds = new Rect();

    public static final Property<Circle, Float> SCALE = new Property<Circle, Float>(Float.class, "scale") {
        @Override
        public Float get(Circle circle) {
            return circle.scale;
        }

        @Override
        public void set(Circle circle, Float value) {
            circle.scale = value;
            // Invalidating makes the drawable draw again, so each value the animator sets shows on
            // the next draw.
            circle.invalidateSelf();
        }
    };

    public static final IntProperty<Circle> ROTATE = new IntProperty<Circle>("rotate") {
        @Override
        public Integer get(Circle circle) {
            return circle.rotate;
        }

        @Override
        public void setIntValue(Circle circle, int value) {
            circle.rotate = value;
            circle.invalidateSelf();
        }
    };

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    public abstract ValueAnimator createAnimator();

    /** Draws the shape itself, before scale and rotation are applied. */
    public abstract void drawShape(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Bounds 0,0,100,100 give the pivot (50, 50). With scale 0.5, a shape filling those bounds
        // is then drawn within 25..75 on each axis.
        canvas.rotate(rotate, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        canvas.scale(scale, scale, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        drawShape(canvas);
        // Restoring to the saved count undoes this rotation and scale, so later drawing on the
        // same canvas is unaffected.
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, so the framework does not treat this drawable as covering its
        // bounds opaquely.
        return PixelFormat.TRANSLUCENT;
    }
}
