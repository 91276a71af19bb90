package event

/** The fast scroll bar was touched. */
class ScrollBarTouchEvent
