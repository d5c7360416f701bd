package com.talvalia

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.talvalia.android.base.MyApp

/**
 * A category chip of the filter widget: the item (its name, the index of its category and its
 * colour) and the view that shows it. The widget makes one view per place it shows the item in;
 * startX and collapsedSize are what CollapseAnimatorUpdateListener slides the collapsed row with.
 */
class FilterItem @JvmOverloads constructor(
    val name: String,
    val categoryIndex: Int,
    val color: Int,
    context: Context = MyApp.appContext
) : TextView(context) {
    var startX = 0f
    var collapsedSize = 0f

    init {
        text = name
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = CoroutineUtils.dp2px(context, 12f)
        setPadding(padding, padding / 2, padding, padding / 2)
        setChosen(false)
    }

    /** A chosen chip is filled with its colour, the others are outlined in it. */
    fun setChosen(chosen: Boolean) {
        val chip = GradientDrawable()
        chip.cornerRadius = CoroutineUtils.dpToPx(context, 16f)
        chip.setColor(if (chosen) color else Color.WHITE)
        chip.setStroke(CoroutineUtils.dp2px(context, 1f), color)
        background = chip
        setTextColor(if (chosen) Color.WHITE else Color.DKGRAY)
    }
}
