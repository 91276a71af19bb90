/*
 * Implements ModuleActions by handing gallery start-up to the shared SimpleGalleryManager and
 * detail viewing to CGallery, opened at a Uri within a folder.
 */
package host;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.fenvaro.photos.gallery.CGallery;
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager;

import actions.ModuleActions;

public class GalleryLauncher implements ModuleActions {
    @Override
    public void initGallery(Application application) {
        SimpleGalleryManager.getSharedInstance().onPermissionGrantedWithoutProvider(application);
    }

    @Override
    public void openDetail(Context context, Uri uri, String folderPath) {
        CGallery.startDetailActivity(context, uri, folderPath, true);
    }
}
