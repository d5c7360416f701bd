/*
 * Checks geometry and wiring of loading drawables and views under Robolectric. Each test sets
 * bounds or attributes by hand, triggers one draw, layout or animator step, and reads back the
 * stroke, radii, circle rectangles, delays, rotation, alpha, translation or shader. The results
 * show how size-derived values and parsed attributes are laid out.
 */
package com.talvalia;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.android.R;
import com.talvalia.android.behavior.SampleTitleBehavior;
import com.talvalia.android.ui.view.GradientTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingDrawablesTest {
    @Test
    public void ringRadiusAndStrokeFollowTheSmallerSide() {
        // The bounds are 100 by 60, so the smaller side is 60; the drawn circle's radius is half
        // of it, 30, and the stroke width is 2.
        CircleStrokeDrawer drawer = new CircleStrokeDrawer();
        drawer.bounds = new Rect(0, 0, 100, 60);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        Paint paint = new Paint();
        drawer.draw(canvas, paint);
        assertEquals(2f, paint.getStrokeWidth(), 0f);
        assertEquals(30f, shadowOf(canvas).getDrawnCircle(0).radius, 0f);
    }

    @Test
    public void bounceCirclesSitFlushRightAndTheWholeTurnsEveryTwoSeconds() {
        // In 100 by 100 bounds each circle is 60 by 60 and flush with the right edge (left = 100 -
        // 60 = 40). The first circle is at the top and the second at the bottom, and the second
        // starts 1000 ms later.
        BounceDrawable drawable = new BounceDrawable();
        drawable.setBounds(0, 0, 100, 100);
        assertEquals(new Rect(40, 0, 100, 60), drawable.getCircle(0).drawBounds);
        assertEquals(new Rect(40, 40, 100, 100), drawable.getCircle(1).drawBounds);
        assertEquals(1000, drawable.getCircle(1).delay);
        // The rotation animator lasts 2000 ms, and halfway through it rotate reads 180, half a
        // turn.
        ObjectAnimator rotation = (ObjectAnimator) drawable.createAnimator();
        assertEquals(2000L, rotation.getDuration());
        rotation.setCurrentFraction(0.5f);
        assertEquals(180, drawable.rotate);
    }

    @Test
    public void aListRightBelowTheTitleLeavesTheTitleShownInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        View title = new View(context);
        // The title covers y 0 to 50 and the list starts at y 50, directly under it, so the
        // behavior leaves it fully opaque and unmoved.
        title.layout(0, 0, 100, 50);
        RecyclerView list = new RecyclerView(context);
        list.setY(50);
        new SampleTitleBehavior().onDependentViewChanged(new CoordinatorLayout(context), title, list);
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals(0f, title.getTranslationY(), 0f);
    }

    @Test
    public void gradientTextTakesOneColorAndPositionsOfItsOwnColors() {
        Context context = RuntimeEnvironment.getApplication();
        // A single color resource is turned into a two-entry array of that color; LinearGradient
        // needs at least two colors.
        GradientTextView gold = new GradientTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gradientTextColors, "@color/base_gold").build());
        int color = context.getColor(R.color.base_gold);
        assertArrayEquals(new int[]{color, color}, gold.textGradientColors);

        // Here colors come from an array resource and positions from the text "0,1"; the shader
        // only exists once the view has been measured and laid out with its text.
        GradientTextView placed = new GradientTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gradientTextColors, "@array/base_gold_gradient")
                .addAttribute(R.attr.gradientTextPositions, "0,1").build());
        placed.setText("Premium");
        placed.measure(0, 0);
        placed.layout(0, 0, placed.getMeasuredWidth(), placed.getMeasuredHeight());
        assertTrue(placed.getPaint().getShader() instanceof LinearGradient);
    }
}
