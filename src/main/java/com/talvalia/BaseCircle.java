/*
 * Draws one anti-aliased white circle whose radius is half the shorter side of its bounds, so it
 * fits inside bounds that are not square.
 */
package com.talvalia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A filled circle in its draw bounds. */
public abstract class BaseCircle extends Circle {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseCircle() {
        paint.setColor(Color.WHITE);
    }

    public void setStartScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void drawShape(Canvas canvas) {
        // Alpha is applied again on every draw, so a change to the alpha field shows on the next
        // frame.
        paint.setAlpha(alpha);
        canvas.drawCircle(drawBounds.exactCenterX(), drawBounds.exactCenterY(),
                Math.min(drawBounds.width(), drawBounds.height()) / 2f, paint);
    }
}
