package com.fenvaro.simplevideoplayer.widget

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.OrientationEventListener

/**
 * Turns the player with the device while enabled. toggleOrientation() switches between portrait
 * and landscape; the sensor takes over again once the device is held the way that was asked for.
 */
class OrientationHelper(private val activity: Activity) : OrientationEventListener(activity) {
    private var requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    fun isPortrait(): Boolean =
        activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun toggleOrientation() {
        requested = if (isPortrait()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        activity.requestedOrientation = requested
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN || requested == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) return
        val landscape = orientation in 60..120 || orientation in 240..300
        val portrait = orientation < 30 || orientation > 330 || orientation in 150..210
        if ((landscape && requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ||
            (portrait && requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        ) {
            requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
}
