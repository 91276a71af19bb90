/*
 * Holds the text elements of an overlay layer and turns taps, long presses and edit-mode changes
 * into notifications on the selected element's listener. A single tap first runs the base
 * handling, then notifies the first element whose state is 8. Taps within 300 ms count as a double
 * tap, and the listener is dismissed when no element is in state 8. Edit mode calls setLocked, and
 * isLocked gates the hit notifications. The layer builds no pipeline request and round-trips its
 * elements through JSON under the TextElement key.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.collage.ProcessStage;
import app.collage.StickerView;
import app.crop.BaseTransformItem;
import app.crop.TextElement;
import app.editor.view.LayerType;
import app.pipeline.PipelineRequest;

import java.io.IOException;
import java.util.Iterator;

public class TextLayer extends BaseOverlayLayer<TextElement, Void> {
    /**
     * Time of the previous counted tap in milliseconds; it starts at zero, so the first tap is
     * never a double tap.
     */
    private long lastTapTime;

    private boolean doubleTap;
    private Editable editor;
    private TextElement selectedText;
    private boolean defaultPlacement = true;
    private float offsetX = 0, offsetY = 0;

    public TextLayer(Context context, StickerView view) {
        super(context, view);
        this.doubleTap = false;
        setSelected(true);
    }

    /**
     * Outside default placement the text starts at the stored offset with needsInit false, since
     * that branch only runs when defaultPlacement is false. The added text becomes the current
     * selection.
     */
    public void addText(TextElement text) {
        if (!defaultPlacement) {
            text.setPendingReapply(true);
            text.setTranslate(offsetX, offsetY);
            text.setNeedsInit(defaultPlacement);
        }
        super.addElement(text);
        this.editor = text;
        this.selectedText = text;
    }

    /**
     * Ends editing on every element, casting each to TextElement.
     */
    public void commitAll() {
        for (app.crop.StickerLayer element : elements) {
            TextElement text = (TextElement) element;
            if (text != null) {
                text.stopEditing();
            }
        }
    }

    @Override
    public PipelineRequest getRequest() {
        // Text contributes no pipeline work.
        return null;
    }

    @Override
    public boolean applyTransform(boolean animate, float centerX, float centerY, float scale, float rotation, Matrix translateMatrix, boolean sensitive) {
        return super.applyTransform(animate, centerX, centerY, scale, rotation, translateMatrix, sensitive);
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    /**
     * Appends one element per entry of the TextElement array, each loading itself for the given
     * stage; the result is always null.
     */
    public Void parseFromJson(JSONObject obj, ProcessStage stage) {
        int showState = obj.getIntValue("SHOW_STATE");
        visible = obj.getBooleanValue("isShowLayer");
        setVisibility(showState);
        JSONArray arr = obj.getJSONArray("TextElement");
        if (arr != null) {
            int size = arr.size();
            for (int i = 0; i < size; ++i) {
                JSONObject textObject = arr.getJSONObject(i);
                TextElement text = new TextElement(this);
                text.loadFromJson(textObject, stage);
                elements.add(text);
            }
        }
        return null;
    }

    @Override
    public void removeElement(TextElement text) {
        super.removeElement(text);
        // When the last element is removed, the removed element's own listener is told to dismiss.
        if(elements.size()==0){
            text.getListener().dismiss(true);
        }
    }
    public TextElement getSelectedElement() {
        selectedText = getSelected();
        // Returns the selection only when its state is 8; a null selection returns null.
        if (selectedText == null || selectedText.getState() != 8) {
            return null;
        } else {
            return selectedText;
        }
    }

    /**
     * Cancelling the text input puts the element back as it was before editing: the layer leaves
     * edit mode and the element stops editing.
     */
    public void restoreElement(TextElement text) {
        setEditMode(false);
        text.stopEditing();
    }

    public void refreshAll() {
        for (app.crop.StickerLayer element : elements) {
            TextElement text = (TextElement) element;
            if (text != null) {
                text.releaseBitmap();
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (elements != null) {
            for (app.crop.StickerLayer element : elements) {
                if (element instanceof BaseTransformItem) {
                    ((BaseTransformItem) element).resetInteraction(event);
                }
            }
        }
    }

    /**
     * Editing deselects and locks the layer; leaving edit mode selects and unlocks it.
     */
    public void setEditMode(boolean isEditing) {
        if (isEditing) {
            setSelected(false);
        } else {
            setSelected(true);
        }
        setLocked(isEditing);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        selectedText = getSelected();
        // Only an element in state 8 with a listener, hit at the press point while the layer is
        // unlocked, is told it is deselected.
        if (selectedText != null && selectedText instanceof TextElement && selectedText.getState() == 8) {
            if (selectedText.getListener() != null) {
                float x = event.getX();
                float y = event.getY();
                if (selectedText.hitTest(x, y) && !this.isTouchLocked()) {
                    selectedText.notifyDeselected();
                }
            }
        }
    }

    public boolean isTouchLocked() {
        return isLocked();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A layer whose z-index is 22 consumes the tap without any other handling.
        if (getZIndex() == 22) {
            return true;
        }
        // Reads the state of the previous selection, if any, before selectedText is refreshed.
        if (selectedText != null) {
            selectedText.getState();
        }
        // The base tap handling runs before the selection is read, and its result is what this
        // method returns.
        boolean ans = super.onSingleTapUp(event);
        selectedText = getSelected();
        boolean needDismiss = true;
        // Only the first element found in state 8 is notified; finding one suppresses the dismiss
        // below.
        Iterator<TextElement> iterator = elements.iterator();
        while (iterator.hasNext()) {
            TextElement text = iterator.next();
            if (text.getState() == 8) {
                text.notifyEmptyState();
                needDismiss = false;
                break;
            }
        }
        // With no selection the method returns before lastTapTime is updated, so such taps do not
        // count toward a double tap.
        if (selectedText == null) {
            return ans;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a previous tap at 1000 ms and this one at 1250 ms gives 250, a double tap; at
        // 1400 ms the gap of 400 makes a single tap.
        if ((currentTime - this.lastTapTime) > 300L) {
            this.doubleTap = false;
        } else {
            this.doubleTap = true;
        }
        if (selectedText.getListener() != null) {
            float x = event.getX();
            float y = event.getY();
            if (selectedText.hitTest(x, y) && !this.isTouchLocked()) {
                // A double tap on the element sends notifySelected, a single tap sends
                // notifyUpdate.
                if (this.doubleTap) {
                    selectedText.notifySelected();
                } else {
                    selectedText.notifyUpdate();
                }
            }
        }
        // Recorded even when the tap missed the element or the layer was locked.
        this.lastTapTime = System.currentTimeMillis();
        // Dismisses when no element was in state 8 during this tap.
        if (needDismiss && selectedText.getListener() != null) {
            // Reached only when selectedText and its listener are non-null.
            selectedText.getListener().dismiss(true);
        }
        return ans;
    }

    public void setOffset(float left, float top) {
        this.offsetX = left;
        this.offsetY = top;
    }

    /**
     * Returns null when the layer holds no text.
     */
    public TextElement getFirstText() {
        TextElement ans = null;
        Iterator<TextElement> text = elements.iterator();
        if (text.hasNext()) {
            ans = text.next();
        }
        return ans;
    }

    public String getLayerName() {
        return "Text";
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // An empty layer writes nothing. The SHOW_STATE, isShowLayer and TextElement keys are the
        // ones parseFromJson reads, with SHOW_STATE holding the z-index.
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());

            writer.name("SHOW_STATE");
            writer.value(getZIndex());

            writer.name("isShowLayer");
            writer.value(visible);

            writer.name("TextElement");
            writer.beginArray();
            for (TextElement text : elements) {
                text.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public int getMode() {
        return LayerType.TEXT;
    }

    /**
     * Only affects text added afterwards through addText.
     */
    public void setDefaultPlacement(boolean locked) {
        this.defaultPlacement = locked;
    }
}
