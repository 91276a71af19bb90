package com.fenvaro.lib.photos.editor;
import listener.EditorActionHandler;
import app.editor.listener.EditorHost;
import listener.OnFragmentListener;
import listener.OnImageListener;
import listener.OnLayerChangeListener;
import listener.TextEditCallback;
import app.editor.view.AnimRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import core.EditorController;
import app.editor.view.IdRes;
import app.editor.view.MasterEditor;
import app.editor.view.ResStyles;
import app.editor.view.ResourceIds;
import core.StringRes;
import app.editor.util.EditorUtils;
import util.ObjectCache;
import app.collage.Layer;
import app.collage.LayerList;
import app.crop.TextElement;
import app.history.HistoryManager;
import image.ImageSize;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import layer.FreeLayer;
import app.layer.PosterLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import app.layer.TextLayer;
import helper.PageCallback;
import helper.ScreenObserver;
import model.EditorItem;
import processing.CachedImage;
import processing.ImageCache;
import processing.ProcessingTask;
import tools.ToolController;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.indicatorbar.OnSeekChangeListener;
import com.fenvaro.lib.photos.editor.view.AdjustPanelFragment;
import com.fenvaro.lib.photos.editor.view.BrushPanelFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryRosyWhitenFragment;
import com.fenvaro.lib.photos.editor.view.CategorySkinFragment;
import com.fenvaro.lib.photos.editor.view.PosterLayoutFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ScreenObserver.Listener, PageCallback, View.OnClickListener, View.OnLayoutChangeListener, OnLayerChangeListener, OnFragmentListener, OnImageListener, BrushNewLayer.BrushListener, OnSeekChangeListener, Toolbar.OnMenuItemClickListener {
    private PosterLayoutFragment bottomBarPanel;
    FrameLayout mainContainer;
    private FrameLayout brushContainer;
    private SplicingCoverFragment splicingFragment;
    private FrameLayout cropContainer;
    private HistoryManager historyManager;
    private FrameLayout effectContainer;
    private ToolController toolController;
    TextElement editingTextElement;
    private ArrayList<Uri> imageUris;
    private Fragment lastPosterFragment;
    private int pageIndex;
    private ConstraintLayout rootLayout;
    private String saveDirectory;
    private FrameLayout fragmentContainer;
    private Toolbar toolbar;
    private String saveFileName;
    private BackgroundLayer backgroundLayer;
    private FrameLayout bottomBarContainer;
    private AppCompatImageView backButton;
    private String saveFormat;
    private FragmentManager fragmentManager;
    private String shareTitle;
    private String extraPath;
    EditorView editorView;
    private String sourceTag;
    private RecyclerView toolList;
    private ProgressBar progressBar;
    private FrameLayout editorContainer;
    private ObjectCache<EditorItem> itemCache;
    private FrameLayout overlayContainer;
    EditorGestureFrameLayout gestureLayout;
    private MasterEditor editorSession;
    private EditorController editorController;
    private LayerList layerManager;
    private FreeLayer freeLayer;
    private EditorItemAdapter editorConfig;
    private String selectPath;
    private ImageButton undoButton;
    ImageButton undoButton2;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView previewButton;
    private SplicingCoverLayer splicingCoverLayer;
    private String baseName;
    private SplicingLayer splicingLayer;
    private EditorCurvesView curvesView;
    private CropControllerView cropController;
    private int screenWidth;
    private ImageView cropOverlay;
    private CollageLayer collageLayer;
    private int screenHeight;
    private ImageView beforeImage;
    private SingleImageLayer singleImageLayer;
    private BrushController brushController;
    private ImageView afterImage;
    private ProcessingService processingService;
    private AppCompatTextView titleText;
    private EditorActionHandler actionHandler;
    private String imagePath;
    private IndicatorSeekBar indicatorSeekBar;
    private TextEditCallback textEditCallback;
    private AppCompatTextView titleText2;
    private int statusBarHeight;
    private LinearLayout bottomBar;
    private EditText textInput;
    EditorScrollView scrollView;
    private AppCompatImageView iconButton;
    private ConstraintLayout rootLayout2;
    private LinearLayout bottomBar2;
    private CategoryMainFragment editorFragment;
    private ConstraintLayout bottomContainer2;
    private ProcessingTask processingTask;
    private TextEditorFragment textEditorFragment;
    private InputMethodManager inputMethodManager;
    private FrameLayout adContainer;
    private LottieAnimationView loadingAnimation;
    private FrameLayout contentContainer;
    private AdjustPanelFragment adjustPanel2;
    FrameLayout fragmentContainer2;
    private Fragment activeFragment = null;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private String currentMode = "single";
    private String editorTag = "photoEditor";
    private int saveQuality = -1;
    private boolean isTextInputShown = false;
    private boolean isSaving = false;
    private boolean immersiveStatusBar = false;
    private boolean isLoaded = false;
    private boolean isLayerReady = false;
    private int selectedIndex = 0;
    private int currentIndex = 0;
    private boolean showPreviewButton = false;
    private boolean isTextEditorShown = false;
    private long lastClickTime = 0L;
    private boolean isFirstFocus = true;
    private boolean isShareMode = false;
    private int deviceLevel = 3;
    private boolean hasLayoutPanel = false;
    private boolean isFirstLaunch = true;
    private boolean isEnabled = true;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int maxSize2 = 1080;
    private boolean autoCrop = true;
    private boolean isDomestic = false;
    private boolean isExporting = false;
    private boolean disableScreenObserver = false;
    private boolean entryPanelShown = false;
    private boolean pendingAutoCrop = false;

    /**
     * Maps action codes to panel pages; codes not listed here are ignored silently.
     */
    private void dispatchAction(int action) {
        switch (action) {
            case 5:
                openEditorFragment(baseName);
                break;
            case 6:
                showCropPage();
                break;
            case 7:
                startEditorPage();
                break;
            case 9:
                showBrushPanel();
                break;
            case 10:
                showBlankFragment();
                break;
            case 11:
                showFilterPage();
                break;
            case 12:
                showMainFragment();
                break;
            case 15:
                showAdjustPanel();
                break;
            case 16:
                showRatioPanel();
                break;
            case 17:
                showBlankPanel();
                break;
            case 18:
                showImagePreview();
                break;
            case 24:
                showTransformPage();
                break;
        }
    }

    private void showLayoutPanel() {
        if (fragmentManager == null || editorFragment == null) {
            return;
        }
        // The first item is selected before the layout panel opens, so the main category bar
        // matches the panel being shown.
        editorFragment.selectItem(0);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setToolsVisible(true);
        activeFragment = bottomBarPanel = new PosterLayoutFragment();
        // A transparent container lets the editor canvas show through behind the layout panel.
        fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
        Bundle bundle = new Bundle();
        bundle.putInt("layoutSelectPosition", selectedIndex);
        if (imageUris != null) {
            bundle.putInt("posterImageSize", imageUris.size());
        }
        bundle.putString("key_select_path", selectPath);
        // isFirstLaunch is passed to the panel and then cleared, so only the first layout panel
        // opened in this activity sees an initial load.
        bundle.putBoolean("layoutInitLoad", isFirstLaunch);
        bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
        bundle.putBoolean("key_is_domestic", isDomestic);
        // Cleared before the transaction commits; a second call sends false even if the first
        // panel never finished.
        isFirstLaunch = false;
        bottomBarPanel.U4(bundle);
        transaction.setCustomAnimations(AnimRes.panel_enter, AnimRes.panel_exit);
        transaction.r(IdRes.fragment_container, bottomBarPanel);
        transaction.j();
    }

    private void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        fragmentContainer = findViewById(IdRes.fragment_container);
        bottomBarContainer = findViewById(IdRes.bottom_bar_container);
        toolbar = findViewById(IdRes.toolbar);
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.O(this, ResStyles.toolbar_title_appearance);
        toolbar.y(ResourceIds.editor_toolbar_menu);
        if (toolbar.getMenu() != null) {
            MenuItem menuItem = toolbar.getMenu().findItem(IdRes.action_single_mode);
            if (menuItem != null) {
                if (TextUtils.equals(currentMode, "single")) {
                    menuItem.setIcon(DrawableIds.ic_single_mode);
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
            }
            MenuItem saveShareItem = toolbar.getMenu().findItem(IdRes.action_save_share);
            if (saveShareItem != null && !isEnabled) {
                saveShareItem.setVisible(false);
            }
            if (autoCrop) {
                backButton.setVisibility(View.GONE);
            }
        }
        gestureLayout = findViewById(IdRes.gesture_layout);
        editorContainer = findViewById(IdRes.editor_container);
        overlayContainer = findViewById(IdRes.overlay_container);
        editorView = findViewById(IdRes.editor_view);
        curvesView = findViewById(IdRes.curves_view);
        cropController = findViewById(IdRes.crop_controller);
        cropOverlay = findViewById(IdRes.crop_overlay);
        undoButton = findViewById(IdRes.undo_button);
        undoButton2 = findViewById(IdRes.undo_button2);
        undoButton2.setEnabled(false);
        redoButton = findViewById(IdRes.redo_button);
        redoButton.setEnabled(false);
        previewButton = findViewById(IdRes.preview_button);
        fragmentContainer2 = findViewById(IdRes.fragment_container2);
        mainContainer = findViewById(IdRes.main_container);
        brushContainer = findViewById(IdRes.brush_container);
        cropContainer = findViewById(IdRes.crop_container);
        indicatorSeekBar = findViewById(IdRes.indicator_seek_bar);
        indicatorSeekBar.setOnSeekChangeListener(this);
        titleText2 = findViewById(IdRes.title_text2);
        bottomBar = findViewById(IdRes.bottom_bar);
        loadingAnimation = findViewById(IdRes.loading_animation);
        effectContainer = findViewById(IdRes.effect_container);
        beforeImage = findViewById(IdRes.before_image);
        afterImage = findViewById(IdRes.after_image);
        titleText = findViewById(IdRes.title_text);
        beforeImage.setOnClickListener(this);
        afterImage.setOnClickListener(this);
        editorContainer.addOnLayoutChangeListener(this);
        scrollView = findViewById(IdRes.scroll_view);
        // The preview button applies only to a single image, so it is hidden when more than one is
        // loaded.
        if (imageUris.size() > 1) {
            previewButton.setVisibility(View.GONE);
        }
        undoButton.setOnClickListener(this);
        undoButton2.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        curvesView.setController(this);
        // The session and view are linked both ways, and the crop controller draws above the
        // editor.
        editorSession.attachView(editorView);
        editorView.setEditor(editorSession);
        editorView.setLayerOverEditor(cropController);
        toolList = findViewById(IdRes.tool_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The tool list is laid out vertically and in reverse, so the newest layer appears at the
        // top.
        layoutManager.C2(RecyclerView.VERTICAL);
        layoutManager.D2(true);
        toolList.setLayoutManager(layoutManager);
        editorConfig = new EditorItemAdapter(this, layerManager);
        toolList.setAdapter(editorConfig);
        fragmentManager = getSupportFragmentManager();
        // The callbacks are registered recursively, so nested fragments are reported too.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        bottomContainer2 = findViewById(IdRes.bottom_container2);
        bottomContainer2.setOnClickListener(this);
        bottomBar2 = findViewById(IdRes.bottom_bar2);
        textInput = findViewById(IdRes.text_input);
        iconButton = findViewById(IdRes.icon_button);
        iconButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        adContainer = findViewById(IdRes.ad_container);
        contentContainer = findViewById(IdRes.content_container);
        progressBar = findViewById(IdRes.progress_bar);
        rootLayout2 = findViewById(IdRes.root_layout2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void B(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof EditorItemAdapter.ItemViewHolder) {
                    ((EditorItemAdapter.ItemViewHolder) viewHolder).toggleVisibility(actionState);
                }
            }

            @Override
            public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.s();
                int toPosition = target.s();
                // Reordering a row moves the layer itself; the result tells the helper whether the
                // move was accepted.
                return layerManager.move(fromPosition, toPosition);
            }

            @Override
            public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Layers are refreshed only when the drag ends, not on each intermediate move.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    layerManager.refresh();
                }
            }

            @Override
            public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.t(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public void u(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Swipe drawing is skipped so a swiped row stays put; only drags are drawn as
                // moving.
                if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                    super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(toolList);
        toolbar.setOnMenuItemClickListener(this);
        // This replaces the navigation listener set earlier with one that does the same thing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
    }

    private void showBlankPanel() {
        activeFragment = new CategoryRosyWhitenFragment();
        showFragment2(activeFragment);
    }

    // The soft keyboard is treated as shown when the visible frame ends above two thirds of the window.
    private boolean isKeyboardShown() {
        int height = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a 2400 px decor view gives a threshold of 1600, so a visible frame ending at
        // 1500 counts as keyboard shown.
        return height * 2 / 3 > rect.bottom;
    }

    private void showRatioPanel() {
        showPreviewButton = true;
        previewButton.setVisibility(View.VISIBLE);
        CategorySkinFragment skinFragment = new CategorySkinFragment();
        activeFragment = skinFragment;
        // The image size is passed only when a single-image layer with a bitmap exists; otherwise
        // the panel gets an empty bundle.
        if (singleImageLayer != null) {
            Bundle bundle = new Bundle();
            Bitmap bitmap = singleImageLayer.getSourceBitmap();
            if (bitmap != null) {
                bundle.putInt("key_image_width", bitmap.getWidth());
                bundle.putInt("key_image_height", bitmap.getHeight());
            }
            skinFragment.U4(bundle);
        }
        bindPanelListener(skinFragment);
        showFragment2(skinFragment);
    }

    private void releaseProcessing() {
        redoButton.setVisibility(View.GONE);
        undoButton2.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
        // A running processing task is cancelled before the cache is cleared so it does not write
        // into released images.
        ProcessingTask task = processingTask;
        if (task != null) {
            task.cancel();
        }
        ProcessingService service = processingService;
        if (service != null) {
            ImageCache imageCache = service.getImageCache();
            // Pending operations on each image are cleared before releasing, so a reused cached
            // image does not replay old edits.
            for (Uri uri : imageUris) {
                CachedImage cachedImage = imageCache.get(uri);
                if (cachedImage != null && cachedImage.getOperations() != null) {
                    cachedImage.getOperations().clear();
                }
            }
            processingService.releaseCache();
        }
    }

    private void showSplicingLayoutPanel() {
        if (fragmentManager != null) {
            CategoryMainFragment mainFragment = editorFragment;
            if (mainFragment != null) {
                mainFragment.selectItem(0);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                setToolsVisible(true);
                activeFragment = splicingFragment = new SplicingCoverFragment();
                fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", selectedIndex);
                if (imageUris != null) {
                    bundle.putInt("splicingImageSize", imageUris.size());
                }
                bundle.putBoolean("layoutInitLoad", isFirstLaunch);
                bundle.putString("initSelectPath", selectPath);
                bundle.putInt("deviceLevel", deviceLevel);
                bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                isFirstLaunch = false;
                splicingFragment.U4(bundle);
                transaction.setCustomAnimations(AnimRes.panel_enter, AnimRes.panel_exit);
                transaction.r(IdRes.fragment_container, splicingFragment);
                transaction.j();
            }
        }
        // selectPath is consumed here whether or not the panel opened, so a path chosen at launch
        // is applied at most once.
        selectPath = null;
    }

    private void initEditorMode() {
        if (!disableScreenObserver) {
            new ScreenObserver(this, this).start();
        }
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(DimenRes.panel_item_height);
        // The editor height leaves room for the status bar and three panel rows below the canvas.
        editorView.setScreenHeight(EditorUtils.getScreenHeight(this) - statusBarHeight - dimensionPixelOffset * 3);
        EditorHost.EditTool tool = editMode;
        // Collage and Free block both gesture operations and scrolling; Single allows gestures on
        // the image; Splicing is the only mode whose canvas scrolls.
        if (tool == EditorHost.EditTool.Collage) {
            loadLayers();
            toolbar.setTitle(StringRes.title_collage);
            gestureLayout.setCanOperate(false);
            scrollView.setCanScroll(false);
            bindTouchView(gestureLayout);
            bindTouchView(scrollView);
        } else if (tool == EditorHost.EditTool.Free) {
            loadFreeLayers();
            toolbar.setTitle(StringRes.title_free);
            scrollView.setCanScroll(false);
            gestureLayout.setCanOperate(false);
            bindTouchView(gestureLayout);
            bindTouchView(scrollView);
        } else if (tool == EditorHost.EditTool.Single) {
            loadLayers();
            toolbar.setTitle(StringRes.title_edit);
            toolbar.setClickable(false);
            backButton.setVisibility(View.GONE);
            bindTouchView(gestureLayout);
            bindTouchView(scrollView);
            gestureLayout.setCanOperate(true);
            scrollView.setCanScroll(false);
        } else if (tool == EditorHost.EditTool.Poster) {
            hasLayoutPanel = true;
            gestureLayout.setCanOperate(false);
            toolbar.setTitle(StringRes.title_poster);
            // With a single poster image there is nowhere to go back to, so back navigation and
            // toolbar clicks are turned off.
            if (imageUris != null && imageUris.size() == 1) {
                backButton.setVisibility(View.GONE);
                toolbar.setClickable(false);
            }
            scrollView.setCanScroll(false);
            bindTouchView(scrollView);
            bindTouchView(gestureLayout);
        } else if (tool == EditorHost.EditTool.Splicing) {
            hasLayoutPanel = true;
            scrollView.setCanScroll(true);
            gestureLayout.setCanOperate(false);
            loadSplicingLayers();
            toolbar.setTitle(StringRes.title_splicing);
            bindTouchView(scrollView);
            initSplicingView();
        }
        // Auto crop shows no title or loading animation, whatever the mode set above.
        if (autoCrop) {
            toolbar.setTitle("");
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    private void startTextInput() {
        // Text input only starts once this check passes; otherwise nothing about the input state
        // changes.
        if (!EditorUtils.checkEditAllowed(this, editorTag, saveDirectory, saveFileName, saveFormat, shareTitle, imageUris, sourceTag, saveQuality, editMode.toString(), extraPath, isShareMode)) {
            return;
        }
        if (splicingFragment != null) {
            // The splicing panel is collapsed first so the keyboard and input bar are not covered.
            splicingFragment.collapsePanel(200, true);
        }
        isTextInputShown = true;
        Layer selectedLayer = layerManager.getSelectedLayer();
        if (selectedLayer instanceof TextLayer) {
            TextElement element = ((TextLayer) selectedLayer).getTextElement();
            if (element != null) {
                // The selected text layer's element is put into edit state so it is redrawn while
                // the text is typed.
                element.setEditState(16);
                element.invalidate();
            }
        }
        titleText.setVisibility(View.GONE);
        iconButton.setVisibility(View.VISIBLE);
        // Caps typed text at 999 characters.
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
        textInput.setText("");
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        textInput.requestFocus();
        // Focus is requested before showSoftInput because the keyboard only attaches to a focused
        // view.
        inputMethodManager.showSoftInput(textInput, 0);
        SpannableStringBuilder hint = new SpannableStringBuilder(getResources().getString(StringRes.text_input_hint));
        textInput.setHint(hint);
        applyInputText(hint);
        if (editMode == EditorHost.EditTool.Splicing) {
            // Center the long splicing canvas in the scroll view.
            scrollView.setScrollY(editorView.getEditorHeight() / 2 - scrollView.getHeight() / 2);
        }
    }

    // Reads the image size from EXIF, then from the decoder, and finally falls back to the smaller screen side.
    private void readImageSize(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // With no file path and SDK above 24 the EXIF data is read from the content stream;
            // otherwise the path is used even if empty, which throws and falls through to the
            // catch.
            if (TextUtils.isEmpty(imagePath = EditorUtils.getPath(context, uri)) && Build.VERSION.SDK_INT > 24) {
                exif = new ExifInterface(getContentResolver().openInputStream(uri));
            } else {
                exif = new ExifInterface(imagePath);
            }
            // Integer.valueOf throws on a missing tag, so a partial EXIF result leaves the earlier
            // field set and the zero checks below decide what happens next.
            imageWidth = Integer.valueOf(exif.getAttribute("ImageWidth"));
            imageHeight = Integer.valueOf(exif.getAttribute("ImageLength"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageWidth == 0 || imageHeight == 0) {
            // Only reached when the EXIF lookup failed or gave a zero side; a failed EXIF parse is
            // logged and the decoder is tried next.
            ImageSize size = EditorUtils.getImageSize(this, uri);
            if (size != null) {
                imageWidth = size.getWidth();
                imageHeight = size.getHeight();
            }
            if (imageWidth == 0 || imageHeight == 0) {
                // Last resort keeps both sides non-zero, so later ratio math never divides by
                // zero; on a 1080x2340 screen the image is taken as 1080x1080.
                imageWidth = imageHeight = Math.min(screenWidth, screenHeight);
            }
        }
    }

    private void editText(TextElement element) {
        if (entryPanelShown) {
            setEntryPanelVisible(false);
        }
        if (splicingFragment != null) {
            splicingFragment.collapsePanel(200, true);
        }
        // Guards against opening a second text editor while one is shown, and against editing
        // before the layers are ready.
        if (!isTextEditorShown && isLayerReady) {
            editingTextElement = element;
            setTextEditMode(true);
            setTextEditCallback(textEditorFragment = new TextEditorFragment());
            isTextEditorShown = true;
            showFragment2(activeFragment = textEditorFragment);
            // The text is set after the fragment is shown, so the editor starts with the element's
            // current text.
            textEditorFragment.setEditText(element.getText());
            hideBottomPanels();
        }
    }

    // Once the current layers have finished loading, opens the panel that was requested for auto crop.
    private void applyPendingPanel() {
        // Stays false unless the layer for the current mode exists and reports that it is still
        // loading, so a mode whose layer is null never blocks the panel.
        boolean isLoading;
        if (editMode == EditorHost.EditTool.Poster && posterLayer != null) {
            isLoading = posterLayer.isLoading();
        } else {
            isLoading = false;
        }
        if (editMode == EditorHost.EditTool.Collage) {
            if (collageLayer != null) {
                isLoading = collageLayer.isLoading();
            }
        }
        if (editMode == EditorHost.EditTool.Free) {
            if (freeLayer != null) {
                isLoading = freeLayer.isLoading();
            }
        }
        if (editMode == EditorHost.EditTool.Splicing) {
            if (splicingLayer != null) {
                isLoading = splicingLayer.isLoading();
            }
        }
        if (autoCrop) {
            AdjustPanelFragment panel = adjustPanel2;
            // pendingAutoCrop is cleared before acting, so the pending panel opens at most once
            // per request even if this runs again after loading.
            if (panel != null && pendingAutoCrop && !isLoading) {
                pendingAutoCrop = false;
                int panelType = panel.getPanelType();
                AdjustPanelFragment.PanelType.Companion companion = AdjustPanelFragment.PanelType.Companion;
                if (panelType == companion.getEditType()) {
                    redoButton.setVisibility(View.GONE);
                    undoButton2.setVisibility(View.GONE);
                    showSingleEditEntry();
                } else if (adjustPanel2.getPanelType() == companion.getPreviewType()) {
                    entryPanelShown = true;
                    redoButton.setVisibility(View.GONE);
                    undoButton2.setVisibility(View.GONE);
                    if (showPreviewButton) {
                        previewButton.setVisibility(View.VISIBLE);
                    } else {
                        previewButton.setVisibility(View.GONE);
                    }
                } else {
                    entryPanelShown = true;
                    showDefaultEntry();
                }
                // Edit-type panels leave entryPanelShown as it was, so visibility follows whatever
                // state the entry panel already had.
                setEntryPanelVisible(entryPanelShown);
            }
        }
    }

    private void showBrushPanel() {
        BrushPanelFragment brushFragment = new BrushPanelFragment();
        activeFragment = brushFragment;
        // In poster mode the brush panel is remembered so it can be returned to later.
        if (editMode == EditorHost.EditTool.Poster) {
            lastPosterFragment = brushFragment;
        }
        showFragment2(brushFragment);
        // Called after the fragment is shown, so brush setup runs with the panel in place.
        onBrushPanelShown();
    }
}
