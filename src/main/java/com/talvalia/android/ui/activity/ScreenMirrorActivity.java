/*
 * Shows a guide screen for screen mirroring, with a back control and a button that opens the
 * system cast settings. getBinding inflates the layout and stores the binding. setUpViews
 * registers the activity itself as the click listener of the back image and the open-cast text.
 * onClick tells those two apart by view id. The screen asks BaseActivity for both a transparent
 * bar and fullscreen mode.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.provider.Settings;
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

public final class ScreenMirrorActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Set only by getBinding; setUpViews throws an uninitialized-property exception naming
     * mBinding while it is null.
     */
    public ActivityScreenMirrorBinding binding;

    @Override
    public ViewBinding getBinding() {
        // Same pattern as the other screens. missingId tracks the id being checked so the
        // exception names the first missing view, and binding is set before returning.
        View view = getLayoutInflater().inflate(R.layout.ac, null, false);
        int missingId = R.id.de;
        ConstraintLayout clSteps = view.findViewById(R.id.de);
        if (clSteps != null) {
            missingId = R.id.ij;
            ImageView ivBack = view.findViewById(R.id.ij);
            if (ivBack != null) {
                missingId = R.id.j6;
                ImageView ivPhone = view.findViewById(R.id.j6);
                if (ivPhone != null) {
                    missingId = R.id.jg;
                    ImageView ivArrow = view.findViewById(R.id.jg);
                    if (ivArrow != null) {
                        missingId = R.id.jl;
                        ImageView ivTv = view.findViewById(R.id.jl);
                        if (ivTv != null) {
                            missingId = R.id.kk;
                            CircleImageView ivWifi = view.findViewById(R.id.kk);
                            if (ivWifi != null) {
                                missingId = R.id.rv;
                                StatusView statusView = view.findViewById(R.id.rv);
                                if (statusView != null) {
                                    missingId = R.id.ua;
                                    TextView tvHeader = view.findViewById(R.id.ua);
                                    if (tvHeader != null) {
                                        missingId = R.id.uh;
                                        TextView tvStep1 = view.findViewById(R.id.uh);
                                        if (tvStep1 != null) {
                                            missingId = R.id.ui;
                                            TextView tvStep2 = view.findViewById(R.id.ui);
                                            if (tvStep2 != null) {
                                                missingId = R.id.uj;
                                                TextView tvStep3 = view.findViewById(R.id.uj);
                                                if (tvStep3 != null) {
                                                    missingId = R.id.v4;
                                                    TextView tvOpenCast = view.findViewById(R.id.v4);
                                                    if (tvOpenCast != null) {
                                                        // The root cast requires the layout root to be a
                                                        // ConstraintLayout, and the children are passed in
                                                        // the order they were checked.
                                                        ActivityScreenMirrorBinding binding = new ActivityScreenMirrorBinding((ConstraintLayout) view, clSteps, ivBack, ivPhone, ivArrow, ivTv, ivWifi, statusView, tvHeader, tvStep1, tvStep2, tvStep3, tvOpenCast);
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
            }
        }
        // Reached only after a lookup failed. For example, if the step container is absent,
        // missingId still holds the first id, and its resource name goes into the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    
    /**
     * Read by BaseActivity. Together with hasFullscreenMode below, this screen requests a
     * transparent bar as well as fullscreen.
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
     * Both clickable views share this activity as their listener. onClick tells them apart by id,
     * so the ids used there must match the views bound here.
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
        // R.id.v4 is the open-cast text and R.id.ij is the back image, as bound in getBinding. A
        // null view, or any other id, does nothing.
        if (view != null && view.getId() == R.id.v4) {
            try {
                // Not every device provides a screen for the cast settings, so startActivity can
                // throw.
                Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
                // NEW_TASK lets the settings screen start in its own task, and CLEAR_TOP removes
                // activities above an existing instance of it in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure to launch, including ActivityNotFoundException, ends in a short
                // toast.
                Toast.makeText(getApplicationContext(), getText(R.string.cl), Toast.LENGTH_SHORT).show();
            }
        } else if (view != null && view.getId() == R.id.ij) {
            // The back image behaves like the system back action.
            onBackPressed();
        }
    }
}
