package callback

/**
 * The select-mode top bar's buttons: select all, unselect all (tapping select-all again), and
 * cancel, which leaves select mode.
 */
interface SelectCallback {
    fun onSelectAll()

    fun onUnselectAll()

    fun onCancelSelect()
}
