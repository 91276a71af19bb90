/*
 * Handles storage and media read permissions. It picks the set that the running Android version
 * needs, checks whether every one is granted, and offers a shortcut to the app's settings page and
 * a rationale dialog. The helpers share no state, so callers combine them as needed.
 */
package com.fenvaro.media.cv.utils

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenvaro.media.resources.MediaIdGroupFour

/**
 * Permission helper class
 */
object PermissionHelper {

    /**
     * Check if all permissions are grants
     */
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        // Collects the denied permissions. The result is true only when none are denied, so an
        // empty array also returns true.
        val permissionToRequest = mutableListOf<String>()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionToRequest.add(permission)
            }
        }
        return permissionToRequest.size == 0
    }

    /**
     * Get required permissions
     */
    fun getRequiredPermissions(): Array<String> {
        // Branches are checked newest first, so Android 13 and later get the media permissions
        // even though those versions also pass the Android 11 check.
        return when {
            DeviceUtils.isAndroid13OrLater() -> {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                )
            }
            DeviceUtils.isAndroid11OrLater() -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Open app settings
     */
    fun openAppSettings(fragment: Fragment, packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package scheme with the given name opens that app's details screen.
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The result comes back to the fragment's onActivityResult with request code 2.
        fragment.startActivityForResult(intent, 2)
    }

    /**
     * Show rationale dialog
     */
    fun showRationaleDialog(context: Context, action: () -> Unit) {
        context.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(MediaIdGroupFour.secondId)
            // Back presses and outside touches cannot dismiss the dialog. Only OK runs action, and
            // Cancel just closes the dialog.
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { dialog, id ->
                action()
            }
            builder.setNegativeButton(android.R.string.cancel) { dialog, id -> }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

}
