/*
 * Full-screen, transparent-bar screen that shows a help page in an embedded AgentWeb browser, with
 * a back button. getBinding stores the binding that setUpViews reads. setUpViews creates
 * mAgentWeb, which onPause, onResume and onDestroy then use, so setUpViews must run before those
 * lifecycle calls. Each lifecycle method passes the event to the web view before calling the
 * superclass.
 */
package com.talvalia.android.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.CoroutineUtils;
import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.databinding.ActivityIssueBinding;
import com.talvalia.android.ui.view.StatusView;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebView;

public final class IssueActivity extends BaseActivity {

    public ActivityIssueBinding binding;

    // Inflates the layout and binds its views; fails when a required view is missing.
    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.a9, null, false);
        // missingId always holds the ID about to be looked up, so the exception names the first
        // absent view. If the back image and container exist but the status view does not, R.id.rx
        // is reported.
        int missingId = R.id.ij;
        ImageView backImage = view.findViewById(R.id.ij);
        if (backImage != null) {
            missingId = R.id.kc;
            LinearLayout container = view.findViewById(R.id.kc);
            if (container != null) {
                missingId = R.id.rx;
                StatusView statusView = view.findViewById(R.id.rx);
                if (statusView != null) {
                    missingId = R.id.v9;
                    TextView titleText = view.findViewById(R.id.v9);
                    if (titleText != null) {
                        binding = new ActivityIssueBinding((ConstraintLayout) view, backImage, container,
                                statusView, titleText);
                        return binding;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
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

    @Override
    public void setUpViews() {
        // The back image acts like the system back key.
        binding.backImage.setOnClickListener(view -> onBackPressed());

        // The page fills binding.container. The progress indicator is 1 dp high, which is 3 px at
        // density 3.0. On API 19 and below, null is passed to setWebView. Load failures show
        // layout cl.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(binding.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(Color.parseColor("#F65F2F"), CoroutineUtils.dp2px(this, 1.0f)).setAgentWebWebSettings(AbsAgentWebSettings.getInstance()).interceptUnkownUrl().setWebView(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? new AgentWebView(this) : null).setMainFrameErrorView(R.layout.cl, R.id.di).createAgentWeb().ready().go("https://faq.example/en");


        // These settings are changed after go has been called, on the WebView that AgentWeb
        // created.
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();

        if (webSettings != null) {
            // Zoom needs both this flag and the built-in controls, which enable pinch zoom. Wide
            // viewport lets the page's viewport meta tag set its layout width.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
        }
    }

    /**
     * Null until setUpViews assigns it.
     */
    public AgentWeb mAgentWeb;

    @Override
    public void onPause() {
        // Forwards the pause to the web view before the activity's own handling runs.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the web view before the activity is torn down. mAgentWeb must be non-null here,
        // or this call throws.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }


}
