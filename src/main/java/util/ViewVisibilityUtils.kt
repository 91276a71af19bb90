package util

import android.view.View

/**
 * Shows or hides (GONE) a view, touching it only when its visibility changes.
 */
object ViewVisibilityUtils {
    fun setVisible(view: View, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (view.visibility != visibility) view.visibility = visibility
    }
}
