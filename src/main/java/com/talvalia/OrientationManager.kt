package com.talvalia

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Turns the accelerometer into the device's rotation in degrees (0 upright, 90 turned to the
 * right, 270 to the left) for the video screen, which registers it while it is in front.
 */
class OrientationManager private constructor(context: Context) {
    interface OnOrientationChangeListener {
        fun onOrientationChanged(degrees: Int)
    }

    var orientationListener: OnOrientationChangeListener? = null
    var activity: Activity? = null
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val x = -event.values[0]
            val y = -event.values[1]
            val z = -event.values[2]
            gravityX = event.values[0]
            // Lying flat (gravity mostly along z) gives no rotation.
            if ((x * x + y * y) * 4 < z * z) {
                return
            }
            val degrees = 90 - Math.toDegrees(atan2(-y.toDouble(), x.toDouble())).roundToInt()
            orientationListener?.onOrientationChanged(((degrees % 360) + 360) % 360)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    companion object {
        /** The accelerometer's last x: positive when the device leans to its left side. */
        @JvmStatic
        var gravityX = 0f
        private var instance: OrientationManager? = null

        @JvmStatic
        fun getInstance(context: Context): OrientationManager =
            instance ?: OrientationManager(context.applicationContext).also { instance = it }
    }
}
