/*
 * Mutable set of drawing values for one animated shape, including path, transform, color and
 * alpha. The defaults give an untransformed, fully opaque shape with a minimum scale of 0.01.
 */
package com.talvalia;

import android.graphics.Path;

public class ShapeAnimationState {
    public Path path;
    public long duration;
    public int sides;
    public int shapeIndex;
    public float offsetX = 0;
    public float offsetY = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public int color;
    public float minimumScale = 0.01f;
    public float alpha = 1;
    public boolean flipped = false;
}
