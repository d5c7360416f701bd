/*
 * Plays one MediaBean from the intent in a Jzvd-based player, starting playback as soon as the
 * views are set up, with optional hiding of time and progress controls. Lifecycle handling works
 * through VideoPlayerManager's shared currentPlayer and stateBeforePause. onPause saves the state
 * and pauses or releases the player, and onResume restores it. Sensor registration is paired the
 * same way: unregistered in onPause and registered again in onResume. Orientation callbacks enter
 * or leave fullscreen automatically, debounced through lastAutoFullscreenTime. The player's
 * callbacks drive a speed popup, casting and back handling, and exits are counted to show an ad on
 * every second exit.
 */
package com.talvalia.android.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.talvalia.AdCallback
import com.talvalia.AdConfig
import com.talvalia.AdDialog
import com.talvalia.CastManager
import com.talvalia.CoroutineUtils
import com.talvalia.MediaBean
import com.talvalia.OrientationManager
import com.talvalia.PlaybackParams
import com.talvalia.SpeedPopup
import com.talvalia.ScreenUtil
import com.talvalia.VideoPlayerManager
import com.talvalia.android.base.BaseActivity
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ActivityVideoBinding
import com.talvalia.android.ui.widget.AGVideo
import com.talvalia.android.ui.widget.JZMediaExo
import com.icastsdk.service.capability.MediaPlayer
import com.icastsdk.service.command.ServiceCommandError
import cn.jzvd.Jzvd

class VideoActivity : BaseActivity<ViewBinding>(), AGVideo.JzVideoListener,
    OrientationManager.OnOrientationChangeListener, SpeedPopup.OnSpeedSelectedListener {
    private lateinit var mBinding: ActivityVideoBinding
    /**
     * Filled from the intent in setUpViews. When false, the time and progress widgets are hidden.
     */
    private var displayTimeAndProgress = false
    private var mediaBean: MediaBean? = null
    private var popupWindow: SpeedPopup? = null
    /**
     * Created in setUpViews from the media's path and display name. onSpeedSelected writes into
     * its objects array.
     */
    private var playbackParams: PlaybackParams? = null


    companion object {

        @JvmStatic
        fun start(context: Context, mediaBean: MediaBean, displayTimeAndProgress: Boolean) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("MediaBean", mediaBean)
            intent.putExtra("DisplayTimeAndProgress", displayTimeAndProgress)
            context.startActivity(intent)
        }
    }


    override fun getBinding(): ViewBinding {
        mBinding = ActivityVideoBinding.inflate(layoutInflater)
        return mBinding
    }

    override fun setUpViews() {

        // The listener is set on a singleton obtained with the application context and is cleared
        // again in onDestroy.
        OrientationManager.getInstance(applicationContext).orientationListener = this
        // start always supplies this extra. The cast to the non-nullable type throws if it is
        // absent.
        mediaBean = intent.getSerializableExtra("MediaBean") as MediaBean
        displayTimeAndProgress = intent.getBooleanExtra("DisplayTimeAndProgress", false)
        mediaBean?.let {
            playbackParams = PlaybackParams(
                it.filePath,
                it.displayName
            )
            mBinding.videoPlayer.setJzVideoListener(this)
            // The player starts in the normal, non-fullscreen screen mode, with JZMediaExo as its
            // media engine class.
            mBinding.videoPlayer.setUp(
                playbackParams, Jzvd.SCREEN_NORMAL,
                JZMediaExo::class.java
            )
            mBinding.videoPlayer.startVideo()
            // Besides hiding the time labels and both progress bars, the seek bar is disabled, so
            // the position cannot be dragged.
            if (!displayTimeAndProgress) {
                val videoPlayer = mBinding.videoPlayer
                videoPlayer.hideTimeAndProgress = true
                videoPlayer.currentTimeTextView.visibility = View.INVISIBLE
                videoPlayer.progressBar.visibility = View.INVISIBLE
                videoPlayer.progressBar.isEnabled = false
                videoPlayer.bottomProgressBar.visibility = View.INVISIBLE
                videoPlayer.totalTimeTextView.visibility = View.INVISIBLE
            }
            // A null mimeType compares as not true, so the cover stays GONE.
            mBinding.videoPlayer.audioCover.visibility =
                if (it.mimeType?.startsWith("audio") == true) View.VISIBLE else View.GONE
        }
    }


    override fun onPause() {
        super.onPause()
        val orientationManager = OrientationManager.getInstance(this)
        // The sensor listener and activity reference are removed here and restored in onResume.
        orientationManager.sensorManager.unregisterListener(orientationManager.sensorListener)
        orientationManager.activity = null
        // Inside apply, this and state refer to the current player, not the activity.
        VideoPlayerManager.currentPlayer?.apply {
            when (state) {
                // Completed, normal and error states release the player; a preparing player is kept
                // as current so onResume can call startVideo; any other state is saved in
                // stateBeforePause and then paused.
                Jzvd.STATE_AUTO_COMPLETE, Jzvd.STATE_NORMAL, Jzvd.STATE_ERROR -> {
                    VideoPlayerManager.releaseAllVideos()
                }
                Jzvd.STATE_PREPARING -> {
                    // The player is registered again as current and marked preparing, which is the
                    // case onResume restarts with startVideo.
                    VideoPlayerManager.setCurrentJzvd(this)
                    VideoPlayerManager.currentPlayer!!.state = Jzvd.STATE_PREPARING
                }
                else -> {
                    VideoPlayerManager.stateBeforePause = state
                    // Both the player's own state and its media engine are paused.
                    onStatePause()
                    VideoPlayerManager.currentPlayer!!.mediaInterface.pause()
                }
            }
        }
    }

    override fun onResume() {
        // The player is restored before super.onResume. Only paused and preparing players are
        // acted on here.
        VideoPlayerManager.currentPlayer?.let {
            when (it.state) {
                Jzvd.STATE_PAUSE -> {
                    // Stays paused if it was already paused before onPause, otherwise resumes.
                    // stateBeforePause is then reset to 0 so a later resume doesn't reuse it.
                    if (VideoPlayerManager.stateBeforePause == Jzvd.STATE_PAUSE) {
                        it.onStatePause()
                        VideoPlayerManager.currentPlayer!!.mediaInterface.pause()
                    } else {
                        it.onStatePlaying()
                        VideoPlayerManager.currentPlayer!!.mediaInterface.start()
                    }
                    VideoPlayerManager.stateBeforePause = 0
                }
                Jzvd.STATE_PREPARING -> {
                    it.startVideo()
                }
            }
            // This context is used to reach the window for the fullscreen flag.
            val context = VideoPlayerManager.currentPlayer?.playerContext
            // In fullscreen, the fullscreen flag and hidden system UI are applied again on every
            // resume.
            if (VideoPlayerManager.currentPlayer!!.screen == Jzvd.SCREEN_FULLSCREEN) {
                if (VideoPlayerManager.hideStatusBar) {
                    ScreenUtil.getWindow(context)
                        .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                }
                ScreenUtil.hideSystemUI(VideoPlayerManager.currentPlayer!!.playerContext)
            }
        }
        super.onResume()
        // Undoes the unregistering done in onPause, at the normal sensor delay.
        val orientationManager = OrientationManager.getInstance(this)
        orientationManager.activity = this
        orientationManager.sensorManager.registerListener(orientationManager.sensorListener, orientationManager.sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any player still held, and clears the listener so the singleton keeps no
        // reference to this activity.
        VideoPlayerManager.releaseAllVideos()
        OrientationManager.getInstance(applicationContext).orientationListener = null
    }

    override fun onOrientationChanged(degrees: Int) {
        if (VideoPlayerManager.currentPlayer != null) {
            val player = mBinding.videoPlayer
            // Orientation is acted on only while playing or paused and never in the tiny window.
            if (player.state != Jzvd.STATE_PLAYING && player.state != Jzvd.STATE_PAUSE) {
                return
            }
            if (player.screen == Jzvd.SCREEN_TINY) {
                return
            }
            // Covers rotations away from portrait, for example 90 or 270 degrees. Only a player in
            // normal screen mode reacts.
            if (degrees in 45..315) {
                // device turned away from portrait
                if (player.screen == Jzvd.SCREEN_NORMAL) {
                    val gravityX = OrientationManager.gravityX
                    // Auto-switching is debounced by 2000 ms: after a switch at time 10000, the
                    // next is allowed only after 12000. The timestamp is renewed once that window
                    // has passed, even when no switch follows.
                    if (player.screen != Jzvd.SCREEN_FULLSCREEN && System.currentTimeMillis() - VideoPlayerManager.lastAutoFullscreenTime > 2000) {
                        if (VideoPlayerManager.currentPlayer != null
                            && (player.state == Jzvd.STATE_PLAYING || player.state == Jzvd.STATE_PAUSE)
                            && player.screen != Jzvd.SCREEN_FULLSCREEN && player.screen != Jzvd.SCREEN_TINY
                        ) {
                            // The sign of gravityX picks landscape or reverse landscape before the
                            // player goes fullscreen.
                            val orientation = if (gravityX > 0f) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            ScreenUtil.setRequestedOrientation(player.context, orientation)
                            player.gotoFullscreen()
                        }
                        VideoPlayerManager.lastAutoFullscreenTime = System.currentTimeMillis()
                    }
                    // A normal-screen player always stops here, so it never reaches the portrait
                    // check below.
                    return
                }
            }
            // device back near portrait
            if (degrees in 0..44 || degrees > 315) {
                if (player.screen == Jzvd.SCREEN_FULLSCREEN && System.currentTimeMillis() - VideoPlayerManager.lastAutoFullscreenTime > 2000L && player.state == Jzvd.STATE_PLAYING && player.screen == Jzvd.SCREEN_FULLSCREEN) {
                    VideoPlayerManager.lastAutoFullscreenTime = System.currentTimeMillis()
                    VideoPlayerManager.backPress()
                }
            }
        }
    }

    override fun onSpeedClick() {
        // The popup is created once, given this activity as its listener, and reused on later
        // clicks.
        if (popupWindow == null) {
            popupWindow = SpeedPopup(this)
            popupWindow!!.listener = this
        }
        popupWindow!!.showAtLocation(window.decorView, Gravity.RIGHT, 0, 0)
    }

    override fun onBackClick() {
        // In fullscreen the speed popup is closed and only fullscreen is left. Otherwise the press
        // follows the same path as the system back button.
        if (mBinding.videoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            if (popupWindow != null) {
                popupWindow!!.dismiss()
            }
            VideoPlayerManager.backPress()
        } else {
            onBackPressed()
        }
    }

    override fun onSpeedSelected(speed: Float) {
        // The speed goes to the media engine first. It is also stored in playbackParams.objects[0]
        // as a one-element array, and updateSpeed is then given the same value.
        val objects = arrayOf<Any>(speed)
        mBinding.videoPlayer.mediaInterface.setSpeed(speed)
        playbackParams!!.objects[0] = objects
        mBinding.videoPlayer.updateSpeed(speed)
    }

    override fun onCastClick() {
        // When connected, a successful launch opens ControllerActivity, and errors get no
        // handling. Without a connection, CastToActivity is opened with the media under
        // MEDIA_DATA.
        if (CastManager.instance.isConnected()) {
            CastManager.instance.cast(
                this@VideoActivity,
                mediaBean!!,
                object : MediaPlayer.LaunchListener {
                    override fun onSuccess(`object`: Any) {
                        val mediaLaunchObject = `object` as MediaPlayer.MediaLaunchObject
                        ControllerActivity.start(this@VideoActivity)
                    }

                    override fun onError(error: ServiceCommandError) {}
                })
        } else {
            val intent = Intent(this, CastToActivity::class.java)
            intent.putExtra("MEDIA_DATA", mediaBean)
            startActivity(intent)
        }
    }

    override fun onVideoStart() {

    }

    override fun onBackPressed() {
        // When VideoPlayerManager.backPress reports the press as handled, the activity stays open
        // and the exit counter is not touched.
        if (VideoPlayerManager.backPress()) {
            return
        }
        val adDialog = AdDialog.instance
        val adCallback = object : AdCallback {
            override fun onCallBack() {
                finish()
            }
        }
        // The count is raised and saved before the check. A stored 1 becomes 2, so the ad is
        // shown. A stored 2 becomes 3, so the activity finishes at once.
        val videoCount = CoroutineUtils.getLong(MyApp.appContext, "EXIT_VIDEO_COUNT", 0L) + 1L
        CoroutineUtils.putLong(
            MyApp.appContext,
            "EXIT_VIDEO_COUNT",
            videoCount
        )
        // the exit ad is shown on every second exit
        if (videoCount % 2 == 0L) {
            adDialog.showAd(
                this,
                AdConfig.VIDEO_EXIT_AD_IDS,
                adCallback
            )
        } else {
            adCallback.onCallBack()
        }
    }

    override fun onVideoComplete() {

    }
}
