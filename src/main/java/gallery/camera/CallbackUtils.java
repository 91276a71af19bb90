/*
 * Builds the CallbackProvider by reflectively instantiating DefaultCallbackProvider, logging any
 * reflection failure under the tag "CGalleryCallbackUtils".
 */
package gallery.camera;

import android.util.Log;

public class CallbackUtils
{
	public static CallbackProvider createProvider()
	{
		try
		{
			if (false)
			{
				throw (ClassNotFoundException) null;
			}
			return DefaultCallbackProvider.class.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			Log.e("CGalleryCallbackUtils", "ClassNotFoundException  " + e.getMessage());
		}
		catch (InstantiationException e)
		{
			Log.e("CGalleryCallbackUtils", "InstantiationException  " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Log.e("CGalleryCallbackUtils", "IllegalAccessException  " + e.getMessage());
		}
		// Reached only after a caught exception, so callers must handle a null provider.
		return null;
	}
}
