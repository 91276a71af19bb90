package app.ids;

import androidx.annotation.IdRes;

/**
 * Holds view ids read once at class load, so callers get plain int fields instead of going through
 * the R class.
 */
public final class ResourceIds
{
	public static final @IdRes int primaryId;
	public static final @IdRes int secondaryId;

	static
	{
		primaryId = R.id.appbarLayout_main;
		secondaryId = R.id.fab_main;
	}
}
