package event

/** The editor went back to the gallery home. */
class EditorGo2HomeEvent
