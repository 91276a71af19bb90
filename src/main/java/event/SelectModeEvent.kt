package event

/** A list entered or left select mode. */
class SelectModeEvent(val isSelectMode: Boolean)
