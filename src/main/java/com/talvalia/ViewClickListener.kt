package com.talvalia

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.talvalia.android.ui.activity.CastToActivity
import com.talvalia.android.ui.activity.IssueActivity

/**
 * Buttons of the cast screen: 0 back, 1 troubleshooting help, 2 add a device (the Wi-Fi settings,
 * where the phone joins the TV's network).
 */
class ViewClickListener(private val which: Int, private val activity: CastToActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            0 -> activity.onBackPressed()
            1 -> activity.startActivity(Intent(activity, IssueActivity::class.java))
            2 -> activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }
}
