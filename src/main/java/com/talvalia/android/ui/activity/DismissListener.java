/*
 * Stateless shared click listener that dismisses its dialog whichever button is pressed;
 * WebActivity uses it for its exit dialog.
 */
package com.talvalia.android.ui.activity;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
