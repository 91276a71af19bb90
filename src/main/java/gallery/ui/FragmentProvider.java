/*
 * Optional hooks for an object that may supply a Fragment. By default it reports no fragment, not
 * pinned and not attached.
 */
package gallery.ui;

import androidx.fragment.app.Fragment;

public interface FragmentProvider
{
	default Fragment getFragment()
	{
		return null;
	}

	default Boolean isPinned()
	{
		return Boolean.FALSE;
	}

	default boolean isAttached()
	{
		return false;
	}

	default void onDetach()
	{
	}
}
