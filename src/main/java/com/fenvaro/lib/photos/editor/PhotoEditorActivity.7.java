package com.fenvaro.lib.photos.editor;

import action.ActionDispatcher;
import action.ContentListener;
import action.SelectionState;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.editor.view.EditorLayerBase;
import app.editor.view.IdRes;
import app.brush.model.EditRequest;
import canvas.FilterParams;
import app.collage.Layer;
import app.collage.LayerList;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorChangeListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import filter.params.AdvancedFilterItem;
import history.HistoryManager;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingBackgroundLayer;
import layer.StickerLayer;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.EditorPanelListener;
import app.editor.listener.FlagCallback;
import app.editor.listener.ItemCallback;
import app.editor.listener.ItemListCallback;
import app.editor.listener.ItemSource;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.ResetCallback;
import app.editor.listener.SeekBarCallback;
import app.editor.listener.StartStopCallback;
import app.editor.listener.UriCallback;
import app.editor.crop.BrushStroke;
import app.editor.crop.Mirror;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import app.sticker.EditorSticker;
import app.crop.ImageTransformView;
import app.crop.LayerBitmapSource;
import transform.TransformController;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ActionDispatcher.ActionListener, ContentListener, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener, IndicatorChangeListener, Toolbar.OnMenuItemClickListener {

    private static final float DEFAULT_ROTATION_STEP = 5.0F;
    private static final int DEFAULT_PAINT_MODE = 6;

    FrameLayout mainContainer;
    private FrameLayout brushContainer;
    private int lastWindowHeight;
    private String sourceTag;
    private String contentTag;
    private BackgroundLayer adjustTool;
    private String savePath;
    private String cacheKey;
    private String saveName;
    EditorView editorView;
    private RecyclerView toolList;
    private ProgressBar progressBar;
    private ImageTransformView cropHandler;
    EditorGestureFrameLayout gestureLayout;
    private EditorLayerBase editorSession;
    private float baseScale;
    private LayerList layerManager;
    private SplicingBackgroundLayer splicingBackgroundLayer;
    private FreeBackgroundLayer freeBackgroundLayer;
    private TransformController transformController;
    ImageButton undoButton;
    ImageButton redoButton;
    private AppCompatImageView previewButton;
    private FreeSplicingLayer freeSplicingLayer;
    private FilterParams activeCanvasTool;
    private CropControllerView cropController;
    private CollageLayer blurTool;
    private SingleImageLayer colorAdjuster;
    private BrushController brushController;
    private ProcessingService processingService;
    private ResetCallback resetCallback;
    private IndicatorSeekBar indicatorSeekBar;
    private UriCallback contentController;
    private AppCompatTextView titleText;
    private LinearLayout bottomBar;
    private ConstraintLayout rootLayout;
    private CategoryMainFragment editorFragment;
    private InputMethodManager inputMethodManager;
    private boolean isKeyboardVisible;
    private CategoryOperateFragment operatePanel;
    private TextEditorFragment textPanel;
    private FreeOperateFragment freePanel;
    FrameLayout fragmentContainer;
    private Fragment activeFragment = null;
    private EditorHost.EditMode barStyle = EditorHost.EditMode.DEFAULT;
    private String editorTag = "photoEditor";
    private boolean isDirty = false;
    private boolean imageHidden = false;
    private int currentToolIndex = 0;
    private boolean adjusting = false;
    private boolean colorPickRequested = false;
    private boolean isActivityVisible = false;
    private boolean autoCommit = true;
    private boolean autoRotate = false;
    private boolean isProcessing = false;
    private boolean isBrushMode = false;

    private SeekBarCallback zoomCallbacks = new SeekBarCallback() {
        @Override
        public void onStart() {
            if (cropHandler != null) {
                // Any non-zero degree makes this quotient non-zero, so baseScale is re-seeded from
                // the view's current degree before stepping. At degree 0 the previously
                // accumulated baseScale is kept instead. For example, degree 10 gives baseScale
                // 10, then 15 after the step.
                if (cropHandler.getDegree() / DEFAULT_ROTATION_STEP != 0.0F)
                    baseScale = cropHandler.getDegree();
                // Each press rotates by DEFAULT_ROTATION_STEP (5 degrees) in the positive
                // direction.
                baseScale += DEFAULT_ROTATION_STEP;
                // The view is invalidated right after setting the rotation so the new angle is
                // drawn on the next frame.
                cropHandler.setRotation(baseScale);
                cropHandler.invalidate();
            }
        }

        // Toggles the horizontal part of the mirror state.
        @Override
        public void onStop() {
            // The four branches form a toggle table on the current mirror state: VERTICAL becomes
            // BOTH, HORIZONTAL becomes NONE, BOTH becomes VERTICAL and NONE becomes HORIZONTAL.
            // The vertical part is kept and only the horizontal part flips. Any other state leaves
            // the filter untouched.
            if (cropHandler.getFlipMode() == Mirror.VERTICAL) {
                blurTool.applyFilter(Mirror.BOTH);
            } else if (cropHandler.getFlipMode() == Mirror.HORIZONTAL) {
                blurTool.applyFilter(Mirror.NONE);
            } else if (cropHandler.getFlipMode() == Mirror.BOTH) {
                blurTool.applyFilter(Mirror.VERTICAL);
            } else if (cropHandler.getFlipMode() == Mirror.NONE) {
                blurTool.applyFilter(Mirror.HORIZONTAL);
            }
        }

        // Toggles the vertical part of the mirror state.
        @Override
        public void onFlipVertical() {
            // This is the mirror image of onStop. HORIZONTAL becomes BOTH, VERTICAL becomes NONE,
            // BOTH becomes HORIZONTAL and NONE becomes VERTICAL, so only the vertical part flips.
            if (cropHandler.getFlipMode() == Mirror.HORIZONTAL) {
                blurTool.applyFilter(Mirror.BOTH);
            } else if (cropHandler.getFlipMode() == Mirror.VERTICAL) {
                blurTool.applyFilter(Mirror.NONE);
            } else if (cropHandler.getFlipMode() == Mirror.BOTH) {
                blurTool.applyFilter(Mirror.HORIZONTAL);
            } else if (cropHandler.getFlipMode() == Mirror.NONE) {
                blurTool.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void onRotateLeft() {
            if (cropHandler != null) {
                // Same re-seeding rule as onStart, but the step is subtracted. For example, degree
                // 10 gives baseScale 10, then 5.
                if (cropHandler.getDegree() / DEFAULT_ROTATION_STEP != 0.0F)
                    baseScale = cropHandler.getDegree();
                baseScale -= DEFAULT_ROTATION_STEP;
                cropHandler.setRotation(baseScale);
                cropHandler.invalidate();
            }
        }

        @Override
        public float getHorizontalAngle() {
            if (cropHandler != null) {
                return cropHandler.getHorizontalAngle();
            }
            return 0.0F;
        }

        @Override
        public void onPickImage() {
            // The flag is set before the picker opens, so the result can be told apart from other
            // picks even when no picker or launcher is available and nothing is launched.
            colorPickRequested = true;
            MediaPicker picker = PickerProvider.get();
            if (picker != null) {
                PickerLauncher launcher = picker.getLauncher();
                if (launcher != null) {
                    // The picker is launched with no extra argument, request code 4 and a count of
                    // 1.
                    launcher.launch(PhotoEditorActivity.this, null, 4, 1);
                }
            }
        }

        @Override
        public float getVerticalAngle() {
            if (cropHandler != null) {
                return cropHandler.getVerticalAngle();
            }
            return 0.0F;
        }

        @Override
        public void onResetColor() {
            if (cropHandler != null) {
                // Resetting puts back the resource default fill colour. The layer is marked
                // modified only when one exists, so it can be saved with the change.
                int color = getResources().getColor(IdRes.defaultFillColor);
                cropHandler.setFillColor(color);
                if (blurTool != null) {
                    blurTool.setModified(true);
                }
            }
        }
    };

    private StartStopCallback toolsCallbacks = new StartStopCallback() {
        @Override
        public void onStart() {
            if (adjustTool != null) {
                // The adjust layer's state is saved at start so onStop can restore it.
                adjustTool.saveState();
            }
            if (!isActivityVisible) {
                previewButton.setVisibility(View.GONE);
                isActivityVisible = false;
            }
            editorFragment.clearSelection();
        }

        @Override
        public void onStop() {
            if (editorView != null) {
                SelectionState state;
                if (null != adjustTool) {
                    state = adjustTool.restoreState();
                } else {
                    // With no adjust layer yet, one is created lazily, restored once and typed as
                    // 4. It is selected at index 1 only if the layer list accepted it.
                    adjustTool = new BackgroundLayer(PhotoEditorActivity.this, editorSession);
                    state = adjustTool.restoreState();
                    adjustTool.setLayerType(4);
                    if (layerManager.add(adjustTool)) {
                        layerManager.setSelectedIndex(1);
                    }
                }
                // A null restored state means there is nothing to push to the selection.
                if (state != null) {
                    onSelectionChanged(state);
                }
            }
            if (!isActivityVisible) {
                previewButton.setVisibility(View.GONE);
                isActivityVisible = false;
            }
        }
    };

    private ItemSource whiteBalanceCallbacks = new ItemSource() {
        @Override
        public void setLoading(boolean loading) {
            if (editorView != null)
                editorView.setWBalanceMode(loading);
            // While loading, gestures are reset and blocked and automatic commit is suspended.
            // Both are re-enabled together when loading ends, so the two flags always move as a
            // pair.
            if (loading) {
                gestureLayout.resetGestures();
                gestureLayout.setCanOperate(false);
                autoCommit = false;
            } else {
                gestureLayout.setCanOperate(true);
                autoCommit = true;
            }
        }

        @Override
        public void clear() {
            // Clearing re-enables automatic commit before the toolbar refresh, so the toolbar sees
            // the restored state.
            autoCommit = true;
            updateToolbarState(false);
            if (colorAdjuster != null) {
                colorAdjuster.resetEdit(true);
                colorAdjuster.resetEditState();
            }
        }

        @Override
        public List<BrushStroke> getItems() {
            List<BrushStroke> strokes = null;
            if (colorAdjuster != null) {
                strokes = colorAdjuster.getStrokes();
            }
            // This may return null when no colour adjuster exists, unlike the EditorPanelListener
            // version, which returns an empty list.
            return strokes;
        }

        @Override
        public void setProgress(float value) {
            if (colorAdjuster != null) {
                colorAdjuster.setStrokeWidthValue(value);
            }
        }

        @Override
        public void refresh() {
            if (colorAdjuster != null) {
                colorAdjuster.setNeedsRefresh(true);
            }
        }

        @Override
        public void insertAt(AdvancedFilterItem item, int position) {
            if (colorAdjuster != null) {
                colorAdjuster.applyEffectMode(item, position);
                // After an effect is inserted, gestures are reset and locked so touches do not
                // move the image while the effect is edited.
                gestureLayout.resetGestures();
                gestureLayout.setCanOperate(false);
            }
        }

        @Override
        public int getPosition() {
            int position = 0;
            // The returned position is whatever the adjuster's undo() yields, and 0 when there is
            // no adjuster.
            if (colorAdjuster != null)
                position = colorAdjuster.undo();
            return position;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (colorAdjuster != null) {
                // The count is the value of the adjuster's redo(), and 0 when there is no
                // adjuster.
                count = colorAdjuster.redo();
            }
            return count;
        }

        @Override
        public void setEnabledState(boolean enabled) {
            autoCommit = true;
            updateToolbarState(false);
        }

        @Override
        public void remove(AdvancedFilterItem advancedFilterItem) {
            if (colorAdjuster != null) {
                colorAdjuster.applyEffect(advancedFilterItem);
            }
        }
    };

    private EditorPanelListener wbToolCallbacks = new EditorPanelListener() {
        @Override
        public float getRotation() {
            if (colorAdjuster != null) {
                return colorAdjuster.getWidthRatio();
            }
            // With no colour adjuster, the neutral ratio 1.0 is returned.
            return 1.0f;
        }

        @Override
        public void applyFilter(EditRequest params, boolean brushEraser) {
            if (colorAdjuster != null) {
                // Results are always applied with DEFAULT_PAINT_MODE (6), the same mode setValue
                // installs.
                colorAdjuster.applyResult(DEFAULT_PAINT_MODE, params, brushEraser);
            }
        }

        @Override
        public float getProgress() {
            if (colorAdjuster != null) {
                colorAdjuster.getViewScale();
            }
            return 1.0f;
        }

        @Override
        public void reset() {
            if (colorAdjuster != null) {
                colorAdjuster.setEraser(false);
            }
        }

        @Override
        public void close() {
            autoCommit = true;
            updateToolbarState(false);
            if (editorView != null) {
                editorView.setWBalanceMode(false);
            }
            if (colorAdjuster != null) {
                // Closing restores the blur radius to 10 before resetting the edit, so the next
                // session starts from that radius.
                colorAdjuster.setBlurRadius(10.0f);
                colorAdjuster.resetEdit(true);
                colorAdjuster.resetEditState();
            }
        }

        @Override
        public int getMode() {
            if (colorAdjuster != null) {
                return colorAdjuster.undo();
            }
            return 0;
        }

        @Override
        public List<BrushStroke> getItems() {
            if (colorAdjuster != null) {
                return colorAdjuster.getStrokes();
            }
            // This returns an empty list rather than null, so callers can iterate without a check.
            return new ArrayList<>();
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (colorAdjuster != null) {
                colorAdjuster.setHighlight(enabled);
            }
        }

        @Override
        public int getSelectedIndex() {
            int selectedIndex = 0;
            if (colorAdjuster != null)
                selectedIndex = colorAdjuster.redo();
            return selectedIndex;
        }

        @Override
        public void commit() {
            if (editorView != null) {
                editorView.setWBalanceMode(false);
            }
        }

        @Override
        public void setValue(boolean showGrid) {
            if (editorView != null) {
                editorView.setWBalanceMode(showGrid);
            }
            if (colorAdjuster != null) {
                colorAdjuster.setPaintMode(DEFAULT_PAINT_MODE);
            }
            // Entering this mode blocks gestures, suspends automatic commit and hides the preview,
            // undo and redo buttons. clearSelection brings the preview back.
            gestureLayout.resetGestures();
            gestureLayout.setCanOperate(false);
            autoCommit = false;
            previewButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        }

        @Override
        public void setOpacity(float value, boolean enable) {
            if (colorAdjuster != null) {
                colorAdjuster.setStrokeWidthValue(value);
                // Previewing is the inverse of the enable flag.
                colorAdjuster.setPreviewing(!enable);
            }
        }

        @Override
        public void clearSelection() {
            // autoCommit is set true both before and after the toolbar update, so it stays true
            // whatever updateToolbarState does.
            autoCommit = true;
            if (colorAdjuster != null) {
                colorAdjuster.setBlurRadius(10.0f);
            }
            updateToolbarState(false);
            undoButton.setEnabled(true);
            // Redo is disabled only when a tool other than index 0 is active.
            if (currentToolIndex != 0) {
                redoButton.setEnabled(false);
            }
            adjusting = true;
            previewButton.setVisibility(View.VISIBLE);
            // Processing is flagged and the progress bar shown, so the work that follows runs with
            // a visible spinner.
            isProcessing = true;
            autoCommit = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void setCanvasMask(boolean canvasMask) {
            if (colorAdjuster != null) {
                colorAdjuster.setNeedsRefresh(true);
            }
        }

        @Override
        public void setRotation(float rotation) {
            if (colorAdjuster != null) {
                colorAdjuster.setBlurRadius(rotation);
            }
        }

        @Override
        public float getScale() {
            if (colorAdjuster != null) {
                return colorAdjuster.getHeightRatio();
            }
            return 1.0f;
        }

        @Override
        public void enableEraser() {
            if (colorAdjuster != null) {
                colorAdjuster.setEraser(true);
            }
        }
    };

    private ItemListCallback curveCallbacks = new ItemListCallback() {
        @Override
        public void onWhiteBalanceToggled(boolean enabled) {
            if (editorView != null) {
                editorView.setWBalanceMode(enabled);
            }
            // Automatic commit is suspended exactly while white-balance mode is on.
            if (enabled) {
                autoCommit = false;
            } else {
                autoCommit = true;
            }
        }

        @Override
        public void applyFilterItem(AdvancedFilterItem operate) {
            if (colorAdjuster != null) {
                colorAdjuster.applyEffect(operate);
            }
        }

        @Override
        public void applyEditMode(int position, HistoryManager.ToolType type, boolean effectStatus) {
            if (colorAdjuster != null) {
                colorAdjuster.setEditMode(position, effectStatus, type);
            }
        }

        @Override
        public void refreshEditor() {
            if (colorAdjuster != null) {
                colorAdjuster.setNeedsRefresh(true);
            }
        }

        @Override
        public void onResetEdit() {
            autoCommit = true;
            updateToolbarState(false);
            if (colorAdjuster != null) {
                colorAdjuster.resetEdit(true);
                colorAdjuster.resetEditState();
            }
        }

        @Override
        public int getClearAllResult(boolean link) {
            int size = 0;
            if (colorAdjuster != null) {
                // The result is the size reported by the adjuster's clearAll(), and 0 when there
                // is no adjuster. The link argument is not used.
                size = colorAdjuster.clearAll();
            }
            return size;
        }

        @Override
        public int getRedoSize() {
            int redoSize = 0;
            if (colorAdjuster != null) {
                redoSize = colorAdjuster.redo();
            }
            return redoSize;
        }

        @Override
        public int getUndoSize() {
            int undoSize = 0;
            if (colorAdjuster != null) {
                undoSize = colorAdjuster.undo();
            }
            return undoSize;
        }

        @Override
        public void applyFilterWithMode(AdvancedFilterItem operation, int index) {
            if (colorAdjuster != null) {
                colorAdjuster.applyEffectMode(operation, index);
                gestureLayout.resetGestures();
                gestureLayout.setCanOperate(false);
            }
        }

        @Override
        public List<BrushStroke> getStrokeList() {
            List<BrushStroke> strokes = null;
            if (colorAdjuster != null) {
                strokes = colorAdjuster.getStrokes();
            }
            return strokes;
        }

        @Override
        public void updateOperation(AdvancedFilterItem item) {
            if (colorAdjuster != null) {
                colorAdjuster.updateCurrentOperation(item);
            }
        }

        @Override
        public void onApplied(boolean viewMode) {
            autoCommit = true;
            updateToolbarState(false);
        }

        @Override
        public void toggleGrid() {
            if (colorAdjuster != null) {
                colorAdjuster.toggleGrid();
            }
        }

        @Override
        public void setStrokeWidth(float width) {
            if (colorAdjuster != null) {
                colorAdjuster.setStrokeWidthValue(width);
            }
        }
    };

    private FlagCallback indicatorCallbacks = new FlagCallback() {
        @Override
        public void onProgressUpdate(boolean fromUser, int progress) {
            // Only user-driven progress is mirrored to the seek bar, and never after the activity
            // is destroyed.
            if (fromUser && !isDestroyed())
                indicatorSeekBar.setProgress(progress);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The views are not touched once the activity is finishing or destroyed.
            if (isDestroyed() || isFinishing()) return;
            if (previewButton.getVisibility() == View.GONE && visible) {
                previewButton.setVisibility(View.VISIBLE);
            }
            indicatorSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                bottomBar.setVisibility(View.VISIBLE);
            // A coloured background is used only when the bar is shown in a non-default mode.
            // Otherwise the bar becomes transparent (colour 0).
            if (visible && barStyle != EditorHost.EditMode.DEFAULT)
                bottomBar.setBackgroundColor(getResources().getColor(IdRes.bottomBarBackground));
            else
                bottomBar.setBackgroundColor(0);
        }

        @Override
        public void onFlagsChanged(boolean visible, boolean auto) {
            autoRotate = auto;
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onEnabledChanged(boolean enabled, boolean useIndexShow, boolean autoRotate) {
            // The flag is stored before the lifecycle check, so it is updated even while the
            // activity is finishing.
            PhotoEditorActivity.this.autoRotate = autoRotate;
            if (isDestroyed() || isFinishing()) return;
            indicatorSeekBar.setEnabled(enabled);
            if (bottomBar.getVisibility() == View.GONE)
                bottomBar.setVisibility(View.VISIBLE);
            // A toast is shown only when the bar is disabled and the index display was requested.
            if (!enabled && useIndexShow) {
                Toast.makeText(getApplication(), "no selected", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private StickerLayer.ChangeListener effectCallbacks = new StickerLayer.ChangeListener() {
        @Override
        public void onChanged() {
            if (layerManager != null) {
                Layer item = layerManager.getSelected();
                // This reacts only when the selected layer is a sticker layer that has a bitmap
                // source.
                if (item instanceof StickerLayer) {
                    LayerBitmapSource source = ((StickerLayer) item).getSource();
                    if (source != null) {
                        // The canvas filter parameters are taken from the first source seen and
                        // not replaced by later ones.
                        if (activeCanvasTool == null) {
                            activeCanvasTool = source.getFilterParams();
                        }
                        EditorSticker sticker = source.getSticker();
                        onCollageItemSelected(sticker, source.getLayerIndex());
                    }
                }
            }
        }
    };

}
