/*
 * Relative layout with a slide mode flag: setting inSlideMode repaints the background black, or
 * back to the detail background color, and while it is on the layout takes every touch gesture
 * away from its children.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R

class DetailViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var inSlideMode = false
        set(value) {
            field = value
            if (field) {
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
            } else {
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.detailBackground
                    )
                )
            }
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true routes the rest of the gesture to this layout's own onTouchEvent, and
        // children already receiving it get a cancel event.
        if (inSlideMode) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
