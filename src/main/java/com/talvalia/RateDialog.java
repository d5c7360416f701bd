/*
 * Rating prompt shown as a centered dialog with two buttons, built from a custom layout. One
 * button records that the user rated, opens the app's store page and reports true to the callback.
 * The other only reports false. showRateDialog builds the builder and shows the dialog.
 */
package com.talvalia;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvalia.android.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RateDialog extends CustomDialog {

    public RateDialog(Context context, CustomDialog.Builder builder,
                      Function1<? super Boolean, Unit> rateCallback) {
        super(builder);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(rateCallback, "rateCallback");
        // Nothing is configured when the builder has no content view.
        if (this.builder.contentView != null) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Width is 7/9 of the screen width, so 1080 px gives 840.
                params.width = (int)((context.getResources().getDisplayMetrics().widthPixels * 0.7777778f));
                window.setAttributes(params);
                window.setGravity(Gravity.CENTER);
                // A transparent window background leaves only the content view's own drawing
                // visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                View view = this.builder.contentView;
                if (view != null) {
                    TextView textView = view.findViewById(R.id.uu);
                    if (textView != null) {
                        // The rate button dismisses, stores has_rated as true, opens the store
                        // page for this app's package name, then invokes the callback with true.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clicked) {
                                RateDialog.this.dismiss();
                                CoroutineUtils.putBoolean(context, "has_rated", true);
                                CommonUtils.openStorePage(context, context.getPackageName());
                                rateCallback.invoke(Boolean.TRUE);
                            }
                        });
                    }
                }
                View view2 = this.builder.contentView;
                if (view2 != null) {
                    TextView textView2 = view2.findViewById(R.id.tw);
                    if (textView2 != null) {
                        // The other button dismisses without storing anything and invokes the
                        // callback with false.
                        textView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clicked) {
                                RateDialog.this.dismiss();
                                rateCallback.invoke(Boolean.FALSE);
                            }
                        });
                    }
                }
            } else {
                // A dialog with a content view but no window throws NullPointerException here.
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Builds the dialog from layout b6, blocks dismissal by a touch outside, and shows it;
     * rateCallback is invoked from the two button listeners.
     */
    public static final void showRateDialog(Context context, Function1<? super Boolean, Unit> rateCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(rateCallback, "rateCallback");
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.customView(R.layout.b6, false);
        builder.canceledOnTouchOutside = false;
        new RateDialog(context, builder, rateCallback).show();
    }
}
