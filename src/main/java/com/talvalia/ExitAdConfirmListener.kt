/*
 * Closes MainActivity after the user confirms exit in the exit ad view, waiting one second in a
 * GlobalScope coroutine before calling finish.
 */
package com.talvalia

import com.talvalia.android.ui.activity.MainActivity
import com.talvalia.android.ui.view.ExitNativeAdView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope

class ExitAdConfirmListener(private val activity: MainActivity) : ExitNativeAdView.ExitListener {

    /**
     * 确认退出广告，跳转退出应用的回调。
     */
    override fun onExit() {
        //退出程序
        GlobalScope.launch {
            delay(1000)
            activity.finish()
        }
    }
}
