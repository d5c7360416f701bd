package com.talvalia;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner in a CustomDialog. The back key closes it; cancelOnTouchOutside says whether a touch
 * outside does too.
 */
public final class LoadingDialog extends CustomDialog {
    public LoadingDialog(Builder builder) {
        super(builder);
    }

    public static LoadingDialog create(Context context, boolean cancelOnTouchOutside) {
        Builder builder = new Builder(context).customView(new ProgressBar(context), false);
        builder.canceledOnTouchOutside = cancelOnTouchOutside;
        return new LoadingDialog(builder);
    }

    public static LoadingDialog show(Context context, boolean cancelOnTouchOutside) {
        LoadingDialog dialog = create(context, cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
