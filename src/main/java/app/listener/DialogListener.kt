package app.listener

/** What a message dialog reports: a plain confirm, or the confirm of a checkable one with its box. */
interface DialogListener {
    fun onConfirm() {}
    fun onChecked(checked: Boolean) {}
}
