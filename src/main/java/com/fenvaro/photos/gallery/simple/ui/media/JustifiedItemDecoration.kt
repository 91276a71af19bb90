/*
 * Sizes and spaces the cells of a RecyclerView that uses a GridLayoutManager and a
 * MediaItemAdapter, either directly or as the first adapter of a ConcatAdapter. With more than two
 * spans it works as a uniform grid: media cells take itemHeight and spacing is shared evenly
 * across columns. With two or fewer spans it builds justified rows, pairing the media items that
 * follow each non-media item so that both share one height and fill the row, or letting a lone
 * item stretch across the row. It writes each child's layoutParams.height as well as outRect, and
 * the groupStart field carries the scan result from getItemOffsets into the LTR and RTL helpers.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter

import app.date.util.DensityUtil

import com.fenvaro.photos.gallery.data.bean.MediaItem

import layoututil.isRtl

import ui.adapter.MediaItemAdapter

class JustifiedItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Half of the screen width in the current orientation, read once at construction; every row
     * width below is taken as twice this.
     */
    private val halfWidth = DensityUtil.getWidth() / 2
    /**
     * Height given to every media cell when there are more than two spans; it is set from outside
     * and stays 0 until then.
     */
    var itemHeight: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val isManager = view.context.isRtl()
        // Both casts throw ClassCastException unless the RecyclerView uses a GridLayoutManager;
        // spanSize is the cell's width in spans and spanIndex is its column.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val columns = layoutParams.spanSize
        val pos = layoutParams.spanIndex
        val spanCount = layoutManager.spanCount
        val adapterPosition = parent.getChildAdapterPosition(view)
        val mAdapter = when (val checkAdapter = parent.adapter) {
            is MediaItemAdapter -> checkAdapter
            is ConcatAdapter -> if (checkAdapter.adapters.isNotEmpty() && checkAdapter.adapters[0] is MediaItemAdapter) {
                checkAdapter.adapters[0] as MediaItemAdapter
            } else {
                null
            }
            else -> null
        }

        if (mAdapter != null) {
            // Only the first adapter of a ConcatAdapter is consulted, so rows from later adapters
            // have positions at or past this count and get no offsets.
            if (adapterPosition >= mAdapter.itemCount) return
            val item = mAdapter.getItemAt(adapterPosition)
            val isMediaItem = item is MediaItem

            when {
                spanCount > 2 -> {
                    if (isMediaItem) view.layoutParams.height = itemHeight
                    // Full-width cells get no side spacing; after the first two positions, a
                    // negative top pulls them up by spacing.
                    if (columns == layoutManager.spanCount) {
                        if (adapterPosition > 1) {
                            outRect.top = -spacing
                        }
                    } else {
                        // Each column's left plus right equals spacing*(spanCount-1)/spanCount, so
                        // all cells keep one width; e.g. spanCount 3 and spacing 9 give (0,6),
                        // (3,3), (6,0), leaving 9 between neighbours.
                        outRect.left = spacing * pos / spanCount
                        outRect.right = spacing - (pos + 1) * spacing / spanCount
                        outRect.bottom = spacing
                    }
                }

                else -> {
                    if (isMediaItem){
                        // Walk back to the last non-media item that starts this group
                        var previousPosition = adapterPosition
                        while (previousPosition >= 0) {
                            if (mAdapter.getItemAt(previousPosition) !is MediaItem) {
                                groupStart = previousPosition
                                break
                            }

                            // If the scan reaches position 0 without finding a non-media item,
                            // groupStart becomes -1, so parity is counted as if a non-media item
                            // sat just before the list.
                            if (previousPosition == 0 && isMediaItem) {
                                groupStart = -1
                            }
                            previousPosition -= 1
                        }

                        val width = (item as MediaItem).width
                        val height = (item as MediaItem).height
                        // Aspect ratio as width over height; a non-positive height falls back to
                        // 1, treating the image as square.
                        val imageScale = if (height > 0) width * 1.0f / height else 1.0f
                        // The first media item after groupStart gives 1 and the next gives 0, so
                        // items alternate as first and second of a pair; e.g. groupStart 4 and
                        // position 7 give 3, which is odd.
                        val right = if ((adapterPosition - groupStart) % 2 == 1) true else false
                        // In RTL the flag is inverted, so there the helpers receive true for the
                        // second item of a pair.
                        val layoutRTL = if (isManager) !right else right
                        if (!isManager) {
                            applyLayoutLtr(adapterPosition, mAdapter, layoutRTL, parent, imageScale, view, outRect)
                        } else {
                            applyLayoutRtl(adapterPosition, mAdapter, layoutRTL, parent, imageScale, view, outRect)
                        }
                    }
                    // Every cell in this mode, media or not, gets half the spacing above and
                    // below, which makes a full spacing between rows.
                    outRect.bottom = spacing / 2
                    outRect.top = spacing / 2
                }
            }
        }

    }

    /**
     * LTR sizing for a two-span media cell. When current is true, the first item of a pair joins
     * the next media item and widens rightward, or stands alone if the next item is not media.
     * Otherwise it joins the previous item and widens leftward. Taking a span as halfWidth wide,
     * the cell's width is halfWidth minus its side offsets.
     */
    private fun applyLayoutLtr(
        adapterPosition: Int,
        adapter: MediaItemAdapter,
        current: Boolean,
        parent: RecyclerView,
        imageScale: Float,
        view: View,
        outRect: Rect
    ) {
        if (adapterPosition + 1 < adapter.itemCount) {
            if (adapter.getItemAt(adapterPosition + 1) !is MediaItem && current) {
                // The height the image would have at full row width; e.g. halfWidth 540 and scale
                // 0.5 give 2160, and against an 1800 parent (limit 1200) the image instead stays
                // in one span at height 1080.
                val width = (halfWidth * 2 / imageScale).toInt()
                if (width > parent.height * 2 / 3) {
                    view.layoutParams.height = (halfWidth / imageScale).toInt()
                } else {
                    outRect.right = -halfWidth
                    view.layoutParams.height = width
                }
            } else if (current) {
                val item = adapter.getItemAt(adapterPosition + 1) as MediaItem
                val width = item.width
                val height = item.height
                val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                // The shared height that lets both widths plus spacing fill 2*halfWidth; e.g.
                // halfWidth 540, spacing 8 and scales 1.5 and 1.0 give 1072/2.5 = 428.8, stored as
                // 428.
                val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                view.layoutParams.height = mHeight.toInt()
                // The negative offset widens the cell to mHeight*imageScale - spacing/4; with the
                // numbers above, 540 + 2 - 643.2 truncates to -101, so the cell is 641 wide.
                outRect.right = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
            } else {
                val item = adapter.getItemAt(adapterPosition - 1)
                // If the previous item is not media, nothing is set and the cell keeps its current
                // height.
                if (item is MediaItem) {
                    val width = item.width
                    val height = item.height
                    val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                    val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                    view.layoutParams.height = mHeight.toInt()
                    outRect.left = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
                }
            }
        } else {
            // At the last position, a first-of-pair item has no partner and uses the same full-row
            // test as above.
            if (current) {
                val width = (halfWidth * 2 / imageScale).toInt()
                if (width < parent.height * 2 / 3) {
                    outRect.right = -halfWidth
                    view.layoutParams.height = width
                } else {
                    view.layoutParams.height = (halfWidth / imageScale).toInt()
                }
            } else {
                val item = adapter.getItemAt(adapterPosition - 1)
                if (item is MediaItem) {
                    val width = item.width
                    val height = item.height
                    val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                    val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                    view.layoutParams.height = mHeight.toInt()
                    outRect.left = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
                }
            }
        }
    }

    /**
     * Index of the non-media item that opens the current group, or -1 if none precedes it;
     * getItemOffsets writes it before the parity test, and it persists between calls.
     */
    private var groupStart = -1

    /**
     * RTL sizing: the first item of a pair sits on the right and widens leftward through a
     * negative left offset, and the second joins the previous item and widens rightward. Most
     * branches here decide by the neighbours' types rather than by current alone.
     */
    private fun applyLayoutRtl(
        adapterPosition: Int,
        adapter: MediaItemAdapter,
        current: Boolean,
        parent: RecyclerView,
        imageScale: Float,
        view: View,
        outRect: Rect
    ) {
        if (adapterPosition + 1 < adapter.itemCount && adapterPosition - 1 >= 0) {
            val prev = adapter.getItemAt(adapterPosition - 1)
            val next = adapter.getItemAt(adapterPosition + 1)
            // An item right after a non-media item opens a group: it pairs with a following media
            // item, or stands alone if there is none.
            if (prev !is MediaItem) {
              when{
                  next is MediaItem -> {
                      val width = (next as MediaItem).width
                      val height = (next as MediaItem).height
                      val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                      val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                      view.layoutParams.height = mHeight.toInt()
                      outRect.left = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
                      return
                  }
                  else -> {
                      val height = (halfWidth * 2 / imageScale).toInt()
                      if (height < parent.height * 2 / 3) {
                          outRect.left = -halfWidth
                          view.layoutParams.height = height
                      } else {
                          view.layoutParams.height = (halfWidth / imageScale).toInt()
                      }
                      return
                  }
              }
            } else {
                if (current) {
                    val width = (prev as MediaItem).width
                    val height = (prev as MediaItem).height
                    val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                    val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                    view.layoutParams.height = mHeight.toInt()
                    outRect.right = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
                    return
                } else if (next is MediaItem) {
                    val width = (next as MediaItem).width
                    val height = (next as MediaItem).height
                    val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                    val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                    view.layoutParams.height = mHeight.toInt()
                    outRect.left = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
                    return
                }else{
                    val height = (halfWidth * 2 / imageScale).toInt()
                    if (height < parent.height * 2 / 3) {
                        outRect.left = -halfWidth
                        view.layoutParams.height = height
                    } else {
                        view.layoutParams.height = (halfWidth / imageScale).toInt()
                    }
                    return
                }

            }
        }
        // Only position 0 and the last position reach here; position 0 treats the next item as its
        // media partner.
        if (adapterPosition == 0) {
            if (adapterPosition + 1 < adapter.itemCount) {
                val next = adapter.getItemAt(adapterPosition + 1) as MediaItem
                val width = next.width
                val height = next.height
                val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                view.layoutParams.height = mHeight.toInt()
                outRect.left = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
            } else {
                val height = (halfWidth * 2 / imageScale).toInt()
                if (height < parent.height * 2 / 3) {
                    outRect.left = -halfWidth
                    view.layoutParams.height = height
                } else {
                    view.layoutParams.height = (halfWidth / imageScale).toInt()
                }
            }

        } else {
            // The last position pairs with the previous item when current is true, and otherwise
            // is laid out alone.
            if (current) {
                val prev = adapter.getItemAt(adapterPosition - 1) as MediaItem
                val width = prev.width
                val height = prev.height
                val mImageScale = if (height > 0) width * 1.0f / height else 1.0f
                val mHeight = (halfWidth * 2 - spacing) / (mImageScale + imageScale)
                view.layoutParams.height = mHeight.toInt()
                outRect.right = (halfWidth + spacing / 4 - mHeight * imageScale).toInt()
            } else {
                val height = (halfWidth * 2 / imageScale).toInt()
                if (height < parent.height * 2 / 3) {
                    outRect.left = -halfWidth
                    view.layoutParams.height = height
                } else {
                    view.layoutParams.height = (halfWidth / imageScale).toInt()
                }
            }
        }
    }

    companion object
}
