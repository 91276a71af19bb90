package app.date.util

/**
 * Both methods have empty bodies, so nothing reported here ever surfaces.
 */
object ErrorLogger {
    // Both levels intentionally discard the message.
    fun logError(tag: String, msg: String) {
    }

    fun logWarning(tag: String, msg: String) {
    }
}
