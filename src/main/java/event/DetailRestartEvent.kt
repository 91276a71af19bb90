package event

/** The detail screen restarted. */
class DetailRestartEvent
