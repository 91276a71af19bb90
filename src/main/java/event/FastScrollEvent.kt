package event

/** The fast scroll bar started (true) or stopped (false) dragging. */
class FastScrollEvent(val isScrolling: Boolean)
