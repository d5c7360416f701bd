/*
 * A singleton that wraps the cast SDK for the app. initDiscovery starts device discovery and a
 * local media server; connect and setDevice take the player, control and volume capabilities from
 * a device; castMedia turns a MediaBean into a MediaInfo and hands it to the player. Launch
 * results come back through CastLaunchListener into onLaunchSuccess or onLaunchError, which clear
 * the launching flag, store the new media control and close the casting dialog. A device must be
 * set before castMedia, or the launch fails at once with an error. The fields are shared by every
 * caller and are not synchronized.
 */
package com.talvalia

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.widget.Toast
import com.talvalia.android.base.MyApp
import com.icastsdk.core.MediaInfo
import com.icastsdk.device.ConnectableDevice
import com.icastsdk.device.ConnectableDeviceListener
import com.icastsdk.discovery.DiscoveryManager
import com.icastsdk.discovery.DiscoveryManagerListener
import com.icastsdk.service.capability.MediaControl
import com.icastsdk.service.capability.MediaPlayer
import com.icastsdk.service.capability.VolumeControl
import com.icastsdk.service.command.ServiceCommandError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.talvalia.android.R
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.Locale

/**
 * desc: icast sdk wrapper
 */
@SuppressLint("StaticFieldLeak")
object CastManager {

    /** Java and Kotlin callers reach the object as CastManager.instance; the fields below are static for Java. */
    @JvmField
    val instance: CastManager = this

    @JvmField
    var connectedDevice: ConnectableDevice? = null
    /**
     * Set only by setDevice and cleared by disconnect; castMedia and playMedia report an error
     * when it is null.
     */
    private var mediaPlayer: MediaPlayer? = null
    @JvmField
    var mediaControl: MediaControl? = null
    @JvmField
    var volumeControl: VolumeControl? = null
    /** The TV's volume, read when the device is set and stepped from by the controller. */
    @JvmField
    var volume = 0f
    @JvmField
    var mediaBean: MediaBean? = null
    @JvmField
    var appContext: Context? = null
    /** The listener that connect registered on the device. */
    @JvmField
    var deviceListener: ConnectableDeviceListener? = null
    private var castDialog: CastingDialog? = null
    /**
     * True from the start of castMedia until an end path clears it; every end path clears it
     * before calling dismissDialog, because dismissDialog leaves a showing dialog open while the
     * flag is set.
     */
    private var launching = false
    @JvmField
    var playStateListener: MediaControl.PlayStateListener? = null
    /**
     * Keeps its last value when the SDK reports a null state.
     */
    @JvmField
    var playState: MediaControl.PlayStateStatus = MediaControl.PlayStateStatus.Unknown
    /**
     * Subscribed on every media control that setDevice or onLaunchSuccess obtains; it records
     * non-null states and forwards every callback, including nulls, to playStateListener.
     */
    private val internalPlayStateListener = object : MediaControl.PlayStateListener {
        override fun onSuccess(state: MediaControl.PlayStateStatus?) {
            if (state != null) {
                playState = state
            }
            playStateListener?.onSuccess(state)
        }

        override fun onError(error: ServiceCommandError?) {
            playStateListener?.onError(error)
        }
    }

    fun initDiscovery(context: Context) {
        DiscoveryManager.init(context)
        DiscoveryManager.getInstance().also {
            it.setPairingLevel(DiscoveryManager.PairingLevel.ON)
            it.registerDefaultDeviceTypes()
            it.start()
        }
        try {
            // System.in is replaced by a pipe whose writing end is closed once the task is started
            val pipeOut = PipedOutputStream()
            System.setIn(PipedInputStream(pipeOut))

            // The server starts on the Default dispatcher in GlobalScope, outside any lifecycle,
            // and initDiscovery returns without waiting for it.
            GlobalScope.launch(Dispatchers.Default) {
                MediaServer.start(context)
            }
            pipeOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        appContext = context
    }

    fun castMedia(activity: Activity, mediaBean: MediaBean, showDialog: Boolean, listener : MediaPlayer.LaunchListener?) {
        launching = true
        if (showDialog) {
            // A dialog is created only when none is held and the activity is neither finishing nor
            // restricted, so castDialog can stay null; a dialog that is already held is shown
            // again if it is hidden.
            if (castDialog == null) {
                if (!activity.isFinishing && !activity.isRestricted) {
                    castDialog = CastingDialog.create(activity, CastDialogListener())
                }
            } else if (!castDialog!!.isShowing && !activity.isFinishing && !activity.isRestricted) {
                castDialog?.show()
            }
        }
        this.mediaBean = mediaBean
        val context = MyApp.appContext
        var playPath = mediaBean.filePath
        if (!TextUtils.isEmpty(playPath)
            && !playPath.startsWith("http://")
            && !playPath.startsWith("https://")) {

            playPath = "http://${getLocalIpAddress(context)}:${MediaServer.PORT}$playPath"
        }

        // This also applies to paths that were already http or https URLs.
        playPath = playPath.replace(" ", "+")
        val mediaInfo = MediaInfo.Builder(playPath, mediaBean.mimeType)
            .setTitle(mediaBean.displayName)
            .setDescription(MyApp.appContext.getString(R.string.app_name))
            .build()
        // The MIME type is lowercased with the default locale. "image/jpeg" goes to displayImage,
        // "video/mp4" or "audio/mpeg" to playMedia, and "text/plain" ends in the error branch.
        if (!mediaBean.mimeType.lowercase(Locale.getDefault()).contains("video")
            && !mediaBean.mimeType.lowercase(Locale.getDefault()).contains("audio")
            && mediaBean.mimeType.lowercase(Locale.getDefault()).contains("image")) {
            // With no player the launch ends, the dialog is dismissed, the error is reported and
            // the call below does nothing.
            if (mediaPlayer == null) {
                launching = false
                dismissDialog()
                listener?.onError(ServiceCommandError("displayImage: mediaPlayer == null"))
            }
            mediaPlayer?.displayImage(mediaInfo, CastLaunchListener(listener))
        } else if (mediaBean.mimeType.lowercase(Locale.getDefault()).contains("video")
            || mediaBean.mimeType.lowercase(Locale.getDefault()).contains("audio")) {
            playMedia(mediaInfo, listener)
        } else {
            launching = false
            dismissDialog()
            listener?.onError(ServiceCommandError("castTo: MediaBean is not media file"))
        }
    }

    /**
     * Always shows the casting dialog.
     */
    fun cast(activity: Activity, mediaBean: MediaBean, listener: MediaPlayer.LaunchListener?) {
        castMedia(activity, mediaBean, true, listener)
    }

    fun connect(device: ConnectableDevice?, listener: ConnectableDeviceListener) {
        // Clears the bean so that media from an earlier cast is not kept across a change of
        // device.
        mediaBean = null
        setDevice(device)
        deviceListener = listener
        connectedDevice?.addListener(listener)
        connectedDevice?.pairingType = null
        connectedDevice?.connect()
    }

    /**
     * Pauses and stops playback with no listeners, disconnects, then removes every device
     * listener, including the one that connect added, before clearing the capability fields.
     */
    fun disconnect() {
        mediaControl?.pause(null)
        mediaControl?.stop(null)
        connectedDevice?.disconnect()
        connectedDevice?.getListeners()?.clear()
        mediaPlayer = null
        mediaControl = null
        volumeControl = null
        connectedDevice = null
        mediaBean = null
    }

    fun getLocalIpAddress(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        if (connectionInfo != null) {
            // the IPv4 address is stored with its first octet in the lowest byte
            val ipAddress = connectionInfo.ipAddress
            return "${ipAddress and 0xff}.${ipAddress shr 8 and 0xff}.${ipAddress shr 16 and 0xff}.${ipAddress shr 24 and 0xff}"
        }
        return ""
    }

    fun isConnected(): Boolean {
        return connectedDevice?.isConnected == true
    }

    /**
     * Discovery is stopped first; the listener is removed before it is added so that it is
     * registered only once, and then discovery starts again.
     */
    fun restartDiscovery(listener: DiscoveryManagerListener) {
        DiscoveryManager.getInstance().stop()
        DiscoveryManager.getInstance().removeListener(listener)
        DiscoveryManager.getInstance().addListener(listener)
        DiscoveryManager.getInstance().start()
    }

    /**
     * The reference is dropped in every case, so the next castMedia creates a new dialog.
     */
    fun dismissDialog() {
        if (castDialog != null) {
            if (castDialog!!.isShowing && !launching) {
                castDialog?.dismiss()
            }
        }
        castDialog = null
    }

    /**
     * launching is cleared before dismissDialog so that a showing dialog is closed; the toast
     * falls back to a fixed text when the error or its message is null.
     */
    fun onLaunchError(error: ServiceCommandError?, listener: MediaPlayer.LaunchListener?) {
        launching = false
        listener?.onError(error)
        dismissDialog()
        Toast.makeText(MyApp.appContext, error?.message ?: "Failed to cast to device", Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces mediaControl with the launch's own control and subscribes the internal state
     * listener to it; the caller is notified before the dialog is closed.
     */
    fun onLaunchSuccess(launchObject: MediaPlayer.MediaLaunchObject?, listener: MediaPlayer.LaunchListener?) {
        launching = false
        mediaControl = launchObject?.mediaControl
        mediaControl?.subscribePlayState(internalPlayStateListener)
        listener?.onSuccess(launchObject)
        dismissDialog()
    }

    private fun playMedia(mediaInfo: MediaInfo, listener: MediaPlayer.LaunchListener?) {
        // This runs before the player check, so it also runs when the launch then fails.
        ConnectionState.current.update(null, null)

        if (mediaPlayer == null) {
            launching = false
            dismissDialog()
            listener?.onError(ServiceCommandError("playMedia: mediaPlayer == null"))
        }
        mediaPlayer?.playMedia(mediaInfo, false, CastLaunchListener(listener))
    }

    /**
     * With a null device only connectedDevice changes; the capability fields keep their earlier
     * values.
     */
    fun setDevice(device: ConnectableDevice?) {
        if (device != null) {
            mediaPlayer = device.getCapability(MediaPlayer::class.java)
            mediaControl = device.getCapability(MediaControl::class.java)
            volumeControl = device.getCapability(VolumeControl::class.java)
            mediaControl?.subscribePlayState(internalPlayStateListener)
            // The volume is read asynchronously; on an error the field keeps its previous value.
            volumeControl?.getVolume(object : VolumeControl.VolumeListener {
                override fun onSuccess(value: Float?) {
                    if (value != null) {
                        volume = value
                    }
                }

                override fun onError(error: ServiceCommandError?) {}
            })
        }
        connectedDevice = device
    }
}
