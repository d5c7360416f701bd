/*
 * Drives the album photo viewer under Robolectric. Each test builds an album of JPEG-typed
 * entries, passes it to the viewer's activity in an intent, and then checks the pager, the
 * thumbnail strip, the position text or the cast button. The two open helpers share the album
 * construction: one makes numbered paths and the other takes real files. The thumbnail checks
 * first measure and lay out the strip at a fixed 1080 by 200 size, because its children exist only
 * after layout. The picture test polls the main looper until the bitmap appears.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.CastManager;
import com.talvalia.ClickThrottle;
import com.talvalia.ImageSetBean;
import com.talvalia.MediaBean;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.adapter.RVImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer over one album. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Builds count made-up paths, p0.jpg to p(count-1).jpg, under the camera folder; for count 3
     * that is p0, p1 and p2, so the position text runs from 1 / 3 to 3 / 3. The files do not
     * exist, which is enough for tests that only check paging and intents.
     */
    private ImageDetailsActivity open(int count) {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            paths[i] = "/sdcard/DCIM/Camera/p" + i + ".jpg";
        }
        return open(paths);
    }

    /**
     * Wraps the given paths in one album whose url is the camera folder and marks each entry as
     * image/jpeg. It then starts the viewer with the album under the IMAGE_SET extra; setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private ImageDetailsActivity open(String... paths) {
        ImageSetBean album = new ImageSetBean();
        album.setUrl("/sdcard/DCIM/Camera");
        for (String path : paths) {
            MediaBean image = new MediaBean();
            image.setFilePath(path);
            image.setMimeType("image/jpeg");
            album.getImages().add(image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
                .putExtra("IMAGE_SET", album);
        return Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void thePositionTextFollowsThePagerAndTheThumbnails() {
        ImageDetailsActivity activity = open(3);
        // The position text is 1-based, so the first page of three reads 1 / 3.
        assertEquals("1 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());

        // Moving the pager to index 1 alone must update the text to 2 / 3.
        activity.mBinding.vpImageDetail.setCurrentItem(1);
        assertEquals("2 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());

        RecyclerView thumbnails = activity.mBinding.rvImageList;
        // The strip has no child views until it is measured and laid out; the test relies on 1080
        // pixels being wide enough for the third thumbnail to exist as child 2.
        thumbnails.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbnails.layout(0, 0, 1080, 200);
        // Tapping the third thumbnail must move the pager to index 2 and the text to 3 / 3.
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, activity.mBinding.vpImageDetail.getCurrentItem());
        assertEquals("3 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());
    }

    @Test
    public void withNoTvTheCastButtonOpensTheTvListWithTheShownPhoto() {
        // Disconnecting first puts the shared cast manager instance in the no-TV state, whatever
        // an earlier test left behind.
        CastManager.instance.disconnect();
        ImageDetailsActivity activity = open(2);
        activity.mBinding.vpImageDetail.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.mBinding.fabCast.getVisibility());
        // The shared last-click time is zeroed so that an earlier click cannot affect whether this
        // tap is handled.
        ClickThrottle.lastClickTime = 0;
        activity.mBinding.fabCast.performClick();
        // The started intent must target the TV list and carry the photo on page 1, p1.jpg, as
        // MEDIA_DATA.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastToActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/p1.jpg", ((MediaBean) started.getSerializableExtra("MEDIA_DATA")).getFilePath());
    }

    /** Glide decodes on its own threads and sets the picture on the main looper. */
    private static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        // Polls until the view holds a BitmapDrawable, so the cast below cannot fail on a drawable
        // of another kind.
        BillingTestSupport.await("the picture", () -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePageAndItsThumbnailShowThePhoto() throws Exception {
        // Writes a 64 by 48 solid red PNG into the cache folder so the viewer has a real file to
        // decode. Because every pixel is red, the centre-pixel check holds at any scaling. NATIVE
        // graphics mode keeps real pixels that getPixel can read back.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDetailsActivity activity = open(photo.getPath());
        // The first page's image view is found inside pager child 0.
        ImageView page = activity.mBinding.vpImageDetail.getChildAt(0).findViewById(R.id.pc);
        Bitmap shown = shownBitmap(page);
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        RecyclerView thumbnails = activity.mBinding.rvImageList;
        thumbnails.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbnails.layout(0, 0, 1080, 200);
        // The thumbnail at adapter position 0 gets its holder from the layout above and must show
        // the same red photo.
        Bitmap thumbnail = shownBitmap(((RVImageAdapter.ImageViewHolder) thumbnails.findViewHolderForAdapterPosition(0)).cover);
        assertEquals(Color.RED, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
    }
}
