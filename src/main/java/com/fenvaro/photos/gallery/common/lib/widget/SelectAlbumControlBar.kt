/*
 * Bottom bar for album selection that enables its actions by how many albums are selected and
 * reports taps through a LoadingStateListener. Rename and mark-top work only for exactly one
 * album, and delete works for any non-empty selection. Taps map as follows: rename calls
 * onLoadFinished, delete calls onLoadStarted, and mark-top calls onLoadFailed. The views are bound
 * in onFinishInflate, so updateControls must not run before inflation or the lateinit fields
 * throw.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import gallery.listener.LoadingStateListener
import res.ids.ResourceIds
import res.ids.StringRes

class SelectAlbumControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle),
    View.OnClickListener {
    private lateinit var mRenameView: View
    private lateinit var mDeleteView: View
    private lateinit var mMarkTopView: View
    private lateinit var mRenameLayout: ViewGroup
    private lateinit var mDeleteLayout: ViewGroup
    private lateinit var mMarkTopLayout: ViewGroup

    fun updateControls(selectAlbums: List<AlbumItem>) {
        val size = selectAlbums.size
        mRenameLayout.isEnabled = size == 1
        mRenameView.isEnabled = size == 1
        mDeleteLayout.isEnabled = size > 0
        mDeleteView.isEnabled = size > 0
        mMarkTopLayout.isEnabled = size == 1
        mMarkTopView.isEnabled = size == 1
        // The selected state comes from the first album even when several are chosen; with two
        // albums and the first locked, mark-top is disabled yet still shows as selected.
        if (size >= 1) {
            val item = selectAlbums[0]
            mMarkTopView.isSelected = item.locked
        } else {
            mMarkTopView.isSelected = false
        }
        // The label changes only when the mark-top view is a TextView; for example, a locked first
        // album shows the cancel text.
        if (mMarkTopView is TextView) {
            (mMarkTopView as TextView).setText(
                if (mMarkTopView.isSelected) StringRes.cancel_mark_top else StringRes.mark_top
            )
        }
    }

    var mCallback: LoadingStateListener? = null

    override fun onClick(v: View?) {
        // A null view or any other id does nothing, and each branch is skipped when no callback is
        // set.
        when (v?.id) {
            ResourceIds.select_rename_layout -> {
                if (mCallback != null) {
                    mCallback!!.onLoadFinished()
                }
            }

            ResourceIds.select_delete_layout -> {
                if (mCallback != null) {
                    mCallback!!.onLoadStarted()
                }
            }

            ResourceIds.select_mark_top_layout -> {
                if (mCallback != null) {
                    mCallback!!.onLoadFailed()
                }
            }
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        mRenameView = findViewById(ResourceIds.select_rename_view)
        mDeleteView = findViewById(ResourceIds.select_delete_view)
        mMarkTopView = findViewById(ResourceIds.select_mark_top_view)
        mRenameLayout = findViewById(ResourceIds.select_rename_layout)
        mRenameLayout.setOnClickListener(this)

        mDeleteLayout = findViewById(ResourceIds.select_delete_layout)
        mDeleteLayout.setOnClickListener(this)

        mMarkTopLayout = findViewById(ResourceIds.select_mark_top_layout)
        mMarkTopLayout.setOnClickListener(this)
    }
}
