package kotlinx.coroutines

import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * List node that also acts as a handler receiving a [Throwable].
 */
@OptIn(InternalCoroutinesApi::class)
public abstract class ThrowableHandler : LockFreeLinkedListNode(), Function1<Throwable?, Unit> {
    public abstract fun handle(cause: Throwable?)
}
