package listener

/** Receives the playing video's duration and position, in milliseconds, on every progress tick. */
interface OnProgressListener {
    fun onProgress(duration: Long, position: Long)
}
