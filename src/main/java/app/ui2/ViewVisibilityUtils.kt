/*
 * Sets a view's enabled flag, then requests a redraw through postInvalidate.
 */
package app.ui2

import android.view.View

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
    postInvalidate()
}
