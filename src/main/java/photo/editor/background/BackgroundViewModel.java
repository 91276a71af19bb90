/*
 * Exposes the background groups to UI code through the shared EditorDatabaseHolder, using the
 * Application context so no Activity is held past its lifecycle.
 */
package photo.editor.background;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.search.SimpleThumbItem;

import java.util.List;

public class BackgroundViewModel extends AndroidViewModel {

    public BackgroundViewModel(Application application) {
        super(application);
    }

    public BackgroundDao getBackgroundDao() {
        return EditorDatabaseHolder.getInstance(getApplication()).getBackgroundDao();
    }

    public LiveData<List<SimpleThumbItem>> getAllGroups() {
        return getBackgroundDao().getAllGroups();
    }

}
