package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.CastManager;
import com.talvalia.ClickThrottle;
import com.talvalia.ImageSetBean;
import com.talvalia.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J8: the photo viewer over one album. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private ImageDetailsActivity open(int count) {
        ImageSetBean album = new ImageSetBean();
        album.setUrl("/sdcard/DCIM/Camera");
        for (int i = 0; i < count; i++) {
            MediaBean image = new MediaBean();
            image.setFilePath("/sdcard/DCIM/Camera/p" + i + ".jpg");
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
        assertEquals("1 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());

        activity.mBinding.vpImageDetail.setCurrentItem(1);
        assertEquals("2 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());

        RecyclerView thumbnails = activity.mBinding.rvImageList;
        thumbnails.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbnails.layout(0, 0, 1080, 200);
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, activity.mBinding.vpImageDetail.getCurrentItem());
        assertEquals("3 / 3", activity.mBinding.toolBar.tvProgress.getText().toString());
    }

    @Test
    public void withNoTvTheCastButtonOpensTheTvListWithTheShownPhoto() {
        CastManager.instance.disconnect();
        ImageDetailsActivity activity = open(2);
        activity.mBinding.vpImageDetail.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.mBinding.fabCast.getVisibility());
        ClickThrottle.lastClickTime = 0;
        activity.mBinding.fabCast.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastToActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/p1.jpg", ((MediaBean) started.getSerializableExtra("MEDIA_DATA")).getFilePath());
    }
}
