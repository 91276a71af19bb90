package com.fenvaro.lib.photos.editor;

import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.SeekBarCallback3;
import app.editor.listener.VisibilityCallback;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorCallback;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.AdjustFragment;
import com.fenvaro.lib.photos.editor.view.BackgroundFragment;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.ScaleFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorView;

import java.util.ArrayList;
import java.util.ListIterator;

import app.layer.SingleImageLayer;
import app.crop.CropImageView;

import app.poster.PosterLayout;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.collage.LayerList;
import app.collage.Layer;
import app.editor.crop.Mirror;
import app.editor.util.EditorUtils;
import app.editor.util.SparseList;
import app.viewmodel.DataViewModel;
import app.editor.view.EditorLayerBase;
import app.editor.view.IdRes;
import app.editor.view.ColorRes;
import app.layer.BrushNewLayer;
import layer.StickerLayer;
import app.layer.TextLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.PosterLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingLayer;
import app.layer.CollageLayer;
import free.ImageItem2;
import free.PathResult;
import editor.layout.EditorLayout;
import splicing.SplicingLayout;
import color.ColorSelectListener;
import color.ColorPicker;
import media.MediaPicker;
import media.PickerProvider;
import media.PickerLauncher;

/*
Entry point para editor de fotos.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ColorPicker.PickListener, ColorSelectListener,
        View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected,
        ItemCallback, BrushNewLayer.BrushListener, IndicatorCallback, Toolbar.OnMenuItemClickListener {
    private static final int MSG_HANDLE_IMAGE = 9;
    FrameLayout fragmentContainer2;
    private FrameLayout cropContainer;
    private boolean autoCrop = true;
    private EditMode barStyle = EditMode.DEFAULT;
    private String selectPath;
    private String baseName;
    private int currentToolIndex = 0;
    private boolean isFirstLaunch = true;
    private SparseList<SplicingLayout> historyManager;
    private SparseList<EditorLayout> filterRegistry;
    private SparseList<ImageItem2> filterDataList;
    private SparseList<PosterLayout> adjustDataList;
    private CollageLayer blurTool;
    private FreeBackgroundLayer stickerTool;
    private FreeSplicingLayer brushTool2;
    private SplicingLayer blurEditor;
    private PosterLayer posterController;
    private float baseScale;
    private boolean colorPickRequested = false;
    private SplicingBackgroundLayer filterTool2;
    private LayerList layerManager;
    private CropImageView blendRequest;
    private boolean isFirstRun = true;
    private EditorLayerBase editorSession;
    private boolean isDomestic = false;
    private Handler handler;
    EditorView editorView;
    private CropControllerView cropController;
    private EditorCurvesView curvesView;
    private SplicingLayout currentInfo;
    private HistoryManager2 batchProcessor;

    private int columnCount = 3;
    private RecyclerView toolList;
    ImageButton undoButton2, redoButton;
    private ImageButton undoButton;
    private ArrayList<Uri> imageUris;
    private BorderFragment borderFragment;
    private SplicingCoverFragment splicingFragment;
    private FreeOperateFragment adjustPanel3;
    private AdjustFragment adjustPanel2;
    private CropFragment cropFragment;
    private CategoryOperateFragment cropPanel;
    private PosterOperateFragment effectPanel;
    private FreeBackgroundFragment blurPanel;
    private BackgroundFragment brushFragment2;
    private ScaleFragment scaleFragment;
    private AppCompatImageView previewButton;
    private LinearLayout bottomBar;
    private ImageView imageView;
    private IndicatorSeekBar indicatorSeekBar;
    private AppCompatTextView textView;

    PosterFragment bottomBarPanel;
    private boolean hasChanges3 = false;
    private boolean immersiveStatusBar = false;
    private boolean canPreview = false;
    private int maxSize = 1920;
    private int maxSize2 = 1080;
    private FragmentManager fragmentManager;
    private SingleImageLayer singleImageLayer;
    private Fragment currentFragment;
    private CategoryMainFragment editorFragment;
    private LottieAnimationView loadingAnimation;
    private ProgressBar progressBar;
    private VisibilityCallback callbackHandler;
    private SeekBarCallback3 seekBarCallback = new SeekBarCallback3() {
        @Override
        public void a() {
            if (blendRequest != null) {
                // A nonzero current degree resyncs baseScale before stepping, so the rotation
                // continues from what the view shows. For example, a degree of 10 becomes 15 here.
                // When the degree is 0, the stored baseScale is stepped instead.
                if (blendRequest.getDegree() / 5.0f != 0) {
                    baseScale = blendRequest.getDegree();
                }
                baseScale += 5.0f;
                blendRequest.setDegree(baseScale);
                blendRequest.invalidateView();
            }
        }

        @Override
        public void b() {
            // This toggles the horizontal part of the mirror state and keeps the vertical part.
            // VERTICAL goes to BOTH, HORIZONTAL goes to NONE, BOTH goes to VERTICAL and NONE goes
            // to HORIZONTAL.
            if (blendRequest.getFlipMode() == Mirror.VERTICAL) {
                blurEditor.applyFilter(Mirror.BOTH);
            } else if (blendRequest.getFlipMode() == Mirror.HORIZONTAL) {
                blurEditor.applyFilter(Mirror.NONE);
            } else if (blendRequest.getFlipMode() == Mirror.BOTH) {
                blurEditor.applyFilter(Mirror.VERTICAL);
            } else if (blendRequest.getFlipMode() == Mirror.NONE) {
                blurEditor.applyFilter(Mirror.HORIZONTAL);
            }
        }

        @Override
        public void c() {
            // This toggles the vertical part of the mirror state and keeps the horizontal part,
            // mirroring b().
            if (blendRequest.getFlipMode() == Mirror.HORIZONTAL) {
                blurEditor.applyFilter(Mirror.BOTH);
            } else if (blendRequest.getFlipMode() == Mirror.VERTICAL) {
                blurEditor.applyFilter(Mirror.NONE);
            } else if (blendRequest.getFlipMode() == Mirror.BOTH) {
                blurEditor.applyFilter(Mirror.HORIZONTAL);
            } else if (blendRequest.getFlipMode() == Mirror.NONE) {
                blurEditor.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void d() {
            if (blendRequest != null) {
                if (blendRequest.getDegree() / 5.0f != 0) {
                    baseScale = blendRequest.getDegree();
                }
                // This steps down by the same 5 degrees as a() steps up. For example, a degree of
                // 10 becomes 5.
                baseScale -= 5.0f;
                blendRequest.setDegree(baseScale);
                blendRequest.invalidateView();
            }
        }

        @Override
        public float e() {
            // With no crop view there is nothing to zoom, so 0 is reported.
            return blendRequest != null ? blendRequest.zoomOut() : 0f;
        }

        @Override
        public void f() {
            // The flag is set before the picker launches, so the result that comes back can be
            // matched to this request.
            colorPickRequested = true;
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    launcher.launch(PhotoEditorActivity.this, null, 11, 1);
                }
            }
        }

        @Override
        public float g() {
            return blendRequest != null ? blendRequest.zoomIn() : 0f;
        }

        @Override
        public void h() {
            if (blendRequest != null) {
                // The border color is applied before the layer becomes selectable again, so the
                // restored frame shows as soon as selection returns.
                int borderColor = getResources().getColor(ColorRes.editor_border_color);
                blendRequest.setBorderColor(borderColor);
                if (blurEditor != null) {
                    blurEditor.setSelectable(true);
                }
            }
        }
    };

    private void animateInFragment(Fragment targetFragment) {
        // Canvas scaling is off while a tool fragment covers the editor, so gestures go to the
        // panel.
        editorView.setCanScale(false);
        currentFragment = targetFragment;
        // The crop container is made visible but transparent here. It only becomes opaque once the
        // main container has slid fully out of view.
        cropContainer.setAlpha(0f);
        cropContainer.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = fragmentManager.o();
        transaction.b(IdRes.editor_fragment_container, targetFragment);
        transaction.j();

        animateToolbar(false);

        // The duration in milliseconds equals the container height in pixels, so the slide speed
        // stays at one pixel per millisecond. For example, a 600px container takes 600 ms.
        ValueAnimator translationAnim = ValueAnimator.ofFloat(0.0f, fragmentContainer2.getHeight() * 1.0f);
        translationAnim.setDuration(fragmentContainer2.getHeight());
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                fragmentContainer2.setTranslationY(animatedValue);
                // The second animation starts only on the frame whose value equals the end height.
                // ValueAnimator delivers the exact end value on its last frame, so this runs once.
                if (animatedValue == fragmentContainer2.getHeight() * 1.0f) {
                    cropContainer.setAlpha(1.0f);
                    // The container is placed one full height below its resting spot before fading
                    // in, then slides up to 0 over 400 ms.
                    cropContainer.setTranslationY(cropContainer.getHeight());
                    ValueAnimator cropAnim = ValueAnimator.ofFloat(cropContainer.getHeight() * 1.0f, 0.0f);
                    cropAnim.setDuration(400L);
                    cropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            cropContainer.setTranslationY((Float) animation.getAnimatedValue());
                        }
                    });
                    cropAnim.start();
                }
            }
        });
        translationAnim.start();
        // Undo, redo and preview are hidden while a tool fragment is open.
        redoButton.setVisibility(View.GONE);
        undoButton2.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
    }

    EditorTool editTool = EditorTool.None;
    private SaveCallback touchListener = new SaveCallback();

    private void applyWindowStyle() {
        // The immersive flag chooses between the shared window style helper and the activity's own
        // window flags.
        if (immersiveStatusBar) {
            EditorUtils.setWindowStyle(this, barStyle);
        } else {
            setupWindowFlags();
        }
    }

    private void setupEditorForImages() {
        // With no image list nothing is set up, and no layer or loader is created.
        if (imageUris != null) {
            initOriginState();
            if (editTool == EditorTool.Poster) {
                new ViewModelProvider(this).get(DataViewModel.class)
                        .loadDetail(imageUris.size(), isDomestic)
                        .observe(this, new Observer<SparseList<PosterLayout>>() {
                            @Override
                            public void onChanged(SparseList<PosterLayout> posterLayouts) {
                                // An empty or null layout list leaves the progress bar showing and
                                // adds no layer.
                                if (posterLayouts != null && posterLayouts.size() > 0) {
                                    adjustDataList = posterLayouts;
                                    PosterLayout layoutInfo = posterLayouts.get(0);
                                    int layoutWidth = layoutInfo.getWidth();
                                    int layoutHeight = layoutInfo.getHeight();
                                    if (editorView != null) {
                                        // The ratio is width over height in floating point, so
                                        // integer division cannot truncate it. For example, 1080
                                        // by 1920 gives 0.5625.
                                        editorView.setRadio(layoutWidth * 1.0f / layoutHeight);
                                    }
                                    // The poster layer is built only once. A later emission of the
                                    // observer reuses it and only adds the sticker again.
                                    if (posterController == null) {
                                        posterController = new PosterLayer(PhotoEditorActivity.this, editorSession);
                                        // Stored steps are restored from the current history step
                                        // only when autoCrop is set.
                                        if (batchProcessor != null && autoCrop) {
                                            HistoryStep step = batchProcessor.getCurrentStep();
                                            posterController.setTextLayers(step.getProcesses());
                                        }
                                        posterController.setLayout(layoutInfo);
                                        posterController.restoreImages(imageUris);
                                        posterController.setListener(shapeListener);
                                        layerManager.add(posterController);
                                    }
                                    int imageCount = imageUris.size();
                                    // The asset path is built from the image count. For example, 3
                                    // images give posterCollage3/highRes/poster_3_1.webp.
                                    String stickerPath = "file:///android_asset/editor_posters/posterCollage" + imageCount
                                            + "/highRes/poster_" + imageCount + "_1.webp";
                                    addStickerLayer(stickerPath, layoutWidth, layoutHeight, layoutInfo);
                                    // The first poster becomes the default selection only when
                                    // nothing was selected before.
                                    if (TextUtils.isEmpty(selectPath)) {
                                        selectPath = stickerPath;
                                    }
                                    // Without autoCrop the layout panel opens directly. Otherwise
                                    // the handler message continues the automatic flow.
                                    if (!autoCrop) {
                                        showLayoutPanel();
                                    } else if (handler != null) {
                                        handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (editTool == EditorTool.Splicing) {
                new ViewModelProvider(this).get(DataViewModel.class)
                        .loadPreview(imageUris.size())
                        .observe(this, new Observer<SparseList<SplicingLayout>>() {
                            @Override
                            public void onChanged(SparseList<SplicingLayout> splicingLayouts) {
                                if (splicingLayouts != null && splicingLayouts.size() > 0) {
                                    historyManager = splicingLayouts;
                                    SplicingLayout layoutInfo = splicingLayouts.get(0);
                                    currentInfo = layoutInfo;
                                    int layoutWidth = layoutInfo.getWidth();
                                    int layoutHeight = layoutInfo.getHeight();
                                    if (editorView != null) {
                                        editorView.setRadio(layoutWidth * 1.0f / layoutHeight);
                                    }
                                    // The splicing layer is created once and then kept across
                                    // observer emissions, like the poster layer.
                                    if (blurEditor == null) {
                                        blurEditor = new SplicingLayer(PhotoEditorActivity.this, editorSession);
                                        if (batchProcessor != null && autoCrop) {
                                            HistoryStep step = batchProcessor.getCurrentStep();
                                            blurEditor.setFilters(step.getProcesses());
                                        }
                                        blurEditor.setLayout(layoutInfo, false);
                                        blurEditor.setImageUris(imageUris);
                                        blurEditor.setListener(canvasTouchListener);
                                        layerManager.add(blurEditor);
                                    }
                                    int imageCount = imageUris.size();
                                    // This follows the same count-based naming as the poster path.
                                    // For example, 2 images give
                                    // splicingCollage2/highRes/splicing_2_1.webp.
                                    String overlayPath = "file:///android_asset/editor_splicings/splicingCollage" + imageCount
                                            + "/highRes/splicing_" + imageCount + "_1.webp";
                                    addOverlayLayer(overlayPath, layoutWidth, layoutHeight, layoutInfo);
                                    // The background layer follows the template flag and color of
                                    // the first layout, when that layer exists.
                                    if (filterTool2 != null) {
                                        filterTool2.setUseTemplates(layoutInfo.isUseTemplates());
                                        filterTool2.setColorFromString(layoutInfo.getColorString());
                                    }
                                    if (!autoCrop) {
                                        showSplicingPanel();
                                    } else if (isFirstRun) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                        }
                                    } else if (adjustPanel2 != null) {
                                        adjustPanel2.refreshPanel();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (imageUris.size() == 1) {
                Uri singleUri = imageUris.get(0);
                // The output format is detected before the history manager receives the target
                // size and source.
                detectOutputFormat();
                if (batchProcessor != null) {
                    batchProcessor.setTargetSize(maxSize2);
                    batchProcessor.setSourceUri(singleUri);
                }
                singleImageLayer = new SingleImageLayer(PhotoEditorActivity.this, editorSession);
                // A non-positive column count caps the image at a fixed 3000 by 3000. Otherwise
                // the editor view's maximum size applies.
                if (columnCount <= 0) {
                    singleImageLayer.setMaxSize(3000, 3000);
                } else {
                    singleImageLayer.setMaxSize(editorView.getMaxWidth(), editorView.getMaxHeight());
                }
                singleImageLayer.setImageUri(singleUri);
                singleImageLayer.setLayerCallback(PhotoEditorActivity.this);
                layerManager.add(singleImageLayer);
                if (cropController != null) {
                    cropController.setOnCropParamsChangeListener(singleImageLayer);
                }
                singleImageLayer.setListener(curvesView);
                if (cropController != null) {
                    cropController.setOnCropParamsChangeListener(singleImageLayer);
                }
                // A tool named at launch is opened right after the single image layer is
                // registered.
                if (baseName != null) {
                    openEditorFragment(baseName);
                }
            } else if (imageUris.size() > 1) {
                if (editTool == EditorTool.Collage) {
                    new ViewModelProvider(this).get(DataViewModel.class).loadSummary(imageUris.size())
                            .observe(this, new Observer<SparseList<EditorLayout>>() {
                                @Override
                                public void onChanged(SparseList<EditorLayout> collageLayouts) {
                                    if (collageLayouts != null && collageLayouts.size() > 0) {
                                        filterRegistry = collageLayouts;
                                        EditorLayout layoutInfo = collageLayouts.get(0);
                                        // A new collage layer is built on every emission of the
                                        // observer.
                                        blurTool = new CollageLayer(PhotoEditorActivity.this, editorSession);
                                        if (batchProcessor != null && autoCrop) {
                                            HistoryStep step = batchProcessor.getCurrentStep();
                                            blurTool.setStickers(step.getProcesses());
                                        }
                                        blurTool.setShape(layoutInfo);
                                        blurTool.setImages(imageUris);
                                        blurTool.setEditListener(photoListener);
                                        layerManager.add(blurTool);
                                        progressBar.setVisibility(View.GONE);
                                        if (handler != null && autoCrop) {
                                            handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                        }
                                    }
                                }
                            });
                } else if (editTool == EditorTool.Free) {
                    new ViewModelProvider(this).get(DataViewModel.class).loadRecord(imageUris.size())
                            .observe(this, new Observer<SparseList<ImageItem2>>() {
                                @Override
                                public void onChanged(SparseList<ImageItem2> imageItem2s) {
                                    if (imageItem2s != null && imageItem2s.size() > 0) {
                                        // Default free-layout background, replaced by the stored one on first launch
                                        String stickerPath = "file:///android_asset/editor_frees/freeCollage1/highRes/free_1.png";
                                        ImageItem2 firstItem = imageItem2s.get(0);
                                        filterDataList = imageItem2s;
                                        brushTool2 = new FreeSplicingLayer(getApplicationContext(), editorSession);
                                        if (batchProcessor != null && autoCrop) {
                                            HistoryStep step = batchProcessor.getCurrentStep();
                                            brushTool2.setFilters(step.getProcesses());
                                        }
                                        brushTool2.setListener(gestureListener);
                                        brushTool2.setImageUris(imageUris);
                                        brushTool2.bindSource(firstItem);
                                        layerManager.add(brushTool2);
                                        // The stored selection is used only once. The flag is
                                        // cleared, so later emissions fall back to the default
                                        // path.
                                        if (isFirstLaunch && !TextUtils.isEmpty(selectPath)) {
                                            isFirstLaunch = false;
                                            stickerPath = selectPath;
                                        }
                                        PathResult callback = null;
                                        // An existing background layer is reconfigured in place,
                                        // so the layer list gains no duplicate.
                                        if (stickerTool != null) {
                                            stickerTool.setShowColor(false);
                                            stickerTool.setCustomImage(false);
                                            stickerTool.setUri(stickerPath);
                                            stickerTool.setMode(1);
                                            callback = stickerTool.createPathTask(stickerPath);
                                        } else {
                                            stickerTool = new FreeBackgroundLayer(PhotoEditorActivity.this, editorSession);
                                            stickerTool.setShowColor(false);
                                            stickerTool.setCustomImage(false);
                                            stickerTool.setUri(stickerPath);
                                            stickerTool.setMode(1);
                                            callback = stickerTool.createPathTask(stickerPath);
                                            // The background is selected at index 1 only when
                                            // adding it succeeded.
                                            if (layerManager.add(stickerTool)) {
                                                layerManager.setSelectedIndex(1);
                                            }
                                        }

                                        // Selection listeners are told about the new path only
                                        // when a path task was created.
                                        if (callback != null) {
                                            onSelectionChanged(callback);
                                        }
                                        if (handler != null && autoCrop) {
                                            handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                        }
                                    }
                                    // Unlike the other loaders, this hides the progress bar even
                                    // when the list is empty or null.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                }
            }
        }
    }

    private void setElementsHidden(boolean hidden) {
        // Only sticker, text and brush layers are affected. Image and background layers keep their
        // visibility.
        ListIterator<Layer> ListIterator = layerManager.listIterator();
        while (ListIterator.hasNext()) {
            Layer layer = ListIterator.next();
            if (layer instanceof StickerLayer || layer instanceof TextLayer || layer instanceof BrushNewLayer) {
                if (hidden) {
                    layer.setVisibility(View.INVISIBLE);
                } else {
                    layer.setVisibility(View.VISIBLE);
                }
                // Each matched layer is recycled after its visibility changes, whether it is being
                // hidden or shown.
                layer.recycle();
            }
        }
    }
}
