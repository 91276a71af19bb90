package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import app.crop.CropImageView;
import app.editor.listener.MultiTouchCallback;
import app.editor.view.MasterEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import splicing.CoverText;
import splicing.SplicingImageText;
import splicing.SplicingLayout;
import splicing.SplicingParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingStripTest {
    static final String COVER = "file:///android_asset/editor_splicings/splicingCollage2/highRes/splicing_2_1.webp";

    /** The bundled two-photo strip stitches the photos one under the other, and its cover text is edited by a tap. */
    @Test
    public void twoPhotosStitchUnderTheirCoverText() {
        Context context = RuntimeEnvironment.getApplication();
        SplicingLayout layout = SplicingParser.loadLayouts(context, 2).get(0);
        TestEditor editor = new TestEditor(context);
        RectF bounds = new RectF(0, 0, 540, 1000);

        SplicingLayer strip = new SplicingLayer(context, editor);
        strip.setLayout(layout, false);
        Uri red = Uri.parse("file:///red.jpg"), blue = Uri.parse("file:///blue.jpg");
        strip.setImageUris(Arrays.asList(red, blue));
        strip.onBoundsChanged(bounds, bounds, bounds, false);
        TestEditor.deliver(strip.getRequest(), red, Color.RED, blue, Color.BLUE);

        SplicingCoverLayer cover = new SplicingCoverLayer(context, editor);
        cover.setOriginSize(1080, 2000);
        cover.setLayout(layout);
        cover.onBoundsChanged(bounds, bounds, bounds, false);
        // The extend pipeline's answer to the cover's load: its background.
        cover.createCoverItem(COVER)
                .deliverResult(new ColorDrawable(Color.WHITE));

        Bitmap before = TestEditor.render(540, 1000, strip, cover);
        assertEquals(Color.RED, before.getPixel(270, 300));
        assertEquals(Color.BLUE, before.getPixel(270, 700));

        // A tap on the title offers it for editing; the new words are drawn in its place.
        CoverText[] tapped = new CoverText[1];
        cover.setListener(new SplicingCoverLayer.TapListener() {
            @Override public void onTextTap(CoverText item) { tapped[0] = item; }
            @Override public void onElementTap(SplicingImageText item) { }
            @Override public void onBlankTap() { }
        });
        cover.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 270, 45, 0));
        assertSame(layout.getCoverTexts().get(0), tapped[0]);
        cover.updateSelectedText("A much longer day by the sea");
        Bitmap after = TestEditor.render(540, 1000, strip, cover);
        assertEquals("A much longer day by the sea", layout.getCoverTexts().get(0).getText());
        assertNotEquals(inkIn(before, 0, 20, 540, 90), inkIn(after, 0, 20, 540, 90));
        assertEquals(Color.RED, after.getPixel(270, 300));
    }

    /** Saving a strip with its cover replays the session in the save pipeline: a picture of the template's size, the photos in their cells. */
    @Test
    public void savingAStripWithItsCoverWritesAPictureOfTheTemplatesSize() throws Exception {
        MediaStoreRows.INSTANCE.install();
        Context context = RuntimeEnvironment.getApplication();
        SplicingLayout layout = SplicingParser.loadLayouts(context, 2).get(0);
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        ActivityController<PosterTemplateTest.Editor> editor = Robolectric.buildActivity(PosterTemplateTest.Editor.class).setup();
        editor.get().service = service;
        MasterEditor session = new MasterEditor(context, editor.get());
        SplicingLayer strip = new SplicingLayer(context, session);
        strip.setLayout(layout, false);
        strip.setImageUris(Arrays.asList(PosterTemplateTest.photo(context, "red", Color.RED),
                PosterTemplateTest.photo(context, "blue", Color.BLUE)));
        session.getStickers().add(strip);
        SplicingCoverLayer cover = new SplicingCoverLayer(context, session); // as the editor adds the template's cover
        cover.setOriginSize(540, 1000);
        // a cover picture that isn't there: no drawable comes back and the cover draws its white page
        String missing = new File(context.getCacheDir(), "cover.webp").toURI().toString();
        cover.setImageUri2(missing);
        cover.setLayout(layout);
        session.getStickers().add(cover);
        List<CropImageView> handed = new ArrayList<>();
        strip.setListener(new MultiTouchCallback() { // and hands it the strip's cells once they load
            @Override public void onTouch(MotionEvent event) { }
            @Override public void onRelease() { }
            @Override public void onSelect(CropImageView cell, boolean selected) { }
            @Override public void onMove(float width, float height, List<CropImageView> cells) { cover.setElements(cells); handed.addAll(cells); }
        });
        RectF view = new RectF(0, 0, 540, 1000);
        session.layoutBorders(view, view, view, false);
        // as the editor shows them before a save: the photos load, so the session records their loads
        service.handleRequest(strip.getRequest());
        service.handleRequest(cover.createCoverItem(missing));
        WorkTestSupport.awaitOnMain(() -> strip.getMediaItems().size() == 2 && handed.size() == 2);
        TestEditor.render(540, 1000, strip, cover); // and draws them on screen, on the main thread
        Bitmap page = PosterTemplateTest.saveReplayed(context, service, session, layout.getWidth(), layout.getHeight());
        assertEquals(layout.getWidth(), page.getWidth());
        assertEquals(layout.getHeight(), page.getHeight());
        assertEquals(255, Color.red(page.getPixel(540, 600)), 12);
        assertEquals(255, Color.blue(page.getPixel(540, 1400)), 12);
        assertEquals(0, Color.blue(page.getPixel(540, 600)) + Color.red(page.getPixel(540, 1400)), 12);
        editor.destroy();
    }

    static int inkIn(Bitmap b, int left, int top, int right, int bottom) {
        int ink = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (b.getPixel(x, y) != Color.WHITE) ink++;
            }
        }
        return ink;
    }
}
