package app.state

import androidx.lifecycle.LifecycleOwner

/**
 * Implementers expose a single StateRegistry through holder.
 */
interface StateHolder : LifecycleOwner {
	val holder: StateRegistry
}
