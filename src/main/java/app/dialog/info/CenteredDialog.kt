/*
 * Base dialog that centers its window each time it starts, sizing it to full width in portrait or
 * a fixed dimension in landscape, with height wrapping content.
 */
package app.dialog.info

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.fenvaro.photos.gallery.simple.R
import app.util.ScreenUtils

open class CenteredDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0
) : Dialog(context, themeResId) {

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
        var width = ViewGroup.LayoutParams.MATCH_PARENT
        // In landscape, the width comes from R.dimen.dialog_landscape_width instead of
        // MATCH_PARENT.
        if (ScreenUtils.isLandscape(context)) {
            width = context.resources.getDimensionPixelSize(R.dimen.dialog_landscape_width)
        }
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun show() {
        super.show()
        // Clears the decor view's background after the dialog is shown, so only the inflated
        // layout draws.
        window?.decorView?.setBackgroundResource(0)
    }
}
