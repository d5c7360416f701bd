/*
 * Draws text twice. An inner TextView paints the glyphs as a gradient-shaded outline, and this
 * view paints its own text on top, optionally with a gradient fill. The constructor reads the XML
 * attributes once and resolves each color resource into an array of at least two colors. onMeasure
 * copies this view's text into the inner view, and layout and measure calls are forwarded to it.
 * When the bounds change, onLayout builds LinearGradient shaders from the colors and the optional
 * position strings. onDraw paints the inner outline first, so the fill is drawn over it.
 */
package com.talvalia.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvalia.android.R;

public class GradientTextView extends AppCompatTextView {
    /**
     * Built from the same AttributeSet, so it starts with the same text styling from XML; onLayout
     * turns its paint into the outline paint.
     */
    public TextView innerTextView = null;

    public int strokeColorsResId = 0;

    public int textColorsResId = 0;

    /**
     * Outline width in pixels, used as the paint stroke width; it is 10 when the attribute is
     * absent.
     */
    public int strokeWidth = 10;

    /**
     * Comma-separated gradient offsets, parsed on every shader rebuild; null lets the colors be
     * spaced evenly.
     */
    public String strokePositionsText = null;

    public String textPositionsText = null;

    /**
     * In onLayout, 1 selects a vertical gradient and every other value a horizontal one.
     */
    public int strokeGradientType = 0;

    public int textGradientType = 0;
    /**
     * Null when no stroke color resource is given; otherwise it holds at least two colors.
     */
    public int[] strokeGradientColors = null;
    public int[] textGradientColors = null;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        innerTextView = new TextView(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView, 0, 0);
        // Zero means no stroke: onLayout skips the outline shader whenever this id is 0.
        strokeColorsResId = typedArray.hasValue(R.styleable.GradientTextView_gradientStrokeColors) ? typedArray.getResourceId(R.styleable.GradientTextView_gradientStrokeColors, 0) : 0;
        // getDimensionPixelSize converts dp or sp values into whole pixels.
        strokeWidth = typedArray.hasValue(R.styleable.GradientTextView_gradientStrokeWidth) ? typedArray.getDimensionPixelSize(R.styleable.GradientTextView_gradientStrokeWidth, 10) : 10;
        textColorsResId = typedArray.hasValue(R.styleable.GradientTextView_gradientTextColors) ? typedArray.getResourceId(R.styleable.GradientTextView_gradientTextColors, 0) : 0;
        strokeGradientType = typedArray.hasValue(R.styleable.GradientTextView_gradientStrokeType) ? typedArray.getInt(R.styleable.GradientTextView_gradientStrokeType, 0) : 0;
        textGradientType = typedArray.hasValue(R.styleable.GradientTextView_gradientTextType) ? typedArray.getInt(R.styleable.GradientTextView_gradientTextType, 0) : 0;
        textPositionsText = typedArray.hasValue(R.styleable.GradientTextView_gradientTextPositions) ? typedArray.getString(R.styleable.GradientTextView_gradientTextPositions) : null;
        strokePositionsText = typedArray.hasValue(R.styleable.GradientTextView_gradientStrokePositions) ? typedArray.getString(R.styleable.GradientTextView_gradientStrokePositions) : null;
        typedArray.recycle();
        //根据strokeColorsResId初始化strokeGradientColors
        if (strokeColorsResId != 0) {
            try {
                // An id that is no array is read as a single color. One color is doubled.
                // Either way the array holds at least two entries, which LinearGradient requires.
                int[] resolvedColors = "array".equals(getResources().getResourceTypeName(strokeColorsResId)) ? getResources().getIntArray(strokeColorsResId) : new int[0];
                if (resolvedColors.length == 0) {
                    // Resolves the id as a single color; an id that is neither an array nor a
                    // color ends up in the catch below.
                    int strokeColor = getResources().getColor(strokeColorsResId);
                    strokeGradientColors = new int[]{strokeColor, strokeColor};
                } else if (resolvedColors.length == 1) {
                    strokeGradientColors = new int[]{resolvedColors[0], resolvedColors[0]};
                } else {
                    strokeGradientColors = resolvedColors;
                }
            } catch (Resources.NotFoundException e) {
                // Every lookup failure surfaces as a new NotFoundException with this fixed
                // message.
                throw new Resources.NotFoundException("the give resource not found.");
            }
        } else {
            strokeGradientColors = null;
        }
        //根据textColorsResId初始化textGradientColors
        if (textColorsResId != 0) {
            try {
                // Same resolution as for the stroke: a non-array id is read as one color, and a
                // single color is doubled.
                int[] resolvedColors = "array".equals(getResources().getResourceTypeName(textColorsResId)) ? getResources().getIntArray(textColorsResId) : new int[0];
                if (resolvedColors.length == 0) {
                    int textColor = getResources().getColor(textColorsResId);
                    textGradientColors = new int[]{textColor, textColor};
                } else if (resolvedColors.length == 1) {
                    textGradientColors = new int[]{resolvedColors[0], resolvedColors[0]};
                } else {
                    textGradientColors = resolvedColors;
                }
            } catch (Resources.NotFoundException e) {
                throw new Resources.NotFoundException("the give resource not found.");
            }
        } else {
            textGradientColors = null;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The inner view gets the same bounds as this view, so its lines wrap and sit where this
        // view's lines do.
        innerTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
        // The shaders depend on the measured width and the measured text width, and they are
        // rebuilt only when the bounds change.
        if (changed) {
            // Compound padding includes the space for any drawables, so the outline text lines up
            // with the fill text.
            innerTextView.setPadding(getCompoundPaddingLeft(),
                    getCompoundPaddingTop(),
                    getCompoundPaddingRight(),
                    getCompoundPaddingBottom());
            //设置描边
            if (strokeColorsResId != 0 && strokeGradientColors != null) {
                TextPaint paint = innerTextView.getPaint();
                paint.setStrokeWidth(strokeWidth);
                // The STROKE style makes the inner view draw only the glyph outlines, strokeWidth
                // pixels wide.
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);

                Shader shader;

                if (strokeGradientType == 0) {
                    //水平渐变
                    shader = new LinearGradient(gradientStartX(paint), 0,
                            gradientEndX(paint), 0, strokeGradientColors, parseGradientPositions(strokePositionsText, strokeGradientColors), Shader.TileMode.CLAMP);
                } else if (strokeGradientType == 1) {
                    //垂直渐变
                    shader = new LinearGradient(0, paint.getFontMetrics().top - paint.getFontMetrics().ascent,
                            0, paint.getFontMetrics().bottom - paint.getFontMetrics().top - (paint.getFontMetrics().bottom - paint.getFontMetrics().descent), strokeGradientColors, parseGradientPositions(strokePositionsText, strokeGradientColors), Shader.TileMode.CLAMP);
                } else {
                    //水平渐变
                    shader = new LinearGradient(gradientStartX(paint), 0,
                            gradientEndX(paint), 0, strokeGradientColors, parseGradientPositions(strokePositionsText, strokeGradientColors), Shader.TileMode.CLAMP);
                }
                // The shader replaces the paint's flat color for the outline.
                paint.setShader(shader);
                // Copying the gravity keeps the outline aligned with the fill text.
                innerTextView.setGravity(getGravity());
            }

            //设置字体颜色
            if (textColorsResId != 0 && textGradientColors != null) {
                Shader textShader;

                if (textGradientType == 0) {
                    //水平渐变
                    textShader = new LinearGradient(gradientStartX(getPaint()), 0,
                            gradientEndX(getPaint()), 0, textGradientColors, parseGradientPositions(textPositionsText, textGradientColors), Shader.TileMode.CLAMP);
                } else if (textGradientType == 1) {
                    //垂直渐变
                    textShader = new LinearGradient(0, getPaint().getFontMetrics().top - getPaint().getFontMetrics().ascent,
                            0, getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top - (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().descent), textGradientColors, parseGradientPositions(textPositionsText, textGradientColors), Shader.TileMode.CLAMP);
                } else {
                    //水平渐变
                    textShader = new LinearGradient(gradientStartX(getPaint()), 0,
                            gradientEndX(getPaint()), 0, textGradientColors, parseGradientPositions(textPositionsText, textGradientColors), Shader.TileMode.CLAMP);
                }
                getPaint().setShader(textShader);
            }
        }
    }

    /**
     * Right edge of the centered text: half the view width plus half the text width. For a 300 px
     * view and 100 px text this is 150 + 50 = 200.
     */
    public final float gradientEndX(Paint paint) {
        return getMeasuredWidth() * 1.0f / 2 + paint.measureText(getText().toString()) / 2;
    }

    public final float gradientStartX(Paint paint) {
        // The whole text is measured as one line, so wrapping is not taken into account.
        float textWidth = paint.measureText(getText().toString());
        float surplusWidth = getMeasuredWidth() * 1.0f - textWidth;
        // Left edge of the centered text. For a 300 px view and 100 px text it is (300 - 100) / 2
        // = 100; it becomes negative when the text is wider than the view.
        return surplusWidth / 2;
    }

    /**
     * Parses comma-separated offsets such as "0,0.5,1". Null lets LinearGradient space the colors
     * evenly. The count is compared with the given gradient colors, and any failure, the count
     * mismatch included, is rethrown as a format error.
     */
    public final float[] parseGradientPositions(String positionsText, int[] gradientColors) {
        float[] gradientPositions;
        if (positionsText == null) {
            return null;
        }
        try {
            // trim affects only the ends of the string, but Float.parseFloat ignores spaces around
            // each number, so "0, 0.5, 1" also parses.
            String[] positionStrText = positionsText.trim().split(",");
            // For example, "0,1" with three colors fails here, and the catch below replaces this
            // message with the format message.
            if (positionStrText.length != gradientColors.length) {
                throw new IllegalArgumentException("keep text_gradient_position size same as stroke_gradient_colors size ");
            }
            gradientPositions = new float[positionStrText.length];
            for (int i = 0; i < positionStrText.length; i++) {
                // The values are neither range-checked nor checked for order here; they go
                // straight to LinearGradient.
                gradientPositions[i] = Float.parseFloat(positionStrText[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("text_gradient_position format is incorrect");
        }
        return gradientPositions;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is painted first, and super then draws the fill text over it.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = innerTextView.getText();
        // The text is copied only when it differs, so setText on this view reaches the outline on
        // the next measure pass; postInvalidate asks for a redraw.
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The inner view is measured with the same specs, so its layout matches this view's.
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The same params object is given to the inner view so both views see the same size rules.
        innerTextView.setLayoutParams(params);
    }
}
