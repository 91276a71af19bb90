/*
 * Abstract source of the CameraCallbacks that the gallery uses.
 */
package gallery.camera;

public abstract class CallbackProvider
{
	public abstract CameraCallbacks getCGalleryCallback();
}
