/*
 * Spaces search items horizontally: every item gets 14 dp on its end side and the first item also
 * 13 dp on its start side, swapped for right-to-left layouts.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import config.FeatureConfig
import util.DensityUtil

class SearchSpacingItemDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // 第一项在起始侧额外留出间距
        if (parent.getChildAdapterPosition(view) == 0) {
            if(FeatureConfig.isRtl(view.context)){
                outRect.right = DensityUtil.dpToPx(view.context, 13)
            }else{
                outRect.left = DensityUtil.dpToPx(view.context, 13)
            }

        }

        // In left-to-right layouts item 0 gets left 13 dp and right 14 dp, while later items only
        // get right 14 dp.
        if(FeatureConfig.isRtl(view.context)){
            outRect.left = DensityUtil.dpToPx(view.context, 14)
        }else{
            outRect.right = DensityUtil.dpToPx(view.context, 14)
        }

    }
}
