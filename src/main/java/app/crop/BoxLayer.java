/*
 * A crop box layer with no content of its own: it passes its bounds and container to the base
 * class, draws nothing, writes no extra JSON and reports -1 as target size.
 */
package app.crop;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;

import app.layer.BaseOverlayLayer;
import editor.brush.BaseCropView;

public class BoxLayer extends BaseCropView {

    /**
     * Bounds start at the origin, so a 200 by 100 box spans (0,0) to (200,100).
     */
    public BoxLayer(int width, int height, BaseOverlayLayer container) {
        this(new RectF(0.0f, 0.0f, width, height), container);
    }

    public BoxLayer(RectF bounds, BaseOverlayLayer container) {
        super(bounds, container);
    }

    @Override
    protected void writeExtras(JsonWriter writer) {
    }

    @Override
    protected void drawContent(Canvas holder) {
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

}
