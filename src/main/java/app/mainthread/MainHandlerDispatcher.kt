package app.mainthread

import kotlinx.coroutines.d2_2
import kotlinx.coroutines.s0_2

/**
 * Sealed: subclasses must live in this package and module.
 */
internal sealed class MainHandlerDispatcher : d2_2(), s0_2
