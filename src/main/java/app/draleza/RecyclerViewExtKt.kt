/*
 * Small extensions for RecyclerView touch hit-testing, dimension lookup and adapter emptiness;
 * findChildPositionAt returns -1 when no child lies under the event.
 */
package app.draleza

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.findChildPositionAt(e: MotionEvent): Int {
	val child = findChildViewUnder(e.x, e.y) ?: return -1
	return getChildAdapterPosition(child)
}

fun Context.getPixelSize(resId: Int): Int = resources.getDimensionPixelSize(resId)

fun RecyclerView.Adapter<*>.isAdapterEmpty(): Boolean = itemCount == 0
