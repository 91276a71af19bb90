package com.fenvaro.lib.photos.editor;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorChangeListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;

import editor.brush.BrushView;
import app.collage.Layer;
import app.collage.LayerList;
import app.crop.ImageTransformView;
import app.crop.StickerLayer;
import app.crop.TextElement;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.TextLayer;
import listener.ColorPickerDialog;
import app.editor.listener.EditorHost;
import app.editor.listener.GeneralCallback;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.PositionCallback;
import app.editor.listener.StyleCallback;
import app.editor.listener.TextEditCallback;
import app.editor.listener.VisibilityCallback;
import popup.PopupCallback;
import app.brush.model.TextStyle;
import thumb.ThumbAdapter;
import thumb.ThumbCallback;

/**
 * 图片编辑主活动
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ThumbAdapter.ItemListener, ThumbCallback,
        View.OnClickListener, View.OnLayoutChangeListener, ColorPickerDialog, OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener,
        IndicatorChangeListener, Toolbar.OnMenuItemClickListener {

    FrameLayout mainContainer;
    private FrameLayout cropContainer;
    private FrameLayout effectContainer;
    private FrameLayout brushContainer;
    private Fragment currentFragment;
    private BackgroundLayer adjustTool;
    private String savePath;
    EditorView editorView;
    private ImageTransformView cropHandler;
    private float baseScale;
    private ShapeView shapeView;
    private LayerList layerManager;
    ImageButton redoButton;
    private AppCompatImageView previewButton;
    private PopupCallback popupCallback;
    private ImageView cropOverlay;
    private CollageLayer blurTool;
    private ImageView originalImage;
    private BrushController brushController;
    private PositionCallback mosaicEditor;
    private GeneralCallback shapePanel;
    private IndicatorSeekBar indicatorSeekBar;
    private VisibilityCallback callbackHandler;
    private AppCompatTextView titleText;
    private Handler handler;
    private LinearLayout bottomBar;
    private EditText textInput;
    EditorScrollView scrollView;
    private AppCompatImageView iconButton;
    private CategoryMainFragment editorFragment;
    private CategoryOperateFragment shapeOperateFragment;
    private InputMethodManager inputMethodManager;
    private StickerLayer activeLayerEditor;
    private int currentPage;
    private FrameLayout contentContainer;
    private LottieAnimationView loadingAnimation;
    private FrameLayout adContainer;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private boolean hasChanges = false;
    private long lastClickTime = -1L;
    private int cropMode = 0;
    private boolean canPreview = false;
    private boolean imageHidden = false;
    private boolean isTouchingPreview = false;
    private int maxSize = 1920;
    private String saveFormat = "JPEG";
    private int saveQuality = 100;
    private boolean hasEdits = false;
    private boolean isRotating = false;
    private float touchOffsetY = 0.0F;
    private int rotationDegrees = 0;
    private boolean imageChanged = false;
    private boolean isSharing = false;
    private int selectedIndex = 0;
    boolean isBusy = false;
    private int currentToolIndex = 0;
    private int subToolIndex = 0;
    private int historyDepth = 0;
    private boolean editorOpened = false;
    private boolean adjustPending = false;
    private boolean autoCommit = true;
    private boolean canOperate = true;
    private boolean isPanelShown = false;

    // ==================== 回调接口对象 ====================
    private TextEditCallback textEditorListener = new TextEditCallback() {
        @Override
        public void onEditFinished() {
            // Every text callback acts on the currently selected layer and does nothing unless it
            // is a TextLayer, so panel events that arrive after selection moved to another layer
            // are dropped.
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                // Edit mode is switched off before the refresh so the layer redraws in its normal,
                // non-editing look.
                textLayer.setEditMode(false);
                textLayer.refreshAll();
            }
        }

        @Override
        public void onEditCommitted() {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                textLayer.setEditMode(false);
                // Unlike onEditFinished, this path commits the elements rather than only
                // refreshing them.
                textLayer.commitAll();
            }
        }

        @Override
        public void onBackgroundTypeChanged(int type) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                // A TextLayer can exist with no element selected; every setter below is skipped in
                // that case.
                if (element != null){
                    element.setBackgroundType(type);
                }
            }
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setOrientation(orientation);
                }
            }
        }

        @Override
        public void onFontChanged(String fontPath) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextFont(fontPath);
                }
            }
        }

        @Override
        public void onTextPanelDismissed() {
            // Clearing activeLayerEditor here means later code must not expect the previous editor
            // to survive a dismissal.
            editorOpened = false;
            activeLayerEditor = null;
            if (editMode == EditorHost.EditTool.Splicing) {
                // In Splicing mode, scrolling may have been turned off while the text panel was
                // open. It is turned back on only if it is currently off.
                if (!scrollView.isCanScroll()) {
                    scrollView.setCanScroll(true);
                }

            }
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    // Uses the same state value as onStyleSelected and onTextPanelClosed when the
                    // element leaves the panel.
                    element.setState(16);
                }
            }
            // The gallery panel is restored to whatever isPanelShown says it was before the text
            // panel opened.
            animateGalleryPanel(isPanelShown);
        }

        @Override
        public void onShadowChanged(int xOffset, int yOffset, int color) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    // The element setter takes color first, while this callback receives the
                    // offsets first. Keep that order if either signature changes.
                    element.setShadow(color, xOffset, yOffset);
                }
            }
        }

        @Override
        public void onShadowXChanged(int xOffset) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowX(xOffset);
                }
            }
        }

        @Override
        public void onColorTargetChanged(int target) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                // Choosing a colour target puts both the layer and its element back into editing,
                // so the change is shown live.
                textLayer.setEditMode(true);
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setEditing(true);
                    element.setColorTarget(target);
                }
            }
        }

        @Override
        public void onShadowYChanged(int yOffset) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowY(yOffset);
                }
            }
        }

        @Override
        public void onLabelAlphaChanged(int alpha) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLabelAlpha(alpha);
                }
            }
        }

        @Override
        public void onKeyboardRequested(boolean fromPanel) {
            // Records whether the keyboard was requested from the panel, so later layout handling
            // can tell the two cases apart.
            adjustPending = fromPanel;
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    // The selected element's text is copied into the hidden EditText, so typing
                    // continues from the existing text rather than starting empty.
                    String text = element.getText().toString();
                    textInput.setText(text);
                    try {
                        // The cursor goes to the end of the copied text. An out-of-range selection
                        // is only logged, so the keyboard still opens.
                        textInput.setSelection(text.length());
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("PhotoEditorActivity", "onKeyBordClick e=" + e.getMessage());
                    }
                }
            }
            // Focusability is restored on every request because the EditText may have lost it
            // since it was last used.
            textInput.setFocusable(true);
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            // The keyboard is requested even when no text element is selected; the EditText then
            // keeps whatever it held before.
            inputMethodManager.showSoftInput(textInput, 0);
        }

        @Override
        public void onLineSpacingChanged(float spacing) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLineSpacing2(spacing);
                }
            }
        }

        @Override
        public void onShadowRadiusChanged(int radius) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowRadius(radius);
                }
            }
        }

        @Override
        public void onBorderWidthChanged(int width) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setBorderWidth(width);
                }
            }
        }

        @Override
        public void onStyleSelected(TextStyle style) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    // The current element is released before a new text layer is built from its
                    // text with the chosen style. This lets a style be applied by replacing the
                    // element rather than mutating it.
                    element.setState(16);
                    // Assumes getText returns an Editable; any other CharSequence fails here with
                    // a ClassCastException.
                    Editable text = (Editable)element.getText();
                    element.releaseFocus();
                    addTextLayer(text, style);
                }
            }

        }

        @Override
        public void onLetterSpacingChanged(float spacing) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLetterSpacing(spacing);
                }
            }
        }

        @Override
        public void onAlignmentChanged(Layout.Alignment alignment) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setAlignment2(alignment);
                }
            }
        }

        @Override
        public void onTextColorChanged(int color) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextColor(color);
                }
            }
        }

        @Override
        public void onLabelColorChanged(int color) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLabelColor(color);
                }
            }
        }

        @Override
        public void onTextPanelClosed() {
            // Mirrors onTextPanelDismissed step for step. Changes to one of these two paths
            // usually belong in both.
            editorOpened = false;
            activeLayerEditor = null;
            if (editMode == EditorHost.EditTool.Splicing) {
                if (!scrollView.isCanScroll()) {
                    scrollView.setCanScroll(true);
                }

            }
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setState(16);
                }
            }
            animateGalleryPanel(isPanelShown);
        }

        @Override
        public void onTextAlphaChanged(int alpha) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextAlpha(alpha);
                }
            }
        }

        @Override
        public void onTextSizeChanged(int size) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextSize(size);
                }
            }
        }

        @Override
        public void onBorderColorChanged(int color) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setBorderColor(color);
                }
            }
        }

        @Override
        public void onShadowColorChanged(int color) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowColor(color);
                }
            }
        }

    };

    private StyleCallback shapeEditorListener = new StyleCallback() {
        @Override
        public void onBrushConfirm() {
            // Confirm and cancel both hide the brush layer, turn off drawing and clear its
            // selection. The difference is that confirm calls refreshElements first.
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                brush2Layer.setVisibility(View.GONE);
                brush2Layer.setBrushEnabled(false);
                brush2Layer.setSelected(null);
                brush2Layer.setEraseMode(true);
                if (blurTool != null) {
                    // When a blur tool exists, selection moves to layer index 1, so the brush
                    // layer no longer receives the other brush callbacks.
                    layerManager.selectIndex(1);
                }
                brush2Layer.refreshElements();
                for (BrushView brush : brush2Layer.getElements()
                ) {
                    brush.setState(8);
                    brush.setFillBounds(true);
                    brush.reset();
                    brush.setEraseMode(false);
                    // Each brush records its undo state against its owning layer after reset, so
                    // the next session starts from the confirmed strokes.
                    brush.canUndo(brush2Layer);
                    brush.setHidden(false);
                    brush.setEnabledTouch(false);
                    brush.invalidateView();
                }
            }

            // The preview button appears only when more than two layers exist, i.e. once something
            // has been added beyond the first two.
            if (layerManager.getLayers().size() > 2){
                previewButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBrushCancel() {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                brush2Layer.setVisibility(View.GONE);
                brush2Layer.setBrushEnabled(false);
                brush2Layer.setSelected(null);
                brush2Layer.setEraseMode(true);
                if (blurTool != null) {
                    layerManager.selectIndex(1);
                }

                for (BrushView brush : brush2Layer.getElements()
                ) {
                    brush.setState(8);
                    brush.setFillBounds(true);
                    brush.reset();
                    brush.setEraseMode(false);
                    brush.setEnabledTouch(false);
                    brush.canUndo(brush2Layer);
                    brush.setHidden(false);
                    brush.invalidateView();
                }

            }

            if (layerManager.getLayers().size() > 2){
                previewButton.setVisibility(View.VISIBLE);
            }

            if (editMode == EditorHost.EditTool.Splicing) {
                if (scrollView != null) {
                    // The scroll offset is editor height / 2 minus view height / 2, which centres
                    // the editor in the scroll view. For example, an editor 3000 tall in a view
                    // 1000 tall scrolls to 1000.
                    scrollView.setScrollY(editorView.getEditorHeight() / 2
                            - scrollView.getHeight() / 2);
                }
            }
            animateGalleryPanel(isPanelShown);
        }

        @Override
        public void onHistoryStep(boolean forward) {
            // Here forward clears the selected brush's lines and backward reloads them. There is
            // no effect when no brush is selected.
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView element = brush2Layer.getSelected();
                if (element != null){
                    element.setState(16);
                    if (forward){
                        element.clearLines();
                    }else {
                        element.reloadLines();
                    }
                }
            }
        }

        @Override
        public void onDrawingChanged(boolean drawing) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView element = brush2Layer.getSelected();
                if (element != null){
                    element.setDrawing(drawing);
                }
            }
        }

        @Override
        public void onBrushStyleChanged(int offset, int color, int type, int size, Drawable[] drawables) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                // The style is applied to the selected brush, or else a new brush element is
                // created at the current historyDepth and added. This means the first style change
                // always produces a brush to draw with.
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                    brush.setShapeType(type);
                    brush.setBrushSize(size);
                    brush.setDrawables(drawables);
                    brush.setCleared(false);
                    brush.setMagicPosition(offset);
                    brush.setBrushColor(color);
                }else {
                    // This path does not null-check the new element, unlike onStrokeEnd and
                    // onTextChanged.
                    BrushView newBrush = brush2Layer.newBrushElement(type, brush2Layer, historyDepth);
                    newBrush.setShapeType(type);
                    newBrush.setBrushSize(size);
                    newBrush.setDrawables(drawables);
                    newBrush.setCleared(false);
                    newBrush.setBrushColor(color);
                    newBrush.setMagicPosition(offset);
                    brush2Layer.addBrushElement(newBrush);
                }
                // Any style change turns erase mode off on every element, not just the selected
                // one.
                for (BrushView brushView : brush2Layer.getElements()
                ) {
                    brushView.setEraseMode(false);
                }
            }
        }

        @Override
        public void onStrokeStart() {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                    // A stroke start marks the selected brush as cleared. onStrokeEnd and the
                    // style setters clear that flag again.
                    brush.setCleared(true);
                }
            }
        }

        @Override
        public int getUndoLine() {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                    return brush.undoLine();
                }
            }

            // -1 means there was no selected BrushNewLayer brush to undo; callers must handle it.
            return -1;
        }

        @Override
        public void onStrokeEnd(int color, int type, int size) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                }
                // Erase mode is reset on all elements before the stroke's final settings are
                // stored.
                for (BrushView brushView : brush2Layer.getElements()
                ) {
                    brushView.setEraseMode(false);
                }
                if (brush != null){
                    brush.setShapeType(type);
                    brush.setBrushColor(color);
                    brush.setCleared(false);
                    brush.setEnabledTouch(true);
                    brush.setBrushSize(size);
                }else {
                    // If no brush was selected, a new one is created from the stroke's type at the
                    // current historyDepth and added only when creation succeeded.
                    BrushView newBrush = brush2Layer.newBrushElement(type, brush2Layer, historyDepth);
                    if (newBrush != null) {
                        newBrush.setShapeType(type);
                        newBrush.setBrushColor(color);
                        newBrush.setCleared(false);
                        newBrush.setEnabledTouch(true);
                        newBrush.setBrushSize(size);
                        brush2Layer.addBrushElement(newBrush);
                    }
                }
            }
            // While the overlay is visible, a delayed message 4 is posted 100 ms later. A missing
            // handler means no message is posted.
            if (cropOverlay.getVisibility() == View.VISIBLE) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4, 100L);
                }
            }
        }

        @Override
        public int onUndo() {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                    return brush.undo();
                }
            }
            // Same contract as getUndoLine: -1 signals that nothing was undone.
            return -1;
        }

        @Override
        public void onTextChanged(String text, int color, int textType, int size) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView brush = brush2Layer.getSelected();
                if (brush != null) {
                    brush.setState(16);
                }
                for (BrushView brushView : brush2Layer.getElements()
                ) {
                    brushView.setEraseMode(false);
                }
                if (brush != null){
                    brush.setShapeType(textType);
                    brush.setBrushColor(color);
                    brush.setCleared(false);
                    brush.setBrushSize(size);
                    brush.setText(text);
                }else {
                    // Text brushes follow the same select-or-create rule as strokes, using
                    // textType as the shape type.
                    BrushView newBrush = brush2Layer.newBrushElement(textType, brush2Layer, historyDepth);
                    if (newBrush != null) {
                        newBrush.setShapeType(textType);
                        newBrush.setBrushColor(color);
                        newBrush.setCleared(false);
                        newBrush.setBrushSize(size);
                        newBrush.setText(text);
                        brush2Layer.addBrushElement(newBrush);
                    }
                }
            }
        }

        @Override
        public void onEraserChanged(int shapeType, float size) {
            Layer layer = layerManager.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                // The eraser applies to every element of the layer, not only the selected one, and
                // puts each into erase mode with its own state value.
                for (BrushView brush : brush2Layer.getElements()
                ) {
                    brush.setEraseMode(true);
                    brush.setCleared(false);
                    brush.setShapeType(shapeType);
                    brush.setEraserSize(size);
                    brush.setState(32);
                }

            }
        }

        @Override
        public void onPreviewScale(float scale, boolean isTouching) {
            // While not touching, only the overlay scale follows the gesture. When a touch starts,
            // the overlay is shown and its translation reset to zero, so scaling begins from an
            // unshifted position.
            if (!isTouching) {
                cropOverlay.setScaleX(scale);
                cropOverlay.setScaleY(scale);
            } else {
                cropOverlay.setVisibility(View.VISIBLE);
                cropOverlay.setTranslationX(0.0F);
                cropOverlay.setTranslationY(0.0F);
            }
        }

    };
}
