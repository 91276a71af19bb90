/*
 * Exposes four layout resource ids as plain static int fields. They are copied from R.layout once
 * in the static initializer, so callers need not reference R.
 */
package gallery.ui;

import androidx.annotation.LayoutRes;

public final class LayoutResIds
{
	public static final @LayoutRes int primaryId;
	public static final @LayoutRes int secondaryId;
	public static final @LayoutRes int tertiaryId;
	public static final @LayoutRes int quaternaryId;

	static
	{
		primaryId = R.layout.fragment_my;
		secondaryId = R.layout.activity_search_list;
		tertiaryId = R.layout.item_selector_pager_easy_photos_album_bucket;
		quaternaryId = R.layout.item_selector_list_easy_photos_album_bucket;
	}
}
