package app.date.util

/**
 * All methods have empty bodies, so nothing reported here ever surfaces.
 */
object ErrorLogger {
    // Every level intentionally discard the message.
    fun logError(tag: String, msg: String) {
    }

    fun logWarning(tag: String, msg: String) {
    }

    fun log(tag: String, msg: String) {
    }
}
