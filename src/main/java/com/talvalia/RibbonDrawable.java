/*
 * Draws a timed burst of turning, fading rectangles from a RibbonConfig. Each draw call measures
 * progress since startTime, lays out every ribbon from a generator reseeded with startTime, and
 * asks for the next frame. Once progress reaches 1 it clears animating and draws nothing, so the
 * drawable stays blank until animating is set again.
 */
package com.talvalia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Random;

/**
 * Ribbons that burst from the bottom of the bounds and fly up while fading, for config.duration ms
 * after startTime, once animating is set (BillingPayManager does that after a purchase).
 */
public final class RibbonDrawable extends Drawable {
    public final Context context;
    public RibbonConfig config;
    public long startTime;
    public long frameTime;
    public boolean animating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public RibbonDrawable(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!animating || config == null) {
            return;
        }
        frameTime = SystemClock.elapsedRealtime();
        // The duration is floored at 1 so it is never a zero divisor; with duration 2000 and 500
        // ms gone, progress is 0.25 and each ribbon's alpha is (int)(255 * 0.75) = 191.
        float progress = (frameTime - startTime) / (float) Math.max(1, config.duration);
        if (progress >= 1f) {
            animating = false;
            return;
        }
        // The same seed on every frame keeps each ribbon's colour, slot and scale for the burst.
        random.setSeed(startTime);
        Rect bounds = getBounds();
        int slots = Math.max(1, config.positions.length);
        // minCount 10 and maxCount 20 give nextInt(11), so 10 to 20 ribbons; if maxCount is below
        // minCount the bound becomes 1 and exactly minCount are drawn.
        int count = config.minCount + random.nextInt(Math.max(1, config.maxCount - config.minCount + 1));
        // Width 400 with 4 slots gives a 25 px base: a ribbon is unit tall and unit times scaleX
        // wide.
        float unit = bounds.width() / (float) (slots * 4);
        for (int i = 0; i < count; i++) {
            paint.setColor(config.colors[random.nextInt(config.colors.length)]);
            paint.setAlpha((int) (255 * (1f - progress)));
            float scaleX = config.minScaleX + random.nextFloat() * (config.maxScaleX - config.minScaleX);
            float scaleY = config.minScaleY + random.nextFloat() * (config.maxScaleY - config.minScaleY);
            // Slot centre: position 1 of 4 slots across a width of 400 lands at left + 150.
            float x = bounds.left + (config.positions[random.nextInt(slots)] + 0.5f) * bounds.width() / slots;
            // Over the burst a ribbon rises scaleY times the height of the bounds.
            float y = bounds.bottom - progress * bounds.height() * scaleY;
            canvas.save();
            // Even ribbons turn one way and odd ones the other, one full turn over the burst.
            canvas.rotate(progress * 360f * (i % 2 == 0 ? 1 : -1), x, y);
            canvas.drawRect(x - unit * scaleX / 2, y - unit / 2, x + unit * scaleX / 2, y + unit / 2, paint);
            canvas.restore();
        }
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
