package com.talvalia

import cn.jzvd.Jzvd
import com.talvalia.android.ui.widget.AGVideo

/** The video screen's names for JiaoZi's player-wide state and calls. */
object VideoPlayerManager {
    val currentPlayer: AGVideo?
        get() = Jzvd.CURRENT_JZVD as? AGVideo

    /** The player's state when the screen paused, so resuming keeps a paused video paused. */
    var stateBeforePause: Int
        get() = Jzvd.ON_PLAY_PAUSE_TMP_STATE
        set(value) {
            Jzvd.ON_PLAY_PAUSE_TMP_STATE = value
        }

    /** Whether full screen also hides the status bar. */
    val hideStatusBar: Boolean
        get() = Jzvd.TOOL_BAR_EXIST

    var lastAutoFullscreenTime: Long
        get() = Jzvd.lastAutoFullscreenTime
        set(value) {
            Jzvd.lastAutoFullscreenTime = value
        }

    fun releaseAllVideos() = Jzvd.releaseAllVideos()

    fun setCurrentJzvd(player: Jzvd?) = Jzvd.setCurrentJzvd(player)

    /** Leaves full screen; false when there was nothing to go back from. */
    fun backPress(): Boolean = Jzvd.backPress()
}
