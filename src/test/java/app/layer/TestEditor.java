/*
 * Provides an editor surface whose layout and layer-list callbacks do nothing, so layers can be
 * built and drawn in tests. It also has two static helpers. deliver answers a batch of load
 * requests with 400 by 300 bitmaps of a single colour, chosen by uri. render paints layers in
 * order over a white bitmap, so tests can read the pixels back.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import app.collage.EditTask;
import app.collage.Layer;
import app.collage.ResultCallback;
import app.history.HistoryItem;
import app.history.HistoryManager;
import app.pipeline.PipelineRequest;
import app.editor.view.EditorLayerBase;

/** The editor surface the layers report to, without a host screen, and the preview pipeline's answers. */
class TestEditor extends EditorLayerBase {
    TestEditor(Context context) {
        // The base class is given the context and null as its second argument.
        super(context, null);
    }

    /**
     * These overrides are empty, so bounds, rect and layer-list notifications go nowhere; tests
     * read the layers directly instead.
     */
    @Override protected void onBoundsUpdated(RectF bounds, RectF innerBounds, RectF outerbounds, boolean bAnim) { }
    @Override protected void onRectChanged(float l, float t, float r, float b, boolean bAnim) { }
    @Override public void onDrawStickers(Canvas canvas) { }
    @Override public void onLayersChanged() { }
    @Override public void onLayerAdded(int index) { }
    @Override public void onLayerRemoved(int index, int size) { }
    @Override public void onLayerMoved(int from, int to) { }
    @Override public void onVisibilityChanged(int startIdx, int offset) { }

    /** Answers each load request of a layer with a photo of one colour per uri (pairs of uri, colour). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void deliver(PipelineRequest<?, ?, ?> batch, Object... uriAndColour) {
        // Each call builds its own manager, so nothing carries over from one delivery to the next.
        HistoryManager histories = new HistoryManager();
        // The batch is walked as a raw Iterable, and each request is cast to EditTask; a request
        // of any other type throws ClassCastException.
        for (Object request : (Iterable<?>) batch) {
            EditTask task = (EditTask) request;
            Uri uri = task.getUri();
            // The varargs are read in pairs: a uri at each even index, its colour as an Integer at
            // the next. For example, deliver(batch, a, Color.RED, b, Color.BLUE) answers a with
            // red and b with blue. A uri with no pair gets no answer, and a uri listed twice is
            // answered twice.
            for (int i = 0; i < uriAndColour.length; i += 2) {
                if (uri.equals(uriAndColour[i])) {
                    HistoryItem item = histories.getHistory(uri).create(task, uri);
                    // Every match gets a fresh 400 by 300 ARGB_8888 bitmap filled entirely with
                    // its colour.
                    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                    photo.eraseColor((Integer) uriAndColour[i + 1]);
                    item.setBitmap(photo);
                    ((ResultCallback) task.getResult()).onResult(item);
                }
            }
        }
    }

    /**
     * Pixels that no layer paints stay white, and layers are drawn in argument order, so later
     * ones cover earlier ones.
     */
    static Bitmap render(int width, int height, Layer... layers) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        for (Layer layer : layers) {
            layer.draw(canvas);
        }
        return out;
    }
}
