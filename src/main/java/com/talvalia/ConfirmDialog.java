package com.talvalia;

import android.view.View;

import com.talvalia.android.R;

/**
 * A CustomDialog asking yes or no: its content's confirm and cancel buttons (ids dialog_confirm,
 * dialog_cancel) close it and tell the listener true or false.
 */
public final class ConfirmDialog extends CustomDialog {
    public ConfirmDialog(Builder builder, OnConfirmListener listener) {
        super(builder);
        if (builder.contentView != null) {
            answer(builder.contentView.findViewById(R.id.dialog_confirm), listener, true);
            answer(builder.contentView.findViewById(R.id.dialog_cancel), listener, false);
        }
    }

    private void answer(View button, OnConfirmListener listener, boolean confirmed) {
        if (button != null) {
            button.setOnClickListener(v -> {
                dismiss();
                listener.onConfirm(confirmed);
            });
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }
}
