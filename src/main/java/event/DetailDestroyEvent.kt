package event

/** The detail screen opened from the fragment named by fromFragment is destroyed; stateSaved when it will come back. */
class DetailDestroyEvent(val fromFragment: String?, val stateSaved: Boolean)
