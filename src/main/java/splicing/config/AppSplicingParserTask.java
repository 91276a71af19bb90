/*
 * Imports the bundled splicing collage catalogue from a JSON asset into the sticker database on a
 * background thread, then tells its callback on the main thread. The file's top-level versionCode
 * is compared with the one stored in SharedPreferences, and nothing is written when they match.
 * Otherwise each group becomes a BookEntry and each of its stickers a DeviceEntry. New ids are
 * inserted, and existing rows are updated when the per-entry versionCode differs from the value
 * kept in their summary field. The new top-level version is stored only after the database writes,
 * so an exception before that point makes the next run read the file again.
 */
package splicing.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.BookEntry;
import app.sticker.model.DeviceEntry;

import org.apache.commons.io.IOUtils;

public class AppSplicingParserTask extends AsyncTask<Void, Void, Boolean> {
    private final String TAG = "AppSplicingParserTask";
    private SplicingParseCallback callback;

    public AppSplicingParserTask(SplicingParseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Depends on SplicingConfigManager having set the static application context first;
        // returning true here still makes the callback fire, with nothing imported.
        final Context context = SplicingConfigManager.appContext;
        if (context == null) {
            return true;
        }
        final StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null) {
            return true;
        }
        AssetManager am = context.getAssets();
        InputStream fis = null;
        try {
            fis = am.open("editor_splicings/app_splicing.json");
            String content;
            try {
                content = IOUtils.toString(fis, "UTF-8");
            } catch (NoClassDefFoundError e) {
                // read the stream by hand when the helper class is unavailable
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // This fallback decodes the bytes with the platform's default charset.
                content = bos.toString();
            }
            JSONObject jsonObject = JSON.parseObject(content);
            if (jsonObject == null) return true;
            String versionCode = jsonObject.getString("versionCode");
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // The default "0" means a fresh install always imports unless the file's versionCode
            // is also "0"; if the file has no versionCode, equals(null) is false and the import
            // runs on every start.
            String appSplicingVC = sharedPreferences.getString("appSplicingVersionCode", "0");
            if (appSplicingVC.equals(versionCode)) return true;
            JSONArray splicingGroups = jsonObject.getJSONArray("splicingGroup");
            if (splicingGroups == null) {
                // A file with no group array still gets its version recorded, so it is not parsed
                // again.
                sharedPreferences.edit().putString("appSplicingVersionCode", versionCode).apply();
                return true;
            }
            List<BookEntry> insertBook = new ArrayList<>();
            List<BookEntry> updateBook = new ArrayList<>();
            List<DeviceEntry> insertDevice = new ArrayList<>();
            List<DeviceEntry> updateDevice = new ArrayList<>();
            int size = splicingGroups.size();
            for (int i = 0; i < size; i++) {
                JSONObject bookObj = splicingGroups.getJSONObject(i);
                if (bookObj == null) continue;
                // getInteger returns a boxed Integer; a missing id unboxes as null and throws,
                // which the outer catch turns into a false result.
                long bookId = bookObj.getInteger("id");
                String bookName = bookObj.getString("name");
                String bookVersionCode = bookObj.getString("versionCode");
                // The stored summary holds the entry's versionCode, so for example a book stored
                // with "3" and listed with "4" is updated, while "3" against "3" is left alone.
                BookEntry entry = stickerDao.getBookById(bookId);
                if (entry == null) {
                    String coverLargeUrl = "file:///android_asset/editor_splicings/" + bookObj.getString("thumbPath");
                    String coverFullUrl = "file:///android_asset/editor_splicings/" + bookObj.getString("highRes");
                    int bookPosition = bookObj.getInteger("position");
                    BookEntry bookEntry = new BookEntry(bookId, "splicing_cover", bookName);
                    bookEntry.setNote(coverLargeUrl);
                    bookEntry.setEdition(0);
                    bookEntry.setUrl(coverFullUrl);
                    bookEntry.setEnabled(true);
                    bookEntry.setSummary(bookVersionCode);
                    // The group's display position is kept in pageCount, and edition is reset to
                    // 0.
                    bookEntry.setPageCount(bookPosition);
                    insertBook.add(bookEntry);
                } else if (!bookVersionCode.equals(entry.getSummary())) {
                    String coverLargeUrl = "file:///android_asset/editor_splicings/" + bookObj.getString("thumbPath");
                    String coverFullUrl = "file:///android_asset/editor_splicings/" + bookObj.getString("highRes");
                    int bookPosition = bookObj.getInteger("position");
                    entry.setNote(coverLargeUrl);
                    entry.setEdition(0);
                    entry.setUrl(coverFullUrl);
                    entry.setSummary(bookVersionCode);
                    entry.setPageCount(bookPosition);
                    updateBook.add(entry);
                }

                // Stickers are checked even when their group is unchanged, because each sticker
                // has its own versionCode.
                JSONArray deviceObjs = bookObj.getJSONArray("splicingSticker");
                if (deviceObjs == null) continue;
                int deviceSize = deviceObjs.size();
                for (int j = 0; j < deviceSize; j++) {
                    JSONObject deviceObj = deviceObjs.getJSONObject(j);
                    if (deviceObj == null) continue;
                    long deviceId = deviceObj.getInteger("id");
                    String deviceName = deviceObj.getString("name");
                    String deviceVersionCode = deviceObj.getString("versionCode");

                    DeviceEntry deviceEntry = stickerDao.getDeviceById(deviceId);
                    if (deviceEntry == null) {
                        int devicePosition = deviceObj.getInteger("position");
                        int is1080P = deviceObj.getInteger("isHot");
                        int isSvg = deviceObj.getInteger("isSvg");

                        String deviceThumbPath = "file:///android_asset/editor_splicings/" + deviceObj.getString("thumbPath");
                        String deviceHighRes = "file:///android_asset/editor_splicings/" + deviceObj.getString("highRes");
                        deviceEntry = new DeviceEntry(deviceId, "splicing_cover", deviceName);
                        deviceEntry.setSummary(deviceVersionCode);
                        // The sticker's path field stores the group name, which links it to its
                        // group.
                        deviceEntry.setPath(bookName);
                        deviceEntry.setNote(deviceThumbPath);
                        deviceEntry.setUrl(deviceHighRes);
                        deviceEntry.setEnabled(true);
                        deviceEntry.setStorage(0);
                        // position goes into signalStrength, a non-zero isHot sets charging, and
                        // isSvg of 0 sets sleeping; for example isHot 1 with isSvg 0 gives
                        // charging true and sleeping true.
                        deviceEntry.setSignalStrength(devicePosition);
                        deviceEntry.setCharging(is1080P != 0);
                        deviceEntry.setSleeping(isSvg == 0);
                        insertDevice.add(deviceEntry);
                    } else if (!deviceEntry.getSummary().equals(deviceVersionCode)) {
                        int devicePosition = deviceObj.getInteger("position");
                        int is1080P = deviceObj.getInteger("isHot");
                        int isSvg = deviceObj.getInteger("isSvg");

                        String deviceThumbPath = "file:///android_asset/editor_splicings/" + deviceObj.getString("thumbPath");
                        String deviceHighRes = "file:///android_asset/editor_splicings/" + deviceObj.getString("highRes");

                        deviceEntry.setSummary(deviceVersionCode);
                        deviceEntry.setNote(deviceThumbPath);
                        deviceEntry.setStorage(0);
                        deviceEntry.setUrl(deviceHighRes);
                        deviceEntry.setSignalStrength(devicePosition);
                        deviceEntry.setCharging(is1080P != 0);
                        deviceEntry.setSleeping(isSvg == 0);
                        updateDevice.add(deviceEntry);
                    }
                }
            }

            // The three batch writes share one try: a failure stops the rest of this block, but
            // the sticker inserts and the version stamp below still run.
            try {
                stickerDao.insertBooks(insertBook);
                stickerDao.updateBooks(updateBook);
                stickerDao.updateDevices(updateDevice);
            } catch (Exception e) {
                Log.e(TAG, "onChanged e=" + e.getMessage());
                e.printStackTrace();
            }

            // Stickers are inserted one at a time so a failing insert does not stop the others; on
            // failure, if a row with the same id exists, that entry is deleted.
            for (DeviceEntry deviceEntry : insertDevice) {
                try {
                    stickerDao.insertDevice(deviceEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceEntry device = stickerDao.getDeviceById(deviceEntry.getId());
                    if (device != null) {
                        stickerDao.deleteDevice(deviceEntry);
                    }
                }
            }
            sharedPreferences.edit().putString("appSplicingVersionCode", versionCode).apply();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The callback fires whatever the result, then is cleared so it runs at most once per task and
     * the task no longer holds it.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onSplicingReady();
        }
        callback = null;
    }

}
