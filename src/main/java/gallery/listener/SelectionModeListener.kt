package gallery.listener

import listener.BottomBarCallback

/**
 * 选择模式监听器（扩展 BottomBarCallback）
 *
 * 监听选择模式进入和退出事件
 */
interface SelectionModeListener : BottomBarCallback {
    /**
     * 进入选择模式
     */
    fun onSelectionModeEntered() {}

    /**
     * 退出选择模式
     */
    fun onSelectionModeExited() {}
}
