package event

/**
 * Posted when the media in memory changed; screens reload their lists.
 */
class MemoryUpdatedEvent
