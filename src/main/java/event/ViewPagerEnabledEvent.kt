package event

/** The pager may (or may not) be swiped. */
class ViewPagerEnabledEvent(val enabled: Boolean)
