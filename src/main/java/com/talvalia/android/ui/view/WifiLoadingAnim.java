/*
 * Draws a Wi-Fi style indicator: arcCount concentric 90-degree arcs opening upward inside a square
 * the size of the smaller side, the innermost being a filled wedge. animatedFraction decides how
 * many are shown, counted from the innermost outward. onAnimatedValueChanged stores the animator's
 * value and redraws, and stopAnimation resets the fraction to 0.9. arcSize is set only in
 * onMeasure, so nothing has size before the first measure.
 */
package com.talvalia.android.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvalia.android.R;

public class WifiLoadingAnim extends View {
    public float arcSize = 0;
    public int arcCount = 4;
    public Paint arcPaint;
    public int arcColor = Color.WHITE;
    public ValueAnimator animator;
    /**
     * At 0.9 with four arcs, three arcs are shown; this is also the value stopAnimation restores.
     */
    public float animatedFraction = 0.9f;

    public WifiLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WifiLoadingAnim);
            arcColor = attributes.getColor(R.styleable.WifiLoadingAnim_arcColor, Color.WHITE);
            attributes.recycle();
        }
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
    }

    public void onAnimatedValueChanged(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        this.animatedFraction = (Float) animation.getAnimatedValue();
        invalidate();
    }

    public void stopAnimation() {
        // Does nothing while animator is null.
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
            this.animatedFraction = 0.9f;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // For example, with arcSize 200 and 4 arcs, the canvas shifts down 50, the stroke is 12.5
        // wide and each ring is inset 25 more.
        canvas.translate(0, arcSize / arcCount);
        arcPaint.setStrokeWidth((arcSize / arcCount) / 2f / 2f);
        int alphaArcCount = (int) (animatedFraction * arcCount);
        // Only the fractional part counts, so the result ranges from 1 to arcCount. For example,
        // 0.9 * 4 = 3.6, and 0.6 * 4 = 2.4 gives 2 + 1 = 3 arcs, while 0.3 gives 0.2 * 4 = 0.8, so
        // 1 arc.
        int maskArcCount = (int) ((animatedFraction * arcCount - alphaArcCount) * arcCount) + 1;
        float circleSpace = arcSize / 2f / arcCount;
        for (int i = 0; i < arcCount; i++) {
            // The shown arcs are those with the highest indices, which are the innermost rings.
            if (i >= arcCount - (maskArcCount)) {
                RectF oval = new RectF(
                        i * circleSpace,
                        i * circleSpace,
                        arcSize - i * circleSpace,
                        arcSize - i * circleSpace);
                boolean useCenter = false;
                if (i < arcCount - 1) {
                    arcPaint.setStyle(Paint.Style.STROKE);
                } else {
                    useCenter = true;
                    arcPaint.setStyle(Paint.Style.FILL);
                }
                // The arcs start at -135 degrees and sweep 90, so they span upper-left to
                // upper-right.
                canvas.drawArc(oval, -135, 90, useCenter, arcPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller side is used so that the arcs' square fits the view.
        arcSize = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredHeight() : getMeasuredWidth();
    }
}
