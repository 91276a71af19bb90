package app.layer;

import app.collage.GpuProcessTaskTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.editor.crop.CropParameter;
import app.editor.listener.ItemCallback;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;

/** Undo and redo on the single-image canvas, with the requests the editor screen builds for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleImageHistoryTest {

    private final int[] delivered = new int[1];

    /** Sends the layer's requests through the processing service and returns the bitmap the layer then shows. */
    private Bitmap apply(ProcessingService service, SingleImageLayer layer, List<EditTask> requests) throws InterruptedException {
        int before = delivered[0];
        for (EditTask request : requests) {
            service.handleRequest(request);
        }
        long end = System.currentTimeMillis() + 10_000;
        while (delivered[0] == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(delivered[0] > before);
        return layer.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** How far apart the top and the bottom of the picture are in brightness, at its middle column. */
    public static int topToBottom(Bitmap b) {
        return Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 4)) - Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4));
    }

    /** A quarter turn, as the crop panel records it (the crop tool's straighten). */
    public static HistoryStep quarterTurn() {
        CropParameter quarterTurn = new CropParameter();
        quarterTurn.setStraighten(90f);
        HistoryStep rotate = new HistoryStep();
        rotate.setTool(HistoryManager2.ToolType.CROP);
        rotate.setParameter(quarterTurn);
        return rotate;
    }

    /** A brighter filter, as the filter panel records it. */
    public static HistoryStep brighterFilter() {
        AdvancedFilterItem brighter = new AdvancedFilterItem();
        brighter.setFilterId(FilterType.BRIGHTNESS);
        brighter.setIntensity(0.5f);
        HistoryStep filter = new HistoryStep();
        filter.setTool(HistoryManager2.ToolType.FILTERS);
        filter.setProcessList(Collections.singletonList(brighter));
        return filter;
    }

    @Test
    public void undoShowsTheRotatedPictureAgainAndRedoTheFilterOverIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        Bitmap halves = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLACK);
        for (int y = 0; y < 8; y++)
            for (int x = 8; x < 16; x++)
                halves.setPixel(x, y, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        HistoryManager2 history = service.getRenderer();
        SingleImageLayer layer = new SingleImageLayer(RuntimeEnvironment.getApplication(), new TestEditor(RuntimeEnvironment.getApplication()));
        layer.setImageUri(Uri.fromFile(file));
        layer.setLayerCallback(new ItemCallback() {
            @Override
            public void onItemChanged(HistoryItem item, boolean force) {
                delivered[0]++;
            }

            @Override
            public void onIndexChanged(int index) {
            }
        });
        Bitmap original = apply(service, layer, Collections.singletonList(layer.getRequest()));
        assertEquals(0, topToBottom(original));

        // edit 1: a quarter turn (the crop tool's straighten) puts the black and white halves above each other
        HistoryStep rotate = quarterTurn();
        history.addStep(rotate);
        Bitmap rotated = apply(service, layer, layer.buildOperationItems(Collections.singletonList(rotate), true, false));
        assertTrue(Math.abs(topToBottom(rotated)) > 200);

        // edit 2: a brighter filter
        HistoryStep filter = brighterFilter();
        history.addStep(filter);
        Bitmap filtered = apply(service, layer, layer.buildItemsFromSource(filter.getProcessList(), new FlagSet(false, true, false)));
        assertTrue(GpuProcessTaskTest.meanLuma(filtered) > GpuProcessTaskTest.meanLuma(rotated) + 10);

        // undo: the editor rebuilds the remaining steps from the original
        history.undo();
        Bitmap undone = apply(service, layer, layer.buildOperationItems(history.getSteps(), true, true));
        assertEquals(rotated.getWidth(), undone.getWidth());
        assertEquals(rotated.getHeight(), undone.getHeight());
        assertEquals(topToBottom(rotated), topToBottom(undone), 3);
        assertEquals(GpuProcessTaskTest.meanLuma(rotated), GpuProcessTaskTest.meanLuma(undone), 3);

        // redo: a step that is no region tool comes back through its filter list
        history.redo();
        HistoryStep again = history.getCurrentStep();
        assertFalse(history.isRegionTool(again.getTool()));
        Bitmap redone = apply(service, layer, layer.buildItemsFromSource(again.getProcessList(), new FlagSet(false, true, false)));
        assertEquals(rotated.getWidth(), redone.getWidth());
        assertEquals(GpuProcessTaskTest.meanLuma(filtered), GpuProcessTaskTest.meanLuma(redone), 3);
    }
}
