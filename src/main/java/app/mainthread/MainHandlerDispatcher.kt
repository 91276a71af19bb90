/*
 * Declares the sealed base for main-thread coroutine dispatchers that also support delays.
 */
package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal sealed class MainHandlerDispatcher : MainCoroutineDispatcher(), Delay
