/*
 * Runs the settings screen. getBinding inflates the layout and stores the binding, setUpViews
 * makes the activity the click listener of eight views, and onClick compares the clicked view with
 * each bound view in turn and returns after the first match. The views go back, open the issue
 * screen, share the app, compose a feedback mail, open the store page, search the store for more
 * apps, and show a privacy-policy dialog built around a WebView. Each read of binding is
 * null-checked and throws an uninitialized-property exception when getBinding has not run.
 */
package com.talvalia.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.databinding.ActivitySettingBinding;
import com.talvalia.android.ui.view.StatusView;
import com.talvalia.WebViewController;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.DialogButton;
import com.talvalia.CommonUtils;
import com.talvalia.CustomDialog;

public final class SettingsActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Set only by getBinding; read again before every comparison in onClick and before every
     * listener assignment in setUpViews.
     */
    public ActivitySettingBinding binding;

    /**
     * Intrinsics.areEqual ends in View.equals, which compares references, so only the exact bound
     * view objects match. Each view matches at most one branch, so the order of the checks does
     * not change the result.
     */
    @Override
    public void onClick(View view) {
        // Stays null if the package lookup in the feedback branch fails; the subject then has no
        // version number.
        PackageInfo packageInfo = null;
        ActivitySettingBinding binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding1.ivBack)) {
            onBackPressed();
            return;
        }
        ActivitySettingBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding2.tvIssue)) {
            startActivity(new Intent(this, IssueActivity.class));
            return;
        }
        ActivitySettingBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding3.tvShare)) {
            // The share text is wrapped in line breaks and followed by a store listing link ending
            // in id= plus this package name, so the link always points at the installed package.
            String shareText = getString(R.string.share_text);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "\n" + shareText + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
                // The chooser lets the user pick the target app. Any exception here, including the
                // case where no app can handle it, is only printed.
                startActivity(Intent.createChooser(intent, "Share to"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        ActivitySettingBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding4.tvFeedback)) {
            String packageName = getPackageName();
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:feedback@studio.example"));
            // The subject is built as "App: " plus the package name and "; versionCode " plus the
            // code, then a line break and a feedback prompt. For example, package a.b at version
            // code 12 gives App: a.b; versionCode 12; followed by the prompt.
            StringBuilder subject = new StringBuilder().append("App: ").append(packageName)
                    .append("; versionCode ");
            try {
                // The flag only affects what else the lookup fills in; versionCode is read from
                // the returned info either way. On failure the trace is printed and packageInfo
                // stays null.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string stands in for the code when the lookup failed, so the subject then
            // shows versionCode followed directly by the separator.
            mailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    subject.append(packageInfo == null ? "" : String.valueOf(packageInfo.versionCode)).append("; \r\n My feedback:").toString());
            try {
                // SENDTO with a mailto URI matches only mail apps. When none is installed, a long
                // toast is shown.
                startActivity(mailIntent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.email_not_found, Toast.LENGTH_LONG).show();
            }
            return;
        }
        ActivitySettingBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding5.tvRate)) {
            // Rate hands this package name to CommonUtils.openStorePage, which opens the store
            // page.
            CommonUtils.openStorePage(this, getPackageName());
            return;
        }
        ActivitySettingBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding6.tvMoreApps)) {
            try {
                // The market scheme needs a store app. ActivityNotFoundException becomes a long
                // toast, a NullPointerException is only printed, and other exceptions are not
                // caught here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.play_uninstalled), Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }
        ActivitySettingBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding7.tvPrivacyPolicy)) {

            // A new WebView and a new dialog are built on every tap, so each opening starts from a
            // fresh page.
            WebView webView = new WebView(this);
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.customView(webView, false);
            builder.positiveText(R.string.close);
            // Dismissing the dialog hands the WebView and the dialog to
            // CommonUtils.onDismissWebView. Showing the dialog runs WebViewController on the same
            // WebView.
            builder.dismissListener = dialog -> CommonUtils.onDismissWebView(webView, dialog);
            // showListener runs WebViewController on the same WebView when the dialog is shown.
            builder.showListener = new WebViewController(webView);
            // Back presses and outside taps do not cancel the dialog, so the user leaves it
            // through the positive close button.
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            final CustomDialog privacyDialog = new CustomDialog(builder);
            // The button colour and window background are changed after the dialog is built and
            // before show, so they take effect on first display.
            privacyDialog.getActionButton(DialogButton.POSITIVE).setTextColor(Color.BLACK);
            privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            privacyDialog.show();
            return;
        }
        ActivitySettingBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Intrinsics.areEqual(view, binding8.tvVersion);
    }

    @Override
    public ViewBinding getBinding() {
        // Same pattern as the other screens. missingId names the first missing view in the
        // exception, and binding is set before returning.
        View view = getLayoutInflater().inflate(R.layout.ad, null, false);
        int missingId = R.id.ij;
        ImageView ivBack = view.findViewById(R.id.ij);
        if (ivBack != null) {
            missingId = R.id.rx;
            StatusView statusView = view.findViewById(R.id.rx);
            if (statusView != null) {
                missingId = R.id.to;
                TextView tvFeedback = view.findViewById(R.id.to);
                if (tvFeedback != null) {
                    missingId = R.id.u7;
                    TextView tvIssue = view.findViewById(R.id.u7);
                    if (tvIssue != null) {
                        missingId = R.id.u_;
                        TextView tvMoreApps = view.findViewById(R.id.u_);
                        if (tvMoreApps != null) {
                            missingId = R.id.uk;
                            TextView tvPrivacyPolicy = view.findViewById(R.id.uk);
                            if (tvPrivacyPolicy != null) {
                                missingId = R.id.uq;
                                TextView tvRate = view.findViewById(R.id.uq);
                                if (tvRate != null) {
                                    missingId = R.id.uu;
                                    TextView tvShare = view.findViewById(R.id.uu);
                                    if (tvShare != null) {
                                        missingId = R.id.v2;
                                        TextView tvVersion = view.findViewById(R.id.v2);
                                        if (tvVersion != null) {
                                            missingId = R.id.v9;
                                            TextView tvTitle = view.findViewById(R.id.v9);
                                            if (tvTitle != null) {
                                                // The root cast requires the layout root to be a
                                                // ConstraintLayout, and the children follow the
                                                // binding constructor's order.
                                                ActivitySettingBinding binding = new ActivitySettingBinding((ConstraintLayout) view, ivBack, statusView, tvFeedback, tvIssue, tvMoreApps, tvPrivacyPolicy, tvRate, tvShare, tvVersion, tvTitle);
                                                this.binding = binding;
                                                return binding;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    
    /**
     * Read by BaseActivity. Like the mirror screen, this one requests a transparent bar along with
     * fullscreen.
     */
    @Override
    public boolean isTransparentBar() {
        return true;
    }

    
    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    /**
     * Registers this activity on all eight clickable views, including tvVersion. A view left out
     * here would never reach its branch in onClick.
     */
    @Override
    public void setUpViews() {
        ActivitySettingBinding binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding1.ivBack.setOnClickListener(this);
        ActivitySettingBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding2.tvIssue.setOnClickListener(this);
        ActivitySettingBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding3.tvShare.setOnClickListener(this);
        ActivitySettingBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding4.tvFeedback.setOnClickListener(this);
        ActivitySettingBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding5.tvRate.setOnClickListener(this);
        ActivitySettingBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding6.tvMoreApps.setOnClickListener(this);
        ActivitySettingBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding7.tvPrivacyPolicy.setOnClickListener(this);
        ActivitySettingBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        binding8.tvVersion.setOnClickListener(this);
    }
}
