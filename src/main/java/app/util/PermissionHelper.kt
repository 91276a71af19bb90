/*
 * Checks and requests the runtime permissions the app needs, and sends the user to settings or a
 * confirmation dialog. Storage requests run in two steps: missing storage permissions are
 * requested with code 18, and once all of them are held, ACCESS_MEDIA_LOCATION is requested with
 * code 19. Request codes 18, 19 and 20 (settings) identify the results an activity receives back.
 * getStoragePermissions picks the storage list by OS level, and both the check and the request use
 * that list.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.dialog.info.MessageDialog
import com.fenvaro.photos.gallery.simple.R
import app.date.util.AlbumConfig
import app.listener.DialogListener

object PermissionHelper {

    /**
     * This method never requests the permission: the callback runs only when CAMERA is already
     * granted, and the return value reports the same thing.
     */
    fun checkCameraPermission(context: Context, callback: () -> Unit): Boolean {
        val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
        val missingPermissions = cameraPermissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            callback.invoke()
        }
        return missingPermissions.isEmpty()
    }

    fun requestStoragePermissions(activity: Activity): Boolean {
        val requiredPermissions = getStoragePermissions()
        val deniedPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        // Only the denied subset is requested; false tells the caller to wait for the result with
        // code 18. On Q and later this method never returns true, because the second step always
        // returns false there.
        return if (deniedPermissions.isNotEmpty()) {
            // Request missing permissions
            ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray(), 18)
            false
        } else {
            // On Android 10 and later ACCESS_MEDIA_LOCATION is requested as well
            requestMediaLocationPermission(activity)
        }
    }

    fun requestMediaLocationPermission(activity: Activity): Boolean {
        // The list always holds one entry here, so on Q and later the request with code 19 is made
        // on every call and false is returned; below Q the method returns true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val pendingPermissions = mutableListOf<String>()
            pendingPermissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)

            if (pendingPermissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(activity, pendingPermissions.toTypedArray(), 19)
                return false
            }
        }
        return true
    }

    fun hasStoragePermissions(context: Context): Boolean {
        val requiredPermissions = getStoragePermissions()
        val deniedPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

        return deniedPermissions.isEmpty()
    }

    // 根据 Android 版本返回需要申请的存储权限列表
    fun getStoragePermissions(): Array<String> {
        return when {
            // Android 13 and later split read access into image and video permissions; R up to 12
            // needs only read access; older releases also need write access.
            AlbumConfig.isAndroidTiramisuOrLater -> {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            }
            AlbumConfig.isAndroidROrLater -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    fun openAppSettings(activity: Activity) {
        // Opens this app's details page in system settings, identified by a package: URI; the
        // result comes back with request code 20.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivityForResult(intent, 20)
    }

    fun showPermissionDialog(
        context: Context,
        contentResId: Int = R.string.permission_dialog_message,
        callback: () -> Unit
    ) {
        // The dialog is marked non-cancelable, and the callback runs only when the user confirms.
        MessageDialog(context).apply {
            setContentText(contentResId)
            setCancelable(false)
            listener = Callback(callback)
        }.show()
    }

    /**
     * Adapts a Kotlin lambda to DialogListener, forwarding only onConfirm.
     */
    private class Callback(private val callback: () -> Unit) : DialogListener {
        override fun onConfirm() {
            callback.invoke()
        }
    }
}
