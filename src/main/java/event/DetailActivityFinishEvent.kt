package event

/** The detail screen opened from the fragment named by from is closing; stayInDetail when it hands on to another detail. */
class DetailActivityFinishEvent(val from: String?, val stayInDetail: Boolean = false)
