/*
 * Downloads a country's strings file into the app's files folder, then parses whichever copy is
 * there and stores each string element's name and text in SplicingConfigManager. A failed download
 * leaves an earlier file in place to be parsed; with no file, nothing is stored. The OkHttp call
 * blocks, so this runs off the main thread.
 */
package language;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import splicing.config.SplicingConfigManager;

/**
 * Fetches the localised strings.xml of a country (group names and the like) into the files folder
 * and hands its name/value pairs to SplicingConfigManager. When the fetch fails, the copy from an
 * earlier run is read instead.
 */
public class StringResourceDownloader implements Runnable {
    private static final String TAG = "StringResourceDownloader";
    private final Context context;
    private final String url;
    private final String country;

    public StringResourceDownloader(Context context, String url, String country) {
        this.context = context;
        this.url = url;
        this.country = country;
    }

    @Override
    public void run() {
        if (context == null) return;
        // One file per country code, so fetching one country doesn't overwrite another's copy.
        File file = new File(context.getFilesDir(), "strings_" + country + ".xml");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // An error response or missing body leaves the existing file untouched.
            if (response.isSuccessful() && body != null) {
                byte[] data = body.bytes();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + e.getMessage());
        }
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            SplicingConfigManager manager = SplicingConfigManager.getInstance(context, app.util.AppConfig.overseas);
            // nextText leaves the parser on the string's end tag, so next() continues with the
            // following element.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.nextText();
                    // A string without a name attribute is skipped; repeated names hand each value
                    // to putValue in document order.
                    if (name != null) manager.putValue(name, value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse failed: " + e.getMessage());
        }
    }
}
