package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import photo.editor.background.BackgroundDao;
import photo.editor.background.BackgroundViewModel;
import app.collage.EditTask;
import app.collage.Layer;
import collage.LayerContext;
import collage.LayerManager;
import app.collage.ProcessStage;
import app.collage.TaskBatch;
import app.editor.view.AnimRes;
import app.editor.view.EditorLayerBase;
import app.editor.view.IdRes;
import filter.FilterParams;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import item.FilterItemAlias;
import app.layer.BackgroundLayer;
import app.layer.CollageLayer;
import layer.EditLayer;
import layer.FrameLayer;
import layer.FreeLayer;
import app.layer.PosterCoverLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingLayer;
import layer.StickerLayer;
import app.layer.TextLayer;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.IndexCallback;
import app.editor.listener.ItemCallback;
import app.editor.listener.MediaItemSource;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.PositionCallback;
import app.editor.listener.ResetCallback;
import app.brush.model.FlagSet;
import app.brush.model.RectBounds;
import picker.PickerLauncher;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import search.FrameItemLayer;
import search.SearchCallback;
import search.SearchHelper;
import search.SearchResult;
import search.SimpleThumbItem;
import app.shop.ui.StickerPanelFragment;
import splicing.SplicingLayout;
import app.sticker.AssetStickerTask;
import app.sticker.EditorSticker;
import app.sticker.model.GameEntry;
import text.EditableItem;
import app.crop.TextElement;
import text.TextHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorCallback;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorItem;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.BottomPanel;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMosaicFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.DualExposureFragment;
import com.fenvaro.lib.photos.editor.view.LayoutsFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragmentSettings;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the photo editor for every mode (single, collage, free, poster, splicing) and receives the
 * callbacks of its panels, layers, seek bars and search. Most handlers read fields that are filled
 * in elsewhere, so many assume setup has already run.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, SearchHelper.Listener, SearchCallback, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, EditLayer.Callback, IndicatorCallback, Toolbar.OnMenuItemClickListener {

    private static final float screenScale = 0.8f;
    private static final int ANIMATION_DURATION = 400;

    FrameLayout mainContainer;
    EditorGestureFrameLayout gestureLayout;
    private FrameLayout brushContainer;
    private ProgressBar progressBar;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;

    private Fragment currentFragment;
    private CategoryMainFragment editorFragment;

    private Fragment activeFragment = null;

    private LayerManager layerManager;
    private IndexCallback editSession;
    private LottieAnimationView loadingAnimation;
    private EditorCurvesView curvesView;
    private RecyclerView toolList;
    private TextEditorFragment adjustFragment;
    private LayoutsFragment adjustPanel2;
    private BottomPanel bottomPanel;

    private SplicingLayout currentInfo;
    private int selectedIndex = 0;
    private BackgroundLayer adjustTool;
    TextElement currentEffect;
    private String currentMode = "single";
    private HistoryManager2 batchProcessor;

    private static final String KEY_ENTER_HOME_TYPE = "key_go_home_type";
    private static final String ENTER_HOME_SAVE_BACK = "saveBack";
    private static final String KEY_ENTER_HOME = "key_go_home";

    private boolean autoCrop = true;

    private static final String PREFS_BACKGROUND_LOADED_KEY = "prefs_background_loaded_key";
    private String sourceTag;
    private CollageLayer collageLayer;
    private FreeLayer freeLayer;
    private FrameLayer frameLayer;
    private TextHelper textHelper;
    private AppCompatImageView previewButton;
    ImageButton undoButton2;
    ImageButton redoButton;
    EditorView editorView;
    private FrameLayout editorContainer;
    private SplicingBackgroundLayer filterTool2;
    private boolean isBusy2 = false;
    FrameLayout fragmentContainer2;
    private PosterCoverLayer filterTool;
    private SplicingLayer blurEditor;
    private PositionCallback mosaicEditor;
    private boolean adjusting = false;
    private boolean editorOpened = false;
    private FilterParams activeCanvasTool;
    private SplicingCoverFragment splicingFragment;
    private EditorLayerBase editorSession;

    private long lastActionTime = 0L;
    private CropControllerView cropController;
    EditorScrollView scrollView;
    private BrushListener brushController;
    private FragmentManager fragmentManager;
    private Handler handler;
    private ArrayList<Uri> imageUris;
    private ImageView cropOverlay;
    private ResetCallback adManager;
    private PickerLauncher cutoutManager;
    private EditableItem lastTextEffect;

    private long lastClickTime = -1L;
    private String imagePath;
    private boolean isDirty = false;
    private boolean allowZoom = false;
    private boolean mIsBgLoaded = false;
    private boolean animationFinished = false;
    private String saveFormat = "JPEG";
    private boolean hasEdits = false;
    private boolean imageChanged = false;
    private boolean canOperate = true;
    private boolean isPanelShown = false;
    private boolean hasPendingEdit = false;

    boolean isBusy = false;
    boolean adsShown = false;

    private SharedPreferences preferences;
    private boolean lossless = true;

    private ProcessingService processingService;

    // Reads the saved output size before the editor UI for the current mode is set up.
    class LoadImageSizeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The default depends on the mode: 1080 for splicing and 1920 for everything else. A
            // stored preference value overrides either default.
            if (editMode == EditorHost.EditTool.Splicing) {
                maxSize = preferences.getInt(PREF_SAVE_IMAGE_SIZE, 1080);
            } else {
                maxSize = preferences.getInt(PREF_SAVE_IMAGE_SIZE, 1920);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The loading animation stays up while a background load is still pending, so the UI
            // does not flash an empty canvas.
            if (!isBackgroundRequested) {
                loadingAnimation.setVisibility(View.GONE);
            }
            // Runs only after maxSize is known, so the mode UI never sees the unset value.
            updateUiForMode();
        }
    }

    private static final String POSTER = "poster";
    private static final String SPLICING = "splicing";

    /**
     * Picks the edit mode from the requested type and the number of images. Poster and splicing
     * take precedence whatever the image count. Otherwise one image gives Single, and 2 to 9
     * images give Free or Collage. Zero images, more than 9 images, or null imageUris leave
     * editMode unchanged.
     */
    private void setupEditorType(String editorType, boolean withSettings) {
        if (imageUris != null) {
            if (POSTER.equals(editorType)) {
                editMode = EditorHost.EditTool.Poster;
                // Every mode except Single clears lossless here. The lossless flag is set again
                // only by detectOutputFormat.
                lossless = false;
            } else if (SPLICING.equals(editorType)) {
                editMode = EditorHost.EditTool.Splicing;
                lossless = false;
            } else {
                if (imageUris.size() == 1) {
                    editMode = EditorHost.EditTool.Single;
                    currentMode = "single";
                } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                    lossless = false;
                    if ("free".equals(editorType)) {
                        editMode = EditorHost.EditTool.Free;
                        currentMode = "free";
                    } else {
                        editMode = EditorHost.EditTool.Collage;
                        currentMode = "collage";
                    }
                }
            }
        }
        //模式："single","collage","free"
        editorView.setTypeOfEditor(editMode);
        // Single mode, and poster mode with exactly one image, have nothing to assemble, so the
        // loading animation is hidden at once.
        if (editMode == EditorHost.EditTool.Single) {
            loadingAnimation.setVisibility(View.GONE);
        } else if (editMode == EditorHost.EditTool.Poster && imageUris != null && imageUris.size() == 1) {
            loadingAnimation.setVisibility(View.GONE);
        }
        // The screen size is computed here only when auto crop is off.
        if (!autoCrop) {
            computeScreenSize();
        }
        // Exactly one of the two tasks runs. Each one ends by updating the UI for the mode.
        if (withSettings) {
            new LoadSettingsTask().execute();
        } else {
            new LoadImageSizeTask().execute();
        }
    }

    private static final String PREF_SAVE_IMAGE_SIZE = "save_image_size";
    private int maxSize2 = 1080;

    /**
     * Chooses the save format from the source file's MIME type. Only PNG keeps lossless output.
     * WebP, JPEG, unknown types and an empty path all save lossy, as webp or jpeg.
     */
    private void detectOutputFormat() {
        //判断判断是jpeg还是png
        if (TextUtils.isEmpty(imagePath)) {
            saveFormat = "jpeg";
            lossless = false;
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, only the header is read and no bitmap is allocated. outMimeType
        // is filled in when the header is readable. If the file can't be decoded, the type stays
        // null and the branch falls through to jpeg.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String mimeType = options.outMimeType;

        if ("image/png".equals(mimeType)) {
            lossless = true;
            saveFormat = "png";
        } else if ("image/webp".equals(mimeType)) {
            saveFormat = "webp";
            lossless = false;
        } else if ("image/jpeg".equals(mimeType)) {
            saveFormat = "jpeg";
            lossless = false;
        } else {
            saveFormat = "jpeg";
            lossless = false;
        }
    }

    private void showMainFragment() {
        showFragment2(activeFragment = new TextEditorFragmentSettings());
    }

    /**
     * Removes the given fragment with a slide-down exit animation. The category fragment is told a
     * child was removed even when no removal ran because the fragment or the manager was null.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.o();
            ft.setCustomAnimations(0, AnimRes.slideDown);
            ft.q(fragment);
            ft.j();
        }
        if (editorFragment != null) {
            editorFragment.onChildRemoved();
        }
    }

    /**
     * Opens a tool panel. Canvas scaling is turned off while the panel is open. In Single mode any
     * zoom or pan is also reset and gestures are locked, so the tool works on the untransformed
     * image.
     */
    private void showFragment2(Fragment fragment) {
        editorView.setCanScale(false);
        if (editMode == EditorHost.EditTool.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.resetTransform();
        }
        // currentFragment is assigned before the early return below, so it still points at this
        // fragment even when no transaction or animation runs.
        currentFragment = fragment;
        if (fragment.p3() || fragment.w3()) {
            return;
        }

        // The main container is hidden before the new fragment is added, so the two panels never
        // show at the same time.
        mainContainer.setAlpha(0f);
        FragmentTransaction ft = fragmentManager.o();
        ft.b(IdRes.fragmentContainer, fragment);
        ft.l();

        animateToolbar(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f * fragmentContainer2.getHeight());
        // The duration scales with the panel height: a 500 px container gives 500 * 0.8 = 400 ms.
        valueAnimator.setDuration((int) (fragmentContainer2.getHeight() * screenScale));
        valueAnimator.addUpdateListener(new PanelSlideListener(this, fragment));
        valueAnimator.start();
    }

    /**
     * Applies a splicing layout. The editor ratio is width / height with float math, so 1080 x
     * 1920 gives 0.5625 and does not truncate to 0. The ratio is set only for template layouts.
     * blurEditor must already exist.
     */
    private void setCurrentImage(SplicingLayout info, String currentMode, int index, boolean reset) {
        imageChanged = true;
        if (reset) {
            scrollView.setScrollY(0);
        }

        selectedIndex = index;
        currentInfo = info;
        int mT = info.getWidth();
        int mH = info.getHeight();
        if (editorView != null && info.useTemplates()) {
            editorView.setRadio(1.0f * mT / mH);
        }

        blurEditor.setLayout(info, true);
        if (filterTool2 != null) {
            String folder = info.getFolder();
            filterTool2.setUseTemplates(info.useTemplates());
            filterTool2.setPaddingTop(blurEditor.getTopSpace());
            filterTool2.setBottomHeight(blurEditor.getBottomSpace());
            // A layout with a folder uses an image background. Without one, the layout's color
            // string fills the background instead.
            if (!TextUtils.isEmpty(folder)) {
                filterTool2.setShowColor(false);
                filterTool2.setBackgroundPath(info.getBackgroundPath());
            } else {
                filterTool2.setShowColor(true);
                filterTool2.setColorFromString(info.getColorString());
            }
        }
        addOverlayLayer(currentMode, mT, mH, info);
    }

    @Override
    public void applyTextInput() {
        Layer selected = layerManager.getSelected();
        if (selected instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) selected;
            TextElement editMySticker = textLayer.getTextElement();
            if (editMySticker != null) {
                editMySticker.setState(16);
                // The text is read before finishEditing, and that same object is then passed on to
                // addTextLayer.
                Editable text = (Editable) editMySticker.getText();
                editMySticker.finishEditing();
                addTextLayer(text, editMySticker.buildTextStyle());
            }
        }
    }

    @Override
    public void onItemsChanged(List<EditTask> tasks) {
        // An empty or null list sends nothing. The max size is set before any request so the
        // preview renders at the current limit. A single task goes straight to the service.
        // Several tasks are wrapped in one Preview-stage batch, and their progress reports are
        // ignored.
        if (tasks != null && tasks.size() > 0) {
            processingService.setMaxSize(maxSize2);
            if (tasks.size() > 1) {
                TaskBatch<EditTask> batch = new TaskBatch<>(ProcessStage.Preview);
                batch.setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgress(PipelineRequest request, int progress) {
                    }
                });
                batch.addAll(tasks);
                processingService.handleRequest(batch);
            } else {
                processingService.handleRequest(tasks.get(0));
            }
            if (previewButton != null)
                previewButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFlagChanged(boolean enabled) {
        if (editorView != null) {
            editorView.setWBalanceMode(enabled);
        }
        // Entering this mode resets any zoom and locks gestures, so the image is shown
        // untransformed.
        if (enabled) {
            if (gestureLayout.isTransformed()) {
                gestureLayout.resetTransform();
                gestureLayout.setCanOperate(false);
            }
        }
        // Hiding the visible preview button sets hasEdits. That lets the button be restored once
        // the mode is turned off again.
        if (enabled && previewButton.getVisibility() == View.VISIBLE) {
            previewButton.setVisibility(View.GONE);
            hasEdits = true;
        } else if (hasEdits) {
            previewButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayerChanged(int color, int shadow, RectBounds rectBounds) {

        // If no background layer exists yet, initFilterTool is called instead. The color, blur and
        // bounds from this call are not applied in that case.
        if (adjustTool != null) {
            adjustTool.setShowColor(true);
            adjustTool.setFlagged(true);
            adjustTool.setColorBackground(color);
            adjustTool.setBlurLevel(shadow);
            adjustTool.setColorSource(rectBounds);
        } else {
            initFilterTool();
        }
    }

    @Override
    public void onItemSelected(HistoryStep item) {
        // The step gets its own copy of the current URIs, so later changes to imageUris do not
        // alter it. A new step disables redo and enables undo.
        if (batchProcessor != null && item != null) {
            List<Uri> list = new ArrayList<>();
            list.addAll(imageUris);
            item.setUris(list);
            batchProcessor.add(item);
            redoButton.setEnabled(false);
            undoButton2.setEnabled(true);
        }
    }

    @Override
    public void onSizeChanged(int padding, int shadow) {
        if (editorSession != null) {
            if (adjustTool != null) {
                adjustTool.setShowColor(true);
                adjustTool.setFlagged(false);
                adjustTool.setColorBackground(padding);
                adjustTool.setBlurLevel(shadow);
            } else {
                initFilterTool();
            }
        }
    }

    @Override
    public void onSeekBarChanged(IndicatorSeekBar indicatorSeekBar) {
        if (editSession != null) {
            editSession.onProgressChanged(indicatorSeekBar.getProgress());
        }
    }

    @Override
    public void onEditItemSelected(TextElement effect) {
        isBusy = true;
        onEffectSelected(effect);
    }

    @Override
    public void applyBackground(SearchResult background) {
        if (editorSession != null) {
            FrameItemLayer sticker;
            // The background layer is created on first use. It is announced to the layer manager
            // only if addLayer accepts it.
            if (adjustTool != null) {
                adjustTool.setShowColor(false);
                sticker = adjustTool.createFromItem(background);
            } else {
                adjustTool = new BackgroundLayer(this, editorSession);

                adjustTool.setShowColor(false);
                sticker = adjustTool.createFromItem(background);
                if (layerManager.addLayer(adjustTool)) {
                    layerManager.notifyChanged(1);
                }
            }
            if (sticker != null) {
                onSelectionChanged(sticker);
            }
        }
    }

    @Override
    public HistoryManager2 getLayerManager() {
        if (processingService != null) {
            return processingService.getRenderer();
        }
        return null;
    }

    public void openBlurTool() {
        if (editorSession != null && layerManager != null) {
            // Created once. Later calls do nothing while filterTool is set. The layer's path comes
            // from the first image, and get(0) throws if imageUris is empty.
            if (filterTool == null) {
                filterTool = new PosterCoverLayer(this, editorSession);
                filterTool.setShowColor(true);
                filterTool.setColor(-1);
                if (imageUris != null && imageUris.get(0) != null) {
                    filterTool.setPath(imageUris.get(0).toString());
                }
                if (layerManager.addLayer(filterTool)) {
                    layerManager.notifyChanged(1);
                }
            }
        }
    }

    public void openFrameTool() {
        if (editorSession != null && layerManager != null) {
            if (filterTool2 == null) {
                filterTool2 = new SplicingBackgroundLayer(this, editorSession);
                filterTool2.setShowColor(true);
                filterTool2.setColor(-1);
                // The layer is told how many images are spliced, so it can size itself for them.
                if (imageUris != null) {
                    filterTool2.setImageSize(imageUris.size());
                }
                if (layerManager.addLayer(filterTool2)) {
                    layerManager.notifyChanged(1);
                }
            }
        }
    }

    @Override
    public void setLoading(boolean showProgress) {
        // Clipping is turned off while progress is shown, so content may draw outside the
        // container's bounds.
        brushContainer.setClipToPadding(!showProgress);
        brushContainer.setClipChildren(!showProgress);
    }

    public void updateScaleForFragment(Fragment fragment, boolean add) {
        // Only these panel types change the editor's layer type. Any other fragment is ignored.
        if (fragment instanceof DualExposureFragment ||
                fragment instanceof CategoryBrushFragment ||
                fragment instanceof TextEditorFragment ||
                fragment instanceof StickerPanelFragment ||
                fragment instanceof CategoryMosaicFragment) {
            editorView.updateLayerType(add);
        }
    }

    @Override
    public void onIndicatorSelected(IndicatorItem item) {
        if (editSession != null) {
            editSession.selectIndex(item.position);
        }
    }

    @Override
    public void onEditItemChanged(TextElement effect) {
        if (effect != null) {
            // Selecting the same text effect twice in a row opens the text editor. This happens
            // only when no editor is already open and adsShown is false. A different effect just
            // restyles the existing editor, if there is one.
            if (effect == lastTextEffect && !editorOpened && !adsShown) {
                if (bottomPanel != null) {
                    bottomPanel.collapse(200, true);
                }
                currentEffect = effect;
                isBusy = true;
                removeCurrentFragments(true);
                setProgressController(adjustFragment = new TextEditorFragment());
                editorOpened = true;
                showFragment2(activeFragment = adjustFragment);
                adjustFragment.setTextStyle(effect.buildTextStyle());
                syncTextLayer();
            } else {
                removeCurrentFragments(false);
                if (adjustFragment != null) {
                    activeFragment = adjustFragment;
                    adjustFragment.setTextStyle(effect.buildTextStyle());
                }
            }
        }
        // Updated on every call, including null, so a null call resets the repeat-selection check.
        lastTextEffect = effect;
    }

    @Override
    public void onFragmentOffset(float offset) {
        if (adjustFragment != null) {
            adjustFragment.setOffset((int) offset);
        }
    }

    @Override
    public void onItemsUpdated(List<HistoryItem> historyItems, boolean addItem) {
        if (historyItems != null && historyItems.size() > 0 && processingService != null) {
            View curves = curvesView;
            if (curves != null && curves.getVisibility() == View.VISIBLE) {
                curvesView.setVisibility(View.GONE);
            }
            // Only an added item rebuilds tasks from the current step and renders them. Removals
            // just update the curves view and the preview button.
            if (batchProcessor != null && addItem) {
                HistoryStep newItem = batchProcessor.getCurrentStep();
                if (newItem != null) {
                    List<FilterItemAlias> itemList = newItem.getItems();
                    MediaItemSource source = getItemSource();
                    if (source != null) {
                        List<EditTask> tasks = source.buildItemsFromSource(itemList, new FlagSet(false, true, false));
                        onItemsChanged(tasks);
                    }
                }
            }
            // Once more than one step exists, adjusting stays true. Nothing in this method sets it
            // back to false.
            if (batchProcessor.getStepCount() > 1) {
                adjusting = true;
            }
            previewButton.setVisibility(adjusting ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        if (mosaicEditor != null) {
            mosaicEditor.setPosition(position);
        }
    }

    @Override
    public void onDismissTool() {
        if (layerManager.getSelected() instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layerManager.getSelected();
            textLayer.setEditing(false);
        }
        if (adManager != null) {
            adManager.reset();
        }
    }

    /**
     * Closing a panel restores scaling. In Single mode it also restores gestures, unless a mask
     * layer is present. The editor container slides down over 400 ms.
     */
    @Override
    public void onFragmentClosed(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == EditorHost.EditTool.Single) {
            if (hasMaskLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        if (adjusting) {
            previewButton.setVisibility(View.VISIBLE);
        }
        currentFragment = null;
        activeFragment = null;
        activeCanvasTool = null;
        animateToolbar(true);
        animationFinished = false;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f * editorContainer.getHeight());
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                editorContainer.setTranslationY(translationY);
                // The exact float comparison works because ValueAnimator's last update reports
                // exactly the end value. Only then is the fragment removed and the lower container
                // slid back up.
                if (translationY == 1.0f * editorContainer.getHeight()) {
                    FragmentTransaction ft = fragmentManager.o();
                    ft.q(fragment);
                    ft.j();
                    ValueAnimator fragmentSlideUpAnimator = ValueAnimator.ofFloat(1.0f * fragmentContainer2.getHeight(), 0);
                    // The duration in ms equals the container height in px, so a 300 px panel
                    // takes 300 ms.
                    fragmentSlideUpAnimator.setDuration(fragmentContainer2.getHeight());
                    fragmentSlideUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float t = (float) animation.getAnimatedValue();
                            fragmentContainer2.setTranslationY(t);
                            if (t == 0) {
                                animationFinished = true;
                            }
                        }
                    });
                    fragmentSlideUpAnimator.start();
                }
            }
        });
        valueAnimator.start();
        updatePageButtons();
    }

    @Override
    public void onCollageItemSelected(GameEntry entry, int realIndex) {
        EditorSticker item = new EditorSticker(entry);
        StickerLayer sticker = new StickerLayer(this, editorSession);

        if (editMode == EditorHost.EditTool.Splicing) {
            // Splicing stickers are placed a third of the editor width in. The vertical offset
            // adds the scroll position, so the sticker lands in the visible part of the long
            // image.
            float offset = editorView.getEditorWidth() / 3;
            float offsetY2 = scrollView.getScrollY() + offset;
            sticker.setLocked3(false);
            sticker.setOffset(offset, offsetY2);
        }
        AssetStickerTask effect = sticker.addSticker(item, frameLayer != null, realIndex);
        layerManager.addLayer(sticker);
        sticker.applyStyle(activeCanvasTool);
        sticker.setListener(effectCallbacks);
        sticker.setGestureListener(gestureListener);
        adjusting = true;
        if (effect != null) {
            onSelectionChanged(effect);
        }
        // Adding a sticker hides the preview button and resets any zoom.
        previewButton.setVisibility(View.GONE);
        if (gestureLayout.isTransformed()) {
            gestureLayout.resetTransform();
            gestureLayout.setCanOperate(false);
        }
    }

    /**
     * Layer caches are cleared and the activity always finishes. The saved-URI result, asking for
     * a return home, is set only when a URI was produced.
     */
    @Override
    public void onImageUri(Uri uri) {
        clearLayerCaches();
        if (uri != null) {
            if (cutoutManager != null) {
                cutoutManager.notifyImageSaved(PhotoEditorActivity.this, uri, true);
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_ENTER_HOME, true);
            intent.putExtra(KEY_ENTER_HOME_TYPE, ENTER_HOME_SAVE_BACK);
            intent.setData(uri);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While canOperate is false, every touch is consumed and never reaches the views.
        if (canOperate) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                lastClickTime = System.currentTimeMillis();
                // A dirty state keeps the screen on and posts message 3 one second after the last
                // touch-up. Removing any earlier message first means only one is pending at a
                // time.
                if (isDirty && handler != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1000L);
                    isDirty = false;
                }
            }

            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public void onBackgroundsLoaded(List<SimpleThumbItem> groups) {
        // The loaded flag is written before the groups are inserted into the database.
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(PREFS_BACKGROUND_LOADED_KEY, true);
            editor.apply();
        }
        BackgroundDao backgroundDao = new ViewModelProvider(this).get(BackgroundViewModel.class).getBackgroundDao();
        backgroundDao.insertGroups(groups);
        // Each group's backgrounds are inserted after all groups are in place.
        for (SimpleThumbItem t : groups) {
            backgroundDao.insertBackgrounds(t.getBackgrounds());
        }
    }

    /**
     * Returns from a tool panel to the main panel. In modes other than Single, gestures stay
     * locked and the transform is reset.
     */
    @Override
    public void showFragment(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == EditorHost.EditTool.Single) {
            if (hasMaskLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.resetTransform();
        }
        boolean isCrop = fragment instanceof CropFragment;
        // Coming back from crop with isBusy2 set clears it and shows the preview button again.
        if (isCrop && isBusy2) {
            isBusy2 = false;
            previewButton.setVisibility(View.VISIBLE);
        }
        animationFinished = false;
        currentFragment = null;
        animateToolbar(true);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f * mainContainer.getHeight());
        valueAnimator.setDuration(fragmentContainer2.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mainContainer.setTranslationY(v);
                if (v == 1.0f * mainContainer.getHeight()) {
                    FragmentTransaction ft = fragmentManager.o();
                    ft.q(fragment);
                    ft.j();
                    ValueAnimator fragmentSlideUpAnimator = ValueAnimator.ofFloat(1.0f * fragmentContainer2.getHeight(), 0);
                    fragmentSlideUpAnimator.setDuration(fragmentContainer2.getHeight());
                    fragmentSlideUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float t = (float) animation.getAnimatedValue();
                            fragmentContainer2.setTranslationY(t);
                            if (t == 0) {
                                animationFinished = true;
                            }
                        }
                    });
                    fragmentSlideUpAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The adjust panel expands once per pending edit. The flag is cleared
                            // first so a later slide-up does not expand it again.
                            if (adjustPanel2 != null && isPanelShown && hasPendingEdit) {
                                hasPendingEdit = false;
                                adjustPanel2.expand(ANIMATION_DURATION / 2, true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    fragmentSlideUpAnimator.start();
                }
            }
        });
        valueAnimator.start();
        updatePageButtons();
        // Leaving crop or dual exposure clears the busy state. Dual exposure also makes layers
        // selectable again.
        if (isCrop || fragment instanceof DualExposureFragment) {
            setBusyState(false);
            if (fragment instanceof DualExposureFragment) {
                LayerContext layerContext = editorSession;
                if (layerContext != null) {
                    layerContext.setSelectable(true);
                }
            }
        }
    }

}
