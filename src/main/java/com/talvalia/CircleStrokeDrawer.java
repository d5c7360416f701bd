/*
 * Draws an unfilled circle centred in the bounds and sized to the shorter side; for 100x60 bounds
 * the radius is 30 and the stroke width is 30/12 = 2.
 */
package com.talvalia;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleStrokeDrawer extends ShapeDrawer {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(bounds == null) return;
        paint.setStyle(Paint.Style.STROKE);
        int radius = Math.min(bounds.width(), bounds.height()) / 2;
        paint.setStrokeWidth(radius / 12);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

}
