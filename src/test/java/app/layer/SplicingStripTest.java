package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.crop.CropImageView;
import app.history.HistoryItem;
import app.history.HistoryManager;
import app.pipeline.PipelineRequest;
import splicing.CoverText;
import splicing.SplicingImageText;
import splicing.SplicingLayout;
import splicing.SplicingParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingStripTest {

    /** The bundled two-photo strip stitches the photos one under the other, and its cover text is edited by a tap. */
    @Test
    public void twoPhotosStitchUnderTheirCoverText() {
        Context context = RuntimeEnvironment.getApplication();
        SplicingLayout layout = SplicingParser.loadLayouts(context, 2).get(1);
        TestEditor editor = new TestEditor(context);
        RectF bounds = new RectF(0, 0, 540, 1000);

        SplicingLayer strip = new SplicingLayer(context, editor);
        strip.setLayout(layout, false);
        Uri red = Uri.parse("file:///red.jpg"), blue = Uri.parse("file:///blue.jpg");
        strip.setImageUris(Arrays.asList(red, blue));
        strip.onBoundsChanged(bounds, bounds, bounds, false);
        deliver(strip.getRequest(), red, Color.RED, blue, Color.BLUE);

        SplicingCoverLayer cover = new SplicingCoverLayer(context, editor);
        cover.setOriginSize(1080, 2000);
        cover.setLayout(layout);
        cover.onBoundsChanged(bounds, bounds, bounds, false);
        // The extend pipeline's answer to the cover's load: its background.
        cover.createCoverItem("file:///android_asset/editor_splicings/splicingCollage2/highRes/splicing_2_1.webp")
                .deliverResult(new ColorDrawable(Color.WHITE));

        Bitmap before = render(strip, cover);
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
        Bitmap after = render(strip, cover);
        assertEquals("A much longer day by the sea", layout.getCoverTexts().get(0).getText());
        assertNotEquals(inkIn(before, 0, 20, 540, 90), inkIn(after, 0, 20, 540, 90));
        assertEquals(Color.RED, after.getPixel(270, 300));
    }

    static void deliver(PipelineRequest<?, ?, ?> request, Object... uriAndColour) {
        HistoryManager histories = new HistoryManager();
        for (Object task : (TaskBatch<?>) request) {
            EditTaskResult.deliver((PipelineRequest) task, histories, uriAndColour);
        }
    }

    static Bitmap render(app.collage.Layer... layers) {
        Bitmap out = Bitmap.createBitmap(540, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        for (app.collage.Layer layer : layers) {
            layer.draw(canvas);
        }
        return out;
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

    /** The preview pipeline's answer to a layer's load request: the photo at the request's uri. */
    static final class EditTaskResult {
        @SuppressWarnings({"unchecked", "rawtypes"})
        static void deliver(PipelineRequest task, HistoryManager histories, Object... uriAndColour) {
            Uri uri = ((app.collage.EditTask) task).getUri();
            for (int i = 0; i < uriAndColour.length; i += 2) {
                if (uri.equals(uriAndColour[i])) {
                    HistoryItem item = histories.getHistory(uri).create(task, uri);
                    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                    photo.eraseColor((Integer) uriAndColour[i + 1]);
                    item.setBitmap(photo);
                    ((ResultCallback) task.getResult()).onResult(item);
                }
            }
        }
    }
}
