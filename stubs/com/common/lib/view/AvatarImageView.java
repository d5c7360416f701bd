/*
 * Stand-in for AvatarImageView of the unknown library com.common.lib.view, which no registry
 * serves: an ImageView that, while it has no image, shows a letter on a circle whose colour comes
 * from a seed text (so one site keeps one colour).
 */
package com.common.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarImageView extends AppCompatImageView {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    public void setText(String letter, String seed) {
        this.letter = letter;
        float hue = ((seed == null ? 0 : seed.hashCode()) & 0x7fffffff) % 360;
        circle.setColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.75f}));
        setImageDrawable(null);
        invalidate();
    }

    public void setLetter(String letter, String seed) {
        setText(letter, seed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null && letter != null) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circle);
            text.setTextSize(r);
            canvas.drawText(letter, getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
            return;
        }
        super.onDraw(canvas);
    }
}
