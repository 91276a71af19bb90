package app.state

import androidx.lifecycle.p_2

/**
 * Implementers expose a single StateRegistry through holder.
 */
interface StateHolder : p_2 {
	val holder: StateRegistry
}
