package kotlinx.coroutines

/**
 * Holds a [result] together with the handler to invoke if it gets cancelled.
 */
public data class CompletedWithCancellation(
        @JvmField public val result: Any?,
        @JvmField public val onCancellation: (cause: Throwable) -> Unit,
)
