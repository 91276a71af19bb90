package event

/** How many items are selected, and whether that is all of them. */
class SelectSizeEvent(val count: Int, val isAllSelected: Boolean) {
    val selectCount: Int
        get() = count
}
