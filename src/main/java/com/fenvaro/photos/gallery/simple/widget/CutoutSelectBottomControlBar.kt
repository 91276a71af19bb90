/*
 * Shows the share and delete controls of a selection bottom bar and passes taps on them to a
 * BottomBarCallback. onFinishInflate binds the views from the inflated XML children, so
 * setButtonsEnabled only works after inflation has finished; before that the lateinit fields
 * throw. Taps are caught on the outer layouts and routed by view id. With no callback set, taps do
 * nothing.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fenvaro.photos.gallery.simple.R
import listener.BottomBarCallback

class CutoutSelectBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var shareButton: View
    private lateinit var deleteButton: View
    private lateinit var shareLayout: View
    private lateinit var deleteLayout: View
    var mCallback: BottomBarCallback? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        shareLayout = findViewById(R.id.select_share)
        deleteLayout = findViewById(R.id.select_delete)
        shareLayout.setOnClickListener(this)
        deleteLayout.setOnClickListener(this)
        // The inner buttons get no click listener; they are looked up only so their enabled state
        // follows the layouts.
        shareButton = findViewById(R.id.select_share_btn)
        deleteButton = findViewById(R.id.select_delete_btn)
    }

    // Any non-zero value enables the share and delete actions.
    fun setButtonsEnabled(enabled: Int) {
        val isEnable = enabled != 0

        shareButton.isEnabled = isEnable
        deleteButton.isEnabled = isEnable

        shareLayout.isEnabled = isEnable
        deleteLayout.isEnabled = isEnable
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.select_share -> {
                mCallback?.onShareClick()
            }
            R.id.select_delete -> {
                mCallback?.onDeleteClick()
            }
        }
    }
}
