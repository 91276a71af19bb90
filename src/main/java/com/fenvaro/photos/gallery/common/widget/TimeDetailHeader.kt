/*
 * Header view for a time detail page: it inflates a fixed layout with a cover player and three
 * text lines, and styles them once at construction. It is then filled through setData, which
 * routes each field of TimeDetailHeaderData to a private setter, so callers only ever pass the
 * whole data object. Null fields are skipped and keep whatever text or cover was shown before.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.data.bean.TimeItem
import gallery.library.photos.core.common.R
import gallery.library.photos.core.common.data.TimeDetailHeaderData
import gallery.library.photos.core.common.util.ThemeHelper

class TimeDetailHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val coverView: RoundPlayView
    private val titleView: AppCompatTextView
    private val subTitleView: AppCompatTextView
    private val countView: AppCompatTextView

    init {
        val view = View.inflate(context, R.layout.time_detail_header, this)
        coverView = view.findViewById(R.id.iv_cover)
        coverView.setMShowingDetail(true)
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_sub_title)
        countView = view.findViewById(R.id.tv_count)

        // The theme is read only once, here, so switching between dark and light mode later does
        // not recolor an existing header. Only the count text follows the theme; the title and
        // subtitle stay white.
        val isDark = ThemeHelper.getInstance(view.context).isDarkMode

        titleView.setTextColor(Color.WHITE)

        subTitleView.setTextColor(Color.WHITE)

        countView.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDark) R.color.text_color_dark else R.color.text_color_light
            )
        )
    }

    private fun showCover(timeItem: TimeItem) {
        coverView.showTimeItem(timeItem)
        coverView.startPlaying(true)
    }

    private fun setCount(count: String) {
        countView.text = count
    }

    private fun setShowingIndex(index: Int) {
        coverView.setShowingIndex(index)
    }

    private fun setSubTitle(subTitle: String) {
        subTitleView.text = subTitle
    }

    private fun setTitle(title: String) {
        titleView.text = title
    }

    fun setData(timeDetailHeaderData: TimeDetailHeaderData) {
        // The showing index is applied first, so the cover view already has it when showCover
        // hands over the item and starts playback.
        setShowingIndex(timeDetailHeaderData.showingIndex)
        timeDetailHeaderData.title?.let { setTitle(it) }
        timeDetailHeaderData.subTitle?.let { setSubTitle(it) }
        timeDetailHeaderData.count?.let { setCount(it) }
        timeDetailHeaderData.coverItem?.let { showCover(it) }
    }
}
