/*
 * Lets the user long-press an item in any RecyclerView inside a root layout and drag it, either
 * reordering it within that list or moving it into another list, while drawing a snapshot of the
 * item under the finger. The caller must call configure first and then feed each touch event to
 * handleTouchEvent. ACTION_DOWN finds the list and item under the finger and takes a snapshot of
 * the item. ACTION_MOVE becomes a drag once the press has lasted longPressDelay without leaving
 * the slop; it then hides the original item, redraws the view and moves the item through
 * DragAdapter calls. ACTION_UP and ACTION_CANCEL show the item again and clear all drag state.
 */
package com.fenvaro.camera.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera.R
import app.dialog.choice.DragAdapter
import com.fenvaro.camera.ui.data.CameraMode
import kotlin.math.abs

class DragHelper : View {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's size, which
     * becomes the floating drag image. The view must already be laid out, because createBitmap
     * rejects a zero width or height.
     */
    private fun Bitmap(view: View): Bitmap {

        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Set by configure; handling any event before configure throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var mRoot: ViewGroup
    /**
     * Milliseconds a press must last before a drag starts; also the delay of the posted vibration.
     */
    private val longPressDelay = 500L
    private val vibrateDuration = 10L
    /**
     * -1 means no press is being tracked; ACTION_MOVE returns early while it holds -1.
     */
    private var downTime: Long = -1
    private var lastMoveTime: Long = -1
    /**
     * True from a DOWN on a movable item until the finger leaves the slop before a drag starts, or
     * until UP or CANCEL.
     */
    private var longPressPending: Boolean = false
    /**
     * Cleared by the first MOVE, so the delayed vibration posted on DOWN fires only if the finger
     * has not moved yet.
     */
    private var vibratePending: Boolean = false
    private var dragging: Boolean = false

    /**
     * Adapter position of the dragged item in sourceList, or -1 when nothing is held.
     */
    private var fromPosition: Int = -1
    /**
     * Position the item should move to on this MOVE; reset to -1 once the move is applied.
     */
    private var toPosition: Int = -1

    //扫描时临时view
    private val tempRecyclerViews: MutableList<RecyclerView> by lazy { ArrayList() }
    /**
     * One-slot output holding the top of the visible rect of the list found last, used to compute
     * row centers.
     */
    private val tempRecTop: IntArray by lazy { IntArray(1) }

    // 拖拽view对应recyclerView
    private var sourceList: RecyclerView? = null

    // 拖拽目标recyclerView
    private var targetList: RecyclerView? = null

    /**
     * Center of the slot the dragged item now occupies; the finger must leave about half a cell
     * from it before another move is tried.
     */
    private var itemCenterX: Float = -1F
    private var itemCenterY: Float = -1F
    private var downX: Float = -1F
    private var downY: Float = -1F
    /**
     * Current finger position for onDraw; a negative value means nothing is drawn.
     */
    private var touchX: Float = -1F
    private var touchY: Float = -1F

    /**
     * Set when the finger is over an empty area of a different list, which sends the item to that
     * list's end.
     */
    private var outsideTarget: Boolean = false
    private var dragBitmap: Bitmap? = null
    private val vibrator: Vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private var _dragItem: CameraMode? = null

    /**
     * Pixel distance the finger may drift during the press before the long press is abandoned.
     */
    private val longPressSlop: Int by lazy {
        resources.getDimensionPixelOffset(R.dimen.ucrop_dimen_1)
    }

    /**
     * Items per row, used as the divisor for a position's row; it must be non-zero before a DOWN
     * lands on a movable item.
     */
    private var _spanCount: Int = 0

    fun configure(rootView: ViewGroup, spanCount: Int) {
        this.mRoot = rootView
        this._spanCount = spanCount
    }

    /**
     * Takes the item out of the source adapter and keeps it in _dragItem so that insertDragItem
     * can place it in another list.
     */
    private fun removeDragItem() {
        val dragAdapter = sourceList?.adapter as DragAdapter
        _dragItem = dragAdapter.removeItemAt(fromPosition)
        dragAdapter.notifyItemRemoved(fromPosition)
    }

    /**
     * Inserts the held item at toPosition in the target list; the insert notification is sent even
     * when nothing is held.
     */
    private fun insertDragItem() {
        val dragAdapter = targetList?.adapter as DragAdapter
        _dragItem?.apply {
            dragAdapter.insertItem(toPosition, this)
        }
        dragAdapter.notifyItemInserted(toPosition)
    }

    /**
     * Within one list, the item bubbles through adjacent swaps. For example, moving from 1 to 4
     * swaps (1,2), (2,3) and (3,4), so items 2 to 4 each shift up by one slot.
     */
    private fun actionDragItem() {
        if (sourceList == targetList && toPosition != fromPosition && -1 != toPosition) {
            (sourceList?.adapter as DragAdapter).also {
                if (fromPosition < toPosition) {
                    var i: Int = fromPosition
                    while (i < toPosition) {
                        it.swapItems(i, i + 1)
                        i++
                    }
                } else {
                    var i: Int = fromPosition
                    while (toPosition + 1 <= i) {
                        it.swapItems(i, i - 1)
                        i--
                    }
                }
            }
            (sourceList?.adapter as DragAdapter).notifyItemMoved(fromPosition, toPosition)
            // The item now sits at toPosition, so later moves start from there.
            fromPosition = toPosition
            toPosition = -1
        }
        // Across lists, the item is removed from the old list, inserted in the new one, and the
        // new list becomes the source.
        if (sourceList != targetList) {
            removeDragItem()
            insertDragItem()
            sourceList = targetList
            targetList = null
            fromPosition = toPosition
            toPosition = -1
        }
    }

    // 拖拽事件
    fun handleTouchEvent(event: MotionEvent) {
        // These values are compared with getGlobalVisibleRect and getLocationOnScreen offsets, so
        // the code treats them as screen coordinates.
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e("DragHelper", "DragHelper.kt--onTouchEvent-ACTION_DOWN: ")
                // Stores the list under the finger in slot 0 and that list's visible top in
                // tempRecTop.
                findRecyclerViewAt(mRoot, x, y, tempRecyclerViews, tempRecTop)
                if (tempRecyclerViews.size > 0) {
                    sourceList = tempRecyclerViews[0]
                }
                sourceList?.let {
                    touchX = x
                    touchY = y
                    downX = x
                    downY = y

                    // 获取view
                    val vLocation = IntArray(2)
                    it.getLocationOnScreen(vLocation)

                    // Converts the touch point into the list's own coordinates before the child
                    // lookup.
                    val targetView = it.findChildViewUnder(x - vLocation[0], y - vLocation[1]);
                    targetView?.apply {
                        downTime = System.currentTimeMillis()
                        val targetPosition =
                            (this.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                        val adapter = it.adapter as DragAdapter
                        // An unmovable item starts no drag: longPressPending stays false, so MOVE
                        // does nothing.
                        if (!adapter.canMoveAt(targetPosition)) return
                        itemCenterX = left + width / 2F
                        // Row center, computed as list top + half a cell + row times cell height.
                        // For example, with top 200, height 100, spanCount 4 and position 9, the
                        // row is 2 and the result is 450.
                        itemCenterY =
                            tempRecTop[0] + height / 2F + targetPosition / _spanCount * this.height
                        fromPosition = targetPosition
                        dragBitmap =
                            Bitmap(this.findViewById<View>(R.id.layout_drag_item))
                        longPressPending = true
                        vibratePending = true

                        this@DragHelper.postDelayed({
                            if (vibratePending) {
                                vibrator.vibrate(vibrateDuration)
                            }
                        }, longPressDelay)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e("DragHelper", "DragHelper.kt--onTouchEventAction--ACTION_MOVE: ")
                // On the first MOVE, the drag starts at once if the delay has already passed. In
                // every case this branch clears vibratePending, so the posted vibration is dropped
                // and this branch does not vibrate.
                if (vibratePending) {
                    if (-1L == downTime) return
                    lastMoveTime = System.currentTimeMillis();
                    if (lastMoveTime - downTime >= longPressDelay) {
                        dragging = true
                        sourceList?.let {
                            val dragAdapter = (it.adapter as DragAdapter)
                            dragAdapter.setItemVisible(fromPosition, false)
                            dragAdapter.notifyDataSetChanged()
                        }
                    }
                    vibratePending = false
                }

                if (longPressPending) {
                    if (!dragging) {
                        // While the finger stays inside the slop, the code waits for the delay to
                        // pass. Leaving the slop first ends the long press for the rest of the
                        // gesture.
                        if ((abs(x - downX) < longPressSlop && abs(y - downY) < longPressSlop)) {
                            if (-1L == downTime) return
                            lastMoveTime = System.currentTimeMillis();
                            if (lastMoveTime - downTime < longPressDelay) {
                                return;
                            }
                            // 长按触发会继续处理
                            dragging = true
                            // Vibrates here because the posted vibration no longer fires once a
                            // MOVE has arrived.
                            vibrator.vibrate(vibrateDuration)
                            sourceList?.let {
                                val dragAdapter = (it.adapter as DragAdapter)
                                dragAdapter.setItemVisible(fromPosition, false)
                                dragAdapter.notifyDataSetChanged()
                            }
                        } else {
                            longPressPending = false
                            return
                        }
                    }

                    touchX = x
                    touchY = y

                    // Redraws so that onDraw places the snapshot at the new touch point.
                    postInvalidate()
                    Log.e("DragHelper2", "DragHelper.kt--ACTION_MOVE: ")
                    findRecyclerViewAt(mRoot, x, y, tempRecyclerViews, tempRecTop)
                    targetList = tempRecyclerViews[0]
                    targetList?.apply {
                        val vLocation = IntArray(2)
                        this.getLocationOnScreen(vLocation)
                        val targetView = this.findChildViewUnder(x - vLocation[0], y - vLocation[1]);
                        if (targetView != null) {
                            outsideTarget = false
                            // 如果目的地没改变，就不交换了
                            if (abs(touchX.toInt() - itemCenterX.toInt()) <= targetView.width / 2 &&
                                abs(touchY.toInt() - itemCenterY.toInt()) <= targetView.height / 2
                            ) {
                                Log.e("DragHelper2", "DragHelper.kt--no move: ")
                                return
                            }
                            val targetPosition =
                                (targetView.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                            val adapter = this.adapter as DragAdapter
                            // 不可移动的位置只有首尾才处理
                            if (adapter.canMoveAt(targetPosition) || targetPosition == adapter.itemCount - 1 || targetPosition == 0) {
                                // Records the new slot center before the move so that the next
                                // MOVE measures distance from it.
                                itemCenterX = targetView.left + targetView.width / 2F
                                itemCenterY =
                                    tempRecTop[0] + targetView.height / 2F + targetPosition / _spanCount * targetView.height
                                toPosition = targetPosition;
                                actionDragItem()
                            } else {
                                Log.e("DragHelper2", "DragHelper.kt--no move: ")
                                return;
                            }
                        } else {
                            if (targetList != sourceList) {
                                outsideTarget = true
                            }
                        }
                        // Removes the item from the source list and appends it, hidden, to the
                        // target list. fromPosition becomes the old item count; for example, a
                        // target with 3 items gives the appended item position 3.
                        if (outsideTarget) {
                            var tempBean: CameraMode? = null
                            // 从原recyclerView移除拖拽项，再加到目标recyclerView末尾
                            sourceList?.apply {
                                if (-1 != fromPosition) {
                                    val dragAdapter = (this.adapter as DragAdapter)
                                    tempBean = dragAdapter.removeItemAt(fromPosition)
                                    (this.adapter as DragAdapter).notifyItemRemoved(fromPosition)
                                }
                            }
                            targetList?.let {
                                tempBean?.let { bean ->
                                    val listLocation = IntArray(2)
                                    it.getLocationOnScreen(listLocation)
                                    val dragAdapter = (it.adapter as DragAdapter)
                                    fromPosition = dragAdapter.itemCount
                                    bean.isVisible = false
                                    dragAdapter.addItem(bean)
                                    (it.adapter as DragAdapter).notifyDataSetChanged()
                                }
                                // The target becomes the source even when no item was removed.
                                sourceList = it;
                            }
                            outsideTarget = false
                        }
                    }
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Shows the held item again in whatever list now holds it and resets every field,
                // so the next DOWN starts fresh. The -1 touch values stop onDraw from drawing.
                longPressPending = false
                vibratePending = false
                touchX = -1F
                touchY = -1F
                downX = -1F
                downY = -1F
                itemCenterX = -1F
                itemCenterY = -1F
                postInvalidate()
                sourceList?.apply {
                    if (-1 != fromPosition) {
                        val dragAdapter = (this.adapter as DragAdapter)
                        dragAdapter.setItemVisible(fromPosition, true)
                        dragAdapter.notifyDataSetChanged()
                    }
                }
                sourceList = null
                dragBitmap = null
                _dragItem = null
                fromPosition = -1
                longPressPending = false
                downTime = -1
                lastMoveTime = -1
                dragging = false
                outsideTarget = false
                targetList = null
            }
            else -> {}
        }
    }

    /**
     * Depth-first search over the children in order, looking for a RecyclerView whose visible rect
     * contains the point. A match among the direct children returns true at once. Matches found in
     * nested groups are written through the same list and array.
     */
    private fun findRecyclerViewAt(
        viewGroup: ViewGroup,
        x: Float,
        y: Float,
        tempViews: MutableList<RecyclerView>,
        mTempTop: IntArray
    ): Boolean {
        val childCount = viewGroup.childCount;
        var child: View
        var rect: Rect
        for (i in 0 until childCount) {
            child = viewGroup.getChildAt(i)
            if (child is RecyclerView) {
                rect = Rect()
                // The clipped on-screen area of the list, so a scrolled-off or covered part does
                // not count as a hit.
                child.getGlobalVisibleRect(rect)
                val bounds = RectF(rect)
                if (bounds.contains(x, y)) {
                    if (tempViews.isEmpty()) {
                        tempViews.add(child)
                    } else {
                        tempViews[0] = child
                    }
                    mTempTop[0] = rect.top;
                    return true
                }
            } else if (child is ViewGroup) {
                findRecyclerViewAt(child, x, y, tempViews, tempRecTop);
            }
        }
        return false
    }

    /**
     * Centers the snapshot on the finger. For example, an 80x40 bitmap at touch point (200,300) is
     * drawn at (160,280).
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (touchX < 0 || touchY < 0) return
        dragBitmap?.let {
            canvas?.drawBitmap(it, touchX - it.width / 2, touchY - it.height / 2, null)
        }
    }
}
