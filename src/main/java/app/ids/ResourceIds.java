package app.ids;

import androidx.annotation.DimenRes;

/**
 * Holds the shop lists' item spacing and corner radius, read once at class load, so callers get plain int fields instead of going through
 * the R class.
 */
public final class ResourceIds
{
	public static final @DimenRes int primaryId;
	public static final @DimenRes int secondaryId;

	static
	{
		primaryId = R.dimen.shop_item_space;
		secondaryId = R.dimen.shop_corner_radius;
	}
}
