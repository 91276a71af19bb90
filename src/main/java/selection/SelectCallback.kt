package selection

/** What a drag-select asks of the list: which positions can be and are selected, and to change one. */
interface SelectCallback {
    fun isSelected(position: Int): Boolean

    fun isSelectable(position: Int): Boolean

    fun setSelected(position: Int, selected: Boolean)
}
