package event

/** The detail screen paused. */
class DetailPauseEvent
