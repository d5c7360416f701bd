/*
 * Builds a dialog's layout in code: a vertical LinearLayout holds the Builder's content view,
 * inside a ScrollView when asked, with one inflated action button below it. The Builder collects
 * the context, content, button text, listeners and cancel flags. The constructor reads them once,
 * so later changes to the Builder do not reach a dialog already built. The button shows only when
 * positive text is set, and its click dismisses the dialog.
 */
package com.talvalia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvalia.android.R;

/**
 * A dialog built from a Builder: a custom content view, optionally in a scroll view, and an
 * optional positive button that closes the dialog.
 */
public class CustomDialog extends Dialog {
    public final Builder builder;
    private final TextView positiveButton;

    public CustomDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.contentView != null) {
            if (builder.wrapInScroll) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(builder.contentView);
                // Height 0 with weight 1 gives the content all the height the button leaves, so
                // the button stays below it in view.
                root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1f));
            } else {
                root.addView(builder.contentView, new LinearLayout.LayoutParams(-1, 0, 1f));
            }
        }
        // Inflated with root as parent but not attached, so the layout's own layout params apply;
        // it is added after the content.
        positiveButton = (TextView) LayoutInflater.from(builder.context).inflate(R.layout.dialog_action_button, root, false);
        positiveButton.setText(builder.positiveText);
        // A null positive text hides the button with GONE, so it takes no space.
        positiveButton.setVisibility(builder.positiveText == null ? View.GONE : View.VISIBLE);
        positiveButton.setOnClickListener(v -> dismiss());
        root.addView(positiveButton);
        setContentView(root);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // A null listener from the Builder leaves the dialog without that listener.
        setOnDismissListener(builder.dismissListener);
        setOnShowListener(builder.showListener);
    }

    /**
     * Every DialogButton value gives the same positive button, the only action button this dialog
     * has.
     */
    public final TextView getActionButton(DialogButton which) {
        return positiveButton;
    }

    public static class Builder {
        public final Context context;
        public View contentView;
        public boolean wrapInScroll;
        public CharSequence positiveText;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnShowListener showListener;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            // Inflated with no parent, so the layout root's own layout params are dropped; the
            // constructor later gives it full-width, weighted params.
            return customView(LayoutInflater.from(context).inflate(layoutRes, null), wrapInScroll);
        }

        public Builder customView(View view, boolean wrapInScroll) {
            this.contentView = view;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }
    }
}
