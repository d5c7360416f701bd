/*
 * Handles a click on the cast screen's refresh control: starts the refresh icon's animation,
 * restarts device discovery, may show the location tip dialog, clears the animation two seconds
 * later and refreshes the shown Wi-Fi name.
 */
package com.talvalia

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.view.View
import com.talvalia.android.ui.activity.CastToActivity
import com.icastsdk.discovery.DiscoveryManager

class CastClickListener(private val activity: CastToActivity) :
    View.OnClickListener {

    /**
     * Called when the view is clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        activity.mBinding.ivRefresh.startAnimation(activity.rotateAnimation)
        CastManager.restartDiscovery(activity)
        DiscoveryManager.getInstance().start()
        // GPS is off while Wi-Fi is on: show the location dialog
        val locationManager =
            activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The tip dialog appears only when GPS is off, the Wi-Fi service is present and Wi-Fi is
        // on.
        if (!locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        ) {
            (activity.applicationContext
                .getSystemService(
                    Context.WIFI_SERVICE
                ) as WifiManager?).also {
                if (it != null) {
                    if (it.isWifiEnabled) {
                        // A finishing activity is skipped; tipDialog must already be set here, or
                        // the !! throws.
                        if (!activity.isFinishing) {
                            activity.tipDialog!!.show()
                        }
                    }
                }
            }
        }
        // Clears the animation on mainHandler after 2000 ms, whatever discovery has found by then.
        activity.mainHandler.postDelayed({ activity.mBinding.ivRefresh.clearAnimation() }, 2000)
        activity.mBinding.tvWifiName.text = CommonUtils.getWifiName(activity)
    }
}
