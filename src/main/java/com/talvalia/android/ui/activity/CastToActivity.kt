/*
 * Lists the cast receivers that device discovery reports on the current network and drives
 * connecting to one of them and launching media on it. setUpViews builds the adapter, dialogs,
 * click handlers and animations, reads the MEDIA_DATA and RESULT_CODE extras, and hands this
 * activity to CastManager.restartDiscovery as the discovery listener. Discovery callbacks go
 * through handleDeviceEvent into deviceMap, then deviceList, then the adapter. deviceListener
 * follows the connected device's pairing, failure, ready and disconnect events and posts delayed
 * work on mainHandler. onDestroy stops discovery and clears every pending callback.
 */
package com.talvalia.android.ui.activity

import android.Manifest
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.ArrayMap
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.talvalia.AdConfig
import com.talvalia.NativeAdHelper
import com.talvalia.CommonUtils
import com.talvalia.CancelInputListener
import com.talvalia.CastClickListener
import com.talvalia.CastController
import com.talvalia.CastManager
import com.talvalia.ConfirmInputListener
import com.talvalia.CoroutineUtils
import com.talvalia.CustomDialog
import com.talvalia.ClosableDialog
import com.talvalia.DeviceItemListener
import com.talvalia.DialogClickListener
import com.talvalia.FinishCastRunnable
import com.talvalia.MediaBean
import com.talvalia.MediaLaunchRunnable
import com.talvalia.RateDialog
import com.talvalia.DeviceListRefresh
import com.talvalia.ViewClickListener
import com.talvalia.WifiAnimListener
import com.talvalia.android.R
import com.talvalia.android.adapter.RvDeviceAdapter
import com.talvalia.android.base.BaseActivity
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ActivityCastToBinding
import com.icastsdk.device.ConnectableDevice
import com.icastsdk.device.ConnectableDeviceListener
import com.icastsdk.discovery.DiscoveryManager
import com.icastsdk.discovery.DiscoveryManagerListener
import com.icastsdk.service.DeviceService
import com.icastsdk.service.command.ServiceCommandError

class CastToActivity : BaseActivity<ViewBinding>(), DiscoveryManagerListener {

    /**
     * Assigned in getBinding, so it must run before setUpViews or any callback reads a view.
     */
    lateinit var mBinding: ActivityCastToBinding
    lateinit var adapter: RvDeviceAdapter
    /**
     * Media to launch once a device is ready; finishCastFlow posts MediaLaunchRunnable only when
     * this is non-null, and a disconnect clears it.
     */
    var mediaBean: MediaBean? = null
    /**
     * Comes from the RESULT_CODE extra and defaults to 0; start never sets it, so only callers
     * passing 66 get result 99 on back press or on finishCastFlow.
     */
    private var resultCode = 0
    var castController: CastController? = null
    var connectedDevice: ConnectableDevice? = null
    var isConnecting: Boolean = false
    /**
     * Rebuilt from deviceMap on every device event; the adapter gets its own copy in
     * refreshDeviceList.
     */
    val deviceList: ArrayList<ConnectableDevice> = ArrayList()
    /**
     * Source of truth for discovered devices, keyed by device id.
     */
    val deviceMap: ArrayMap<String, ConnectableDevice> = ArrayMap()
    /**
     * All delayed work (list refresh, media launch, finish) goes through this handler so onDestroy
     * can drop it in one call.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Codes for handleDeviceEvent; adding a device uses the literal 0.
     */
    val ACTION_REFRESH: Int = 1
    val ACTION_REMOVE: Int = 2
    val ACTION_UPDATE: Int = 3
    lateinit var rotateAnimation: RotateAnimation
    /**
     * These dialogs are built once in setUpViews and stay null before it, so the ?.show() calls
     * then do nothing.
     */
    private var connectFailedDialog: AlertDialog? = null
    private var pinDialog: AlertDialog? = null
    var tipDialog: AlertDialog? = null


    override fun hasFullscreenMode(): Boolean = true
    /**
     * Inflates the typed binding and keeps it in mBinding, while the base class only sees it as a
     * ViewBinding.
     */
    override fun getBinding(): ViewBinding {
        return ActivityCastToBinding.inflate(layoutInflater).also {
            mBinding = it
        }
    }

    override fun isTransparentBar(): Boolean {
        return true
    }

    override fun setUpViews() {
        val device = CastManager.connectedDevice
        if (device != null) {
            // Removing before adding leaves deviceListener attached to the current CastManager
            // device once, even if it was already attached.
            device.removeListener(deviceListener)
        }
        val device2 = CastManager.connectedDevice
        if (device2 != null) {
            device2.addListener(deviceListener)
        }

        mBinding.tvWifiName.text = CommonUtils.getWifiName(this)

        adapter = RvDeviceAdapter()
        mBinding.rvDevice.layoutManager = LinearLayoutManager(this)
        mBinding.rvDevice.adapter = adapter

        // 设置设备列表项点击事件
        adapter.listener = DeviceItemListener(this)
        // On first call deviceList is still empty, so the tips layout shows and the list is
        // hidden.
        refreshDeviceList()


        // Shown for FIRST_SCREEN pairing; setCancelable(false) means only its negative button
        // closes it.
        connectFailedDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.h5))
            .setMessage(getString(R.string.h4))
            .setNegativeButton(getString(R.string.ar), DialogClickListener(0, this))
            .setCancelable(false)
            .create()

        // The same EditText is passed to both PIN dialog buttons' listeners, along with the input
        // method manager.
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT

        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        pinDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.h6))
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.h3),
                ConfirmInputListener(input, inputMethodManager)
            )
            .setNegativeButton(
                getString(R.string.ar),
                CancelInputListener(this, inputMethodManager, input)
            )
            .create()

        // Unlike the other two dialogs this one keeps the default cancelable behavior.
        tipDialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.ek))
            .setPositiveButton(getString(R.string.h3), DialogClickListener(1, this))
            .create()


        // The same listener class serves three views and is told apart by its first argument 0, 1
        // or 2.
        mBinding.ivBack.setOnClickListener(ViewClickListener(0, this))
        mBinding.ivRefresh.setOnClickListener(CastClickListener(this))
        mBinding.btnTroubleshoot.setOnClickListener(ViewClickListener(1, this))
        mBinding.ivAddDevice.setOnClickListener(ViewClickListener(2, this))
        // This activity implements DiscoveryManagerListener, so the onDevice* callbacks below
        // receive the results.
        CastManager.restartDiscovery(this)

        // One full turn about the view's own center every 2000 ms, repeating without end at a
        // constant speed.
        rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 2000
            repeatCount = Animation.INFINITE
            fillAfter = false
            startOffset = 0
        }

        // Restart the endless Wi-Fi loading animation
        val wifiLoadingAnim = mBinding.wifiLoadingAnim
        wifiLoadingAnim.stopAnimation()
        // The value sweeps 0 to 1 over 5000 ms and restarts from 0 each cycle; the view redraws
        // from each value through onAnimatedValueChanged.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        wifiLoadingAnim.animator = animator
        animator.duration = 5000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener { wifiLoadingAnim.onAnimatedValueChanged(it) }
        animator.addListener(WifiAnimListener(wifiLoadingAnim))
        if (!animator.isRunning) {
            animator.start()
        }


        // With no MEDIA_DATA extra, mediaBean stays null and no media launch is queued when a
        // device becomes ready.
        if (intent.getSerializableExtra("MEDIA_DATA") != null) {
            mediaBean = intent.getSerializableExtra("MEDIA_DATA") as MediaBean
        }
        resultCode = intent.getIntExtra("RESULT_CODE", 0)
    }

    override fun onResume() {
        super.onResume()
        // The Wi-Fi name is re-read only when the callback reports the location permissions
        // granted, since Android gates the network name behind location access.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (it) {
                mBinding.tvWifiName.text = CommonUtils.getWifiName(this@CastToActivity)
            }
        }
        // Requested on every resume, not just once.
        NativeAdHelper.showNativeAd(this, mBinding.nativeAdView, AdConfig.CAST_TO_NATIVE_AD_IDS)
    }

    /**
     * With at least one device the list shows and is repopulated item by item; with zero it is
     * hidden and the tips shown, and the adapter's old items are left untouched. Before setUpViews
     * sets the adapter, the tips branch is taken too.
     */
    private fun refreshDeviceList() {
        if (deviceList.size > 0 && ::adapter.isInitialized) {
            mBinding.rvDevice.visibility = View.VISIBLE
            mBinding.llTips.visibility = View.GONE
            adapter.deviceList.clear()
            for (device in deviceList) {
                adapter.deviceList.add(device)
            }
            adapter.notifyDataSetChanged()
        } else {
            mBinding.rvDevice.visibility = View.GONE
            mBinding.llTips.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // A caller that passed RESULT_CODE 66 gets result 99 instead of the default back behavior.
        if (resultCode == 66) {
            setResult(99)
            finish()
        } else {
            super.onBackPressed()
        }
    }


    val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {

        override fun onPairingRequired(
            connectableDevice: ConnectableDevice,
            deviceService: DeviceService,
            pairingType: DeviceService.PairingType
        ) {
            showPairingDialog(this@CastToActivity, pairingType)
        }

        override fun onConnectionFailed(
            device: ConnectableDevice,
            error: ServiceCommandError
        ) {
            showConnectFailed(this@CastToActivity)
        }

        override fun onCapabilityUpdated(
            connectableDevice: ConnectableDevice,
            list: MutableList<String>,
            list1: MutableList<String>
        ) {
        }

        // DeviceListRefresh fires 500 ms after this point. When finishCastFlow runs straight away, the
        // media launch it posts at 700 ms comes after the refresh.
        override fun onDeviceReady(device: ConnectableDevice) {
            mainHandler.postDelayed(DeviceListRefresh(this@CastToActivity), 500)
            // The rate dialog appears only if the user has not rated, it has not yet been shown
            // from this screen, and the activity is neither restricted nor finishing. In that case
            // finishCastFlow runs from the dialog's callback, so the 700 ms launch counts from
            // that call rather than from the ready event.
            if (!CoroutineUtils.getBoolean(this@CastToActivity, "has_rated", false)
                && !CoroutineUtils.getBoolean(
                    MyApp.appContext,
                    "DISPLAY_IN_CAST_TO",
                    false
                ) && !isRestricted() && !isFinishing
            ) {
                RateDialog.showRateDialog(this@CastToActivity) {
                    CoroutineUtils.putBoolean(MyApp.appContext, "DISPLAY_IN_CAST_TO", true)
                    finishCastFlow(this@CastToActivity)
                }
            } else {
                finishCastFlow(this@CastToActivity)
            }
        }

        override fun onDeviceDisconnected(device: ConnectableDevice) {
            // Cleared first so no later finishCastFlow can launch the old media.
            mediaBean = null
            disconnectDevice(this@CastToActivity)
        }
    }

    /**
     * The media launch is delayed 700 ms so it runs after the 500 ms DeviceListRefresh posted by the
     * same ready event.
     */
    private fun finishCastFlow(activity: CastToActivity) {
        if (mediaBean != null) {
            mainHandler.postDelayed(MediaLaunchRunnable(this@CastToActivity), 700)
        }
        // Runs whether or not media was queued, so a 66 caller always gets result 99 once a device
        // is ready.
        if (resultCode == 66) {
            setResult(99)
            finish()
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, mediaBean: MediaBean?) {
            val intent = Intent(context, CastToActivity::class.java).apply {
                putExtra("MEDIA_DATA", mediaBean)
            }
            context.startActivity(intent)
        }

        fun showPairingDialog(activity: CastToActivity, pairingType: DeviceService.PairingType) {
            // FIRST_SCREEN shows connectFailedDialog, PIN_CODE and MIXED show the PIN dialog, and
            // NONE is ignored.
            when (pairingType) {
                // Both branches skip showing while the activity is finishing or restricted.
                DeviceService.PairingType.FIRST_SCREEN -> if (!activity.isFinishing && !activity.isRestricted) activity.connectFailedDialog?.show()
                DeviceService.PairingType.PIN_CODE, DeviceService.PairingType.MIXED -> if (!activity.isFinishing && !activity.isRestricted) activity.pinDialog?.show()
                else -> {}
            }
        }

        /**
         * Disconnects and schedules a list refresh only when a device is connected. The listener
         * removal, the cleared CastManager device, the redraw and the FinishCastRunnable 500 ms
         * later happen in every case.
         */
        fun disconnectDevice(activity: CastToActivity) {
            if (CastManager.connectedDevice != null) {
                CastManager.connectedDevice?.disconnect()
                activity.mainHandler.postDelayed(DeviceListRefresh(activity), 500)
            }
            CastManager.connectedDevice?.removeListener(activity.deviceListener)
            CastManager.setDevice(null)
            activity.adapter.notifyDataSetChanged()
            activity.mainHandler.postDelayed(FinishCastRunnable(activity), 500)
        }

        /**
         * Drops the device from CastManager even when none was connected, then shows a custom
         * dialog built from layout b2 that a touch outside cannot dismiss.
         */
        fun showConnectFailed(activity: CastToActivity) {
            if (CastManager.connectedDevice != null) {
                CastManager.connectedDevice?.disconnect()
                CastManager.connectedDevice?.removeListener(activity.deviceListener)
            }
            CastManager.setDevice(null)
            if (!activity.isRestricted && !activity.isFinishing) {
                val builder = CustomDialog.Builder(activity)
                builder.customView(R.layout.b2, false)
                builder.canceledOnTouchOutside = false
                ClosableDialog(builder).show()
            }
        }
    }

    /**
     * Devices are keyed by id, so a repeat add replaces the entry instead of duplicating it.
     * Action 0 adds, ACTION_REFRESH leaves the map as is, and ACTION_REMOVE drops the id. Each
     * call then rebuilds deviceList from the map and redraws. A null device changes nothing.
     */
    private fun handleDeviceEvent(action: Int, device: ConnectableDevice?) {
        // Locking on the activity keeps each map update and list rebuild whole against other calls
        // of this method.
        synchronized(this@CastToActivity) {
            if (device != null) {
                when (action) {
                    0 -> deviceMap[device.id] = device
                    ACTION_REFRESH -> {}
                    ACTION_REMOVE -> deviceMap.remove(device.id)
                    ACTION_UPDATE -> ACTION_UPDATE
                }
                deviceList.clear()
                deviceMap.values?.let { deviceList.addAll(it) }
                refreshDeviceList()
            }
        }
    }

    override fun onDeviceAdded(discoveryManager: DiscoveryManager, device: ConnectableDevice) {
        handleDeviceEvent(0, device)
    }

    override fun onDeviceUpdated(discoveryManager: DiscoveryManager, device: ConnectableDevice) {
        // The network name is refreshed on every device update, not only on resume.
        mBinding.tvWifiName.text = CommonUtils.getWifiName(this@CastToActivity)
        handleDeviceEvent(ACTION_REFRESH, device)
    }

    override fun onDeviceRemoved(discoveryManager: DiscoveryManager, device: ConnectableDevice) {
        handleDeviceEvent(ACTION_REMOVE, device)
    }

    override fun onDiscoveryFailed(
        discoveryManager: DiscoveryManager,
        dlnaServiceError: ServiceCommandError
    ) {
        handleDeviceEvent(ACTION_REFRESH, null)
    }

    override fun onDestroy() {
        // Discovery is stopped and this listener removed before the handler is cleared, so no new
        // callbacks queue work afterwards.
        DiscoveryManager.getInstance().stop()
        DiscoveryManager.getInstance().removeListener(this)
        // A null token removes every pending runnable, including any queued refresh, media launch
        // or FinishCastRunnable.
        mainHandler.removeCallbacksAndMessages(null)
        CastManager.connectedDevice?.removeListener(deviceListener)
        mBinding.wifiLoadingAnim?.stopAnimation()
        mBinding.nativeAdView?.destroyAd()
        super.onDestroy()
    }







}
