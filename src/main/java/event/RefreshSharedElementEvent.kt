package event

/** The shared-element callback of the list must be set again. */
class RefreshSharedElementEvent
