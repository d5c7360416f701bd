/*
 * Robolectric tests of FileManagerActivity's listing, breadcrumb, hidden-file toggle, back
 * navigation and opening of files by type. Before each test, tree writes a small fixed tree of
 * one-byte files under FileTypes.storageRoot and points Robolectric's external storage there.
 * Listing results arrive later through the main looper, so await alternates looper time with real
 * sleeps until the breadcrumb ends at the wanted folder and the list has rows. The tests call the
 * companion's refreshDirectory and openFile directly instead of tapping rows.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.talvalia.FileTypes;
import com.talvalia.ImageSetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    /**
     * The storage root for this test, taken from FileTypes rather than from Robolectric.
     */
    File root;

    /**
     * Creates missing parent folders first, then writes a single byte.
     */
    static void touch(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(1);
        }
    }

    @Before
    public void tree() throws Exception {
        // FileTypes keeps the storage root of its first use; Robolectric makes a new one per test
        root = new File(FileTypes.storageRoot);
        root.mkdirs();
        // External storage is pointed at the folder FileTypes already uses, so the activity and
        // FileTypes see the same tree.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        touch(new File(root, "b.txt"));
        touch(new File(root, "A.mp3"));
        // .hidden is the entry the first test expects to stay out of the list until the eye
        // toggle.
        touch(new File(root, ".hidden"));
        touch(new File(root, "Movies/clip.mp4"));
        touch(new File(root, "DCIM/Camera/one.jpg"));
        touch(new File(root, "DCIM/Camera/two.png"));
    }

    /**
     * Up to 200 rounds of 20 ms looper time plus 10 ms real sleep, so about two seconds of wall
     * time at least. A timeout does not fail here; the assertion after the call reports it.
     */
    static void await(FileManagerActivity a, File dir) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Ready means the last breadcrumb entry equals dir and the file list is not empty, so
            // an empty folder would never count as ready.
            if (!a.getDirList().isEmpty() && a.getDirList().get(a.getDirList().size() - 1).equals(dir)
                    && a.getFileList().size() > 0) {
                // A short sleep and one more idle let work posted right after the match finish
                // before the test reads the lists.
                try { Thread.sleep(10); } catch (InterruptedException ignored) { }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    static List<String> names(List<File> files) {
        List<String> out = new ArrayList<>();
        for (File f : files) out.add(f.getName());
        return out;
    }

    @Test
    public void listsFoldersThenFilesSortedWithoutHiddenUntilToggled() {
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        await(a, root);
        // Folders come before files, each group in name order, and .hidden is absent.
        assertEquals(List.of("DCIM", "Movies", "A.mp3", "b.txt"), names(a.getFileList()));
        FileManagerActivity.Companion.getBinding(a).toolBarBinding.ivEye.performClick();
        // the root is listed already, so wait for the reload itself
        for (int i = 0; i < 200 && !names(a.getFileList()).contains(".hidden"); i++) await(a, root);
        assertTrue(names(a.getFileList()).contains(".hidden"));
    }

    @Test
    public void foldersExtendTheBreadcrumbAndBackWalksUp() {
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        await(a, root);
        File camera = new File(root, "DCIM/Camera");
        // Each refresh appends its folder to the breadcrumb, giving root, DCIM and Camera after
        // two calls.
        FileManagerActivity.Companion.refreshDirectory(a, new File(root, "DCIM"));
        await(a, new File(root, "DCIM"));
        FileManagerActivity.Companion.refreshDirectory(a, camera);
        await(a, camera);
        assertEquals(3, a.getDirList().size());
        assertEquals(List.of("one.jpg", "two.png"), names(a.getFileList()));
        // Back drops the last breadcrumb entry and lists its parent, here DCIM, leaving two
        // entries.
        a.onBackPressed();
        await(a, new File(root, "DCIM"));
        assertEquals(2, a.getDirList().size());
    }

    @Test
    public void theBreadcrumbChangesOnlyWithTheListOnTheMainThread() throws Exception {
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        await(a, root);
        FileManagerActivity.Companion.refreshDirectory(a, new File(root, "DCIM/Camera"));
        // the listing is done once its result waits on the main thread
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        assertEquals(List.of(root), a.getDirList());
        await(a, new File(root, "DCIM/Camera"));
        assertEquals(3, a.getDirList().size());
    }

    @Test
    public void filesOpenTheirScreenByType() {
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // The test expects video and audio files to start VideoActivity and image files to start
        // ImageDetailsActivity.
        FileManagerActivity.Companion.openFile(a, new File(root, "Movies/clip.mp4"));
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        FileManagerActivity.Companion.openFile(a, new File(root, "A.mp3"));
        assertEquals(VideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        FileManagerActivity.Companion.openFile(a, new File(root, "DCIM/Camera/two.png"));
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), images.getComponent().getClassName());
        // The image set holds both pictures in the Camera folder, not only the one opened.
        assertEquals(2, ((ImageSetBean) images.getSerializableExtra("IMAGE_SET")).getImages().size());
    }
}
