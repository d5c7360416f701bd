package com.talvalia;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingDrawablesTest {
    @Test
    public void ringRadiusAndStrokeFollowTheSmallerSide() {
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
        BounceDrawable drawable = new BounceDrawable();
        drawable.setBounds(0, 0, 100, 100);
        assertEquals(new Rect(40, 0, 100, 60), drawable.getCircle(0).drawBounds);
        assertEquals(new Rect(40, 40, 100, 100), drawable.getCircle(1).drawBounds);
        assertEquals(1000, drawable.getCircle(1).delay);
        ObjectAnimator rotation = (ObjectAnimator) drawable.createAnimator();
        assertEquals(2000L, rotation.getDuration());
        rotation.setCurrentFraction(0.5f);
        assertEquals(180, drawable.rotate);
    }
}
