package gallery.listener

/**
 * What the picker's cells ask and tell the selection: a tap on the camera tile or a sample, and
 * whether the list picks many items (also spelled listener. and listeners.SelectionCallback).
 */
interface SelectionCallback {
    fun onClick() {}

    fun onSelect(position: Int) {}

    fun isSelectionMode(): Boolean = false
}
