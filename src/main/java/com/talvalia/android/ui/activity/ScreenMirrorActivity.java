package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.databinding.ActivityScreenMirrorBinding;
import com.talvalia.android.ui.view.StatusView;
import kotlin.jvm.internal.Intrinsics;
import com.common.lib.view.CircleImageView;

/**
 * Screen with a back button and a button that opens the system cast settings. The activity itself
 * is the click listener for both.
 */
public final class ScreenMirrorActivity extends BaseActivity implements View.OnClickListener {
    
    public ActivityScreenMirrorBinding binding;

    @Override
    public ViewBinding getBinding() {
        // Same pattern as the other screens. i tracks the id being checked so the exception names
        // the first missing view, and binding is set before returning.
        View inflate = getLayoutInflater().inflate(R.layout.ac, null, false);
        int i = R.id.de;
        ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(R.id.de);
        if (constraintLayout != null) {
            i = R.id.ij;
            ImageView imageView = (ImageView) inflate.findViewById(R.id.ij);
            if (imageView != null) {
                i = R.id.j6;
                ImageView imageView2 = (ImageView) inflate.findViewById(R.id.j6);
                if (imageView2 != null) {
                    i = R.id.jg;
                    ImageView imageView3 = (ImageView) inflate.findViewById(R.id.jg);
                    if (imageView3 != null) {
                        i = R.id.jl;
                        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.jl);
                        if (imageView4 != null) {
                            i = R.id.kk;
                            CircleImageView circleImageView = (CircleImageView) inflate.findViewById(R.id.kk);
                            if (circleImageView != null) {
                                i = R.id.rv;
                                StatusView statusView = (StatusView) inflate.findViewById(R.id.rv);
                                if (statusView != null) {
                                    i = R.id.ua;
                                    TextView textView = (TextView) inflate.findViewById(R.id.ua);
                                    if (textView != null) {
                                        i = R.id.uh;
                                        TextView textView2 = (TextView) inflate.findViewById(R.id.uh);
                                        if (textView2 != null) {
                                            i = R.id.ui;
                                            TextView textView3 = (TextView) inflate.findViewById(R.id.ui);
                                            if (textView3 != null) {
                                                i = R.id.uj;
                                                TextView textView4 = (TextView) inflate.findViewById(R.id.uj);
                                                if (textView4 != null) {
                                                    i = R.id.v4;
                                                    TextView textView5 = (TextView) inflate.findViewById(R.id.v4);
                                                    if (textView5 != null) {
                                                        ActivityScreenMirrorBinding inflate2 = new ActivityScreenMirrorBinding((ConstraintLayout) inflate, constraintLayout, imageView, imageView2, imageView3, imageView4, circleImageView, statusView, textView, textView2, textView3, textView4, textView5);
                                                        Intrinsics.checkNotNullExpressionValue(inflate2, "ActivityScreenMirrorBind\u2026g.inflate(layoutInflater)");
                                                        this.binding = inflate2;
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
     * Requires getBinding to have run first. Only ivBack and tvOpenCast are registered, so only
     * their clicks reach onClick.
     */
    @Override
    public void setUpViews() {
        ActivityScreenMirrorBinding binding = this.binding;
        if (binding != null) {
            binding.ivBack.setOnClickListener(this);
            ActivityScreenMirrorBinding binding2 = this.binding;
            if (binding2 != null) {
                binding2.tvOpenCast.setOnClickListener(this);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Dispatch is by raw view id. A null view, or any id other than the two checked here, does
        // nothing.
        if (view != null && view.getId() == R.id.v4) {
            try {
                // This is the Settings.ACTION_CAST_SETTINGS action string. Not every device
                // provides a screen for it, so startActivity can throw.
                Intent intent = new Intent("android.settings.CAST_SETTINGS");
                // 335544320 is 0x14000000, which is FLAG_ACTIVITY_NEW_TASK (0x10000000) combined
                // with FLAG_ACTIVITY_CLEAR_TOP (0x04000000).
                intent.setFlags(335544320);
                startActivity(intent);
            } catch (Exception unused) {
                // Any failure to launch, including ActivityNotFoundException, ends in a short
                // toast because 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), getText(R.string.cl), 0).show();
            }
        } else if (view != null && view.getId() == R.id.ij) {
            onBackPressed();
        }
    }
}
