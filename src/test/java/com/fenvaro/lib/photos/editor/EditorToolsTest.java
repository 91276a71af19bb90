package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.util.ArrayList;

import app.editor.view.IdRes;

/** Tools of the editor screen as a user reaches them from its main tool bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    @Before
    public void bindProcessingService() {
        PhotoEditorActivityTest.bindProcessingService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AdsHelper.getInstance(app).setAdsEnabled(false); // the save page's native ad fails to render here (ads part)
    }

    @After
    public void enableAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAdsEnabled(true);
    }

    /** Taps the main tool bar's entry at the given place. */
    private static void tapTool(PhotoEditorActivity editor, int position) {
        CategoryMainFragment main = (CategoryMainFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.categoryContainer);
        RecyclerView tools = main.requireView().findViewById(IdRes.category_recycler);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        input.setText("Hello");
        editor.findViewById(IdRes.icon_button).performClick();
        PhotoEditorActivityTest.idle(1000);

        editor.onMenuItemClick(new RoboMenuItem(IdRes.menuSave));
        PhotoEditorActivityTest.idle(3000);
        Uri saved = shadowOf(editor).getResultIntent().getData();
        assertNotNull(saved);
        Bitmap picture;
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // "Hello" in the default white, centred on the page: its right half lies on the right photo.
        int text = 0;
        for (int y = 880; y < 1040; y++)
            for (int x = 990; x < 1120; x++)
                if (Color.red(picture.getPixel(x, y)) > 200 && Color.green(picture.getPixel(x, y)) > 200) text++;
        assertTrue(text > 300);
        controller.pause().stop().destroy();
    }
}
