package event

/**
 * Asks the picker to go back to the recent album (the first of its album list).
 */
class RestoreRecentAlbumEvent
