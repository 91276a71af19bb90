package com.fenvaro.lib.photos.editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorListener;
import com.fenvaro.lib.photos.editor.view.BackgroundFragment;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CollageOperateFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.LayerPopupWindow;
import com.fenvaro.lib.photos.editor.view.PopupTypeSwitchDialog;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.SplicingOperateFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import base.BatchProcessor;
import app.editor.view.IdRes;
import base.ImageProcessor;
import app.editor.view.LayoutRes;
import base.StringRes;

import callback.AdCloseCallback;

import app.collage.Layer;
import canvas.LayerManager;

import control.IndicatorBar;
import control.TouchListener;

import app.editor.listener.CurvesCallback;
import core.EditorCallback;
import core.EditorController;
import app.editor.listener.EditorHost;
import core.FilterController;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import core.ShapeController;

import element.BackgroundItem;
import element.EditableElement;

import filter.FilterParams;

import history.HistoryManager;
import app.history.HistoryStep;

import layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.crop.ImageLayer;
import app.layer.PosterLayer;
import layer.PosterTextLayer;
import app.layer.SplicingLayer;
import layer.SplicingTextLayer;
import app.layer.TextLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.StyleItem;

import params.RenderOptions;
import app.brush.model.TextStyle;

import app.editor.util.EditorUtils;
import util.ItemLoader;

/**
 * The main activity for photo editing. It integrates various tools and functionalities.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, IndicatorBar.SeekListener,
        TouchListener, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback,
        OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener, IndicatorListener,
        Toolbar.OnMenuItemClickListener {
    private PosterOperateFragment posterOperatePanel;
    private FreeOperateFragment freeOperatePanel;
    private SplicingOperateFragment splicingOperatePanel;
    private int lastWindowHeight;
    private ArrayList<Uri> uriList;
    private Fragment pendingFragment;
    private int imageCount;
    private SharedPreferences preferences;
    private String switchTitle;
    private Toolbar toolbar;
    private String switchSubtitle;
    private AppCompatImageView typeArrow;
    private String switchLabel;
    private String savePath;
    private FragmentManager fragmentManager;
    private String switchAction;
    private String switchSource;
    EditorView editorView;
    private String switchTag;
    private RecyclerView thumbnailList;
    private ProgressBar progressBar;
    private FrameLayout editorContainer;
    private ItemLoader<StyleItem> styleLoader;
    EditorGestureFrameLayout gestureFrameLayout;
    private ImageProcessor imageProcessor;
    private BatchProcessor batchProcessor;
    private ShapeView shapeView;
    private LayerManager layerManager;
    private BackgroundLayer backgroundLayer;
    private ImageButton thumbnailToggleButton;
    private BackgroundItem backgroundItem;
    ImageButton undoButton;
    private PosterTextLayer posterTextLayer;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView textIndicator;
    private SplicingTextLayer splicingTextLayer;
    private SplicingLayer splicingLayer;
    private EditorCurvesView curvesView;
    private FilterParams filterParams;
    private CollageLayer collageLayer;
    private ImageLayer imageLayer;
    private BrushController brushController;
    private ProcessingService processingService;
    private EditorCallback editorCallback;
    private FilterController filterController;
    private SplicingCoverFragment coverFragment;
    private ShapeController shapeController;
    private AppCompatTextView titleView;
    private Handler handler;
    private EditText textInput;
    EditorScrollView scrollView;
    private LinearLayout textInputBar;
    private CategoryMainFragment categoryMainFragment;
    private ConstraintLayout textEditPanel;
    private HistoryManager historyManager;
    private TextEditorFragment textEditorFragment;
    private BorderFragment borderFragment;
    private InputMethodManager inputMethodManager;
    private CropFragment cropFragment;
    private boolean showStyle;
    private CollageOperateFragment collageOperatePanel;
    CategoryBrushFragment categoryBrushFragment;
    private ThumbnailListFragment thumbnailFragment;
    private int navigationBarHeight;
    private FrameLayout adContainer;
    private LottieAnimationView guideAnimationView;
    private BackgroundFragment backgroundFragment;
    private boolean isAnimating = false;
    private Fragment currentFragment = null;
    EditorHost.EditorType editorType = EditorHost.EditorType.None;
    private EditorHost.Mode editorMode = EditorHost.Mode.DEFAULT;
    private String themeStyle = "default";
    private String editorName = "photoEditor";
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;
    private boolean adHasShown = false;
    private boolean editingExistingText = false;
    private boolean followSystem = false;
    private boolean isPickMode = false;
    /**
     * -1 means the keep-screen-on timer has not started.
     */
    private long screenOnStartTime = -1L;
    private boolean isPreviewing = false;
    /**
     * These save defaults (1920, JPEG, 100) are passed to the settings screen and can be replaced
     * there.
     */
    private int saveImageSize = 1920;
    private String saveImageFormat = "JPEG";
    private int saveImageQuality = 100;
    private boolean isSwapMode = false;
    private float touchOffsetY = 0.0F;
    private boolean isOverTarget = false;
    private int historyIndex = 0;
    private int stepOffset = 0;
    private boolean isTextEditing = false;
    private boolean isSaving = false;
    private boolean textChanged = false;
    private boolean isEditingTextElement = false;
    private boolean loadAds = true;
    private int screenOffTimeout = 0;
    private boolean keepScreenOnDisabled = false;
    private boolean isLimitedMode = false;
    private int deviceLevel = 3;
    private boolean userInteracted = false;
    private boolean popupAnchored = true;
    private boolean isFirstLoad = true;
    private boolean isTransparentBackground = true;
    private boolean isHistoryApplying = false;
    private boolean typeSwitchLocked = true;
    private boolean isSaveFromPopup = false;
    private boolean toolbarShown = false;
    private EditorState editorState = new EditorState();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.thumbnailToggle) {
            if (thumbnailToggleButton.isSelected()) {
                thumbnailToggleButton.setSelected(false);
                thumbnailList.setVisibility(View.VISIBLE);
            } else {
                thumbnailToggleButton.setSelected(true);
                thumbnailList.setVisibility(View.GONE);
            }
        } else if (id == IdRes.undo) {
            // Clicks closer together than 500 ms are ignored, as is any undo during a save, so
            // history is never changed while the current state is being written out.
            if (!EditorUtils.isIntervalElapsed(500) || isSaving) {
                return;
            }
            EditorController controller = getEditorController();
            // isHistoryApplying stops a second undo or redo from starting while one is still being
            // applied. For non-Single editors it is cleared right after the requests are applied;
            // for Single editors this method leaves it set.
            if (historyManager != null && !isHistoryApplying) {
                progressBar.setVisibility(View.VISIBLE);
                isHistoryApplying = true;
                // The step is read before undo() because its type, not the new current step's
                // type, decides how the image must be rebuilt.
                HistoryStep step = historyManager.getCurrentStep();
                historyManager.undo();
                int stepCount = historyManager.getStepCount();
                int currentCount = historyManager.getCurrentCount();
                HistoryStep currentStep = historyManager.getCurrentStep();
                if (currentStep != null) {
                    if (editorType == EditorHost.EditorType.Single) {
                        // Undoing a cutout replays history on the image layer without rendering,
                        // then rebuilds from the base step plus the remaining steps.
                        if (step.getType() == HistoryManager.StepType.CUTOUT) {
                            HistoryStep baseStep = historyManager.getBaseStep();
                            List<HistoryStep> steps = historyManager.getSteps();
                            imageLayer.applyHistory(historyManager, false);
                            applyCutout(baseStep, controller, steps);
                        } else {
                            // A crop also changes the layer geometry, so the layer history is
                            // reapplied before the full request list is rebuilt.
                            if (step.getType() == HistoryManager.StepType.CROP) {
                                imageLayer.applyHistory(historyManager, false);
                            }
                            // Every other Single step type is reverted by rebuilding requests from
                            // the whole remaining history.
                            applyRequests(controller.buildHistoryRequests(historyManager.getSteps(), true, true));
                        }
                    } else {
                        // Multi-image editors restore the full state stored in the new current
                        // step instead of replaying history.
                        applyRequests(controller.buildRequests(currentStep.getData(), new RenderOptions(false, true, false)));
                        isHistoryApplying = false;
                        progressBar.setVisibility(View.GONE);
                    }
                }
                // historyIndex counts how many steps have been undone. It only grows while it is
                // below stepCount - 1 and is then capped at stepCount, so repeated undos cannot
                // push it past the history length.
                int index = this.historyIndex;
                if (index < stepCount - 1) {
                    this.historyIndex = index + 1;
                }
                if (this.historyIndex > stepCount) {
                    this.historyIndex = stepCount;
                }
                redoButton.setEnabled(true);
                // A current count of 1 or less means only the base state is left, so undo is
                // disabled.
                if (currentCount <= 1) {
                    undoButton.setEnabled(false);
                }
            }
        } else if (id == IdRes.redo) {
            if (!EditorUtils.isIntervalElapsed(500) || isSaving) {
                return;
            }
            EditorController controller = getEditorController();
            HistoryManager manager = this.historyManager;
            if (manager != null && !isHistoryApplying) {
                // The guard is set before redo() so a quick second tap cannot start another redo.
                isHistoryApplying = true;
                manager.redo();
                int stepCount = this.historyManager.getStepCount();
                int currentCount = this.historyManager.getCurrentCount();
                HistoryStep step = this.historyManager.getCurrentStep();
                // A step with no type carries nothing to reapply, so the buttons and index are
                // left unchanged.
                if (step.getType() != null) {
                    if (editorType == EditorHost.EditorType.Single) {
                        // Redoing a cutout first clears the current cutout on the layer, then
                        // applies it again from this step and the full history.
                        if (step.getType() == HistoryManager.StepType.CUTOUT) {
                            imageLayer.undoCutout();
                            applyCutout(step, controller, this.historyManager.getSteps());
                        } else if (step.getType() == HistoryManager.StepType.CROP) {
                            imageLayer.applyHistory(this.historyManager, false);
                            applyRequests(controller.buildHistoryRequests(Collections.singletonList(step), true, false));
                        } else if (this.historyManager.hasType(step.getType())) {
                            applyRequests(controller.buildHistoryRequests(Collections.singletonList(step), true, false));
                        } else {
                            applyRequests(controller.buildRequests(step.getData(), new RenderOptions(false, true, false)));
                        }
                    } else {
                        applyRequests(controller.buildRequests(step.getData(), new RenderOptions(false, false, false)));
                        isHistoryApplying = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    // Each redo reduces the undone-step count, never below 0.
                    if (--this.historyIndex < 0) {
                        this.historyIndex = 0;
                    }
                    // When the current count reaches the step count there is nothing left to redo.
                    if (currentCount == stepCount) {
                        redoButton.setEnabled(false);
                    }
                    undoButton.setEnabled(true);
                }
            }
        } else if (id == IdRes.textClear) {
            textInput.setText("");
        } else {
            TextStyle textStyle = null;
            if (id == IdRes.textConfirm) {
                textEditPanel.setAlpha(0.0F);
                textEditPanel.setVisibility(View.GONE);
                this.inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                Editable text = textInput.getText();
                EditorHost.EditorType type = editorType;
                // New text in Poster or Splicing mode is added as a fresh text item and the input
                // is cleared. Editing an existing item, and every other editor type, goes through
                // the text editor fragment instead.
                if (type == EditorHost.EditorType.Poster && !editingExistingText && !this.isEditingTextElement) {
                    PosterTextLayer textLayer = posterTextLayer;
                    if (textLayer != null) {
                        textLayer.addText(text.toString());
                    }
                    textInput.setText("");
                } else if (type == EditorHost.EditorType.Splicing && !editingExistingText && !this.isEditingTextElement) {
                    SplicingTextLayer textLayer = splicingTextLayer;
                    if (textLayer != null) {
                        textLayer.addText(text.toString());
                    }
                    textInput.setText("");
                } else {
                    isTextEditing = true;
                    textIndicator.setVisibility(View.VISIBLE);
                    TextEditorFragment fragment = this.textEditorFragment;
                    // The style is read before the text is applied, so an element being re-edited
                    // keeps its style after applyText.
                    if (fragment != null && this.isEditingTextElement) {
                        textStyle = fragment.getTextStyle();
                    }
                    currentFragment = this.textEditorFragment;
                    textChanged = true;
                    // The text editor fragment is created on first use only.
                    if (currentFragment == null) {
                        prepareFragment(this.textEditorFragment = new TextEditorFragment());
                        showFragment(this.textEditorFragment);
                        refreshLayout();
                    }
                    // An empty input falls back to the default text
                    applyText(TextUtils.isEmpty(text.toString().trim())
                            ? new SpannableStringBuilder(getResources().getString(StringRes.defaultText)) : text);
                    if (textStyle != null) {
                        this.textEditorFragment.setTextStyle(textStyle);
                    }
                    textChanged = true;
                    this.isEditingTextElement = false;
                }
                // Confirming always ends the editing of existing text, whichever branch ran.
                editingExistingText = false;
            } else if (id == IdRes.textCancel) {
                editingExistingText = false;
                textEditPanel.setAlpha(0.0F);
                textEditPanel.setVisibility(View.GONE);
                InputMethodManager manager = this.inputMethodManager;
                if (manager != null) {
                    manager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                }
                // Cancelling while an element is being edited keeps the text fragment open with
                // the element's style. Otherwise the main category panel is shown again and the
                // selected text element is restored to its state before editing.
                boolean editingElement = this.isEditingTextElement;
                if (editingElement) {
                    TextEditorFragment fragment = this.textEditorFragment;
                    if (fragment != null && editingElement) {
                        textStyle = fragment.getTextStyle();
                    }
                    if (this.textEditorFragment == null) {
                        showFragment(this.textEditorFragment = new TextEditorFragment());
                        refreshLayout();
                    }
                    if (textStyle != null) {
                        this.textEditorFragment.setTextStyle(textStyle);
                    }
                    textChanged = true;
                    this.isEditingTextElement = false;
                } else {
                    CategoryMainFragment mainFragment = categoryMainFragment;
                    if (mainFragment != null) {
                        showFragment(mainFragment);
                    }
                    pendingFragment = null;
                    LayerManager manager2 = layerManager;
                    if (manager2 != null) {
                        Layer layer = manager2.getSelectedLayer();
                        if (layer instanceof TextLayer) {
                            TextLayer textLayer = (TextLayer) layer;
                            EditableElement element = textLayer.getEditingElement();
                            if (element != null) {
                                textLayer.restoreElement(element);
                                textLayer.refresh();
                            }
                        }
                    }
                }
                // The edit state is refreshed with the current toolbar visibility after either
                // branch.
                updateEditState(toolbarShown);
            } else if ((id == IdRes.toolbarTitle || id == IdRes.toolbarArrow) && !typeSwitchLocked) {
                userInteracted = true;
                guideAnimationView.setVisibility(View.GONE);
                // The first-collage guide is dismissed for good once the user opens the type
                // switch.
                putPreference("keyIsFirstCollage", false);
                PopupTypeSwitchDialog dialog = new PopupTypeSwitchDialog(this, uriList, editorType, typeArrow, editorMode,
                        editorName, switchTitle, switchSubtitle, switchLabel, switchAction, switchTag, selectedPosition,
                        switchSource, isLimitedMode, isPickMode);
                dialog.show();
                dialog.setDismissCallback(() -> onTypeDialogDismissed());
                // The arrow points up while the dialog is open. The dismiss callback handles the
                // dialog closing.
                typeArrow.setRotation(180.0F);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The fragment state saved by the framework is dropped before super.onCreate so the
            // FragmentManager does not recreate old panels; every fragment here is built fresh by
            // the init steps below.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityPhotoEditor);
        readIntentExtras();
        restoreSavedState();
        initViews();
        initFragmentsAndServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLayer layer = imageLayer;
        if (layer != null) {
            layer.stopRendering();
            imageLayer.release();
            imageLayer = null;
        }
        scrollView.release();
        unbindService(serviceConnection);
        AdsHelper.getInstance(getApplication()).releaseBannerAd(this.adContainer);
        FrameLayout container = this.adContainer;
        if (container != null) {
            container.removeAllViews();
            this.adContainer = null;
        }
        TextEditorFragment textFragment = this.textEditorFragment;
        if (textFragment != null) {
            removeFragment(textFragment);
            this.textEditorFragment = null;
        }
        CategoryBrushFragment brushFragment = categoryBrushFragment;
        if (brushFragment != null) {
            removeFragment(brushFragment);
            categoryBrushFragment = null;
        }
        CropFragment crop = cropFragment;
        if (crop != null) {
            removeFragment(crop);
            cropFragment = null;
        }
        PosterOperateFragment posterPanel = posterOperatePanel;
        if (posterPanel != null) {
            removeFragment(posterPanel);
            posterOperatePanel = null;
        }
        if (editorCallback != null) {
            editorCallback = null;
        }
        FragmentManager manager = fragmentManager;
        if (manager != null) {
            manager.A1(fragmentCallbacks);
        }
        if (brushController != null) {
            brushController = null;
        }
        if (filterParams != null) {
            filterParams = null;
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (thumbnailLoader != null) {
            thumbnailLoader = null;
        }
        ImageProcessor processor = batchProcessor;
        if (processor != null) {
            processor.release();
            batchProcessor = null;
        }
        BorderFragment border = borderFragment;
        if (border != null) {
            removeFragment(border);
            borderFragment = null;
        }
        if (editorState != null) {
            editorState = null;
        }
        if (thumbnailLoader != null) {
            thumbnailCallback = null;
        }
        if (layerRenderer != null) {
            layerRenderer = null;
        }
        BackgroundLayer background = backgroundLayer;
        if (background != null) {
            background.release();
            backgroundLayer = null;
        }
        PosterLayer poster = posterLayer;
        if (poster != null) {
            poster.release();
            posterLayer = null;
        }
        SplicingLayer splicing = splicingLayer;
        if (splicing != null) {
            splicing.release();
            splicingLayer = null;
        }
        CollageLayer collage = collageLayer;
        if (collage != null) {
            collage.release();
            collageLayer = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A negative top means the container has been shifted up, for example while the soft
        // keyboard resizes the window. Its old bounds are put back and the children are
        // repositioned by hand.
        if (v.getId() == IdRes.editorContainer && top < 0) {
            // Restore the container's previous bounds and keep the editor centred with the curves at the bottom
            editorContainer.setTop(oldTop);
            editorContainer.setBottom(oldBottom);
            // The editor is centred vertically in the restored height. For example, oldTop 0,
            // oldBottom 1000 and an editor 600 high give editorTop 200 and editorBottom 800.
            int editorTop = (oldBottom - oldTop) / 2 - editorView.getHeight() / 2;
            int editorBottom = editorView.getHeight() + editorTop;
            editorView.setTop(editorTop);
            editorView.setBottom(editorBottom);
            // The curves view sits 10 px above the container's bottom. A container 1000 high with
            // curves 120 high gives curvesTop 870 and curvesBottom 990.
            int curvesTop = editorContainer.getHeight() - curvesView.getHeight() - 10;
            int curvesBottom = curvesView.getHeight() + curvesTop;
            curvesView.setTop(curvesTop);
            curvesView.setBottom(curvesBottom);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        userInteracted = true;
        int itemId = menuItem.getItemId();
        if (itemId == IdRes.menuSave) {
            if (EditorUtils.isIntervalElapsed(500)) {
                // The interstitial ad is offered only once and only when ads are enabled. Every
                // path still saves with true.
                if (!adHasShown && loadAds) {
                    if (!AdsHelper.getInstance(getApplication()).showInterstitialAd(this, String.valueOf(new AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            PhotoEditorActivity.this.saveImage(true);
                        }

                        @Override
                        public void onAdFailed() {
                        }
                    }))) {
                        saveImage(true);
                    } else {
                        saveImage(true);
                    }
                } else {
                    saveImage(true);
                }
            }
            return true;
        }
        if (itemId == IdRes.menuMore) {
            if (editorType == EditorHost.EditorType.Single && imageLayer != null) {
                // The Single editor works on one image, so the popup uses the first URI.
                LayerPopupWindow popupWindow = new LayerPopupWindow(this, uriList.get(0), layerManager, imageLayer.getImageInfo());
                popupWindow.setCallback(new LayerPopupWindow.Callback() {
                    @Override
                    public void onConfirm() {
                        popupWindow.dismiss();
                        PhotoEditorActivity.this.isSaveFromPopup = true;
                        PhotoEditorActivity.this.saveImage(false);
                    }
                });
                // The popup is offset 10 px beyond the ad container's height so it does not cover
                // the banner.
                popupWindow.showAt(findViewById(itemId), adContainer.getHeight() + 10, popupAnchored);
            }
        } else if (itemId == IdRes.menuSettings) {
            Intent intent = new Intent(this, EditorSettingActivity.class);
            intent.putExtra("save_path", savePath);
            intent.putExtra("save_image_format", saveImageFormat);
            intent.putExtra("save_image_size", saveImageSize);
            intent.putExtra("save_image_quality", saveImageQuality);
            intent.putExtra("key_style_type", themeStyle);
            intent.putExtra("key_show_style", showStyle);
            intent.putExtra("key_device_level", deviceLevel);
            intent.putExtra("key_is_single_editor", editorType == EditorHost.EditorType.Single);
            intent.putExtra("key_follow_system", followSystem);
            intent.putExtra("isTransparentBackground", isTransparentBackground);
            // Request code 6 identifies the settings result when it comes back to this activity.
            startActivityForResult(intent, 6);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving while previewing restores the normal render and releases the keep-screen-on
        // flag.
        if (isPreviewing) {
            ImageLayer layer = imageLayer;
            if (layer != null) {
                isPreviewing = false;
                layer.refresh();
            }
            setKeepScreenOn(false);
        }
        InputMethodManager manager = this.inputMethodManager;
        if (manager != null) {
            EditText input = textInput;
            if (input != null) {
                manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only when the system screen-off timeout is under 180000 ms (3
        // minutes). Message 3 is posted after 1 s, and any earlier copy is removed first so only
        // one is pending.
        if (!keepScreenOnDisabled && (screenOffTimeout = getScreenOffTimeout()) < 180000L && handler != null) {
            screenOnStartTime = System.currentTimeMillis();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 1000L);
        }
        if (textInputBar.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int windowHeight = rect.height();
            int lastHeight = lastWindowHeight;
            // The first measurement only records a baseline height, because there is nothing to
            // compare it with yet.
            if (lastHeight == 0) {
                lastWindowHeight = windowHeight;
                return;
            }
            if (lastHeight == windowHeight) {
                return;
            }
            // The visible height lost to the keyboard becomes the bar's bottom margin. For
            // example, 2000 falling to 1200 gives a margin of 800. A taller window clamps the
            // margin to 0.
            int heightDifference = lastHeight - windowHeight;
            int bottomMargin = heightDifference < 0 ? 0 : heightDifference;
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) textInputBar.getLayoutParams();
            lastWindowHeight = windowHeight;
            layoutParams.bottomMargin = bottomMargin;
            textInputBar.setLayoutParams(layoutParams);
        }
        // The theme is reapplied on every resume because the settings screen can change it.
        applyTheme(themeStyle, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back after a save, the preview is ended and the collage is reloaded from history,
        // so the editor shows live state again.
        if (isSaving) {
            ImageLayer layer = imageLayer;
            if (layer != null) {
                isPreviewing = false;
                layer.refresh();
            }
            CollageLayer collage = collageLayer;
            if (collage != null) {
                collage.reload(this, historyManager, getEditorController());
            }
            setKeepScreenOn(false);
            isSaving = false;
            isAnimating = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        userInteracted = true;
        // Gestures on the Single image are blocked or allowed on each touch, except in crop,
        // cutout or brush mode, where those tools handle their own touches.
        if (imageProcessor != null && editorType == EditorHost.EditorType.Single) {
            ImageLayer layer = imageLayer;
            if (layer != null && !layer.isCropMode() && !imageLayer.isCutoutMode() && !imageLayer.isBrushMode()) {
                if (isOperationBlocked()) {
                    gestureFrameLayout.reset();
                    gestureFrameLayout.setCanOperate(false);
                } else {
                    gestureFrameLayout.setCanOperate(true);
                }
            }
        }
        SplicingLayer splicing = splicingLayer;
        // While a splicing item is being dragged inside the layer, scrolling is turned off so the
        // drag does not also scroll.
        if (splicing != null && isSwapMode) {
            if (splicing.isTouchInside()) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        // In swap mode the dragged shape follows the finger, and the layer under it is hit-tested
        // to mark the swap target.
        if (shapeView != null && isSwapMode && !isAnimating) {
            EditorHost.EditorType type = editorType;
            if (type == EditorHost.EditorType.Collage) {
                CollageOperateFragment collagePanel = collageOperatePanel;
                if (collagePanel != null) {
                    collagePanel.setLocked(true);
                }
                CollageLayer collage = collageLayer;
                if (collage != null && editorView != null) {
                    isOverTarget = collage.selectAt(event, touchOffsetY);
                }
            } else if (type == EditorHost.EditorType.Poster) {
                if (posterLayer != null && editorView != null) {
                    PosterOperateFragment posterPanel = posterOperatePanel;
                    if (posterPanel != null) {
                        posterPanel.setLocked(true);
                    }
                    isOverTarget = posterLayer.selectAt(event, touchOffsetY);
                }
            } else if (type == EditorHost.EditorType.Splicing && splicingLayer != null && editorView != null) {
                SplicingOperateFragment splicingPanel = splicingOperatePanel;
                if (splicingPanel != null) {
                    splicingPanel.setLocked(true);
                }
                // The touch y is shifted by the scroll offset to turn view coordinates into
                // content coordinates for the splicing layer.
                float y = scrollView.getScrollY() + event.getY();
                isOverTarget = splicingLayer.selectAt(event.getX(), y);
                autoScrollOnDrag(event);
            }
            shapeView.handleTouch(event, isOverTarget);
        }
        // Lifting the finger ends a swap: the panels are unlocked, the selected items are swapped
        // and swap mode is left. Any other lift is treated as a possible tap outside.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isSwapMode && !isAnimating) {
                EditorHost.EditorType type = editorType;
                if (type == EditorHost.EditorType.Collage) {
                    CollageOperateFragment collagePanel = collageOperatePanel;
                    if (collagePanel != null) {
                        collagePanel.setLocked(false);
                    }
                    CollageLayer collage = collageLayer;
                    if (collage != null && processingService != null) {
                        collage.clearSelection();
                        collageLayer.swapSelected(processingService.getImageDecoder());
                    }
                } else if (type == EditorHost.EditorType.Poster) {
                    PosterOperateFragment posterPanel = posterOperatePanel;
                    if (posterPanel != null) {
                        posterPanel.setLocked(false);
                    }
                    PosterLayer poster = posterLayer;
                    if (poster != null) {
                        poster.clearSelection();
                        posterLayer.swapSelected(this);
                    }
                } else if (type == EditorHost.EditorType.Splicing) {
                    SplicingOperateFragment splicingPanel = splicingOperatePanel;
                    if (splicingPanel != null) {
                        splicingPanel.setLocked(false);
                    }
                    SplicingLayer splicingLayer2 = splicingLayer;
                    if (splicingLayer2 != null) {
                        splicingLayer2.clearSelection();
                        splicingLayer.swapSelected(this);
                    }
                }
                isSwapMode = false;
                shapeView = null;
            } else {
                handleTouchOutside(event);
                updateUndoRedoState();
            }
            if (collageOperatePanel != null) {
                CollageLayer collage = collageLayer;
                // A tap away from a selected, non-dragging collage item clears the selection and
                // closes its panel. The poster and splicing checks below follow the same rule.
                if (collage != null && !isSwapMode && !isAnimating && !isOverTarget && collage.hasSelection() && !collageLayer.isDragging()) {
                    collageLayer.resetSelection();
                    dismissFragment(collageOperatePanel);
                    collageOperatePanel = null;
                }
            }
            if (posterOperatePanel != null) {
                PosterLayer poster = posterLayer;
                if (poster != null && !isSwapMode && !isAnimating && !isOverTarget && poster.hasSelection() && !posterLayer.isDragging()) {
                    posterLayer.resetSelection();
                    dismissFragment(posterOperatePanel);
                    posterOperatePanel = null;
                }
            }
            if (splicingOperatePanel != null) {
                SplicingLayer splicingLayer2 = splicingLayer;
                if (splicingLayer2 != null && !isSwapMode && !isAnimating && !isOverTarget && splicingLayer2.hasSelection() && !splicingLayer.isDragging()) {
                    splicingLayer.resetSelection();
                    scrollView.setCanScroll(true);
                    dismissFragment(splicingOperatePanel);
                    splicingOperatePanel = null;
                }
            }
            // The target flag lasts for one gesture only.
            isOverTarget = false;
            if (backgroundFragment != null && backgroundItem != null) {
                BackgroundLayer background = backgroundLayer;
                if (background != null && background.isShowing()) {
                    backgroundLayer.setVisibility(View.GONE);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
