package app.util

import android.app.Application
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * The application behind a context, and the device id the ad and consent SDKs take for test
 * devices.
 */
object ContextHelper {
    @JvmStatic
    fun getApplication(context: Context): Application? = context.applicationContext as? Application

    /** Upper-case MD5 of ANDROID_ID, as the ads SDKs print it for test devices. */
    @JvmStatic
    fun getHashedDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
            .joinToString("") { "%02x".format(it) }.uppercase()
    }
}
