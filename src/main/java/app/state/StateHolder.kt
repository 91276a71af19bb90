package app.state

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Implementers expose a single SavedStateRegistry through holder.
 */
interface StateHolder : LifecycleOwner {
	val holder: SavedStateRegistry
}
