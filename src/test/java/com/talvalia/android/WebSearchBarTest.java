/*
 * Robolectric tests of WebSearchBar hosted alone in a plain Activity under a bare Application.
 * Each test types text with type, which sets the input and fires the GO editor action. It then
 * checks what the bar passed to its search listener, which appends to submitted. The cases cover
 * addresses passed through with or without a scheme, queries percent-encoded onto the engine's
 * prefix, empty input, and switching the engine through its popup.
 */
package com.talvalia.android;

import android.app.Activity;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.talvalia.CoroutineUtils;
import com.talvalia.android.ui.view.WebSearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSearchBarTest {
    /**
     * Field initialisers run before the instance block, so the activity and bar exist when it
     * attaches the listener. JUnit makes a new instance per test, so submitted starts empty each
     * time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebSearchBar bar = new WebSearchBar(activity, null);
    private final List<String> submitted = new ArrayList<>();

    {
        activity.setContentView(bar);
        bar.setSearchListener(submitted::add);
    }

    /**
     * Each call submits at most one entry; the empty string submits none, which the first test's
     * three-item expectation shows.
     */
    private void type(String text) {
        bar.binding.searchInput.setText(text);
        bar.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void addressesOpenAsTheyAreAndOtherTextGoesToTheEngine() {
        // A bare host gets an https scheme. An address with its own scheme is kept exactly as
        // typed, upper case included. Plain words go to the engine with spaces encoded as %20.
        type("example.com/page");
        type("HTTP://127.0.0.1:8080/a.html");
        type("cast my video");
        type("");
        List<String> expected = new ArrayList<>();
        expected.add("https://example.com/page");
        expected.add("HTTP://127.0.0.1:8080/a.html");
        expected.add("https://www.google.com/search?q=cast%20my%20video");
        assertEquals(expected, submitted);
    }

    @Test
    public void aQueryWithAmpersandHashAndPlusReachesTheEngineWhole() {
        // Ampersand, hash and plus must be escaped, or the engine would read a second parameter, a
        // fragment and spaces. Parsing the result back yields the typed query unchanged.
        type("tom & jerry #2 c++");
        assertEquals("https://www.google.com/search?q=tom%20%26%20jerry%20%232%20c%2B%2B", submitted.get(0));
        assertEquals("tom & jerry #2 c++", android.net.Uri.parse(submitted.get(0)).getQueryParameter("q"));
    }

    @Test
    public void theEnginePopupChangesTheEngineAndItsIcon() {
        bar.binding.searchIcon.performClick();
        // The popup that the icon click opened is taken as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.engine_bing).performClick();
        assertEquals(false, popup.isShowing());
        assertEquals(R.drawable.q9, shadowOf(bar.binding.searchIcon.getDrawable()).getCreatedFromResId());
        // The chosen engine's prefix is readable under ENGINE_TYPE, and the next query is appended
        // to it.
        assertEquals("https://www.bing.com/search?q=", CoroutineUtils.getString(activity, "ENGINE_TYPE", ""));
        type("tv");
        assertEquals("https://www.bing.com/search?q=tv", submitted.get(0));
    }
}
