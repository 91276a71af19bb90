package gallery.camera;

import host.EditorLauncher;

/**
 * Created by reflection in CallbackUtils, so it keeps a no-argument constructor.
 */
final class DefaultCallbackProvider extends CallbackProvider
{
	/**
	 * Made once per provider, so every getCGalleryCallback call returns the same instance.
	 */
	private final CameraCallbacks callbacks;

	DefaultCallbackProvider()
	{
		callbacks = new EditorLauncher();
	}

	@Override
	public CameraCallbacks getCGalleryCallback()
	{
		return callbacks;
	}
}
