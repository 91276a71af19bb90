package event

/** A video shorter than minDuration was picked where longer ones are asked for. */
class MediaSelectedEvent(val minDuration: Long)
