package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.AdjustPanelFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import thumb.ThumbAdapter;
import thumb.ThumbCallback;
import listener.ColorPickerDialog;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.ResetCallback;
import app.editor.listener.SeekBarCallback2;
import app.editor.listener.SeekBarCallback4;
import app.editor.listener.ToolCallback;
import app.editor.listener.UriCallback;
import app.editor.util.SparseList;
import app.editor.view.EditorLayerBase;
import app.editor.view.ColorRes;
import app.editor.crop.Mirror;
import app.editor.crop.ShapeParameter;
import app.collage.LayerList;
import app.collage.Layer;
import crop.ImageLayer;
import app.crop.BitmapSticker;
import app.crop.BrushSticker;
import app.crop.StickerLayer2;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.DualExposureBitmapLayer;
import app.layer.DualExposureLayer;
import app.layer.PosterLayer;
import layer.StickerGroup;
import app.sticker.EditorSticker;
import app.sticker.GlideStickerTask;
import app.sticker.model.GameEntry;
import brush.BrushItem;
import image.ImageItem2;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import filter.FilterParams;
import editor.layout.EditorLayout;
import java.util.ArrayList;

/**
 * Screen-level editor host that wires tool callbacks to the layer stack in layerManager. mainLayer
 * and exportHelper are created together when a sticker is added, and most handlers below only
 * touch them after a null check.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ThumbAdapter.OnThumbSelectedListener, ThumbCallback, View.OnClickListener, View.OnLayoutChangeListener, ColorPickerDialog, OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener, IndicatorListener, Toolbar.OnMenuItemClickListener {
    private ArrayList<Uri> imageUris;
    private int canvasSize;
    private SharedPreferences preferences;
    private DualExposureBitmapLayer exportHelper;
    private ConstraintLayout rootLayout;
    private DualExposureLayer mainLayer;
    EditorView editorView;
    private String jumpAppTipTitle;
    private ProgressBar progressBar;
    private SparseList<EditorLayout> filterRegistry;
    private SparseList<ImageItem2> filterDataList;
    private StickerLayer2 brushTool;
    EditorGestureFrameLayout gestureLayout;
    private EditorLayerBase editorSession;
    private float baseScale;
    private LayerList layerManager;
    private ImageButton undoButton;
    private ImageLayer imageRequest;
    ImageButton redoButton;
    ImageButton undoButton2;
    private PosterLayer posterController;
    private AppCompatImageView previewButton;
    private FilterParams activeCanvasTool;
    private ImageView cropOverlay;
    private CollageLayer blurTool;
    private StickerGroup colorAdjuster;
    private ImageView afterImage;
    private ProcessingService processingService;
    private AppCompatTextView titleText;
    private ResetCallback adManager;
    private IndicatorSeekBar indicatorSeekBar;
    private FreeOperateFragment adjustPanel3;
    private UriCallback contentController;
    private AppCompatTextView titleText2;
    private LinearLayout bottomBar;
    private EditText textInput;
    EditorScrollView scrollView;
    private AppCompatImageView iconButton;
    private LinearLayout bottomBar2;
    private ConstraintLayout bottomContainer;
    private SaveFragment activePanel;
    private InputMethodManager inputMethodManager;
    private AdjustPanelFragment adjustPanel2;
    private TextEditorFragment adjustFragment;
    private FreeBackgroundFragment blurPanel;
    private boolean adjusting = false;
    private boolean hasEdited = false;
    private boolean colorPickRequested = false;
    private boolean autoCommit = true;
    private boolean canOperate = true;
    private boolean isProcessing = false;
    /**
     * Callbacks for the dual-layer sticker tool. mainLayer holds the bitmap sticker and
     * exportHelper holds the brush sticker drawn over it, so every handler keeps the two in step.
     */
    private ToolCallback editListener = new ToolCallback() {
        @Override
        public void onToggle(boolean b) {
            // Only a true toggle reactivates the session, and a false toggle leaves it as it was.
            // The selected stickers are removed in both cases.
            if (editorSession != null) {
                if (b) {
                    editorSession.setActive(true);
                }
            }
            if (mainLayer != null) {
                // The cast assumes that only BitmapSticker elements are ever placed in mainLayer.
                BitmapSticker bitmapSticker = (BitmapSticker) mainLayer.getSelected();
                if (bitmapSticker != null) {
                    mainLayer.removeElement(bitmapSticker);
                    // The layer is recycled only when a sticker was actually removed. An empty
                    // layer is left untouched.
                    mainLayer.recycle();
                }
            }
            if (exportHelper != null) {
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    exportHelper.removeElement(brushSticker);
                    exportHelper.recycle();
                }
            }
        }

        @Override
        public void onOpacityChanged(BrushItem brushItem) {
            // mainLayer is forced to be the selection first, so the instanceof check below
            // normally sees it. It can fail only when mainLayer is still null.
            if (mainLayer != null) layerManager.setSelected(mainLayer);
            Layer selectedLayer = layerManager.getSelected();
            if (selectedLayer instanceof DualExposureLayer) {
                DualExposureLayer multiResLayer = (DualExposureLayer) selectedLayer;
                // The layer is made non-editable and the sticker unlocked so the new blend index
                // applies to the sticker itself rather than starting a layer edit.
                multiResLayer.setEditable(false);
                BitmapSticker sticker = multiResLayer.getSelected();
                if (sticker != null) {
                    sticker.setLocked(false);
                    sticker.setBlendIndex(brushItem.getOpacity());
                }
            }
        }

        @Override
        public void onStickerAdded(GameEntry gameEntry) {
            // The same EditorSticker instance is handed to both layers, so the bitmap layer and
            // the brush layer describe one entry.
            EditorSticker editorSticker = new EditorSticker(gameEntry);
            // Each added sticker replaces mainLayer with a fresh layer. The earlier layer stays in
            // layerManager, but this activity no longer references it.
            mainLayer = new DualExposureLayer(PhotoEditorActivity.this, editorSession);
            mainLayer.setListener(layerListener2);
            // The second argument tells addElement whether blurTool exists. The editor width and
            // height give the placement bounds.
            GlideStickerTask editorRequest = mainLayer.addElement(editorSticker, blurTool != null, editorView.getEditorWidth(), editorView.getEditorHeight());
            layerManager.addLayer(mainLayer);
            mainLayer.applyFilter(activeCanvasTool);
            mainLayer.setGestureListener(gestureListener);
            hasEdited = true;
            if (editorRequest != null) {
                setSelectionChanged(editorRequest);
            }
            previewButton.setVisibility(View.GONE);
            if (colorAdjuster != null) {
                exportHelper = new DualExposureBitmapLayer(PhotoEditorActivity.this, editorSession);
                // The brush layer is built only when colorAdjuster exists, because it needs that
                // bitmap and image matrix to line up with the image. Without colorAdjuster,
                // exportHelper keeps whatever value it had before.
                GlideStickerTask e2 = exportHelper.addElement(editorSticker, colorAdjuster.getBitmap(), colorAdjuster.getImageMatrix(), editorView.getEditorWidth(), editorView.getEditorHeight());
                layerManager.addLayer(exportHelper);
                if (e2 != null) setSelectionChanged(e2);
            }
            // mainLayer is hidden, but it is selected last so it, and not exportHelper, ends up as
            // the active layer.
            mainLayer.setVisibility(View.GONE);
            layerManager.setSelected(mainLayer);
        }

        @Override
        public void onCropApplied(ShapeParameter shapeParameter) {
            // A null argument gets a default ShapeParameter so the fields below can still be
            // filled in.
            if (shapeParameter == null) shapeParameter = new ShapeParameter();
            // isProcessing and the progress bar are switched on before any extraction. Nothing in
            // this method resets them.
            isProcessing = true;
            if (editorSession != null) editorSession.setActive(true);
            progressBar.setVisibility(View.VISIBLE);
            if (mainLayer != null) {
                BitmapSticker bitmapSticker = (BitmapSticker) mainLayer.getSelected();
                mainLayer.setEditable(true);
                if (bitmapSticker != null && editorView != null) {
                    Bitmap bitmap1 = bitmapSticker.getBitmap2();
                    if (bitmap1 != null) {
                        // The parameter slots carry sizes rather than what their names say. With a
                        // 1080x1920 bitmap, left=1080 and top=1920, while scaleX and scaleY take
                        // the view's pixel size.
                        shapeParameter.setLeft(bitmap1.getWidth());
                        shapeParameter.setTop(bitmap1.getHeight());
                        shapeParameter.setScaleX(editorView.getWidth());
                        shapeParameter.setScaleY(editorView.getHeight());
                        shapeParameter.setBounds(bitmapSticker.getScaledBounds());
                        shapeParameter.setCropRect(bitmapSticker.getCroppedBounds());
                        shapeParameter.setRotation(bitmapSticker.getRotationAngle());
                        shapeParameter.setFlags(bitmapSticker.getBlendIndex());
                        // Offsets and the sticker matrix are recorded only when colorAdjuster
                        // exists. Otherwise they keep the ShapeParameter defaults.
                        if (colorAdjuster != null) {
                            shapeParameter.setOffsetX(colorAdjuster.getOffsetX());
                            shapeParameter.setOffsetY(colorAdjuster.getOffsetY());
                            shapeParameter.setBitmapMatrix(bitmapSticker.getMatrix());
                        }
                        // The sticker is removed only after all of its geometry has been copied
                        // out, because removing it first would lose the bitmap and bounds.
                        mainLayer.removeElement(bitmapSticker);
                    }
                }
            }
            if (exportHelper != null) {
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    // Brush strokes are taken before the brush sticker is removed, for the same
                    // reason.
                    shapeParameter.setPathList(brushSticker.getStrokes());
                    exportHelper.removeElement(brushSticker);
                }
            }
        }

        @Override
        public void onDragStarted(int position) {
            if (exportHelper != null) {
                layerManager.setSelected(exportHelper);
                exportHelper.setVisibility(View.GONE);
                exportHelper.setClickable(true);
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    // State 16 together with setDrawing(true) puts the brush sticker into drawing
                    // mode. The same pair recurs in the handlers below, and 8 is used for the
                    // bitmap sticker.
                    brushSticker.setState(16);
                    brushSticker.setDrawing(true);
                    brushSticker.setDrawMode(position);
                }
            }
        }

        @Override
        public void onSwitchTool(int oldTool, int newTool) {
            setBusyState(true);
            // Tool 0 is the bitmap-adjust side: the brush layer is shown but made non-clickable,
            // and the bitmap sticker gets state 8. Any other tool switches to brush drawing with
            // newTool as the draw mode.
            if (oldTool == 0) {
                layerManager.setSelected(mainLayer);
                if (exportHelper != null) {
                    // The brush layer stays visible here but stops taking touches, so gestures
                    // reach the bitmap layer.
                    exportHelper.setClickable(false);
                    exportHelper.setVisibility(View.VISIBLE);
                }
                Layer selectedLayer = layerManager.getSelected();
                if (selectedLayer instanceof DualExposureLayer) {
                    DualExposureLayer multiResLayer = (DualExposureLayer) selectedLayer;
                    multiResLayer.setVisibility(View.GONE);
                    multiResLayer.setEditable(false);
                    BitmapSticker sticker = multiResLayer.getSelected();
                    if (sticker != null) {
                        sticker.setState(8);
                        sticker.setLocked(false);
                    }
                }
            } else {
                if (exportHelper != null) {
                    layerManager.setSelected(exportHelper);
                    exportHelper.setVisibility(View.GONE);
                    exportHelper.setClickable(true);
                    BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                    if (brushSticker != null) {
                        // The brush matrix and draw mode are updated only when colorAdjuster
                        // exists. Without it, the brush keeps its previous mode.
                        if (colorAdjuster != null) {
                            brushSticker.setMatrix(colorAdjuster.getImageMatrix());
                            brushSticker.setState(16);
                            brushSticker.setDrawing(true);
                            brushSticker.setDrawMode(newTool);
                        }

                    }
                }
            }
        }



        @Override
        public void onOpacityAdjust(int value) {
            Layer selectedLayer = layerManager.getSelected();
            if (selectedLayer instanceof DualExposureLayer) {
                DualExposureLayer multiResLayer = (DualExposureLayer) selectedLayer;
                multiResLayer.setEditable(false);
                BitmapSticker sticker = multiResLayer.getSelected();
                if (sticker != null) {
                    sticker.setLocked(false);
                    sticker.setAlpha(value);
                }
            }
        }

        @Override
        public void onRotationAdjust(int value) {
            // Despite the handler name, this value sets the brush size on the selected brush
            // sticker.
            if (exportHelper != null) {
                exportHelper.setVisibility(View.GONE);
                exportHelper.setClickable(true);
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    brushSticker.setBrushSize(value);
                }
            }

        }

        @Override
        public void onLayerTouched(int position) {
            // Pending touches are cleared and the gesture layer is disabled so the brush layer
            // alone receives drawing input.
            gestureLayout.clearTouch();
            gestureLayout.setCanOperate(false);
            if (exportHelper != null) {
                layerManager.setSelected(exportHelper);
                exportHelper.setVisibility(View.GONE);
                exportHelper.setClickable(true);
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    brushSticker.setState(16);
                    brushSticker.setDrawing(true);
                    brushSticker.setDrawMode(position);
                }
            }
        }

        @Override
        public void onResetRequested() {
            if (exportHelper != null) {
                exportHelper.setVisibility(View.GONE);
                exportHelper.setClickable(true);
                BrushSticker brushSticker = (BrushSticker) exportHelper.getSelected();
                if (brushSticker != null) {
                    brushSticker.setState(16);
                    brushSticker.setDrawing(true);
                    // reset() runs after the drawing state is set, so the cleared brush stays
                    // ready to draw.
                    brushSticker.reset();
                }
            }
        }

        @Override
        public void onBusyChanged(boolean b) {
            setBusyState(b);
        }
    };
    private DualExposureLayer.DualExposureListener layerListener2 = new DualExposureLayer.DualExposureListener() {};
    /**
     * Transform controls for imageRequest. Each action does nothing while imageRequest is null,
     * and the grow and shrink actions then return 0.
     */
    private SeekBarCallback4 scaleListener = new SeekBarCallback4() {
        @Override
        public void onRotateIncrease() {
            if (imageRequest != null) {
                imageRequest.rotateBy(5.0f);
                imageRequest.invalidateView();
            }
        }

        @Override
        public void onFlipHorizontal() {
            if (imageRequest != null) {
                Mirror mirrorMode = imageRequest.getMirror();
                // Horizontal flip toggles the horizontal bit of the mirror state: NONE and
                // HORIZONTAL swap, and VERTICAL and BOTH swap.
                if (mirrorMode == Mirror.VERTICAL) {
                    imageRequest.setMirror(Mirror.BOTH);
                } else if (mirrorMode == Mirror.HORIZONTAL) {
                    imageRequest.setMirror(Mirror.NONE);
                } else if (mirrorMode == Mirror.BOTH) {
                    imageRequest.setMirror(Mirror.VERTICAL);
                } else if (mirrorMode == Mirror.NONE) {
                    imageRequest.setMirror(Mirror.HORIZONTAL);
                }
            }
        }

        @Override
        public void onFlipVertical() {
            if (imageRequest != null) {
                Mirror mirrorMode = imageRequest.getMirror();
                // Vertical flip toggles the vertical bit the same way: NONE and VERTICAL swap, and
                // HORIZONTAL and BOTH swap.
                if (mirrorMode == Mirror.HORIZONTAL) {
                    imageRequest.setMirror(Mirror.BOTH);
                } else if (mirrorMode == Mirror.VERTICAL) {
                    imageRequest.setMirror(Mirror.NONE);
                } else if (mirrorMode == Mirror.BOTH) {
                    imageRequest.setMirror(Mirror.HORIZONTAL);
                } else if (mirrorMode == Mirror.NONE) {
                    imageRequest.setMirror(Mirror.VERTICAL);
                }
            }
        }

        @Override
        public void onRotateDecrease() {
            if (imageRequest != null) {
                imageRequest.rotateBy(-5.0f);
                imageRequest.invalidateView();
            }
        }

        @Override
        public float onShrink() {
            if (imageRequest != null) {
                // The zoom is reset to 1 before scaling by 0.98, which suggests each press shrinks
                // by a fixed 2% step. The returned scaleX lets the caller show the current value.
                imageRequest.setZoom(1.0f);
                imageRequest.setScale(0.98f, 0.98f, false);
                imageRequest.invalidateView();
                return imageRequest.getScaleX();
            }
            return 0.0f;
        }

        @Override
        public void onOpenPicker() {
            if (imageRequest != null) {
                PickerProvider pickerProvider = MediaPicker.getProvider();
                if (pickerProvider != null) {
                    PickerLauncher pickerLauncher = pickerProvider.getLauncher();
                    if (pickerLauncher != null) {
                        // Opens the media picker with request code 8 for one item. The picker
                        // result is expected to be matched by this code.
                        pickerLauncher.launch(PhotoEditorActivity.this, null, 8, 1);
                    }
                }
            }
        }

        @Override
        public float onGrow() {
            if (imageRequest != null) {
                imageRequest.setZoom(1.0f);
                // This is the matching 2% grow step to onShrink.
                imageRequest.setScale(1.02f, 1.02f, false);
                imageRequest.invalidateView();
                return imageRequest.getScaleX();
            }
            return 0.0f;
        }
    };
    /**
     * Rotation and flip controls for brushTool, with the flips applied through posterController.
     * The flip handlers read brushTool without a null check.
     */
    private SeekBarCallback2 rotateListener = new SeekBarCallback2() {
        @Override
        public void onRotateIncrease() {
            if (brushTool != null) {
                // A float divided by 5 is zero only when the angle is zero. So any nonzero stored
                // angle resynchronises baseScale, while a zero angle keeps the running baseScale
                // value.
                if (brushTool.getDegree() / 5.0f != 0) baseScale = brushTool.getDegree();
                // The angle changes in 5-degree steps. For example, a stored angle of 30 becomes
                // 35.
                baseScale += 5.0f;
                brushTool.setDegree(baseScale);
                brushTool.invalidateView();
            }
        }

        @Override
        public void onFlipVertical() {
            // The current flip mode is read from brushTool, but the new mode goes to
            // posterController. Like onFlipVertical on line 357, this toggles the vertical bit.
            Mirror mirrorMode = brushTool.getFlipMode();
            if (mirrorMode == Mirror.VERTICAL) {
                posterController.applyFilter(Mirror.BOTH);
            } else if (brushTool.getFlipMode() == Mirror.HORIZONTAL) {
                posterController.applyFilter(Mirror.NONE);
            } else if (brushTool.getFlipMode() == Mirror.BOTH) {
                posterController.applyFilter(Mirror.VERTICAL);
            } else if (brushTool.getFlipMode() == Mirror.NONE) {
                posterController.applyFilter(Mirror.HORIZONTAL);
            }
        }

        @Override
        public void onFlipHorizontal() {
            Mirror mirrorMode = brushTool.getFlipMode();
            if (mirrorMode == Mirror.HORIZONTAL) {
                posterController.applyFilter(Mirror.BOTH);
            } else if (brushTool.getFlipMode() == Mirror.VERTICAL) {
                posterController.applyFilter(Mirror.NONE);
            } else if (brushTool.getFlipMode() == Mirror.BOTH) {
                posterController.applyFilter(Mirror.HORIZONTAL);
            } else if (brushTool.getFlipMode() == Mirror.NONE) {
                posterController.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void onRotateDecrease() {
            if (brushTool != null) {
                if (brushTool.getDegree() / 5.0f != 0) baseScale = brushTool.getDegree();
                baseScale -= 5.0f;
                brushTool.setDegree(baseScale);
                brushTool.invalidateView();
            }
        }

        @Override
        public float getCurrentAngle() {
            if (brushTool != null) {
                // The "angle" callbacks return brushTool's zoomOut and zoomIn results, and 0 when
                // there is no brushTool.
                return brushTool.zoomOut();
            } else return 0.0f;
        }

        @Override
        public void onOpenPicker() {
            // The flag is set before the launch so the picker result, under request code 10, can
            // be recognised as a color-pick request.
            colorPickRequested = true;
            PickerProvider pickerProvider = MediaPicker.getProvider();
            if (pickerProvider != null) {
                PickerLauncher pickerLauncher = pickerProvider.getLauncher();
                if (pickerLauncher != null)
                    pickerLauncher.launch(PhotoEditorActivity.this, null, 10, 1);
            }
        }

        @Override
        public float getMaxAngle() {
            if (brushTool != null) return brushTool.zoomIn();
            else return 0.0f;
        }

        @Override
        public void onColorPicked() {
            if (brushTool != null) {
                // The accent color becomes the border color, and posterController is switched to
                // swap mode only when it exists.
                int color = getResources().getColor(ColorRes.accent);
                brushTool.setBorderColor(color);
                if (posterController != null) {
                    posterController.setSwapMode(true);
                }
            }
        }
    };
}
