/*
 * Click listener that picks its action from the type given at construction and casts the target to
 * HistoryActivity in both handled cases.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.view.View;

public final class HistoryClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public HistoryClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((HistoryActivity) this.target).onBackPressed();
                break;
            case 1:
                ((HistoryActivity) this.target).startActivity(new Intent((HistoryActivity) this.target, PremiumActivity.class));
                break;
            default:
                // Any type other than 0 or 1 throws a NullPointerException when clicked.
                throw null;
        }
    }
}
