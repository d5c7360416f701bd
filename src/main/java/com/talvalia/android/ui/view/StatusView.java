/*
 * Spacer view measured as the full screen width by the status bar height. The height is computed
 * once and cached in ActivityWindowUtil.statusBarHeight, where -1 means not yet computed. It is
 * read through reflection from the framework's internal dimen class, using the large status bar
 * dimen when ActivityWindowUtil reports one. It is then set to zero on tablets when it exceeds
 * 25dp, or replaced by a 25dp fallback when it came out zero or less. Both measure specs from the
 * parent are ignored.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvalia.ActivityWindowUtil;
import com.talvalia.CoroutineUtils;
import com.talvalia.android.base.MyApp;

import java.lang.reflect.Field;

public class StatusView extends View {
    public StatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the screen, not from the parent's measure spec.
        int width = CoroutineUtils.getScreenWidth(MyApp.appContext);
        Context appContext = MyApp.appContext;
        if (ActivityWindowUtil.statusBarHeight == -1) {
            // Read the status bar height from the framework's internal dimen resources
            Object dimenInstance = null;
            Field heightField = null;
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                dimenInstance = dimenClass.newInstance();
                if (ActivityWindowUtil.hasLargeStatusBar()) {
                    try {
                        heightField = dimenClass.getField("status_bar_height_large");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to the standard dimen when the large one was not wanted or its lookup
                // threw.
                if (heightField == null) {
                    heightField = dimenClass.getField("status_bar_height");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (heightField != null && dimenInstance != null) {
                try {
                    // The field holds a resource id, which is then resolved to a pixel size.
                    int dimenId = Integer.parseInt(heightField.get(dimenInstance).toString());
                    ActivityWindowUtil.statusBarHeight = appContext.getResources().getDimensionPixelSize(dimenId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            boolean isTablet;
            // The tablet check is also cached in ActivityWindowUtil and computed at most once.
            if (ActivityWindowUtil.tabletChecked) {
                isTablet = ActivityWindowUtil.isTablet;
            } else {
                // screen size class of at least "large"
                isTablet = (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                ActivityWindowUtil.isTablet = isTablet;
                ActivityWindowUtil.tabletChecked = true;
            }
            // For example, at density 2 the limit 25dp is 50 px: a tablet height of 48 px is kept,
            // while 60 px becomes 0.
            if (isTablet && ActivityWindowUtil.statusBarHeight > CoroutineUtils.dp2px(appContext, 25)) {
                ActivityWindowUtil.statusBarHeight = 0;
            } else if (ActivityWindowUtil.statusBarHeight <= 0) {
                float density = ActivityWindowUtil.density;
                // A density of -1 means it is unknown, so dp2px is used instead. Otherwise the
                // value is rounded, for example 2.75 * 25 + 0.5 = 69.25, which gives 69.
                ActivityWindowUtil.statusBarHeight = density == -1.0F
                        ? CoroutineUtils.dp2px(appContext, 25)
                        : (int) (density * 25.0F + 0.5F);
            }
        }
        setMeasuredDimension(width, ActivityWindowUtil.statusBarHeight);
    }

}
