/*
 * Two-circle loading drawable that spins the whole figure while each circle swells and shrinks.
 * Both circles are placed against the right edge of the circle bounds, one at the top and one at
 * the bottom. The second circle gets a delay, so the two pulses run out of step.
 */
package com.talvalia;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.LinearInterpolator;

public class BounceDrawable extends BaseBounceDrawable {

    @Override
    public void setStagger(Circle... circles) {
        // On API 24 and up the second circle is delayed by 1000; on older versions it gets -1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            circles[1].delay = 1000;
        } else {
            circles[1].delay = -1000;
        }
    }

    @Override
    public Circle[] createCircles() {
        return new Circle[]{new BounceCircle(), new BounceCircle()};
    }

    public class BounceCircle extends BaseCircle {

        public BounceCircle() {
            // Circles start invisible at scale 0 and are only shown by the animator.
            setStartScale(0);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Scale rises from 0 to full size at the halfway point and falls back to 0 by the end
            // of the 2000 ms cycle.
            float[] fractions = {0f, 0.5f, 1f};
            AnimatorBuilder builder = new AnimatorBuilder(this);
            builder.addKeyframesFloat(fractions, Circle.SCALE, new Float[]{0f, 1f, 0f});
            builder.duration = 2000L;
            builder.setFractions(fractions);
            return builder.build();
        }
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        Rect circleBounds = getCircleBounds(rect);
        // The diameter is 60% of the bounds width; a width of 100 gives 60. The first circle takes
        // the top-right corner and the second the bottom-right corner.
        int diameter = (int) (circleBounds.width() * 0.6f);
        Circle circle = getCircle(0);
        circle.setDrawBounds(circleBounds.right - diameter, circleBounds.top,
                circleBounds.right, circleBounds.top + diameter);
        circle = getCircle(1);
        circle.setDrawBounds(circleBounds.right - diameter, circleBounds.bottom - diameter,
                circleBounds.right, circleBounds.bottom);
    }

    @Override
    public ValueAnimator createAnimator() {
        // One linear full turn, 0 to 360 degrees, every 2000 ms.
        float[] fractions = {0f, 1f};
        AnimatorBuilder builder = new AnimatorBuilder(this);
        builder.addKeyframesInt(fractions, Circle.ROTATE, new Integer[]{0, 360});
        builder.duration = 2000L;
        builder.interpolator = new LinearInterpolator();
        return builder.build();
    }
}
