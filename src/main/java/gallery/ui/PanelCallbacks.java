package gallery.ui;

import androidx.annotation.Nullable;

public interface PanelCallbacks
{
	default boolean isCollapsed()
	{
		return false;
	}

	default @Nullable String getTitle()
	{
		return null;
	}

	default void setTitle(String title)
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
