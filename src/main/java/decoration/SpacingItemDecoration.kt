package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of a grid read from dimension resources: half the horizontal and vertical spacing around
 * each cell, and the edge spacing on the outer side of the first and last column.
 */
class SpacingItemDecoration(
    context: Context,
    horizontalSpacingRes: Int,
    verticalSpacingRes: Int,
    edgeSpacingRes: Int
) : RecyclerView.ItemDecoration() {
    private val horizontal = context.resources.getDimensionPixelSize(horizontalSpacingRes)
    private val vertical = context.resources.getDimensionPixelSize(verticalSpacingRes)
    private val edge = context.resources.getDimensionPixelSize(edgeSpacingRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2)
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        if (lp.spanIndex == 0) outRect.left = edge
        if (lp.spanIndex + lp.spanSize == spanCount) outRect.right = edge
    }
}
