/*
 * Starts coroutines through their context's interceptor with cancellable resumption. Each helper
 * takes or creates an unintercepted continuation, wraps it with intercepted(), and resumes it with
 * Unit via resumeCancellableWith. As a result, the block runs on its dispatcher, and a cancelled
 * job is not resumed. If creation or dispatch throws, the completion is failed with that cause and
 * the cause is rethrown. The file-level suppressions allow calls to the internal
 * resumeCancellableWith.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Fails the continuation with the given cause, then rethrows it
private fun Continuation<*>.resumeWithException(cause: Throwable) {
    val result = Result.failure<Nothing>(cause)
    resumeWith(result)
    // Rethrowing after resuming means the caller sees the failure as well as the completion.
    throw cause
}

/**
 * Resumes an existing continuation instead of creating one; fatalCompletion, a separate
 * continuation, receives any failure thrown while dispatching.
 */
fun Continuation<Unit>.resumeInterceptedCancellable(fatalCompletion: Continuation<*>) {
    try {
        val intercepted = intercepted()
        val result = Result.success(Unit)
        intercepted.resumeCancellableWith(result)
    } catch (cause: Throwable) {
        fatalCompletion.resumeWithException(cause)
    }
}

fun <T> startCancellable(block: suspend () -> T, completion: Continuation<T>) {
    try {
        val createCoroutineUnintercepted = block.createCoroutineUnintercepted(completion)
        val result = Result.success(Unit)
        val intercepted = createCoroutineUnintercepted.intercepted()
        intercepted.resumeCancellableWith(result)
    } catch (cause: Throwable) {
        completion.resumeWithException(cause)
    }
}

fun <R, T> startCancellableWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val createCoroutineUnintercepted =
            block.createCoroutineUnintercepted(receiver, completion)
        val result = Result.success(Unit)
        val intercepted = createCoroutineUnintercepted.intercepted()
        // onCancellation defaults to null and is handed straight to the cancellable resume.
        intercepted.resumeCancellableWith(result, onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
