package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Sealed: subclasses must live in this package and module.
 */
internal sealed class MainHandlerDispatcher : MainCoroutineDispatcher(), Delay
