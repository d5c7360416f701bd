/*
 * Checks each settings row by clicking it and reading the intent it starts. Share builds a chooser
 * around a send intent, feedback builds a mailto intent with the package and version in its
 * subject, and the other rows open the FAQ screen and store pages. With activity checks on,
 * feedback and more-apps toast instead. The privacy policy shows a dialog holding a web view,
 * which the close button dismisses and destroys.
 */
package com.talvalia.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talvalia.CustomDialog;
import com.talvalia.DialogButton;
import com.talvalia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /**
     * Clicks the row and returns the next intent the activity started, or null if it started none.
     */
    private Intent clickAndNext(android.view.View row) {
        row.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheTextAndStoreLink() {
        Intent chooser = clickAndNext(activity.binding.tvShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent is the chooser's EXTRA_INTENT. Its text wraps the share text and
        // the store link in newlines, with a space after the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n" + activity.getString(R.string.share_text) + "\n\nhttps://play.google.com/store/apps/details?id=com.talvalia.android \n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackMailsWithPackageAndVersion() throws Exception {
        Intent mail = clickAndNext(activity.binding.tvFeedback);
        // The expected subject uses the versionCode read from the package manager, so it matches
        // whatever the test build reports.
        int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        assertEquals("App: com.talvalia.android; versionCode " + version + "; \r\n My feedback:", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rowsOpenFaqAndStorePages() {
        assertEquals(IssueActivity.class.getName(), clickAndNext(activity.binding.tvIssue).getComponent().getClassName());
        assertEquals("market://details?id=com.talvalia.android", clickAndNext(activity.binding.tvRate).getDataString());
        assertEquals("market://search?q=pub:ExamplePublisher", clickAndNext(activity.binding.tvMoreApps).getDataString());
    }

    @Test
    public void withNoMailOrStoreAppItToasts() {
        // With activity checks on, neither the mail nor the store intent resolves, so each row
        // must show its own toast instead of starting anything.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.binding.tvFeedback.performClick();
        assertEquals(activity.getString(R.string.email_not_found), ShadowToast.getTextOfLatestToast());
        activity.binding.tvMoreApps.performClick();
        assertEquals(activity.getString(R.string.play_uninstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensInADialogThatItsButtonCloses() {
        activity.binding.tvPrivacyPolicy.performClick();
        // Idling runs anything the click posted before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view is the web view, whose last loaded URL must be the policy URL
        // string.
        WebView webView = (WebView) ((CustomDialog) dialog).builder.contentView;
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.close), ((CustomDialog) dialog).getActionButton(DialogButton.POSITIVE).getText().toString());

        ((CustomDialog) dialog).getActionButton(DialogButton.POSITIVE).performClick();
        // Closing must both dismiss the dialog and destroy its web view.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
