package com.talvalia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws one shape inside its bounds. */
public abstract class ShapeDrawer {
    public Rect bounds;

    public abstract void draw(Canvas canvas, Paint paint);
}
