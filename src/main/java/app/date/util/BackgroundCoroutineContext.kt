/*
 * Supplies a CoroutineScope that runs on the IO dispatcher, named gallery-IO-thread; every read of
 * the context builds a fresh SupervisorJob.
 */
package app.date.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class BackgroundCoroutineContext : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob().plus(Dispatchers.IO).plus(CoroutineName("gallery-IO-thread"))
}
