package gallery.ui;

import androidx.annotation.Nullable;

public interface PanelCallbacks
{
	default boolean isCollapsed()
	{
		return false;
	}

	// not getTitle/setTitle: an activity's getTitle() is final and returns a CharSequence
	default @Nullable String getPanelTitle()
	{
		return null;
	}

	default void setPanelTitle(String title)
	{
	}

	/**
	 * -1 means nothing is selected.
	 */
	default int getSelectedIndex()
	{
		return -1;
	}
}
