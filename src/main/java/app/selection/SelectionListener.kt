/*
 * Callback through which selection code reads, checks and changes selection by position.
 */
package app.selection

interface SelectionListener {
    fun isItemSelected(position: Int): Boolean

    fun canSelectItem(position: Int): Boolean

    fun setItemSelected(position: Int, selected: Boolean)
}
