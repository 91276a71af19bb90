/*
 * Inflates a bottom bar with share, edit, delete and more entries and passes taps on them to a
 * BottomBarCallback, routed by view id. The init block inflates getLayoutID() into this frame,
 * looks up the four entry layouts and the edit icon view, and attaches one shared listener to each
 * entry. Subclasses can supply another layout and reach the entries through the protected fields.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvaro.photos.gallery.simple.R
import listener.BottomBarCallback

open class DetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mCallback: BottomBarCallback? = null

    /**
     * Only the more entry hands the tapped view to the callback; the other entries call their
     * callback method with no argument.
     */
    private val clickListener = OnClickListener {
        when (it?.id) {
            R.id.bottom_control_share -> {
                mCallback?.onShareClick()
            }

            R.id.bottom_control_edit -> {
                mCallback?.onEditClick()
            }

            R.id.bottom_control_delete -> {
                mCallback?.onDeleteClick()
            }
            R.id.bottom_control_more -> {
                mCallback?.onMoreClick(it)
            }
        }
    }

    /**
     * These are set once in init. Subclasses read them after the base constructor has run.
     */
    protected val mShareLayout: ViewGroup
    protected val mEditLayout: ViewGroup
    protected val mDeleteLayout: ViewGroup
    protected val mMoreLayout: ViewGroup
    protected val mEditAdIcon: View

    /**
     * This is called from init during base-class construction, so an override runs before the
     * subclass's own fields are initialized. Any layout it returns must contain every id looked up
     * in init.
     */
    open fun getLayoutID(): Int {
        return R.layout.detail_bottom_control_bar
    }

    /**
     * clickListener is declared above, so its initializer has already run when this block attaches
     * it, because property initializers and init blocks run in source order.
     */
    init {
        inflate(context, getLayoutID(), this)
        mShareLayout = findViewById(R.id.bottom_control_share)
        mShareLayout.setOnClickListener(clickListener)
        mEditLayout = findViewById(R.id.bottom_control_edit)
        mEditLayout.setOnClickListener(clickListener)
        mEditAdIcon = findViewById(R.id.bottom_control_edit_ad_icon)

        mDeleteLayout = findViewById(R.id.bottom_control_delete)
        mDeleteLayout.setOnClickListener(clickListener)

        mMoreLayout = findViewById(R.id.bottom_control_more)
        mMoreLayout.setOnClickListener(clickListener)
    }
}
