/*
 * Registers and unregisters subscribers on the default EventBus, checking registration first so
 * that repeated or unmatched calls do nothing.
 */
package app.util

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    
    fun register(subscriber: Any) {
        val events = EventBus.getDefault()
        if (!events.isRegistered(subscriber)) {
            events.register(subscriber)
        }
    }
    
    fun unregister(subscriber: Any) {
        val events = EventBus.getDefault()
        if (events.isRegistered(subscriber)) {
            events.unregister(subscriber)
        }
    }
}
