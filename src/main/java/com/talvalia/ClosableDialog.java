package com.talvalia;

import android.view.View;

import com.talvalia.android.R;

/**
 * A CustomDialog whose content carries its own close button (id dialog_close).
 */
public final class ClosableDialog extends CustomDialog {
    public ClosableDialog(Builder builder) {
        super(builder);
        View close = builder.contentView == null ? null : builder.contentView.findViewById(R.id.dialog_close);
        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
    }
}
