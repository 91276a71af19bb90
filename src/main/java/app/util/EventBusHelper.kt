package app.util

import fg.c_2

/**
 * Guards against double registration and against unregistering a subscriber that was never
 * registered.
 */
object EventBusHelper {
    
    fun register(subscriber: Any) {
        val events = c_2.c()
        if (!events.j(subscriber)) {
            events.p(subscriber)
        }
    }
    
    fun unregister(subscriber: Any) {
        val events = c_2.c()
        if (events.j(subscriber)) {
            events.r(subscriber)
        }
    }
}
