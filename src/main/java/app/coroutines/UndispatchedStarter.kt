/*
 * Runs suspend blocks immediately on the caller's thread instead of dispatching them. The first
 * two functions invoke the block's compiled form with the completion as its continuation. They
 * install the completion's thread-context elements for the duration of the call. A value returned
 * without suspending is delivered at once, and a thrown exception becomes a failed result.
 * COROUTINE_SUSPENDED means the block will resume the completion itself later.
 * runUndispatchedOrSuspend instead returns its outcome to the caller, completing a ScopeCoroutine
 * in place.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block on the current thread inside the completion's thread context
fun <T> runUndispatched(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    // Lets installed debug probes wrap the completion; without probes it returns the completion
    // itself.
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any?
    try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        // A receiverless suspend lambda compiles to a function whose only argument is its
        // continuation, so it is invoked directly, bypassing the usual start machinery.
        value = try {
            (block as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            // Restores the previous thread context even when the block throws, before the failure
            // reaches the completion.
            restoreThreadContext(context, oldValue)
        }
    } catch (cause: Throwable) {
        actualCompletion.resumeWith(Result.failure<T>(cause))
        return
    }
    // Only a real value is delivered here; on COROUTINE_SUSPENDED the block resumes
    // actualCompletion later, and resuming now would complete it twice.
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}


fun <R, T> runUndispatchedWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any?
    try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        value = try {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }

    } catch (cause: Throwable) {
        actualCompletion.resumeWith(Result.failure<T>(cause))
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}


// Returns the block's result directly, or COROUTINE_SUSPENDED when it has to wait
internal fun <T, R> runUndispatchedOrSuspend(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // Wrapping the exception lets it follow the same completion path as a normal result.
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            // makeCompletingOnce records the result. COMPLETING_WAITING_CHILDREN means children
            // are still running, so the caller suspends. An exceptional state is rethrown, and
            // anything else is unboxed. For example, a block returning 5 with no children yields
            // 5, and a block throwing an exception rethrows that exception here.
            val state = coroutine.makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> throw state.cause
                else -> state.unboxState()
            }
        }
    }
}
