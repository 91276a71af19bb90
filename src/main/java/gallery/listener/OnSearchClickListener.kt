package gallery.listener

/**
 * The search button on the header row of the timeline (also spelled HeaderClickListener).
 */
interface OnSearchClickListener {
    fun onSearchClick()
}
