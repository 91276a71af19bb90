/*
 * Initializes Google Mobile Ads for a context. initAdmobAds constructs a throwaway WebView and
 * then starts MobileAds. The initialization callback applies the app's mute setting. When the
 * application opts in, it also registers this device as a test device by its upper-case MD5 hex of
 * ANDROID_ID. Settings are read only if the application implements AdsAppConfig; any other
 * application gets unmuted ads and no test device.
 */
package app.ads3

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import app.util.ContextHelper
import callback.AdsAppConfig
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

// Upper-case MD5 of ANDROID_ID, or empty when the app does not ask for it
private fun getHashedAndroidId(context: Context): String {
    val application = ContextHelper.getApplication(context)
    var hashedId = ""
    if (application is AdsAppConfig && application.isTestDeviceEnabled()) {
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        hashedId = md5(androidId).uppercase()
    }
    return hashedId
}

fun Context.initAdmobAds() {
    try {
        // The WebView is created and discarded; any exception is only logged, so
        // MobileAds.initialize still runs.
        WebView(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    MobileAds.initialize(this) { configResult -> onConfigured(this, configResult) }
}

private fun onConfigured(context: Context, configResult: InitializationStatus) {
    val application = ContextHelper.getApplication(context)
    // Muted only when the application implements AdsAppConfig and isAppMuted returns true;
    // otherwise this passes false.
    MobileAds.setAppMuted(application is AdsAppConfig && application.isAppMuted())

    val hashedId = getHashedAndroidId(context)
    // An empty hash means test devices are disabled or MD5 was unavailable, so the request
    // configuration is left unchanged.
    if (!TextUtils.isEmpty(hashedId)) {
        val requestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(mutableListOf(hashedId)).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }
}

private fun md5(input: String): String {
    try {
        val digest = MessageDigest.getInstance("MD5")
        // toByteArray encodes the string as UTF-8 before hashing.
        digest.update(input.toByteArray())
        val bytes = digest.digest()
        val builder = StringBuilder()

        for (byte in bytes) {
            // Masking with 255 maps a negative byte such as -1 to 255, giving "ff" rather than a
            // sign-extended "ffffffff". The loop below pads single digits, so 10 becomes "0a".
            // Each of the 16 digest bytes therefore adds exactly two characters, 32 in total.
            var hex = Integer.toHexString(255 and byte.toInt())
            while (hex.length < 2) {
                hex = "0$hex"
            }
            builder.append(hex)
        }

        return builder.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return ""
    }

}
