/*
 * A freehand brush layer whose elements are BrushView strokes. When a down event leaves nothing
 * selected, onDown builds a new BrushView with the current shape, size and colour and adds it as
 * the selection. addBrushElement copies that element's settings back into the layer, so the next
 * stroke starts from them. Once a stroke is selected, onTouchEvent feeds every raw event to all
 * strokes. serialize saves the strokes in a JSON object, and parseElement reads that object back
 * and rebuilds each stroke from its Params.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.ProcessStage;
import app.collage.StickerView;
import app.crop.BaseTransformItem;
import app.pipeline.PipelineRequest;
import editor.brush.BrushView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class BrushNewLayer extends BaseOverlayLayer<BrushView, Void> {

    /**
     * 当前画笔形状
     */
    int shapeType;
    /**
     * 当前画笔大小
     */
    int brushSize;
    /**
     * 当前画笔颜色
     */
    private int brushColor;

    private boolean brushEnabled = true;

    private BrushListener brushListener;

    private boolean strokeFlag = false;


    private boolean eraseMode = true;

    /**
     * Overwritten by every newBrushElement call, so after parseElement it holds the index of the
     * last restored stroke, and serialize writes that value.
     */
    private int brushLayerIndex = 0;

    private int pendingState = 0;

    public BrushNewLayer(Context context, StickerView container) {
        super(context, container);
    }


    /**
     * The stroke takes the layer's current colour, size and shape, and through addElement it
     * becomes the selection.
     */
    private BrushView createBrushElement() {
        BrushView element = newBrushElement(shapeType, this, brushLayerIndex);
        element.setBrushColor(brushColor);
        element.setBrushSize(brushSize);
        element.setShapeType(shapeType);
        addBrushElement(element);
        return element;
    }

    public void addBrushElement(BrushView bushView) {
        addElement(bushView);
        // The stroke gets the value strokeFlag has at this moment, and later setStrokeFlag calls
        // do not reach existing strokes.
        bushView.setCollage(strokeFlag);
        shapeType = bushView.getShapeType();
        brushSize = bushView.getBrushSize();
        brushColor = bushView.getBrushColor();
    }

    public Void parseElement(JSONObject root, ProcessStage stage) {
        int state = root.getIntValue("SHOW_STATE");
        boolean visible = root.getBooleanValue("isShowLayer");
        // visible is assigned before setVisibility because setVisibility is ignored while visible
        // is false. With isShowLayer false, the saved SHOW_STATE is therefore not applied.
        this.visible = visible;
        setVisibility(state);
        JSONArray array = root.getJSONArray("BrushNewElement");
        if (array != null) {
            // Every saved element is restored, in order.
            for (int i = 0; i < array.size(); i++) {
                JSONObject element = array.getJSONObject(i);
                JSONObject params = element.getJSONObject("Params");
                BrushView brushView = newBrushElement(params.getIntValue("shapeType"), this, params.getIntValue("brushLayerIndex"));
                brushView.loadFromJson(element, stage);
                // Restored strokes go straight into the list and bypass addElement, so none of
                // them is selected and no cached bounds are pushed to them.
                elements.add(brushView);
            }
        }
        return null;
    }

    public String getLayerName() {
        return "BrushNewLayer";
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    public BrushView newBrushElement(int shapeType, BrushNewLayer brushLayer, int brushLayerIndex) {
        // Creating a stroke also sets the layer's brushLayerIndex as a side effect.
        this.brushLayerIndex = brushLayerIndex;
        return new BrushView(brushLayer, brushLayerIndex);
    }

    public void refreshElements() {
        for (BrushView element : elements) {
            BrushView view = element;
            if (view != null) {
                view.recycleBitmap();
            }
        }
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }


    public void setStrokeFlag(boolean flag) {
        this.strokeFlag = flag;
    }

    public void setBrushEnabled(boolean brushEnabled) {
        this.brushEnabled = brushEnabled;
        // Enabling the brush locks the layer and turns off focus callbacks, so the base onDown
        // claims the event at once. Disabling it reverses both.
        if (brushEnabled) {
            setTapDisabled(true);
        } else {
            setTapDisabled(false);
        }
        setLocked(brushEnabled);
    }


    public void setBrushListener(BrushListener listener) {
        this.brushListener = listener;
    }




    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }


    @Override
    public void handleTouch(MotionEvent e) {
        // Unlike the base class, every stroke is reset, not only the selected one.
        if (elements != null) {
            for (BrushView element : elements) {
                if (element instanceof BaseTransformItem) {
                    element.resetInteraction(e);
                }
            }
        }
    }

    @Override
    public boolean hitTest(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The base handler runs first and may select an existing stroke. A fresh stroke is
        // created, selected and given the same down event only when nothing is selected
        // afterwards.
        boolean handled = super.onDown(e);
        BrushView selected = getSelected();
        if (selected == null) {
            handled=createBrushElement().onDown(e);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With any stroke selected, every stroke receives the event, and the base handler's
        // listener and refreshState steps are skipped.
        if (getSelected() != null) {
            for (BrushView element : elements) {
                if (element != null) {
                    element.onTouchEvent(ev);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // The base call first writes each stroke on its own. The object that follows writes them
        // again under BrushNewElement, which is the key parseElement reads.
        super.serialize(writer);
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("brushLayerIndex").value(brushLayerIndex);
            writer.name("LAYER").value(getLayerName());
            // SHOW_STATE stores getZIndex, and parseElement passes it back to setVisibility.
            writer.name("SHOW_STATE").value(getZIndex());
            writer.name("isShowLayer").value(visible);
            writer.name("BrushNewElement");
            writer.beginArray();
            for (BrushView element : elements) {
                element.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }

    }

    /**
     * Returns the oldest stroke, or null when the list is empty.
     */
    public BrushView getFirstElement() {
        for (BrushView element : elements) {
            return element;
        }
        return null;
    }

    public interface BrushListener {

    }
}
