/*
 * Shows the app's toasts. The selection-limit toast is throttled through one timestamp held by the
 * object: calls within 500 ms of the last toast shown are dropped, and the timestamp moves only
 * when a toast appears. A null context shows nothing.
 */
package app.util

import android.content.Context
import android.widget.Toast
import com.fenvaro.photos.gallery.simple.R

object ToastUtils {

    private var lastToastTime = 0L

    fun showMaxSelectToast(context: Context?, maxSelectCount: Int) {
        context?.let {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastToastTime > 500) {
                val message = it.getString(R.string.toast_select_limit_decos, maxSelectCount)
                Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                lastToastTime = currentTime
            }
        }
    }

    fun showToast(context: Context) {
        Toast.makeText(context, R.string.toast_message, Toast.LENGTH_SHORT).show()
    }
}
