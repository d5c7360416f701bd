/*
 * Runs the Launch test through JUnitCore from a plain main method, prints every failure trace and
 * exits with 0 or 1. Launch builds the launcher activity by class name under Robolectric. It then
 * repeatedly advances the main looper clock and, when the current activity has started another
 * with a component, builds that one from the same intent, for at most ten hops. Once no further
 * start is seen, it idles the looper, prints the decor view tree through dump and renders the tree
 * to a PNG file through snap.
 */
package com.talvalia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the launcher activity (SplashActivity, with MyApp) under Robolectric,
 * lets the start run past the splash, follows the activities it starts, prints the view tree of
 * the screen it reaches and writes it as target/start/screen.png. Surefire skips it (its name).
 *   mvn -q test-compile exec:exec@start
 */
public class StartApp {
    /**
     * Loaded with Class.forName, so a renamed or moved launcher fails at run time with
     * ClassNotFoundException rather than at compile time.
     */
    static final String LAUNCHER = "com.talvalia.android.ui.activity.SplashActivity";

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner set up the Android environment Launch
        // needs; main itself touches no Android classes.
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit code 1 on any failure lets the calling build step fail.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw render real pixels, which snap needs. The fixed qualifiers
     * keep layout sizes, and so the PNG size, the same between runs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(LAUNCHER);
            // The output folder comes from the start.out system property, defaulting to
            // target/start relative to the working directory; mkdirs does nothing harmful when the
            // folder exists.
            File out = new File(System.getProperty("start.out", "target/start"));
            out.mkdirs();
            Activity a = Robolectric.buildActivity(cls).setup().get();
            // At most ten hops, so two activities that start each other cannot loop forever. Each
            // hop first advances the main looper clock by three seconds so that delayed work
            // posted by the current activity can run.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Intent next = shadowOf(a).getNextStartedActivity();
                // Stops when nothing was started or the intent names no component, since there is
                // then no class to build.
                if (next == null || next.getComponent() == null) break;
                System.out.println("== " + a.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
                Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The next activity gets the started intent, so it sees its extras. The previous
                // activity is left as it is, not finished or destroyed.
                a = Robolectric.buildActivity(nextClass, next).setup().get();
            }
            // A final idle runs anything the last activity posted during setup before its views
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = a.getWindow().getDecorView();
            System.out.println("== view hierarchy of " + a.getClass().getName());
            dump(decor, 0);
            System.out.println("== " + snap(decor, new File(out, "screen.png")));
        }

        static String snap(View v, File f) throws Exception {
            // Sized from the decor view's laid-out width and height; createBitmap throws if either
            // is zero.
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bmp));
            try (OutputStream os = new FileOutputStream(f)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return "screenshot " + f + " " + v.getWidth() + "x" + v.getHeight();
        }

        static void dump(View v, int depth) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            // Only views with an id try a name lookup. An id with no resource entry throws, and
            // the line is then printed without a name.
            if (v.getId() != View.NO_ID) {
                try {
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Exception ignored) {
                    // framework ids without a name
                }
            }
            // Left and top are relative to the parent, not to the screen.
            sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                    .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
            if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                // Children print after their parent, in child order, indented one level deeper.
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
