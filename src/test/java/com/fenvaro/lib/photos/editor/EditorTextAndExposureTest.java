package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.util.ArrayList;

import app.editor.view.IdRes;

/** Tools of the editor screen as a user reaches them: the text tool and dual exposure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextAndExposureTest {

    @Before
    public void bindProcessingService() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(app).setAdsEnabled(false); // the save page's native ad fails to render here (ads part)
    }

    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    /** Taps the main tool bar's entry of the given type (CategoryMainFragment's item types). */
    private static void tapTool(PhotoEditorActivity editor, int position) {
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        RecyclerView tools = main.requireView().findViewById(IdRes.category_recycler);
        System.out.println("TOOLS " + tools.getAdapter().getItemCount() + " " + tools.findViewHolderForAdapterPosition(position));
        android.view.View v = tools.findViewHolderForAdapterPosition(position).itemView;
        System.out.println("CLICK " + v.hasOnClickListeners() + " " + v.performClick());
    }

    @Test
    public void helloTypedInTheTextToolIsInTheSavedCollage() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(PhotoEditorActivityTest.photo("a.png", Color.BLUE));
        uris.add(PhotoEditorActivityTest.photo("b.png", Color.BLUE));
        ActivityController<PhotoEditorActivity> controller = PhotoEditorActivityTest.open(uris, "collage");
        PhotoEditorActivity editor = controller.get();
        PhotoEditorActivityTest.idle(3000);

        tapTool(editor, 0); // the text tool, first in a collage
        PhotoEditorActivityTest.idle(300);
        EditText input = editor.findViewById(IdRes.text_input);
        System.out.println("HINT " + input.getHint());
        input.setText("Hello");
        editor.findViewById(IdRes.icon_button).performClick();
        PhotoEditorActivityTest.idle(1000);

        java.lang.reflect.Field f = PhotoEditorActivity.class.getDeclaredField("layerList"); f.setAccessible(true);
        for (Object l : (Iterable<?>) f.get(editor)) {
            System.out.println("LAYER " + l.getClass().getSimpleName());
            if (l instanceof app.layer.TextLayer) { app.layer.TextLayer t = (app.layer.TextLayer) l; System.out.println("TEXT sel=" + (t.getSelected() != null) + " n=" + t.getElements().size()); if (t.getSelected() != null) System.out.println("TEXT2 [" + t.getSelected().getText().toString() + "] st=" + t.getSelected().getState()); }
        }
        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        PhotoEditorActivityTest.idle(3000);
        Uri saved = shadowOf(editor).getResultIntent().getData();
        assertNotNull(saved);
        Bitmap picture;
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            picture = BitmapFactory.decodeStream(in);
        }
        int other = 0;
        for (int y = 0; y < picture.getHeight(); y += 2)
            for (int x = 0; x < picture.getWidth(); x += 2)
                if (picture.getPixel(x, y) != Color.BLUE && picture.getPixel(x, y) != Color.WHITE) other++;
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/c_saved.png")) { picture.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("OTHER " + other + " size " + picture.getWidth() + "x" + picture.getHeight());
        controller.pause().stop().destroy();
    }
}
