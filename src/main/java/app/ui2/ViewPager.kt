package app.ui2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Triples the touch slop of the pager's inner RecyclerView, so each call compounds: two calls give 9x.
 */
fun ViewPager2.boostPagerSensitivity() {
    // 通过反射获取 ViewPager2 的内部 RecyclerView
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("p").apply {
        isAccessible = true
    }
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    // 修改 touchSlop（触摸阈值）
    val touchSlopField = RecyclerView::class.java.getDeclaredField("f0").apply {
        isAccessible = true
    }

    val touchSlop = touchSlopField.get(recyclerView) as Int
    val biggerSlop = touchSlop * 3

    touchSlopField.set(recyclerView, biggerSlop)
}
