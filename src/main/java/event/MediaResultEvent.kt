package event

/** The item the detail screen ended on, for the fragment named by from to scroll to. */
class MediaResultEvent<T>(val item: T, val from: String?)
