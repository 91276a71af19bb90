package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.collage.Layer;
import app.collage.LayerList;
import app.editor.crop.CropParameter;
import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import editor.DefaultEditorSession;
import app.editor.view.DimenRes;
import editor.EditorSession;
import app.editor.view.IdRes;
import editor.StringRes;
import history.HistoryManager;
import app.history.HistoryStep;
import app.editor.listener.CurvesCallback;
import host.EditorCallback;
import app.editor.listener.EditorHost;
import host.FilterController;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.layer.BackgroundLayer;
import layer.BrushLayer;
import app.layer.CollageLayer;
import app.layer.PosterLayer;
import app.layer.SingleImageLayer;
import app.layer.TextLayer;
import media.MediaItem;
import paint.BrushPainter;
import panel.PanelAdapter;
import app.editor.listener.PanelCallback;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import prefs.EditorPreferences;
import app.crop.StickerLayer;
import util.DataLoader;
import util.ScreenUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorListener;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryFocusFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMosaicFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.CurvesFragment;
import com.fenvaro.lib.photos.editor.view.CutoutBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.CutoutFragment;
import com.fenvaro.lib.photos.editor.view.DualExposureFragment;
import com.fenvaro.lib.photos.editor.view.FilterPanelFragment;
import com.fenvaro.lib.photos.editor.view.LayoutGalleryFragment;
import com.fenvaro.lib.photos.editor.view.PosterEditFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Main activity for the photo editor application.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorHost, PanelAdapter.OnItemClickListener, PanelCallback, View.OnClickListener,
        View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, BrushLayer.OnBrushListener,
        IndicatorListener, Toolbar.OnMenuItemClickListener {

    FrameLayout bottomBarContainer;
    private PickerLauncher cutoutManager;
    private PosterEditFragment posterEditFragment;
    private FilterController filterController;
    private ArrayList<Uri> imageUris;
    private Fragment posterFragment;
    private int bottomPanelHeight;
    private SharedPreferences preferences;
    private ConstraintLayout rootLayout;
    private String intentUri;
    private FrameLayout galleryContainer;
    private String intentFrom;
    private BackgroundLayer backgroundLayer;
    private String downloadTipTitle;
    private String savePath;
    private FragmentManager fragmentManager;
    private String downloadTipContent;
    private String intentAction;
    EditorView editorView;
    private String jumpAppTipTitle;
    private FrameLayout editorContainer;
    private EditorSession editorSession;
    private DataLoader<MediaItem> mediaLoader;
    private LayerList layerList;
    private String selectPath;
    ImageButton undoButton;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView previewButton;
    private String stickerGroupName;
    private CropControllerView cropControllerView;
    private int screenWidth;
    private CollageLayer collageLayer;
    private int screenHeight;
    private SingleImageLayer imageLayer;
    private ProcessingService processingService;
    private int saveImageSize;
    private EditorCallback editorCallback;
    private Handler handler;
    private int statusBarHeight;
    EditorScrollView scrollView;
    private String imageFormat;
    private CategoryMainFragment editorFragment;
    private HistoryManager historyManager;
    private TextEditorFragment textEditor;
    private CutoutFragment cutoutFragment;
    private boolean containEraser;
    private CropFragment cropFragment;
    private boolean showStyle;
    private StickerLayer activeLayerEditor;
    private CategoryOperateFragment operatePanel;
    CategoryBrushFragment brushFragment;
    private FrameLayout topBarContainer;
    private LottieAnimationView loadingAnimation;
    private LayoutGalleryFragment galleryFragment;
    private Fragment currentFragment = null;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private String currentMode = "single";
    private EditorHost.EditMode barStyle = EditorHost.EditMode.DEFAULT;
    private String themeName = "default";
    private String functionType = "photoEditor";
    private int jumpAppIcon = -1;
    private boolean removePromotion = false;
    private boolean followSystem = false;
    private boolean immersiveStatusBar = false;
    private boolean previewHidden = false;
    private String saveFormat = "JPEG";
    private int scrollStep = 0;
    private int selectPosition = 0;
    private int brushIndex = 0;
    private boolean isFirstShow = true;
    private boolean adjusting = false;
    private boolean editorOpened = false;
    private boolean autoCommit = true;
    private int barColor = -1;
    private boolean loadAds = true;
    private boolean keepExif = false;
    private boolean readingScreenTimeout = false;
    private boolean privateDirectory = false;
    private int columnCount = 3;
    private boolean intentLoaded = true;
    private boolean showSetting = true;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int maxSide = 1080;
    private boolean showStickerGuide = true;
    private boolean transparentBackground = true;
    private boolean goBeauty = false;
    private boolean newMultiple = true;
    private boolean isDomestic = false;
    private int categoryFunctionType = -1;
    private boolean useCutoutLibCutout = false;
    private boolean galleryShown = false;

    /**
     * Applies the cutout result image and resets the related UI components.
     *
     * @param uri    transparent background image uri
     * @param width  image width
     * @param height image height
     */
    private void applyCutoutResult(Uri uri, int width, int height) {
        // STEP 1: Update state
        maxSide = Math.max(width, height);
        imageWidth = width;
        imageHeight = height;

        // The result has a transparent background, so it is saved as PNG; JPEG would drop the
        // alpha channel.
        saveFormat = "png";
        transparentBackground = true;

        // STEP 2: Dismiss fragments
        if (cutoutFragment != null && cutoutFragment.p3()) {
            cutoutFragment.p5();
        }

        if (cutoutManager != null) {
            cutoutManager.reset();
        }

        // STEP 3: Prepare history step
        HistoryStep step = new HistoryStep();
        step.setTool(HistoryManager.ToolType.CUTOUT);
        step.setProcesses(new ArrayList<>());
        step.setWidth(width);
        step.setMaxSide(maxSide);
        step.setHeight(height);
        step.setParameter(null);

        // STEP 4: Apply and update history
        historyManager.setCropParameter(new CropParameter());
        // The single cutout uri replaces every previous source uri before the list is attached to
        // the step.
        imageUris.clear();
        imageUris.add(uri);
        step.setUris(imageUris);

        addHistoryStep(step);

        // The cutout is now the newest step: it can be undone, and this screen offers nothing to
        // redo.
        redoButton.setEnabled(false);
        undoButton.setEnabled(true);
        redoButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);

        // STEP 5: Update UI and image layer
        previewButton.setVisibility(View.VISIBLE);
        setSingleImage(uri);

        // The layer receives a new image, so its crop is reset and it is flagged for redraw before
        // the layout request below.
        if (imageLayer != null) {
            imageLayer.resetCrop();
            imageLayer.setUpdatePending(true);
            imageLayer.setCropTransform(new CropParameter());
        }

        editorView.requestLayout();
    }

    private void setViewTopMargin(View view, int topMargin) {
        // Precondition: the view's parent is a ConstraintLayout, otherwise the cast throws.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    // Scrolls the editor while a drag comes near its top or past its bottom edge.
    private void autoScrollOnDrag(MotionEvent event) {
        float rawY = event.getRawY();
        int scrollY = scrollView.getScrollY();
        // Scrolls up only while the finger is within 300 px below the status bar and the view is
        // not already at the top. It scrolls down once the finger passes the editor container's
        // bottom. scrollStep is read from a dimension in initFragmentsAndServices, so before that
        // runs it is 0 and nothing moves.
        if (rawY < statusBarHeight + 300 && scrollY > 0) {
            scrollView.setScrollY(scrollY - scrollStep);
        }
        if (rawY > editorContainer.getBottom()) {
            scrollView.setScrollY(scrollY + scrollStep);
        }
    }

    private void matchParentLayout(View view) {
        // Precondition: the view's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    private void parseIntent() {
        editorSession = new DefaultEditorSession(this, this);
        layerList = editorSession.getLayers();
        Intent intent = getIntent();
        if (intent != null) {
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");
            functionType = intent.getStringExtra("key_function_type");
            intentUri = intent.getStringExtra("key_intent_uri");
            intentFrom = intent.getStringExtra("key_intent_from");
            downloadTipTitle = intent.getStringExtra("key_download_tip_title");
            downloadTipContent = intent.getStringExtra("key_down_load_tip_content");
            jumpAppTipTitle = intent.getStringExtra("key_jump_app_tip_title");
            jumpAppIcon = intent.getIntExtra("key_jump_app_icon", -1);
            intentAction = intent.getStringExtra("key_intent_action");
            loadAds = intent.getBooleanExtra("key_load_ads", true);
            keepExif = intent.getBooleanExtra("key_keep_exif", false);
            privateDirectory = intent.getBooleanExtra("key_private_directory", false);
            selectPosition = intent.getIntExtra("key_select_position", 0);
            selectPath = intent.getStringExtra("key_select_path");
            showSetting = intent.getBooleanExtra("key_show_setting", true);
            transparentBackground = intent.getBooleanExtra("isTransparentBackground", true);
            followSystem = intent.getBooleanExtra("key_follow_system", false);
            immersiveStatusBar = intent.getBooleanExtra("isImmersiveStatusBar", false);
            imageFormat = intent.getStringExtra("key_image_format");
            // The current field value serves as the default, so a missing extra keeps the initial
            // setting.
            goBeauty = intent.getBooleanExtra("key_go_beauty", goBeauty);
            isDomestic = intent.getBooleanExtra("key_is_domestic", isDomestic);
            categoryFunctionType = intent.getIntExtra("keyCategoryFunctionType", -1);
            useCutoutLibCutout = intent.getBooleanExtra("key_use_cutout_lib_cutout", useCutoutLibCutout);
            intentLoaded = true;
            if (TextUtils.isEmpty(downloadTipContent)) {
                downloadTipContent = getResources().getString(StringRes.downloadTipContent);
            }
            removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            newMultiple = intent.getBooleanExtra("key_is_new_multiple", false);
            // Without the uri list extra, the intent's data uri becomes the only image. If neither
            // is present the list stays empty but non-null, so later size() calls still work.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri data = intent.getData();
                if (data != null) {
                    imageUris.add(data);
                }
            }
            if (TextUtils.isEmpty(functionType)) {
                functionType = "photoEditor";
            }
            if (TextUtils.isEmpty(intentUri)) {
                intentUri = EditorConstants.DEFAULT_INTENT_URI;
            }
            containEraser = intent.getBooleanExtra("key-contain-eraser", false);
            showStyle = intent.getBooleanExtra("key_is_show_style", false);
            themeName = intent.getStringExtra("key_editor_style");
            if (TextUtils.isEmpty(themeName)) {
                themeName = "default";
            }
            // The style is applied only after themeName has fallen back to "default", so it is
            // never null here.
            applyEditorStyle(themeName, true);
            // currentMode may be null when the extra is missing; the "single".equals check in
            // initFragmentsAndServices tolerates that.
            currentMode = intent.getStringExtra("key_editor_type");
            stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }
    }

    private void showBrushPage() {
        try {
            if (editMode == EditorHost.EditTool.Splicing) {
                scrollView.setCanScroll(false);
            }
            // Each call adds a new brush layer rather than reusing an earlier one.
            BrushLayer brushLayer = new BrushLayer(this, editorSession);
            brushLayer.setOnBrushListener(this);
            brushLayer.setLocked(false);
            brushLayer.setTouchEnabled(true);
            brushLayer.setLayerListener(brushLayerListener);
            brushLayer.setCollageMode(collageLayer != null);
            BrushPainter painter = new BrushPainter(brushLayer, brushIndex);
            painter.setEnabled(true);
            painter.setCallback(brushPainterCallback);
            if (imageLayer != null) {
                painter.setSource(imageLayer.getSourceBitmap(), imageLayer.getDrawRect());
            }
            brushLayer.setPainter(painter);
            // The layer is appended last and selected via index size - 1, so later touches go to
            // it.
            brushLayer.setZOrder(0);
            layerList.add(brushLayer);
            int size = layerList.size();
            layerList.setSelectedIndex(size - 1);
            // The counter advances so the next brush painter is built with a different index.
            brushIndex++;
            brushFragment = CategoryBrushFragment.newInstance(containEraser);
            bindBrushController(brushFragment);
            currentFragment = brushFragment;
            showFragment(brushFragment);
            if (previewButton.getVisibility() == View.VISIBLE) {
                previewButton.setVisibility(View.GONE);
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    private void initScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The working size starts from the shorter screen side. Splicing with 2 columns scales it
        // by 1.5 and 1 column by 1.2, so a 1080 px side gives 1620 or 1296. Any other column count
        // keeps 1080. columnCount comes from preferences in initFragmentsAndServices, so this must
        // run after that to see the stored value.
        int min = Math.min(screenWidth, screenHeight);
        maxSide = min;
        if (editMode == EditorHost.EditTool.Splicing) {
            if (columnCount == 2) {
                maxSide = (int) (min * 1.5F);
            } else if (columnCount == 1) {
                maxSide = (int) (min * 1.2F);
            }
        }
    }

    private void showCropPage() {
        if (cropFragment == null) {
            cropFragment = new CropFragment();
        }
        if (cropControllerView != null) {
            // A last crop width of 1 or less counts as no earlier crop, so the controller's
            // current rectangle is used instead.
            if (cropControllerView.getLastCropRect().width() <= 1.0F) {
                cropFragment.setCropRect(cropControllerView.getCropRectF());
            } else {
                cropFragment.setCropRect(cropControllerView.getLastCropRect());
            }
            cropControllerView.setSaveImageSize(saveImageSize);
        }
        cropFragment.setCropRatio(cropControllerView.getCropRatio());
        if (imageLayer != null) {
            Bundle args = new Bundle();
            args.putInt("key_image_width", imageLayer.getImageWidth());
            args.putInt("key_image_height", imageLayer.getImageHeight());
            // Tells the crop page whether a crop step already exists in history.
            args.putBoolean("key_has_crop", historyManager.hasTool(HistoryManager.ToolType.CROP));
            cropFragment.setArguments(args);
        }
        currentFragment = cropFragment;
        showFragment(cropFragment);
        if (previewButton.getVisibility() == View.VISIBLE) {
            // previewHidden records that this page hid the button, so it can be shown again later.
            previewHidden = true;
            previewButton.setVisibility(View.GONE);
        }
        setBottomBarVisible(true);
    }

    private int getScreenOffTimeout() {
        // The flag stays true only while the system setting is being read.
        readingScreenTimeout = true;
        int timeout = 0;
        try {
            // Returns 0 when the setting cannot be read.
            timeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        } catch (Exception e) {
        }
        readingScreenTimeout = false;
        return timeout;
    }

    private void showCurvesPage() {
        CurvesFragment fragment = new CurvesFragment();
        currentFragment = fragment;
        showFragment(fragment);
    }

    private int countTextLayers() {
        int count = 0;
        for (Layer layer : layerList.items()) {
            if (layer instanceof TextLayer) {
                count++;
            }
        }
        return count;
    }

    private void showCutoutPage() {
        cutoutFragment = new CutoutFragment();
        if (imageLayer != null) {
            cutoutFragment.setSource(imageLayer.getSourceBitmap(), imageLayer.getDrawRect());
        }
        Bundle args = new Bundle();
        args.putInt("SaveType", 3);
        cutoutFragment.setArguments(args);
        // The listener is set after show(). Both the saved and applied results lead on to the
        // background page.
        cutoutFragment.show(getSupportFragmentManager(), "CutoutFragment");
        cutoutFragment.setCutoutListener(new CutoutFragment.CutoutListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCutoutSaved(Bitmap bitmap, String path, CutoutParameter parameter) {
                PhotoEditorActivity.this.showCutoutBackgroundPage(path, parameter);
            }

            @Override
            public void onCutoutApplied(Bitmap bitmap, String path, CutoutParameter parameter) {
                PhotoEditorActivity.this.showCutoutBackgroundPage(path, parameter);
            }
        });
    }

    private boolean checkStoragePermission() {
        // Below API 33 the legacy storage permissions apply. The request is made only when both
        // read and write are denied; 0 is PERMISSION_GRANTED. Request code 1 is shared with the
        // media request below.
        if (Build.VERSION.SDK_INT < 33) {
            int writeState = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            int readState = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            if (writeState != 0 && readState != 0) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return false;
            }
            return true;
        }
        // From API 33 only READ_MEDIA_IMAGES is checked. Returns false while the request is
        // pending, so callers must wait for the permission result.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1);
            return false;
        }
        return true;
    }

    private void showCutoutBackgroundPage(String imagePath, CutoutParameter parameter) {
        CutoutBackgroundFragment fragment = new CutoutBackgroundFragment();
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        // imageLayer is used without a null check, so this page expects an image layer to exist.
        args.putInt("key_image_width", imageLayer.getImageWidth());
        args.putInt("key_image_height", imageLayer.getImageHeight());
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "EditorCutoutBackgroundFragment");
        fragment.setBackgroundListener(new CutoutBackgroundFragment.BackgroundListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onApply(Uri uri, float ratio, int width, int height) {
                PhotoEditorActivity.this.applyCutoutResult(uri, width, height);
            }
        });
    }

    private boolean checkBackgroundMaskLayer() {
        if (editorSession != null) {
            for (Layer layer : editorSession.getLayers()) {
                // Stops at the first layer whose type is 8; an empty layer list or a null session
                // gives false.
                if (layer.getType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showImagePreview() {
        if (editorSession != null) {
            editorSession.setSelectionEnabled(false);
        }
        if (imageLayer != null) {
            Bitmap bitmap = imageLayer.getBitmap();
            if (bitmap != null) {
                DualExposureFragment fragment = new DualExposureFragment();
                // Within this branch imageLayer is already known to be non-null.
                if (imageLayer != null) {
                    fragment.setBitmap(bitmap);
                }
                currentFragment = fragment;
                showFragment(fragment);
            }
        }
    }

    // Closes the open panels when the touch lands outside the editor area.
    private void handleTouchOutside(MotionEvent event) {
        if (topBarContainer == null || editorView == null) {
            return;
        }
        float rawY = event.getRawY();
        int topBarHeight = topBarContainer.getHeight();
        int windowHeight = getWindow().getDecorView().getHeight();
        // Keeps the panels open when the touch is at or below the editor's top, measured in window
        // coordinates by adding the top bar height, and lies either over the editor or inside the
        // bottom bar. Example: top bar 100, editor 0..900, window 1600, bottom bar 300. Touches at
        // 100..1000 or at 1300 and above return early. Touches above 100 or between 1000 and 1300
        // close the panels.
        if ((rawY <= editorView.getBottom() + topBarHeight
                || rawY >= windowHeight - bottomBarContainer.getHeight())
                && rawY >= editorView.getTop() + topBarHeight) {
            return;
        }
        if (editMode == EditorHost.EditTool.Poster) {
            if (posterEditFragment != null) {
                removeFragment(posterEditFragment);
                posterEditFragment = null;
            }

            if (posterLayer != null) {
                posterLayer.clearSelection();
            }
        } else {
            if (operatePanel != null) {
                removeFragment(operatePanel);
                operatePanel = null;
            }

            if (collageLayer != null) {
                collageLayer.clearSelection();
            }

            setStickerVisibility(false);
            if (textEditor != null && editorOpened) {
                removeFragment(textEditor);
                textEditor = null;
                editorOpened = false;
                activeLayerEditor = null;
                if (editMode == EditorHost.EditTool.Splicing) {
                    scrollView.setCanScroll(true);
                }
            }
        }
    }

    private void showFocusPage() {
        // Focus edits are not committed automatically; adjusting marks a pending adjustment.
        autoCommit = false;
        adjusting = true;
        CategoryFocusFragment fragment = new CategoryFocusFragment();
        currentFragment = fragment;
        bindEditorPanel(fragment);
        if (imageLayer != null) {
            Bundle args = new Bundle();
            args.putInt("focusProgress", imageLayer.getFocusProgress());
            Bitmap bitmap = imageLayer.getBitmap();
            if (bitmap != null) {
                args.putInt("key_image_width", bitmap.getWidth());
                args.putInt("key_image_height", bitmap.getHeight());
            }
            fragment.setArguments(args);
        }
        showFragment(fragment);
    }

    /**
     * Undo and redo are hidden while any panel fragment is open and restored once it closes
     * (null).
     */
    private void updateToolVisibility(Fragment fragment) {
        if (fragment != null) {
            // Hides only undo and redo, while hideTools also hides the preview button.
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        } else {
            updatePageButtons();
        }
    }

    private void showFilterPage() {
        FilterPanelFragment fragment = new FilterPanelFragment();
        filterController = fragment;
        currentFragment = fragment;

        if (editMode == EditorHost.EditTool.Poster) {
            posterFragment = fragment;
        }

        showFragment(fragment);
    }

    private void hidePreviewButton() {
        if (collageLayer != null) {
            // Applies only in collage mode, and records the hide so the button can be restored.
            ImageView button = previewButton;
            if (button != null && button.getVisibility() == View.VISIBLE) {
                previewHidden = true;
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    private void hideTools(boolean hide) {
        if (hide) {
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        } else {
            updatePageButtons();
        }
    }

    private void setupWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View decorView = getWindow().getDecorView();
        // OR keeps the existing UI flags and adds LAYOUT_STABLE.
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (barStyle == EditorHost.EditMode.DEFAULT) {
            int colorRes = ColorRes.editorBarColor;
            window.setNavigationBarColor(ContextCompat.getColor(this, colorRes));
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        } else {
            // Replaces all UI flags with light status and navigation bars, so dark icons stay
            // readable on the custom barColor.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(barColor);
            window.setStatusBarColor(barColor);
        }
    }

    private void showGalleryPage() {
        galleryContainer.setVisibility(View.VISIBLE);
        updateImageIndicator();
        editorFragment.setSelectedTab(0, true);
        galleryShown = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        galleryFragment = new LayoutGalleryFragment();
        currentFragment = galleryFragment;
        // Color 0 is fully transparent, so the editor shows through behind the gallery panel.
        galleryContainer.setBackgroundColor(0);
        Bundle args = new Bundle();
        // The gallery needs the image count to offer layouts that fit it.
        args.putInt("imageSize", imageUris.size());
        args.putBoolean("isNewMultiple", newMultiple);
        args.putString("key_select_path", selectPath);
        args.putInt("layoutSelectPosition", selectPosition);
        args.putBoolean("key_is_domestic", isDomestic);
        args.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
        galleryFragment.setArguments(args);
        transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
        transaction.r(IdRes.layoutGalleryContainer, galleryFragment);
        transaction.j();
    }

    private void initOriginState() {
        // && binds tighter than ||. An origin step is recorded in Single mode, or in new multiple
        // mode on the first show only.
        if (editMode == EditorHost.EditTool.Single || newMultiple && isFirstShow) {
            HistoryStep step = new HistoryStep();
            step.setTool(HistoryManager.ToolType.ORIGIN);
            step.setProcesses(new ArrayList<>());
            step.setUris(imageUris);
            step.setWidth(imageWidth);
            step.setHeight(imageHeight);
            step.setMaxSide(maxSide);
            addHistoryStep(step);
        }
    }

    private void showTransformPage() {
        CategoryMosaicFragment fragment = new CategoryMosaicFragment();
        currentFragment = fragment;
        setBottomBarVisible(true);

        if (imageLayer != null) {
            Bundle args = new Bundle();
            Bitmap image = imageLayer.getBitmap();
            if (image != null) {
                args.putInt("key_image_width", image.getWidth());
                args.putInt("key_image_height", image.getHeight());
            }
            args.putFloat("key_view_width", imageLayer.getViewWidth());
            args.putFloat("key_view_height", imageLayer.getViewHeight());
            fragment.setArguments(args);
            fragment.setTransformState(imageLayer.getTransformState());
        }

        showFragment(fragment);
        bindEditorPanel(fragment);
    }

    private void initFragmentsAndServices() {
        // BIND_AUTO_CREATE starts the processing service if needed; processingService is filled in
        // asynchronously through serviceConnection.
        bindService(new Intent(getApplicationContext(), ProcessingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        editorFragment = new CategoryMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_go_beauty", goBeauty);
        // Single mode forces newMultiple off here, which also affects later checks in
        // animateGalleryPanel and initOriginState.
        if ("single".equals(currentMode)) {
            newMultiple = false;
            args.putBoolean("key_new_multiple", false);
        } else {
            args.putBoolean("key_new_multiple", newMultiple);
        }
        editorFragment.setArguments(args);
        transaction.r(IdRes.categoryContainer, editorFragment);
        transaction.j();

        bottomPanelHeight = getResources().getDimensionPixelSize(DimenRes.bottomPanelHeight);
        scrollStep = getResources().getDimensionPixelSize(DimenRes.autoScrollStep);
        handler = new MainHandler(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        columnCount = EditorPreferences.getColumnCount(this);
        PickerProvider provider = MediaPicker.getProvider();
        if (provider != null) {
            cutoutManager = provider.create();
        }
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        setupListeners();
        applyColors();

        // With an immersive status bar, the content and loading animation are pushed down by the
        // status bar height so they are not drawn under it.
        if (immersiveStatusBar) {
            setViewTopMargin(loadingAnimation, statusBarHeight);
            setViewTopMargin(rootLayout, statusBarHeight);
        }
        setupEditorType(currentMode, true);
    }

    private void animateGalleryPanel(boolean show) {
        if (galleryFragment != null && newMultiple) {
            if (show) {
                // Opening animates over 500 ms and closing over 200 ms; nothing happens unless the
                // gallery exists and new multiple mode is on.
                galleryFragment.animatePanel(500, true);
            } else {
                galleryFragment.animatePanel(200, false);
            }
        }
    }
}
