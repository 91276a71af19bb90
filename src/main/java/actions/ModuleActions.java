package actions;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

/**
 * Gallery actions the host app offers other modules.
 */
public interface ModuleActions {
    void initGallery(Application application);

    void openDetail(Context context, Uri uri, String folderPath);
}
