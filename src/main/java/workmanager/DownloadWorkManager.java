package workmanager;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.List;
import java.util.UUID;

/**
 * The shop's downloads on WorkManager: requests are enqueued as they come, watched by id or by tag
 * (the group or file name the download works add), and cancelled by tag.
 */
public class DownloadWorkManager {
    private static DownloadWorkManager instance;
    private final Context appContext;

    private DownloadWorkManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized DownloadWorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadWorkManager(context);
        }
        return instance;
    }

    public void enqueue(WorkRequest request) {
        WorkManager.getInstance(appContext).enqueue(request);
    }

    public LiveData<WorkInfo> getWorkInfoByIdLiveData(UUID id) {
        return WorkManager.getInstance(appContext).getWorkInfoByIdLiveData(id);
    }

    public LiveData<List<WorkInfo>> getWorkInfos(String tag) {
        return WorkManager.getInstance(appContext).getWorkInfosByTagLiveData(tag);
    }

    public void cancel(String tag) {
        WorkManager.getInstance(appContext).cancelAllWorkByTag(tag);
    }
}
