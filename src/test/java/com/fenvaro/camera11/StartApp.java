package com.fenvaro.camera11;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvaro.camera11.activity.LaunchActivity;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.stub.server.LocalDownloadServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher icon does and follows the screens it opens:
 * mvn -q test -Dtest=StartApp -Dscreenshot.dir=DIR prints the screen that ends in front and writes
 * DIR/start.png of its window. The stand-ins hold a few items: the download server serves stubs/server-data from
 * before the app starts, and MediaStore holds two photos and a video of the camera folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static LocalDownloadServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalDownloadServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", server: " + server.getUrl());
        MediaStoreRows.INSTANCE.install();
        long now = System.currentTimeMillis();
        MediaStoreRows.INSTANCE.image(app, "DCIM/Camera", "IMG_1.jpg", now - MediaStoreRows.DAY);
        MediaStoreRows.INSTANCE.image(app, "DCIM/Camera", "IMG_2.jpg", now);
        MediaStoreRows.INSTANCE.video(app, "DCIM/Camera", "VID_1.mp4", now);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity front = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // the system's permission dialog (no component of the app) stays over the screen in front
        while ((intent = shadowOf(front).getNextStartedActivity()) != null && intent.getComponent() != null) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(next, intent).setup().get();
        }
        System.out.println("in front: " + front.getClass().getName());

        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }
}
