/*
 * Runs the action only when the host activity already holds every permission PermissionHelper
 * lists; otherwise it requests them with code 1 and drops the action, and it does nothing while
 * the fragment is detached.
 */
package app.fragment

import androidx.fragment.app.Fragment
import com.fenvaro.media.cv.utils.PermissionHelper

fun Fragment.requireStoragePermission(action: () -> Unit) {
    activity?.let {
        val permissions = PermissionHelper.getRequiredPermissions()
        if (!PermissionHelper.hasAllPermissions(it, permissions)) {
            requestPermissions(permissions, 1)
        } else {
            action()
        }
    }
}
