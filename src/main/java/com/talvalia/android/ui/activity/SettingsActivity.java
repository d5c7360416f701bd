package com.talvalia.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.talvalia.ArrayUtils;
import com.talvalia.CustomDialog;

/**
 * Settings list. The activity is the single click listener for all eight rows, which setUpViews
 * registers.
 */
public final class SettingsActivity extends BaseActivity implements View.OnClickListener {
    
    public ActivitySettingBinding binding;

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
        // Views are compared one after another, and the first match handles the click and returns.
        // Every comparison re-reads binding, so a click before getBinding throws.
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
            String string = getString(2131755351);
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                // The share text is a newline, the message, a blank line, then the store link
                // built from this package name. For package "a.b" the link ends in "?id=a.b".
                intent.putExtra("android.intent.extra.TEXT", "\n" + string + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
                // Failures while building or launching the chooser are only printed, so the user
                // sees nothing.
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
            Intent intent2 = new Intent("android.intent.action.SENDTO");
            intent2.setData(Uri.parse("mailto:feedback@studio.example"));
            // The subject has the form "App: <package>; versionCode <code>; \r\n My feedback:".
            // For example, package a.b with versionCode 12 gives "App: a.b; versionCode 12; \r\n
            // My feedback:".
            StringBuilder sb2 = new StringBuilder().append("App: ").append(packageName)
                    .append("; versionCode ");
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent2.putExtra("android.intent.extra.SUBJECT",
                    sb2.append(packageInfo == null ? "" : String.valueOf(packageInfo.versionCode)).append("; \r\n My feedback:").toString());
            try {
                // SENDTO with a mailto URI matches only mail apps. When none is installed, a long
                // toast is shown, because 1 is Toast.LENGTH_LONG.
                startActivity(intent2);
            } catch (Exception unused2) {
                Toast.makeText(this, R.string.email_not_found, 1).show();
            }
            return;
        }
        ActivitySettingBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding5.tvRate)) {
            ArrayUtils.openStorePage(this, getPackageName());
            return;
        }
        ActivitySettingBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding6.tvMoreApps)) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:ExamplePublisher")));
            } catch (ActivityNotFoundException unused3) {
                Toast.makeText(this, getString(R.string.play_uninstalled), 1).show();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
            return;
        }
        ActivitySettingBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        if (Intrinsics.areEqual(view, binding7.tvPrivacyPolicy)) {

            // The privacy policy opens in a WebView inside a dialog. Back and outside touches are
            // disabled, so the close button is the only way out.
            WebView webView = new WebView(this);
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.customView(webView, false);
            builder.positiveText(R.string.close);
            // Dismissing the dialog hands the WebView and the dialog to
            // ArrayUtils.onDismissWebView. Showing the dialog runs WebViewController on the same
            // WebView.
            builder.dismissListener = dialog -> ArrayUtils.onDismissWebView(webView, dialog);
            builder.showListener = new WebViewController(webView);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.canceledOnTouchOutside = false;
            final CustomDialog progressDialog = new CustomDialog(builder);
            // -16777216 equals Color.BLACK (0xFF000000), and -1 below equals Color.WHITE
            // (0xFFFFFFFF).
            progressDialog.getActionButton(DialogButton.POSITIVE).setTextColor(-16777216);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
            progressDialog.show();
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
        // Same pattern as the other screens. i names the first missing view in the exception, and
        // binding is set before returning.
        View inflate = getLayoutInflater().inflate(R.layout.ad, null, false);
        int i = R.id.ij;
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ij);
        if (imageView != null) {
            i = R.id.rx;
            StatusView statusView = (StatusView) inflate.findViewById(R.id.rx);
            if (statusView != null) {
                i = R.id.to;
                TextView textView = (TextView) inflate.findViewById(R.id.to);
                if (textView != null) {
                    i = R.id.u7;
                    TextView textView2 = (TextView) inflate.findViewById(R.id.u7);
                    if (textView2 != null) {
                        i = R.id.u_;
                        TextView textView3 = (TextView) inflate.findViewById(R.id.u_);
                        if (textView3 != null) {
                            i = R.id.uk;
                            TextView textView4 = (TextView) inflate.findViewById(R.id.uk);
                            if (textView4 != null) {
                                i = R.id.uq;
                                TextView textView5 = (TextView) inflate.findViewById(R.id.uq);
                                if (textView5 != null) {
                                    i = R.id.uu;
                                    TextView textView6 = (TextView) inflate.findViewById(R.id.uu);
                                    if (textView6 != null) {
                                        i = R.id.v2;
                                        TextView textView7 = (TextView) inflate.findViewById(R.id.v2);
                                        if (textView7 != null) {
                                            i = R.id.v9;
                                            TextView textView8 = (TextView) inflate.findViewById(R.id.v9);
                                            if (textView8 != null) {
                                                ActivitySettingBinding inflate2 = new ActivitySettingBinding((ConstraintLayout) inflate, imageView, statusView, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
                                                Intrinsics.checkNotNullExpressionValue(inflate2, "it");
                                                this.binding = inflate2;
                                                Intrinsics.checkNotNullExpressionValue(inflate2, "ActivitySettingBinding.i\u2026r).also { mBinding = it }");
                                                return inflate2;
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
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    
    @Override
    public boolean isTransparentBar() {
        return true;
    }

    
    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    /**
     * Requires getBinding to have run. A view must be registered here to reach onClick, and each
     * lookup throws if binding is null.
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
