/*
 * An overlay layer with no behaviour of its own: drawing, touch handling and serialization do
 * nothing, it issues no pipeline request and never reports a hit. It only reports
 * LayerType.MODE_FREE_STUB as its mode, with BoxLayer as its element type.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.StickerView;
import app.crop.BoxLayer;
import app.editor.view.LayerType;
import app.pipeline.PipelineRequest;

public class FreeStubLayer extends BaseOverlayLayer<BoxLayer, Void> {

    public FreeStubLayer(Context context, StickerView container) {
        super(context, container);
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public void handleTouch(MotionEvent event) {
    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public int getMode() {
        return LayerType.MODE_FREE_STUB;
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }
}
