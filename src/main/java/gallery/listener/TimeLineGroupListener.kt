package gallery.listener

import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem

/**
 * TimeLine 分组选择监听器
 *
 * 处理 TimeLine 分组头部的选择事件
 */
interface TimeLineGroupListener {
    /**
     * 分组被点击
     *
     * @param groupItem 点击的分组项
     * @return true 表示事件已处理
     */
    fun onGroupClick(groupItem: TimeLineGroupItem) : Boolean

    /**
     * 分组选择状态变化
     *
     * @param groupItem 分组项
     * @param selectedCount 当前已选数量
     * @param isSelected 是否被选中
     */
    fun onGroupSelectionChanged(
        groupItem: Int,
        selectedCount: Int,
        isSelected: Boolean
    )
}
