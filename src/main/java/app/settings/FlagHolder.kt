package app.settings

/** Holds a single boolean flag. */
class FlagHolder(private val enabled: Boolean)
