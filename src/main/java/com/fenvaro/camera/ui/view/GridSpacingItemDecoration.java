/*
 * Adds horizontal spacing around RecyclerView items and no vertical spacing. Items at positions
 * divisible by spanCount sit flush on the left.
 */
package com.fenvaro.camera.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // && binds before ||: with spanCount 3, positions 0, 3 and 6 get a left offset of 0, while
        // 1, 2 and 4 get spacing on both sides; spanCount -1 spaces every item on both sides.
        if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) % spanCount != 0 || spanCount == -1) {
            outRect.left = outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = spacing;
        }
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
