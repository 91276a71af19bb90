package com.fenvaro.lib.photos.editor;

import app.brush.model.PathStyle;
import app.editor.listener.ProgressCallback;
import app.editor.listener.PanelCallback4;
import app.editor.listener.PanelCallback3;
import app.editor.listener.OverlayListener;
import app.editor.listener.CropCallback;
import app.editor.listener.ModeCallback;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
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
import androidx.recyclerview.widget.RecyclerView;
import app.collage.Layer;
import app.collage.LayerList;
import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.TuneEditFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.CutoutFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.AspectRatioFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import app.history.HistoryManager2;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.DualExposureBitmapLayer;
import app.layer.DualExposureLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.PosterCoverLayer;
import app.layer.PosterLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.IndexCallback;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.PositionCallback;
import app.editor.listener.ResetCallback;
import app.editor.listener.ToolCallback;
import app.editor.listener.VisibilityCallback;
import picker.PickerLauncher;
import app.poster.PosterLayout;
import app.poster.PosterTextSticker;
import splicing.CoverText;
import splicing.SplicingLayout;
import app.crop.BaseTransformItem;
import app.crop.CropImageView;
import app.crop.ImageLayer;
import app.crop.ImageTransformView;
import app.crop.StickerLayer;
import app.crop.StickerLayer2;
import app.crop.TextElement;
import app.editor.util.SparseList;
import java.util.ArrayList;
import java.util.List;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.LayoutsFragment;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.WhiteBalanceFragment;
import app.editor.view.AnimRes;
import app.editor.view.IdRes;
import app.editor.util.EditorUtils;
import app.editor.listener.StyleCallback;
import android.text.TextUtils;
import android.view.MotionEvent;
import editor.brush.BrushView;
import app.layer.FreeLayerListener;
import picker.MediaPicker;
import picker.PickerProvider;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import com.fenvaro.lib.photos.editor.view.FilterPanelFragment;
import app.history.EditHistory;
import app.history.HistoryManager;
import app.editor.listener.PanelCallback2;
import app.editor.listener.TouchCallback;
import app.editor.listener.TouchListener;
import app.pipeline.PipelineRequest;
import app.editor.view.ColorRes;
import app.editor.view.MasterEditor;
import android.graphics.Matrix;
import android.os.AsyncTask;
import com.fenvaro.lib.photos.editor.view.CollageEditFragment;
import com.fenvaro.lib.photos.editor.view.MultipleCollageFragment;
import app.collage.AspectRatio;
import app.brush.model.RectBounds;
import editor.layout.EditorLayout;
import editor.layout.Shape;
import app.editor.listener.EditorHost.EditTool;
import app.editor.listener.LifecycleListener;
import app.editor.listener.MultiTouchCallback;
import app.editor.listener.PageListener;
import app.editor.listener.SelectionListener;
import app.editor.listener.SimpleCallback;
import app.editor.listener.ToolListener;
import splicing.SplicingImageText;
import app.shop.ui.StickerPanelFragment;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.util.Log;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorChangeListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorValue;
import app.layer.TextLayer;
import app.editor.listener.GeneralCallback;
import app.editor.listener.TextEditCallback;
import app.brush.model.TextStyle;
import android.widget.Toast;
import app.editor.view.EditorLayerBase;
import app.brush.model.EditRequest;
import app.filter.FilterParams;
import filter.params.AdvancedFilterItem;
import app.editor.listener.EditorPanelListener;
import app.editor.listener.FlagCallback;
import app.editor.listener.ItemListCallback;
import app.editor.listener.ItemSource;
import app.editor.listener.SeekBarCallback;
import app.editor.listener.StartStopCallback;
import app.editor.listener.UriCallback;
import app.editor.crop.BrushStroke;
import app.editor.crop.Mirror;
import app.sticker.EditorSticker;
import app.crop.LayerBitmapSource;
import android.graphics.Bitmap;
import app.editor.listener.SeekBarCallback2;
import app.editor.listener.SeekBarCallback4;
import app.editor.crop.ShapeParameter;
import app.crop.BitmapSticker;
import app.crop.BrushSticker;
import app.sticker.GlideStickerTask;
import app.sticker.model.GameEntry;
import app.editor.item.ImageItem2;
import app.editor.listener.SeekBarCallback3;
import android.animation.ValueAnimator;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import java.util.ListIterator;
import app.history.HistoryStep;
import app.viewmodel.DataViewModel;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.JsonWriter;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.core.util.Pair;
import com.fenvaro.lib.photos.editor.view.ConfirmDialog2;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import app.editor.listener.MediaItemSource;
import app.editor.listener.PanelCallback;
import app.layer.BaseOverlayLayer;
import app.layer.FreeStubLayer;
import app.crop.BoxLayer;
import app.poster.DrawableLoadTask;
import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;
import app.editor.view.EditorRenderer;
import core.Ids;
import core.Strings;
import app.collage.ImageSaver;
import app.collage.ProcessStage;
import app.collage.SaveTask;
import callback.AdCloseCallback;
import splicing.GlideDrawableLoader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import core.MipmapRes;
import callback.BannerCallback;
import holder.AdsHolder;
import java.util.regex.Pattern;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.editor.crop.CropParameter;
import app.editor.view.DimenRes;
import editor.StringRes;
import prefs.EditorPreferences;
import app.util.ScreenUtils;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.lib.photos.editor.view.CategoryFocusFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMosaicFragment;
import com.fenvaro.lib.photos.editor.view.CurvesEditorFragment;
import com.fenvaro.lib.photos.editor.view.CutoutBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.DualExposureFragment;
import java.util.ConcurrentModificationException;
import app.editor.view.ResStyles;
import app.editor.view.ResourceIds;
import app.brush.model.Dimensions;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fenvaro.lib.photos.editor.view.CategoryRosyWhitenFragment;
import com.fenvaro.lib.photos.editor.view.CategorySkinFragment;
import android.animation.Animator;
import android.graphics.BitmapFactory;
import photo.editor.background.BackgroundDao;
import photo.editor.background.BackgroundViewModel;
import app.collage.EditTask;
import app.collage.TaskBatch;
import app.history.HistoryItem;
import app.brush.model.FlagSet;
import app.pipeline.ProgressListener;
import app.search.SearchResult;
import media.ImageRequest;
import model.BackgroundImageItem;
import model.PosterItem;
import app.search.SimpleThumbItem;
import app.sticker.AssetStickerTask;
import app.pipeline.Pipeline;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.view.LayerPopupWindow;
import com.fenvaro.lib.photos.editor.view.PopupTypeSwitchDialog;
import app.editor.view.LayoutRes;

/**
 * Editor screen that hosts the category, tool and save fragments and wires them to the shared
 * layers, history managers and the processing service. Fragment and callback fields are cleared
 * when their fragment is detached, so any of them may be null between tool switches.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        CurvesCallback,
        OnLayerSelected,
        ItemCallback,
        BrushNewLayer.BrushListener,
        Toolbar.OnMenuItemClickListener,
        IndicatorChangeListener,
        PosterItem,
        ScreenObserver.Listener {
    private BorderFragment borderFragment;
    FrameLayout bottomFrame;
    private PickerLauncher pickerLauncher;
    private FrameLayout menuFrame;
    private IndexCallback indexCallback;
    private CategoryOperateFragment categoryOperateFragment;
    private FrameLayout subMenuFrame;
    private PosterLayout posterLayout;
    private TuneEditFragment colorAdjustFragment;
    private FrameLayout toolFrame;
    private SplicingLayout splicingLayout;
    private int panelHeight;
    TextElement textElement;
    private ArrayList<Uri> imageUris;
    private Fragment currentFragment;
    private int currentIndex;
    private SharedPreferences sharedPreferences;
    private CollageLayer collageLayer;
    private ConstraintLayout rootLayout;
    private String savePath;
    private FrameLayout saveFrame;
    private DualExposureBitmapLayer dualExposureBitmapLayer;
    private Toolbar toolbar;
    private String sourcePath;
    private DualExposureLayer dualExposureLayer;
    private FrameLayout loadingFrame;
    private AppCompatImageView previewImage;
    private String cacheKey;
    private String outputName;
    private FragmentManager fragmentManager;
    private String filePath;
    private String resourcePath;
    EditorView editorView;
    private String selectPath;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FrameLayout editorFrame;
    private StickerLayer stickerLayer;
    private FrameLayout overlayFrame;
    private SparseList<ImageItem> imageItems;
    private ImageTransformView imageTransformView;
    EditorGestureFrameLayout gestureLayout;
    private SparseList<PosterTextSticker> posterTextStickers;
    private StickerLayer2 stickerLayer2;
    private HistoryManager2 historyManager;
    private SparseList<CoverText> coverTexts;
    private float scale;
    private CoverText coverText;
    private ShapeView shapeView;
    private FreeBackgroundLayer freeBackgroundLayer;
    private FreeSplicingLayer freeSplicingLayer;
    private String stylePath;
    private ImageButton undoButton;
    private BaseTransformItem baseTransformItem;
    private PosterCoverLayer posterCoverLayer;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView compareImage;
    private SingleImageLayer singleImageLayer;
    private String templatePath;
    private SplicingBackgroundLayer splicingBackgroundLayer;
    private EditorCurvesView curvesView;
    private FilterParams canvasFilterParams;
    private int outputWidth;
    private ImageView cancelIcon;
    private SplicingLayer splicingLayer;
    private int outputHeight;
    private ImageView confirmIcon;
    private BackgroundLayer backgroundLayer;
    private ImageView resetIcon;
    private ProcessingService processingService;
    private PositionCallback positionCallback;
    private int selectedColor;
    private AppCompatTextView titleText;
    private ToolCallback toolCallback;
    private ResetCallback resetCallback;
    private String packageName;
    private IndicatorSeekBar seekBar;
    private ThumbnailListFragment thumbnailListFragment;
    private VisibilityCallback visibilityCallback;
    private AppCompatTextView valueText;
    private Handler handler;
    private int selectedPosition;
    private LinearLayout bottomLayout;
    private EditText editText;
    EditorScrollView scrollView;
    private AppCompatImageView inputIcon;
    private ConstraintLayout contentLayout;
    private LinearLayout inputLayout;
    private String keyPrefix;
    private CropFragment cropFragment;
    private ConstraintLayout inputContainer;
    private CropFragment cropOperateFragment;
    private TextEditorFragment adjustFragment;
    private CutoutFragment cutoutFragment;
    private InputMethodManager inputMethodManager;
    private ThumbnailListFragment2 thumbnailListFragment2;
    private FreeBackgroundFragment freeBackgroundFragment;
    private boolean isKeyboardShown;
    private AspectRatioFragment brushFragment2;
    private boolean isInputMode;
    private CropImageView cropImageView;
    private FreeOperateFragment freeOperateFragment;
    CategoryBrushFragment editFragment;
    private PosterOperateFragment posterOperateFragment;
    private int keyboardHeight;
    private PosterOperateFragment posterSelectFragment;
    private FrameLayout fragmentFrame;
    private LottieAnimationView loadingAnimation;
    private FrameLayout subFragmentFrame;
    private SaveFragment saveFragment;
    private SplicingCoverFragment splicingCoverFragment;
    FrameLayout topFrame;
    private boolean isCompareShown = false;
    private Fragment activeFragment = null;
    /**
     * Starts at None, so no tool is considered active until a menu choice sets it.
     */
    EditorHost.EditTool currentFunction = EditorHost.EditTool.None;
    /**
     * Defaults describe a plain single-image edit opened from the photo editor; callers that open
     * a collage, poster or splicing layout are expected to overwrite these before the layers are
     * built.
     */
    private String editorType = "single";
    private EditorHost.EditMode style = EditorHost.EditMode.DEFAULT;
    private String styleName = "default";
    private String fromType = "photoEditor";
    private int activeTool = -1;
    private boolean isUploading = false;
    private boolean isProcessing = false;
    private boolean isCancelled = false;
    private boolean isBackgroundRequested = false;
    private long lastClickTime = -1L;
    private boolean isBrushMode = false;
    private int panelState = 0;
    private boolean keepScreenOn = false;
    private boolean confirmDiscard = false;
    private boolean isPanelShown = false;
    /**
     * Upper bound in pixels for decoded images, while defaultImageSize is the output size used
     * when none is requested.
     */
    private int maxImageSize = 1920;
    private String saveFormat = "JPEG";
    private int saveQuality = 100;
    private boolean hasChanges = false;
    private boolean hasPendingEdit = false;
    private float rotation = 0.0F;
    private BaseTransformItem selectedItem;
    private boolean isBusy = false;
    private boolean isPanelSliding = false;
    private int currentToolIndex = 0;
    boolean allowZoom = false;
    private int imageIndex = 0;
    private int bottomMargin = 0;
    private int lastPosition = 0;
    private int panelOffset = 0;
    private boolean isFirstRun = true;
    private boolean adsShown = false;
    private boolean wasRestored = false;
    private boolean goBeauty = false;
    private boolean isDomestic = false;
    private long saveStartTime = 0L;
    private boolean isSaving = false;
    private int sampleSize = 1;
    private boolean isStickerMode = false;
    private boolean isTextMode = false;
    private boolean fromCache = false;
    private boolean isEdited = false;
    private boolean lossless = true;
    private boolean adjusting = false;
    boolean isLayoutReady = false;
    private boolean isFullScreen = false;
    private int backgroundColor = Color.BLACK;
    private int borderColor = Color.WHITE;
    private int borderWidth = 0;
    private boolean shouldShowBar = true;
    private boolean isDark = false;
    private int cornerRadius = 0;
    private boolean isCropMode = false;
    private boolean isCurvesMode = false;
    private boolean isShapeMode = false;
    private int spanCount = 3;
    private boolean isCutoutMode = false;
    private boolean canUndo = true;
    private boolean canRedo = true;
    private boolean isPosterMode = false;
    private int posterIndex = 0;
    private int coverIndex = 0;
    private int defaultImageSize = 1080;
    private boolean showGuide = true;
    private boolean showTitle = true;
    private boolean showSave = true;
    private boolean isSplicingMode = false;
    private boolean isFreeMode = false;
    private boolean isCollageMode = false;
    private boolean isFirstLoad = true;
    private boolean isLoading = false;
    private boolean isSaved = false;
    private boolean isSharing = false;
    private boolean isExiting = false;
    private boolean isPaused = false;
    /**
     * -1 means no layer is selected, and activeTool uses -1 the same way for "no tool".
     */
    private int selectedLayer = -1;
    private boolean isMirror = false;
    private boolean isFlip = false;
    private boolean isRestored = false;
    private boolean isLandscape = false;
    private boolean isSelectMode = false;
    private boolean isEditable = true;
    private boolean isDualExposure = false;
    private boolean isBackgroundMode = false;
    /**
     * Layers queued here are held until work that depends on the processing service can run.
     */
    private List<Layer> pendingTasks = new ArrayList<>();
    /**
     * The binder is cast to ProcessingService.LocalBinder, so this connection only works with
     * that service's local binder in the same process.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ProcessingService.LocalBinder serviceBinder = (ProcessingService.LocalBinder) binder;
            PhotoEditorActivity.this.processingService = serviceBinder.getService();
            // Message 1 starts the first load on the handler; it is skipped when the editor is
            // being filled from cached state, so the images are not loaded twice.
            if (!PhotoEditorActivity.this.fromCache) {
                // The message is posted rather than handled inline, so the load runs after this
                // callback returns on the main thread.
                PhotoEditorActivity.this.handler.obtainMessage(1).sendToTarget();
            }
            // The renderer is taken only when the service was obtained, so historyManager keeps
            // its old value (possibly null) if getService returned null.
            if (PhotoEditorActivity.this.processingService != null) {
                PhotoEditorActivity activity = PhotoEditorActivity.this;
                activity.historyManager = activity.processingService.getRenderer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped here, and historyManager still points at the
            // renderer taken on connect. Code that uses the service must check for null after a
            // disconnect.
            PhotoEditorActivity.this.processingService = null;
        }
    };
    /**
     * Keeps the activity's fragment references in step with the fragment manager. When a fragment
     * is torn down, any field still pointing at it is cleared, so the editor never drives a dead
     * fragment or keeps it from being garbage collected.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(FragmentManager manager, Fragment fragment) {
            // The super call runs first so the base callback behaviour is kept before the
            // references are cleared.
            super.onFragmentDetached(manager, fragment);
            // A detached text editor also takes its own field with it. The field is cleared after
            // removeFragment, so removeFragment still sees the instance it should remove.
            if (fragment instanceof TextEditorFragment) {
                if (PhotoEditorActivity.this.adjustFragment != null) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    activity.removeFragment(activity.adjustFragment);
                    PhotoEditorActivity.this.adjustFragment = null;
                }
            } else if (!(fragment instanceof CropFragment) && !(fragment instanceof CutoutFragment)) {
                if (fragment instanceof AspectRatioFragment) {
                    if (PhotoEditorActivity.this.brushFragment2 != null) {
                        PhotoEditorActivity activity = PhotoEditorActivity.this;
                        activity.removeFragment(activity.brushFragment2);
                        PhotoEditorActivity.this.brushFragment2 = null;
                    }
                } else if (fragment instanceof CategoryBrushFragment) {
                    // The brush controller is reset together with the fragment field, so brush
                    // events stop going to a fragment that is gone.
                    PhotoEditorActivity.this.editFragment = null;
                    PhotoEditorActivity.this.setBrushController(null);
                } else if (fragment instanceof FreeBackgroundFragment) {
                    // Nothing to release for this fragment.
                }
            }
            // These three checks run for every fragment type, including those handled above. A
            // fragment that is both current and active is cleared from both fields.
            if (PhotoEditorActivity.this.currentFragment == fragment) {
                PhotoEditorActivity.this.currentFragment = null;
            }
            if (PhotoEditorActivity.this.activeFragment == fragment) {
                PhotoEditorActivity.this.activeFragment = null;
            }
            // canvasFilterParams is compared by identity with the Fragment, so this only matches
            // when the tool instance is itself the detached fragment.
            if (PhotoEditorActivity.this.canvasFilterParams == fragment) {
                PhotoEditorActivity.this.canvasFilterParams = null;
            }
        }
    };
    private PosterCoverFragment posterFragment;
    private PickerLauncher cutoutManager;
    private SplicingCoverFragment splicingFragment;
    private String sourceTag;
    private FrameLayout fragmentContainer;
    private String contentTag;
    private String downloadTipTitle;
    private String exportName;
    private String jumpAppTipTitle;
    private AppCompatImageView previewButton;
    private VisibilityCallback visibilityListener;
    private ResetCallback resetListener;
    private LinearLayout bottomBar;
    private CategoryMainFragment editorFragment;
    private AspectRatioFragment ratioFragment;
    private ThumbnailListFragment2 collageLayoutFragment;
    private CategoryOperateFragment operateFragment;
    CategoryBrushFragment brushFragment;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private String themeName = "default";
    private String editorTag = "photoEditor";
    private int requestCode = -1;
    private boolean immersiveStatusBar = false;
    private int selectedIndex = 0;
    private int radioPosition = 0;
    private boolean wasPreviewVisible = false;
    private boolean pendingFirstLayout = true;
    private boolean hasFocus = false;
    private boolean isLoaded = false;
    private boolean isFirstLaunch = true;

    /**
     * Callbacks from the panel widgets. Most "show" methods toggle their panel: the first call
     * creates a fragment and commits it, and the next call removes it or hides it. They run on the
     * main thread and use fragmentManager directly, so they assume it was set before any panel can
     * fire.
     */
    private OverlayListener panelListener = new OverlayListener() {
        @Override
        public void setCategoryClicked(boolean loaded) {
            // Records whether loading succeeded, but hides the loading animation in both cases, so
            // a failed load does not leave the spinner running.
            isLoaded = loaded;
            loadingAnimation.setVisibility(View.GONE);
        }

        @Override
        public void onEraserClick() {
            // In brush mode the cropped bitmap of the single image goes to the external picker.
            // Otherwise the cutout opens in-app. If either the picker or the layer is missing in
            // brush mode, nothing happens.
            if (isBrushMode) {
                if (cutoutManager != null && singleImageLayer != null) {
                    cutoutManager.launch(PhotoEditorActivity.this, singleImageLayer.getCropBitmap(), themeName);
                }
            } else {
                PhotoEditorActivity.this.showCutoutPage();
            }
        }

        @Override
        public void onMultipleStickerClick() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Toggle: a non-null field means the page is showing. Removing it and nulling the
            // field makes the next call recreate it. activeFragment is left unchanged on removal,
            // so updateToolVisibility still receives the fragment that was just removed.
            if (collageLayoutFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(collageLayoutFragment);
                collageLayoutFragment = null;
            } else {
                collageLayoutFragment = new ThumbnailListFragment2();
                activeFragment = collageLayoutFragment;
                Bundle bundle = new Bundle();
                // The new fragment starts from the current layout selection, read once when it is
                // created. Later changes to selectedIndex do not reach an existing fragment.
                bundle.putInt("layoutSelectPosition", selectedIndex);
                collageLayoutFragment.setArguments(bundle);
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, collageLayoutFragment, "CollageLayoutPageFragment");
            }
            transaction.commit();
            updateToolVisibility(activeFragment);
        }

        @Override
        public void onMultipleBorderClick(boolean isVisible) {
            // adjusting is cleared on every call, even when the adjust panel ends up open.
            adjusting = false;
            if (galleryFragment != null) {
                redoButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                int currentTab = galleryFragment.currentStep();
                LayoutsFragment.Step.Steps tabs = LayoutsFragment.Step.Steps;
                // Tapping the tab that is already selected toggles the panel. Closing it uses a
                // 200 ms animation and opening it uses 500 ms.
                if (currentTab == tabs.none()) {
                    isPanelShown = !isPanelShown;
                    if (!isPanelShown) {
                        adjusting = false;
                        previewButton.setVisibility(View.GONE);
                        galleryFragment.togglePanel(200, false);
                    } else {
                        hideControlButtons();
                        galleryFragment.togglePanel(500, true);
                    }
                } else {
                    hideControlButtons();
                    // Switching from another tab only opens the panel if it is closed. It never
                    // closes it, so moving between tabs keeps the panel up.
                    if (!isPanelShown) {
                        isPanelShown = true;
                        galleryFragment.togglePanel(500, true);
                    }
                    // galleryFragment was already checked at the top of this branch, so this check
                    // always passes here.
                    if (galleryFragment != null) {
                        galleryFragment.setStep(tabs.none());
                    }
                }
                // Index 0 marks the adjust entry in the main category bar. The tune, filter and
                // cut mode handlers use 1, 2 and 3.
                editorFragment.updateSelection(0, isPanelShown);
            } else if (fragmentManager != null && editorFragment != null) {
                showGalleryPage();
            }
        }

        @Override
        public void onTransformClick(boolean isVisible) {
            // While a seek bar is being dragged (see onSeekListener), the request is deferred. Any
            // pending message 5 is dropped and a new one is posted 500 ms later, so several quick
            // calls collapse into a single one after the drag.
            if (delayHideEnabled && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Once the splicing fragment exists, it is never replaced here. Only its panel is
            // toggled or hidden with a 200 ms animation, and the empty transaction is still
            // committed.
            if (splicingFragment != null) {
                if (isVisible) {
                    splicingFragment.togglePanel(200);
                    setToolsVisible(true);
                } else {
                    setToolsVisible(false);
                    splicingFragment.hidePanel(200, true);
                }
            } else {
                setToolsVisible(true);
                splicingFragment = new SplicingCoverFragment();
                activeFragment = splicingFragment;
                // Colour 0 is fully transparent, so the canvas behind the container shows through
                // the cover panel.
                fragmentContainer.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", selectedIndex);
                // splicingImageSize is left out when there are no image URIs, so the fragment
                // falls back to its own default.
                if (imageUris != null) {
                    bundle.putInt("splicingImageSize", imageUris.size());
                }
                bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                splicingFragment.setArguments(bundle);
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, splicingFragment);
            }
            transaction.commit();
        }

        @Override
        public void onMultipleContrastClick() {
            if (galleryFragment != null) {
                int currentTab = galleryFragment.currentStep();
                LayoutsFragment.Step.Steps tabs = LayoutsFragment.Step.Steps;
                // Same toggle rule as the adjust tab. Hiding the panel also hides undo, redo and
                // preview. Showing it refreshes the image indicator.
                if (currentTab == tabs.tune()) {
                    isPanelShown = !isPanelShown;
                    animateGalleryPanel(isPanelShown);
                    if (!isPanelShown) {
                        adjusting = false;
                        redoButton.setVisibility(View.GONE);
                        undoButton.setVisibility(View.GONE);
                        previewButton.setVisibility(View.GONE);
                    } else {
                        updateImageIndicator();
                    }
                } else {
                    updateImageIndicator();
                    // Posts handler message 10 after 200 ms when switching to this tab from
                    // another one. Unlike the splicing and cover handlers, there is no null check
                    // on handler here.
                    handler.sendEmptyMessageDelayed(10, 200L);
                    if (!isPanelShown) {
                        isPanelShown = true;
                        galleryFragment.togglePanel(500, true);
                    }
                }
                editorFragment.updateSelection(1, isPanelShown);
                // The tab is selected even when this call just closed the panel, so the next tap
                // on the same entry toggles it back open.
                galleryFragment.setStep(tabs.tune());
            }
        }

        @Override
        public void onSpliceStickerClick() {
            if (cutoutManager != null) {
                // Asks the picker for a single image. Nothing happens when no picker is set.
                cutoutManager.selectMedia(PhotoEditorActivity.this, null, 1, 1);
            }
        }

        @Override
        public void onOrderClick() {
            // The editor fragment opens only when showOpenDialog returns true. Otherwise the
            // dialog has taken over the request.
            if (!EditorUtils.showOpenDialog(PhotoEditorActivity.this, editorTag, sourceTag, contentTag, downloadTipTitle,
                    cacheKey, imageUris, jumpAppTipTitle, requestCode, editMode.toString(), exportName, hasFocus)) {
                return;
            }
            openEditorFragment(null);
        }

        @Override
        public void onFreeStickerClick() {
            // A new fragment is made on every call, with no toggle. Arguments are set only when a
            // free background layer exists, so without one the fragment starts from its own
            // defaults.
            freeBackgroundFragment = new FreeBackgroundFragment();
            activeFragment = freeBackgroundFragment;
            if (freeBackgroundLayer != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("freeBgPosition", freeBackgroundLayer.getBackgroundMode());
                bundle.putInt("freeColorPosition", freeBackgroundLayer.getPathType());
                bundle.putString("freePath", freeBackgroundLayer.getPath());
                bundle.putBoolean("isShowColor", freeBackgroundLayer.isShowColor());
                bundle.putBoolean("isCustomImage", freeBackgroundLayer.isCustomImage());
                bundle.putInt("layoutSelectPosition", selectedIndex);
                bundle.putInt("freeRadius", freeBackgroundLayer.getRadius());
                bundle.putBoolean("isCustomColor", freeBackgroundLayer.isTaskPending());
                bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                RectBounds colorOffset = freeBackgroundLayer.getBitmapTarget();
                // The colour offset keys are optional. They are omitted, not zeroed, when the
                // layer has no offset.
                if (colorOffset != null) {
                    bundle.putFloat("moveX", colorOffset.getLeft());
                    bundle.putFloat("moveY", colorOffset.getTop());
                    bundle.putFloat("hue", colorOffset.getRight());
                }
                freeBackgroundFragment.setArguments(bundle);
            }
            prepareFragment(freeBackgroundFragment);
            showFragment2(freeBackgroundFragment);
        }

        @Override
        public void onMultipleBrightnessClick() {
            if (galleryFragment != null) {
                redoButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                int currentTab = galleryFragment.currentStep();
                LayoutsFragment.Step.Steps tabs = LayoutsFragment.Step.Steps;
                // Cut mode toggles like the other tabs but does not hide undo, redo or preview on
                // close. Those were already hidden at the start of this method.
                if (currentTab == tabs.sticker()) {
                    isPanelShown = !isPanelShown;
                    animateGalleryPanel(isPanelShown);
                    if (!isPanelShown) {
                        adjusting = false;
                    } else {
                        hideControlButtons();
                    }
                } else {
                    if (!isPanelShown) {
                        isPanelShown = true;
                        galleryFragment.togglePanel(500, true);
                    }
                    hideControlButtons();
                }
                editorFragment.updateSelection(3, isPanelShown);
                galleryFragment.setStep(tabs.sticker());
            }
        }

        @Override
        public void onContrastClick() {
            CategoryOperateFragment editToolFragment = new CategoryOperateFragment();
            activeFragment = editToolFragment;
            showFragment2(editToolFragment);
        }

        public void startSave() {
            // Marks an upload in progress before the save starts, so state checks during saving
            // see it as already set.
            isUploading = true;
            saveImage(false);
        }

        @Override
        public void onBorderClick() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (borderFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(borderFragment);
                borderFragment = null;
            } else {
                borderFragment = new BorderFragment();
                activeFragment = borderFragment;

                // Border widths are passed only when a collage layer exists. Otherwise
                // BorderFragment uses its own defaults.
                if (collageLayer != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", collageLayer.getOuterBorderWidth());
                    bundle.putInt("innerBorderWidth", collageLayer.getInnerBorderWidth());
                    bundle.putInt("filletBorderWidth", collageLayer.getSpacing());
                    bundle.putBoolean("isRegular", collageLayer.isKeepAspect());
                    borderFragment.setArguments(bundle);
                }
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, borderFragment, "BorderPageFragment");
            }
            transaction.commit();
            updateToolVisibility(activeFragment);
        }

        @Override
        public void onStickerClick() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Toggle like the collage layout page, but there is no updateToolVisibility call after
            // commit.
            if (thumbnailListFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(thumbnailListFragment);
                thumbnailListFragment = null;
            } else {
                thumbnailListFragment = new ThumbnailListFragment();
                activeFragment = thumbnailListFragment;

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", selectedIndex);
                thumbnailListFragment.setArguments(bundle);
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, thumbnailListFragment);
            }
            transaction.commit();
        }

        @Override
        public void onSizeClick() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (ratioFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(ratioFragment);
                ratioFragment = null;
                // Only the ratio page clears activeFragment and currentFragment on close, so
                // updateToolVisibility then receives null.
                activeFragment = null;
                currentFragment = null;
            } else {
                ratioFragment = new AspectRatioFragment();
                Bundle bundle = new Bundle();
                // The key spells "radio", matching the radioPosition field. Both sides must use
                // this exact spelling.
                bundle.putInt("radioSelectPosition", radioPosition);
                ratioFragment.setArguments(bundle);
                activeFragment = ratioFragment;
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, ratioFragment, "CategoryRatioFragment");
            }
            transaction.commit();
            updateToolVisibility(activeFragment);
        }

        @Override
        public void onBackgroundClick() {
            // Before the background page opens, the collage layout and border panels are removed.
            // collageLayoutFragment stays non-null, so the next showBackgroundEffectPage call
            // takes its remove branch again instead of recreating it.
            if (collageLayoutFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(collageLayoutFragment);
                transaction.commit();
            }
            removeFragment(borderFragment);
            // Preview visibility is saved before it is hidden below, so it can be restored when
            // the background page closes.
            wasPreviewVisible = previewButton.getVisibility() == View.VISIBLE;
            CategoryBackgroundFragment backgroundFragment = new CategoryBackgroundFragment();
            if (backgroundLayer != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("blurRadius", backgroundLayer.getBlurRadius());
                bundle.putBoolean("isCustomImage", backgroundLayer.isCustomImage());
                bundle.putInt("selectPosition", backgroundLayer.getImageIndex());
                bundle.putBoolean("isShowColor", backgroundLayer.isShowColor());
                bundle.putInt("pageSelectPosition", backgroundLayer.getTargetHeight());
                bundle.putInt("colorPosition", backgroundLayer.getColorPosition());
                bundle.putInt("selectColor", backgroundLayer.getColor());
                bundle.putBoolean("isCustomColor", backgroundLayer.isFlagged());
                if (backgroundLayer.getColorSource() != null) {
                    RectBounds colorOffset = backgroundLayer.getColorSource();
                    bundle.putFloat("moveX", colorOffset.getLeft());
                    bundle.putFloat("moveY", colorOffset.getTop());
                    bundle.putFloat("hue", colorOffset.getRight());
                }
                backgroundFragment.setArguments(bundle);
            }
            prepareFragment(backgroundFragment);
            activeFragment = backgroundFragment;
            showFragment2(backgroundFragment);
            previewButton.setVisibility(View.GONE);
        }

        @Override
        public void onStitchingClick(boolean isVisible) {
            // Same seek-drag deferral as showSplicingPage, using the same message 5. A pending
            // splicing or cover request is therefore replaced by whichever comes last.
            if (delayHideEnabled && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (posterFragment != null) {
                if (isVisible) {
                    posterFragment.toggleCoverPanel(200);
                    setToolsVisible(true);
                } else {
                    setToolsVisible(false);
                    posterFragment.hideCoverPanel(200, true);
                }
            } else {
                setToolsVisible(true);
                posterFragment = new PosterCoverFragment();
                activeFragment = posterFragment;
                fragmentContainer.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putString("key_select_path", selectPath);
                bundle.putInt("layoutSelectPosition", selectedIndex);
                if (imageUris != null) {
                    bundle.putInt("posterImageSize", imageUris.size());
                }
                bundle.putBoolean("key_is_domestic", isDomestic);
                // isFirstLaunch is sent as true only on the first cover fragment creation, then
                // cleared. Later fragments get false.
                bundle.putBoolean("layoutInitLoad", isFirstLaunch);
                bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                isFirstLaunch = false;
                posterFragment.setArguments(bundle);
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, posterFragment);
            }
            transaction.commit();
        }

        @Override
        public void onMultipleBeautyClick() {
            if (galleryFragment != null) {
                int currentTab = galleryFragment.currentStep();
                LayoutsFragment.Step.Steps tabs = LayoutsFragment.Step.Steps;
                if (currentTab == tabs.fx()) {
                    isPanelShown = !isPanelShown;
                    animateGalleryPanel(isPanelShown);
                    if (!isPanelShown) {
                        adjusting = false;
                        redoButton.setVisibility(View.GONE);
                        undoButton.setVisibility(View.GONE);
                        previewButton.setVisibility(View.GONE);
                    } else {
                        updateImageIndicator();
                    }
                } else {
                    updateImageIndicator();
                    // Same delayed message 10 as the tune tab.
                    handler.sendEmptyMessageDelayed(10, 200L);
                    if (!isPanelShown) {
                        isPanelShown = true;
                        galleryFragment.togglePanel(500, true);
                    }
                }
                editorFragment.updateSelection(2, isPanelShown);
                galleryFragment.setStep(tabs.fx());
            }
        }

        @Override
        public void setClickAccepted(boolean enabled) {
            // Set by the seek widget while a drag is in progress. While true, the cover and
            // splicing pages defer, and moveGallery reports true.
            delayHideEnabled = enabled;
        }

        @Override
        public void onMosaicClick() {
            PhotoEditorActivity.this.showTransformPage();
        }

        @Override
        public void onBeautyClick() {
            showBlankPanel();
        }

        @Override
        public void onGraffitiClick() {
            showBrushPage();
        }

        @Override
        public void onFxClick() {
            showImagePreview();
        }

        @Override
        public void onColorFilterClick() {
            showFilterPage();
        }

        @Override
        public void onTextClick() {
            startTextInput();
        }

        @Override
        public void onCurveClick() {
            showCurvesPage();
        }

        @Override
        public boolean isBusy() {
            return delayHideEnabled;
        }

        @Override
        public void onBrightnessClick() {
            showFocusPage();
        }

        @Override
        public void onRadioButtonClick() {
            showRatioPanel();
        }

        // The tool bar's text, back and frequent-click events have no entry in OverlayListener; the
        // text bar and back key reach applyTextInput and showMainFragment on their own paths.
        public void onTextSave() {
            applyTextInput();
        }

        public void backToPanel() {
            showMainFragment();
        }

        public void frequentClick() {
            setClickAccepted(false);
        }

        @Override
        public void onHslClick() {
            showAdjustPanel();
        }

        @Override
        public void onSharpenClick() {
            showAdjustPanel();
        }

        @Override
        public void onColorGradingClick() {
            showAdjustPanel();
        }

        @Override
        public void onWhiteBalanceClick() {
            WhiteBalanceFragment fragment = new WhiteBalanceFragment();
            currentFragment = fragment;
            showFragment2(fragment);
        }
    };
    private PosterCoverFragment posterCoverFragment;
    private PosterOperateFragment itemOperatePanel;
    private int typeIndex;
    private AppCompatImageView backImage;
    private SparseList<EditorLayout> styleList;
    private String posterPath;
    private ImageLayer freeElement;
    private BaseTransformItem activeGesture;
    private ImageView beforeImage;
    private CollageLayer activeLayerEditor;
    private ImageView overlayImage;
    private BrushListener brushController;
    private ImageView maskImage;
    private EditorHost editorCallback;
    private int statusBarHeight;
    private ThumbnailListFragment2 drawFragment;
    private StickerLayer selectedElement;
    private CategoryOperateFragment collageOperatePanel;
    private FreeBackgroundFragment blurPanel;
    private LottieAnimationView loadingView;
    private CategoryOperateFragment toolFragment;
    private FreeOperateFragment freeElementPanel;
    private int maxEffect = 0;
    private boolean editorOpened = false;
    private boolean panelBusy = false;
    private boolean isFirst = true;
    private boolean cancelHide = false;
    private boolean gridVisible = false;
    private int maxSize = 1080;
    private boolean canOperate = true;
    private boolean blurPanelHidden = false;

    /**
     * Listener for the brush view. Most callbacks are forwarded to brushController only when one
     * exists, so brush events that arrive before the controller is set are dropped.
     */
    private BrushView.BrushListener brushViewListener = new BrushView.BrushListener() {
        // Moves the preview image so that it follows the touch point over the editor view.
        @Override
        public void onTouchMove(float x, float y, boolean touching) {
            if (beforeImage.getVisibility() == View.GONE) {
                beforeImage.setVisibility(View.VISIBLE);
            }
            float translationX;
            float offsetY;
            int halfHeight;
            // A zero-height top layout means the toolbar area takes no space, so its height is
            // only subtracted when it has been laid out. Example: with y = 400, editor top 50,
            // gesture top 20, status bar 24 and top layout 60, offsetY is 400 - 50 - 20 - 24 - 60
            // = 246.
            if (toolbar.getHeight() == 0) {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                offsetY = y - editorView.getTop() - gestureLayout.getTop()
                        - statusBarHeight;
                halfHeight = editorView.getHeight() / 2;
            } else {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                offsetY = y - editorView.getTop() - gestureLayout.getTop()
                        - statusBarHeight - toolbar.getHeight();
                halfHeight = editorView.getHeight() / 2;
            }
            // Centres the preview on the touch point. Continuing the example, with an editor
            // height of 300 the translation is 246 - 150 = 96.
            float translationY = offsetY - halfHeight;
            beforeImage.setTranslationX(translationX);
            beforeImage.setTranslationY(translationY);
        }

        @Override
        public void onUndoState(int touchPoint) {
            if (brushController != null) {
                brushController.onSizeChanged(touchPoint);
            }
        }

        @Override
        public void onTouchBegin(boolean touchPointSett) {
            if (brushController != null) {
                brushController.onVisibilityChanged(touchPointSett);
            }
        }

        @Override
        public void onStrokeEnd(boolean canRedo) {
            if (brushController != null) {
                brushController.onEnabledChanged(canRedo);
            }
        }

        @Override
        public void onColorPicked(int color) {
            if (brushController != null) {
                brushController.onModeChanged(color);
            }
        }

        @Override
        public void onTouchFinish() {
            if (brushController != null) {
                brushController.onReset();
            }
        }

        // The preview stays hidden for the whole stroke. It is shown again by the next
        // onTouchMove.
        @Override
        public void onStrokeStart() {
            beforeImage.setVisibility(View.GONE);
        }
    };

    private FreeLayerListener gestureListener = new FreeLayerListener() {
        @Override
        public void onElementTouched(MotionEvent event, StickerLayer element, boolean active) {
            // && binds tighter than ||, so this clears activeGesture for any TextElement in any
            // mode. Otherwise it is cleared only in Single mode, for the current gesture, when its
            // state is not 8.
            if (element != null && editMode == EditorHost.EditTool.Single && element == activeGesture
                    && element.getState() != 8 || element != null && element instanceof TextElement) {
                activeGesture = null;
            }
            if (editorOpened && adjustFragment != null) {
                gridVisible = true;
            }
            // In splicing mode the enclosing scroll view must stop scrolling while an item is
            // being moved or resized. Both inner branches enable scrolling, so scrolling is
            // disabled only when the outer condition fails.
            if (element instanceof BaseTransformItem && editMode == EditorHost.EditTool.Splicing) {
                BaseTransformItem splicingElement = (BaseTransformItem) element;
                if (!splicingElement.isCenterGuideShown() && !splicingElement.resizing && !active
                        && !splicingElement.isScrolling() || splicingElement.getState() != 8) {
                    if (!splicingElement.isCenterGuideShown() && !splicingElement.resizing
                            && splicingElement.getState() == 8 && !active) {
                        scrollView.setCanScroll(true);
                    } else {
                        scrollView.setCanScroll(true);
                    }
                } else {
                    scrollView.setCanScroll(false);
                }
                // Scrolling is always re-enabled on finger up, so a gesture that ends mid-drag
                // cannot leave the scroll view locked.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setCanScroll(true);
                }
                autoScrollOnDrag(event);
            }
            // The cast assumes every element in state 8 is a BaseTransformItem. Any other type
            // would throw a ClassCastException here.
            if (element != null && element.getState() == 8 && event.getAction() == MotionEvent.ACTION_UP) {
                BaseTransformItem animElement = (BaseTransformItem) element;
                // The bounce plays once per newly tapped item in mode 1 or 2. Repeated taps on the
                // same item are ignored because activeGesture already holds it. gridVisible
                // suppresses a single bounce and is then reset.
                if ((animElement.getMode() == 1 || animElement.getMode() == 2) && animElement != activeGesture
                        && !animElement.isScrolling() && !animElement.isCenterGuideShown() && !animElement.resizing) {
                    activeGesture = animElement;
                    if (!gridVisible) {
                        animElement.animateScaleBounce(10, 11);
                    }
                    gridVisible = false;
                }
            }
        }

        @Override
        public void onSelectionCleared() {
            // Returns from the per-layer crop panel to the main category panel. The main panel is
            // added before the crop panel is closed.
            if (collageOperatePanel != null && editorFragment != null) {
                addFragment(editorFragment);
                showFragment(collageOperatePanel);
                if (activeLayerEditor != null) {
                    activeLayerEditor.resetSelected();
                }
                collageOperatePanel = null;
            }
        }

        @Override
        public void onSelected(boolean selected, StickerLayer element) {
            activeGesture = null;
            // The 200 ms check drops selection callbacks that arrive too close together. Outside
            // that window, or outside Free mode, a pending selection is cleared, but only if no
            // free operate panel is open.
            if (EditorUtils.isIntervalElapsed(200) && editMode == EditorHost.EditTool.Free) {
                // hasPendingEdit is set by onFocusChanged for a text element in Free mode. It
                // makes the next selection only clear the layer selection, after which the flag is
                // consumed.
                if (hasPendingEdit) {
                    hasPendingEdit = false;
                    if (freeSplicingLayer != null) {
                        freeSplicingLayer.clearSelection();
                    }
                    return;
                }
                // The cast assumes Free-mode selections are always ImageLayer instances.
                freeElement = (ImageLayer) element;
                if (freeSplicingLayer != null) {
                    freeSplicingLayer.moveToTop(freeElement);
                }
                if (isPanelShown) {
                    isPanelShown = false;
                    animateGalleryPanel(false);
                }
                // While the activity or the panel is busy, a selection never opens a panel. An
                // open panel can still be closed on deselect.
                if (!isBusy && !panelBusy) {
                    if (selected) {
                        // Opening the operate panel first confirms the background panel, then
                        // clears every other fragment and the main panel's selection, so only one
                        // panel shows at a time.
                        if (freeElementPanel == null) {
                            if (blurPanel != null) {
                                blurPanel.setConfirmed(true);
                            }
                            removeAllFragments();
                            if (editorFragment != null) {
                                editorFragment.clearSelection();
                            }
                            freeElementPanel = new FreeOperateFragment();
                            addFragment(freeElementPanel);
                        } else {
                            currentFragment = freeElementPanel;
                        }
                        previewButton.setVisibility(View.GONE);
                    } else if (freeElementPanel != null) {
                        showFragment(freeElementPanel);
                        freeElementPanel = null;
                    }
                } else if (!selected && freeElementPanel != null) {
                    showFragment(freeElementPanel);
                    freeElementPanel = null;
                }
            } else if (freeSplicingLayer != null && freeElementPanel == null) {
                freeSplicingLayer.clearSelection();
            }
        }

        @Override
        public void onFocusChanged(boolean selected, StickerLayer element) {
            // In Single mode the gesture layout stops handling its own pan and zoom while an
            // element is selected or in state 8, so the element receives the touches instead.
            if (editMode == EditorHost.EditTool.Single) {
                if (element != null && element.getState() == 8 || selected) {
                    gestureLayout.resetGestures();
                    gestureLayout.setCanOperate(false);
                } else {
                    gestureLayout.setCanOperate(true);
                }
            }
            // Each block below returns from one open operate panel to the main panel when a new
            // selection arrives. It closes the panel, clears that layer's selection and nulls the
            // reference so the panel cannot be closed twice. The first two blocks are skipped
            // while isBusy is set.
            if (cropFragment != null && selected && editorFragment != null && !isBusy) {
                addFragment(editorFragment);
                showFragment(cropFragment);
                if (posterLayer != null) {
                    posterLayer.releaseSelectedElements();
                }
                cropFragment = null;
            }
            if (freeElementPanel != null && selected && editorFragment != null && !isBusy) {
                addFragment(editorFragment);
                showFragment(freeElementPanel);
                if (freeSplicingLayer != null) {
                    freeSplicingLayer.clearSelection();
                }
                freeElementPanel = null;
            }
            if (collageOperatePanel != null && selected && editorFragment != null) {
                addFragment(editorFragment);
                showFragment(collageOperatePanel);
                if (activeLayerEditor != null) {
                    activeLayerEditor.resetSelected();
                }
                collageOperatePanel = null;
            }
            if (itemOperatePanel != null && selected && editorFragment != null) {
                addFragment(editorFragment);
                showFragment(itemOperatePanel);
                if (splicingLayer != null) {
                    splicingLayer.clearSelection();
                }
                itemOperatePanel = null;
            }
            if (editMode == EditorHost.EditTool.Free && element instanceof TextElement && editorOpened) {
                hasPendingEdit = true;
            }
            updateActiveLayer(element, selected);
            // The gallery panel is reopened only once per pending change, because hasChanges is
            // cleared first.
            if (hasChanges && isPanelShown && newMultiple) {
                hasChanges = false;
                animateGalleryPanel(true);
            }
        }

        @Override
        public void remove() {
            // Closes the text editor panel when its element is removed, and resets every reference
            // to it.
            if (adjustFragment != null && editorOpened) {
                editorOpened = false;
                showFragment(adjustFragment);
                activeFragment = null;
                adjustFragment = null;
            }
            selectedElement = null;
            // Scrolling may have been disabled during a drag on the removed element, so it is
            // restored here.
            if (editMode == EditorHost.EditTool.Splicing) {
                scrollView.setCanScroll(true);
            }
        }
    };

    private PanelCallback3 collageLayoutListener = new PanelCallback3() {
        @Override
        public void onAddItem(EditorLayout style, int position) {
            if (activeLayerEditor != null) {
                selectedPosition = position;
                activeLayerEditor.setShape(style);
            }
        }

        @Override
        public SparseList<EditorLayout> getHistory() {
            return styleList;
        }
    };

    private PanelCallback4 freeLayoutListener = new PanelCallback4() {
        @Override
        public void onAddItem(ImageItem2 layout, int position) {
            if (freeSplicingLayer != null) {
                selectedPosition = position;
                freeSplicingLayer.updateSource(layout);
            }
        }

        @Override
        public SparseList<ImageItem2> getHistory() {
            return freeLayoutList;
        }
    };

    // The layout gallery's (LayoutsFragment) listener: the free layout picked, the editor type
    // switched, the free background panel opened, the panel container shown or hidden.
    private ToolListener layoutToolListener = new ToolListener() {
        @Override
        public void bindItem(ImageItem2 imageItem2, int position) {
            if (freeSplicingLayer != null) {
                selectedIndex = position;
                freeSplicingLayer.updateSource(imageItem2);
            }
        }

        @Override
        public void setEditorMode(String mode) {
            // Changing the mode rebuilds the editor. The order matters: reset first, then set up
            // the new type, then reset the tool state so it matches the new editor.
            currentMode = mode;
            resetEditor();
            setupEditorType(currentMode, false);
            resetToolState();
        }

        @Override
        public void showFreeBackgroundPanel() {
            if (galleryFragment != null) {
                animateGalleryPanel(false);
            }
            // The free background panel is rebuilt from the current layer state each time. Without
            // a free background layer it opens with no arguments.
            Fragment fragment = new FreeBackgroundFragment();
            if (freeBackgroundLayer != null) {
                Bundle args = new Bundle();
                args.putInt("freeBgPosition", freeBackgroundLayer.getBackgroundMode());
                args.putInt("freeColorPosition", freeBackgroundLayer.getPathType());
                args.putString("freePath", freeBackgroundLayer.getPath());
                args.putBoolean("isShowColor", freeBackgroundLayer.isShowColor());
                args.putBoolean("isCustomImage", freeBackgroundLayer.isCustomImage());
                args.putInt("layoutSelectPosition", selectedIndex);
                args.putInt("freeRadius", freeBackgroundLayer.getRadius());
                args.putBoolean("isCustomColor", freeBackgroundLayer.isTaskPending());
                args.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                RectBounds sourceRect = freeBackgroundLayer.getBitmapTarget();
                // Offset and hue are only sent when the layer has a bitmap target, so the receiver
                // must tolerate their absence.
                if (sourceRect != null) {
                    args.putFloat("moveX", sourceRect.getLeft());
                    args.putFloat("moveY", sourceRect.getTop());
                    args.putFloat("hue", sourceRect.getRight());
                }
                fragment.setArguments(args);
            }
            showFragment2(fragment);
        }

        @Override
        public void showFragmentContainer() {
            fragmentContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void addLayer(SplicingLayout layout, String imageUri, int index, boolean reset) {
            applySplicingLayout(layout, imageUri, index, reset);
        }

        @Override
        public int getCurrentIndex() {
            return selectedIndex;
        }

        @Override
        public void hideFragmentContainer(boolean autoCrop) {
            fragmentContainer.setVisibility(View.GONE);
        }
    };

    private GeneralCallback backgroundListener = new GeneralCallback() {
        @Override
        public void onItemNamed(String path, int index) {
            // Picking an image switches the background out of colour and blur mode before loading.
            // Load tasks are submitted only when the layer returned one.
            ImageRequest task;
            if (backgroundLayer != null) {
                backgroundLayer.setShowColor(false);
                backgroundLayer.setCustomImage(false);
                backgroundLayer.setImagePath(path);
                backgroundLayer.setImageIndex(index);
                task = backgroundLayer.createFromPath(path);
            } else {
                task = null;
            }
            if (task != null) {
                onSelectionChanged(task);
            }
        }

        @Override
        public void onHide() {
            hideFragment(blurPanel);
            blurPanelHidden = true;
        }

        @Override
        public void onGradientColorChanged(int color, int position, RectBounds gradient) {
            if (backgroundLayer != null) {
                backgroundLayer.setShowColor(true);
                backgroundLayer.setColorBackground(color);
                backgroundLayer.setGradientMode(true);
                backgroundLayer.setColorPosition(position);
                backgroundLayer.setColorSource(gradient);
            }
        }

        @Override
        public void onBackgroundColorChanged(int color, int position) {
            if (backgroundLayer != null) {
                backgroundLayer.setShowColor(true);
                backgroundLayer.setColorBackground(color);
                backgroundLayer.setGradientMode(false);
                backgroundLayer.setColorPosition(position);
            }
        }

        @Override
        public void onStyleChanged(PathStyle state) {
            if (backgroundLayer != null && state != null) {
                String imagePath = state.getPathName();
                backgroundLayer.setShowColor(state.isLocked());
                backgroundLayer.setCustomImage(state.isVisible());
                backgroundLayer.setBlurLevel(state.getAlpha());
                backgroundLayer.setImagePath(imagePath);
                backgroundLayer.setColorPosition(state.getDashLength());
                backgroundLayer.setImageIndex(state.getColor());
                ImageRequest task = null;
                if (state.isVisible()) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        task = backgroundLayer.createFromPath(imagePath);
                    } else {
                        task = backgroundLayer.createFromUri(imageUris.get(0));
                    }
                } else if (state.isLocked()) {
                    backgroundLayer.setColorBackground(state.getThickness());
                } else {
                    backgroundLayer.setImageIndex(state.getColor());
                    task = backgroundLayer.createFromPath(imagePath);
                }
                if (task != null) {
                    onSelectionChanged(task);
                }
            }
        }

        @Override
        public void onDismiss() {
            hideFragment(blurPanel);
            blurPanelHidden = true;
        }

        @Override
        public void onBlurLevelChanged(int level) {
            if (backgroundLayer != null) {
                String imagePath = backgroundLayer.getImagePath();
                backgroundLayer.setShowColor(false);
                backgroundLayer.setCustomImage(true);
                backgroundLayer.setBlurLevel(level);
                ImageRequest task;
                if (TextUtils.isEmpty(imagePath)) {
                    task = backgroundLayer.createFromUri(imageUris.get(0));
                } else {
                    task = backgroundLayer.createFromPath(backgroundLayer.getImagePath());
                }
                if (task != null) {
                    onSelectionChanged(task);
                }
            }
        }

        @Override
        public void openImagePicker() {
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    // Opens the picker for one image, using 7 as the request code.
                    launcher.selectMedia(PhotoEditorActivity.this, null, 7, 1);
                }
            }
        }

        @Override
        public void onReset() {}
    };

    private PanelCallback posterListener = new PanelCallback() {
        @Override
        public void setEnabled(boolean dismissed) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null && posterCoverFragment != null) {
                // Only the exit animation is set, since this transaction only removes the cover.
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(posterCoverFragment);
                posterCoverFragment = null;
                transaction.commitAllowingStateLoss();
            }
        }

        @Override
        public void onClear() {
            // cancelHide keeps the cover visible. Otherwise it is hidden after 500 ms.
            if (posterCoverFragment != null && !cancelHide) {
                posterCoverFragment.hideCoverPanel(500, false);
            }
        }

        @Override
        public void onAddItem(PosterLayout template, String path, int position) {
            if (posterLayer != null) {
                selectedPosition = position;
                posterPath = path;
                int width = template.getWidth();
                int height = template.getHeight();
                if (editorView != null) {
                    // The editor takes the template's aspect ratio. For example, 1080 x 1920 gives
                    // 0.5625. A template with zero height would produce an infinite ratio.
                    editorView.setRadio(width * 1.0F / height);
                }
                posterLayer.setLayout(template);
                addStickerLayer(path, width, height, template);
            }
        }

        @Override
        public SparseList<PosterLayout> getHistory() {
            return posterLayoutList;
        }
    };
    private boolean hasChanges3 = false;
    private float touchOffsetY = 0;
    private boolean isRotating = false;
    private boolean collageSwitched = false, autoCommit = true, delayHideEnabled = false;
    private int previewSize = 1080;
    private EditText textInput;
    private AppCompatImageView iconButton;
    private MasterEditor billingHelper;

    private PosterCoverLayer.TextClickListener posterTextListener = new PosterCoverLayer.TextClickListener() {
        @Override
        public void onTextTap(PosterTextSticker sticker) {
            // Opening a text edit first closes the poster picker panel and clears the category
            // selection, so the two panels never stay open together.
            if (bottomBarPanel != null) {
                removeFragment(bottomBarPanel);
                bottomBarPanel = null;
                editorFragment.clearSelection();
            }

            posterTextSticker = sticker;
            int textLong = sticker.getTextLong();
            String content = sticker.getContent();
            // The counter always starts at "0/" plus the limit, whatever the current content is.
            titleText.setText("0/" + textLong);
            // A new filter array is installed on every click, which replaces any limit left from a
            // previously edited sticker.
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLong)});
            bottomContainer2.setAlpha(1.0f);
            bottomContainer2.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.GONE);

            textInput.setText("" + content);
            textInput.setHint(content);
            textInput.setMaxLines(1);
            textInput.setSingleLine(true);
            try {
                // The LengthFilter also applies to setText, so the shown text can be shorter than
                // the content. Clamping the cursor to textLong keeps it inside the text. The catch
                // swallows any selection failure, and editing carries on.
                if (content.length() <= textLong) {
                    textInput.setSelection(content.length());
                } else {
                    textInput.setSelection(textLong);
                }
            } catch (Exception e) {
            }

            int contentType = sticker.getContentType();
            // contentType 2 selects date/time input and 3 selects the numeric password variation.
            // Any other value falls back to plain text.
            if (contentType == 2) {
                textInput.setInputType(InputType.TYPE_CLASS_DATETIME);
            } else if (contentType == 3) {
                textInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                textInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            textInput.setFocusable(true);
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            inputMethodManager.showSoftInput(textInput, 0);

            // An open layout panel is closed and the poster's selected elements are released
            // before the reference is dropped.
            if (itemOperatePanel != null) {
                showFragment(itemOperatePanel);
                if (posterLayer != null) {
                    posterLayer.releaseSelectedElements();
                }
                itemOperatePanel = null;
            }
        }

        @Override
        public void onBlankTap() {
            PosterOperateFragment fragment = itemOperatePanel;
        }
    };
    private boolean editorOpened2 = false;

    private PanelCallback2 splicingLayoutListener = new PanelCallback2() {
        @Override
        public void setEnabled(boolean enabled) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment reference is cleared before the commit, so a second call does nothing
            // until a new panel is set.
            if (transaction != null && splicingFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.remove(splicingFragment);
                splicingFragment = null;
                transaction.commitAllowingStateLoss();
            }
        }

        @Override
        public void onClear() {
            // While a delayed hide is active, postpone it instead of toggling the panel
            if (delayHideEnabled && handler != null) {
                // Removing message 5 before sending it again leaves at most one pending message.
                // Each clear therefore pushes the hide back by a full 500 ms.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500);
            } else if (splicingFragment != null && !delayHideEnabled) {
                splicingFragment.togglePanel(500);
            }
        }

        @Override
        public void onAddItem(SplicingLayout layout, String imageUri, int position, boolean isNewAdd) {
            // The current image is only updated while the preview is off. A null splicingLayer
            // ignores the call.
            if (splicingLayer != null && !splicingLayer.isPreviewEnabled()) {
                applySplicingLayout(layout, imageUri, position, isNewAdd);
            }
        }

        @Override
        public SparseList<SplicingLayout> getHistory() {
            return splicingLayoutList;
        }
    };

    private TouchListener collageItemListener = new TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            isSwapMode = true;
            // isSwapMode is set before this guard, so it becomes true even when no ShapeView is
            // made. Only one ShapeView exists at a time, because a non-null shapeView blocks a new
            // one.
            if (selectedCollageItem == null || shapeView != null || isBusy) {
                return;
            }

            RectF bounds = selectedCollageItem.getBounds();
            if (editorView != null) {
                float h = bounds.bottom - event.getY();
                // h is the distance from the touch point up to the bottom of the layer bounds.
                // When the touch is in the upper half, half the height is taken off, so the offset
                // is measured from the bounds centre instead of the bottom edge. For example, with
                // a height of 400 and h = 300, the offset is editorView.getTop() + statusBarHeight
                // + 100.
                if (h > bounds.height() / 2) {
                    touchOffsetY = editorView.getTop() + statusBarHeight + h - bounds.height() / 2;
                } else {
                    touchOffsetY = editorView.getTop() + statusBarHeight + h;
                }

                // rawY - getY gives the screen position of the touched view's origin. Adding the
                // bounds centre puts the ShapeView at the layer centre in screen coordinates. For
                // example, rawY 900, getY 300, top 100 and height 400 give centerY = 900 - 300 +
                // 100 + 200 = 900.
                float centerY = rawY - event.getY() + bounds.top + bounds.height() / 2;
                float centerX = rawX - event.getX() + bounds.left + bounds.width() / 2;
                shapeView = new ShapeView(PhotoEditorActivity.this, bounds, centerX, centerY,
                        statusBarHeight, 1f);

                shapeView.setBitmap(selectedCollageItem.getImageInfo().getBitmap());
                shapeView.showContent();
                shapeView.animatePulse();
            }
        }

        @Override
        public void onSelect(ImageTransformView item, boolean selected) {
            activeGesture = null;
            selectedCollageItem = item;
            loadingAnimation.setVisibility(View.GONE);

            item.setBorderColor(getResources().getColor(ColorRes.layerBorder));
            itemRotation = item.getDegree();
            // While isPanelSliding or collageSwitched is set, selecting a layer never opens a panel. It
            // can only close the operate panel or reset the selection.
            if (!isPanelSliding && !collageSwitched) {
                if (selected) {
                    if (isPanelShown) {
                        // hasChanges records that the gallery panel was hidden by a selection. On
                        // deselect it is set back to false when the panel is shown again.
                        hasChanges = true;
                        animateGalleryPanel(false);
                    }

                    if (editorFragment != null) {
                        editorFragment.clearSelection();
                    }
                    removeAllFragments();
                    // An existing operate panel is reused as the current fragment rather than
                    // adding a second one.
                    if (collageOperatePanel == null) {
                        collageOperatePanel = new CategoryOperateFragment();
                        showFragment2(collageOperatePanel);
                    } else {
                        currentFragment = collageOperatePanel;
                    }

                    if (collageLayer != null && collageLayer.isTouching()) {
                        if (processingService != null) {
                            // applySwap receives the current processed item. The preview button is
                            // shown only if a swap happened.
                            boolean swapped = collageLayer.applySwap(processingService.getDecoder());
                            if (swapped) {
                                previewButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    previewButton.setVisibility(View.GONE);
                } else {
                    if (isPanelShown) {
                        hasChanges = false;
                        animateGalleryPanel(true);
                    }
                    // On deselect the panel is closed and the collage selection is reset. The
                    // reference is then cleared, so the next selection creates a fresh panel.
                    if (collageOperatePanel != null) {
                        showFragment(collageOperatePanel);
                        if (collageLayer != null) {
                            collageLayer.resetSelected();
                        }
                        collageOperatePanel = null;
                    }
                }
            } else {
                if (!selected && collageOperatePanel != null) {
                    showFragment(collageOperatePanel);
                    if (collageLayer != null) {
                        collageLayer.resetSelected();
                    }
                    collageOperatePanel = null;
                }

                if (collageSwitched && selected && collageLayer != null) {
                    collageLayer.resetSelected();
                }
            }
        }

        @Override
        public void onUriSelected(Uri uri) {
            EditHistory history = loadItem(uri);
            // The loaded history is stepped forward currentToolIndex times. With an index of 0 it
            // stays at its start.
            for (int i = 0; i < currentToolIndex; i++) {
                history.moveNext();
            }
        }

        @Override
        public void onItemClicked(PipelineRequest item) {
            onSelectionChanged(item);
        }
    };

    private TouchCallback posterItemListener = new TouchCallback() {
        @Override
        public void onTouch(MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            isSwapMode = true;
            if (selectedPosterItem == null || shapeView != null || isBusy) {
                return;
            }

            RectF bounds = selectedPosterItem.getBounds();
            if (editorView != null) {
                float h = bounds.bottom - event.getY();
                // This works the same way as the image-layer touch handler, but it measures
                // against the sticker layer bounds.
                if (h > bounds.height() / 2) {
                    touchOffsetY = editorView.getTop() + statusBarHeight + h - bounds.height() / 2;
                } else {
                    touchOffsetY = editorView.getTop() + statusBarHeight + h;
                }

                // This is the screen-space centre of the sticker bounds. It is computed the same
                // way as for the image layer.
                float cy = y - event.getY() + bounds.top + bounds.height() / 2;
                float cx = x - event.getX() + bounds.left + bounds.width() / 2;
                shapeView = new ShapeView(PhotoEditorActivity.this, bounds, cx, cy,
                        statusBarHeight, 1f);

                shapeView.setBitmap(selectedPosterItem.getImageData().getBitmap());
                shapeView.showContent();
                shapeView.animatePulse();
            }
        }

        @Override
        public void onSelect(StickerLayer2 item, boolean selected) {
            activeGesture = null;
            // Selecting a sticker closes the poster picker and hides the tools before any other
            // panel change.
            if (bottomBarPanel != null) {
                setToolsVisible(false);
                removeFragment(bottomBarPanel);
                bottomBarPanel = null;
            }

            loadingAnimation.setVisibility(View.GONE);
            selectedPosterItem = item;
            item.setBorderColor(getResources().getColor(ColorRes.layerBorder));
            itemRotation = item.getDegree();
            // In the busy or collage-switched state, only closing and releasing happen here. No
            // layout panel is created.
            if (isPanelSliding || collageSwitched) {
                if (!selected && itemOperatePanel != null) {
                    showFragment(itemOperatePanel);
                    if (posterLayer != null) {
                        posterLayer.releaseSelectedElements();
                    }
                    itemOperatePanel = null;
                }
                if (selected && posterLayer != null) {
                    posterLayer.releaseSelectedElements();
                }
            } else {
                if (editorFragment != null) {
                    editorFragment.clearSelection();
                }

                if (selected) {
                    if (isPanelShown) {
                        hasChanges = true;
                        animateGalleryPanel(false);
                    }

                    // The filter and tune panels are removed first, so the layout panel does not
                    // stack over them.
                    if (currentFragment instanceof FilterPanelFragment || currentFragment instanceof TuneEditFragment) {
                        removeFragment(currentFragment);
                        currentFragment = null;
                    }

                    if (itemOperatePanel == null) {
                        itemOperatePanel = new PosterOperateFragment();
                        if (imageUris != null) {
                            Bundle bundle = new Bundle();
                            // The layout panel is told how many images are loaded through
                            // "layoutSize". It is left without this argument when imageUris is
                            // null.
                            bundle.putInt("layoutSize", imageUris.size());
                            itemOperatePanel.setArguments(bundle);
                        }
                        // editorOpened is reset each time a new layout panel is created.
                        editorOpened = false;
                        showFragment2(itemOperatePanel);
                    } else {
                        currentFragment = itemOperatePanel;
                    }

                    if (posterLayer != null) {
                        if (posterLayer.isSwapMode()) {
                            boolean swapped = posterLayer.swapSelectedImages(PhotoEditorActivity.this);
                            if (swapped) {
                                previewButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    previewButton.setVisibility(View.GONE);

                } else {
                    if (isPanelShown) {
                        hasChanges = false;
                        animateGalleryPanel(true);
                    }
                    if (itemOperatePanel != null) {
                        showFragment(itemOperatePanel);
                        if (posterLayer != null) {
                            posterLayer.releaseSelectedElements();
                        }
                        itemOperatePanel = null;
                    }
                }
            }
        }

        @Override
        public void onRelease() {
            // Releasing a sticker closes the layout panel the same way deselecting does, and it
            // also frees the poster's selection.
            if (itemOperatePanel != null) {
                showFragment(itemOperatePanel);
                if (posterLayer != null) {
                    posterLayer.releaseSelectedElements();
                }
                itemOperatePanel = null;
            }
        }
    };
    private PosterCoverFragment bottomBarPanel;

    private float itemRotation;
    private ImageTransformView selectedCollageItem;
    private ImageView afterImage;
    private StickerLayer2 selectedPosterItem;
    ImageButton actionButton;

    private MasterEditor masterEditor;
    private CropImageView selectedSplicingItem;
    CategoryBrushFragment categoryBrushFragment;
    private boolean isFirstShow = true;
    private AspectRatioFragment aspectRatioFragment;
    /**
     * Default of 1080 matches the Splicing fallback that LoadImageSizeTask reads from preferences.
     */
    private int imageSize = 1080;
    private SplicingLayout currentSplicingLayout;
    /**
     * Mode name passed to setupEditorType. showMessage replaces it and rebuilds the editor from
     * scratch.
     */
    private String currentMode = "single";
    private String entrance = "photoEditor";

    /**
     * Touch bridge for the collage canvas. It handles long-press previews, releasing a press,
     * selecting a cell and moving cells.
     */
    private MultiTouchCallback splicingItemListener = new MultiTouchCallback() {
        @Override
        public void onTouch(MotionEvent ev) {
            final float xPos = ev.getRawX();
            float yPos = ev.getRawY();

            // Scrolling is turned off before the early return, so it stays off even when no
            // preview is created. Only the preview's animation end or a later release or select
            // turns it back on.
            isSwapMode = true;
            scrollView.setCanScroll(false);

            // At most one preview exists at a time. Nothing starts without a selected item or
            // while busy.
            if (selectedSplicingItem == null || shapeView != null || isBusy) return;

            // Example for the branch below: for bounds of 0,0 to 200,100 the half-scale rect about
            // the centre is 50,25 to 150,75.
            RectF itemRect = selectedSplicingItem.getBounds();

            if (editorView != null) {
                // Without templates the shape starts at half the item's size
                if (selectedSplicingItem == null || !selectedSplicingItem.isUseTemplates()) {
                    RectF scaledRect = new RectF();
                    Matrix matrix = new Matrix();
                    matrix.setScale(0.5f, 0.5f, itemRect.centerX(), itemRect.centerY());
                    matrix.mapRect(scaledRect, itemRect);
                    itemRect = scaledRect;
                }

                shapeView = new ShapeView(PhotoEditorActivity.this, itemRect, xPos, yPos,
                        statusBarHeight, 1.0F);
                shapeView.setBitmap(selectedSplicingItem.getImageSource().getBitmap());
                shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                    @Override
                    public void onAnimationFinished() {
                        scrollView.setCanScroll(true);
                        if (shapeView != null && shapeView.isShown()) {
                            shapeView.removeFromWindow();
                        }
                    }
                });
                shapeView.showContent();
                shapeView.animatePulse();
            }
        }

        @Override
        public void onRelease() {
            if (itemOperatePanel != null) {
                scrollView.setCanScroll(true);
                showFragment(itemOperatePanel);
                if (splicingLayer != null) {
                    splicingLayer.clearSelection();
                }
                itemOperatePanel = null;
            }
        }

        @Override
        public void onSelect(CropImageView item, boolean didSelect) {
            // Any pending loader or gesture from a previous selection is dropped before the new
            // item takes over.
            loadingAnimation.setVisibility(View.GONE);
            activeGesture = null;

            if (splicingFragment != null) {
                setToolsVisible(false);
                removeFragment(splicingFragment);
                splicingFragment = null;
            }

            selectedSplicingItem = item;
            item.setBorderColor(getResources().getColor(ColorRes.editor_selected_border));
            itemRotation = item.getRotate();
            // While isPanelSliding is set, a selection only tidies up: it closes the panel on deselect
            // and clears the layer selection. It never opens new panels.
            if (!isPanelSliding) {
                if (editorFragment != null) {
                    editorFragment.clearSelection();
                }
                hasChanges = didSelect;
                if (didSelect) {
                    if (isPanelShown) {
                        animateGalleryPanel(false);
                    }
                    //clean previous panel
                    if (currentFragment instanceof FilterPanelFragment ||
                            currentFragment instanceof TuneEditFragment ||
                            currentFragment instanceof StickerPanelFragment ||
                            currentFragment instanceof TextEditorFragment) {
                        removeFragment(currentFragment);
                        currentFragment = null;
                    }
                    if (itemOperatePanel == null) {
                        itemOperatePanel = new PosterOperateFragment();
                        // The panel's arguments are only attached when a source list exists.
                        // Otherwise the panel starts without layoutSize and isUseTemplates.
                        if (imageUris != null) {
                            Bundle args = new Bundle();
                            args.putInt("layoutSize", imageUris.size());
                            // This reads currentSplicingLayout, not item, for the templates flag.
                            // currentSplicingLayout must therefore be set whenever imageUris is set.
                            args.putBoolean("isUseTemplates", currentSplicingLayout.isUseTemplates());
                            itemOperatePanel.setArguments(args);
                        }
                        editorOpened = false;
                        // Template cells keep the scroll view locked while their panel is open.
                        if (item.isUseTemplates()) scrollView.setCanScroll(false);
                        showFragment2(itemOperatePanel);
                    } else {
                        currentFragment = itemOperatePanel;
                    }
                    if (splicingLayer != null
                            && splicingLayer.isSelectable()
                            && splicingLayer.swapSelected(PhotoEditorActivity.this)) {
                        // The GONE call just below always overrides this, so the preview button
                        // ends up hidden after every selection.
                        previewButton.setVisibility(View.VISIBLE);
                    }
                    previewButton.setVisibility(View.GONE);
                } else {
                    if (itemOperatePanel != null) {
                        scrollView.setCanScroll(true);
                        showFragment(itemOperatePanel);
                        if (splicingLayer != null) {
                            splicingLayer.clearSelection();
                        }
                        itemOperatePanel = null;
                    }
                    animateGalleryPanel(isPanelShown);
                }
            } else {
                scrollView.setCanScroll(true);
                if (!didSelect && itemOperatePanel != null) {
                    showFragment(itemOperatePanel);
                    if (splicingLayer != null) {
                        splicingLayer.clearSelection();
                    }
                    itemOperatePanel = null;
                }
                if (didSelect && splicingLayer != null) {
                    splicingLayer.clearSelection();
                }
            }
        }

        // The move callback can arrive off the main thread, so the ratio update is posted to the
        // UI thread.
        @Override
        public void onMove(float x, float y, List<CropImageView> items) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEditorRatio(x, y, items);
                }
            });
        }
    };

    private SplicingCoverLayer.TapListener frameListener = new SplicingCoverLayer.TapListener() {

        @Override
        public void onBlankTap() {
            // Blank taps only matter while the gallery panel is up, a splicing layer exists and
            // newMultiple is on.
            if (!isPanelShown
                    || splicingLayer == null
                    || !newMultiple) {
                return;
            }
            hasChanges = splicingLayer.hasActiveElement();
            animateGalleryPanel(splicingLayer.hasActiveElement());
        }

        @Override
        public void onTextTap(CoverText element) {
            if (splicingFragment != null) {
                removeFragment(splicingFragment);
                splicingFragment = null;
                editorFragment.clearSelection();
            }
            coverText = element;
            int limit = element.getMaxLength();
            String currentText = element.getText();
            // The counter always starts at 0 for the given limit, even when the element already
            // has text.
            titleText.setText("0/" + limit);
            // The length filter caps typing at the element's limit. The selection below is clamped
            // the same way, because preset text may be longer than the limit.
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            bottomContainer2.setAlpha(1.0f);
            bottomContainer2.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.GONE);
            textInput.setText(currentText + "");
            textInput.setHint(currentText);
            textInput.setMaxLines(1);
            textInput.setSingleLine(true);
            // A selection past the filtered text length would throw, so any failure here is
            // swallowed and the caret is simply left where it was.
            try {
                if (currentText.length() <= limit) {
                    textInput.setSelection(currentText.length());
                } else {
                    textInput.setSelection(limit);
                }
            } catch (Exception e) {
            }
            int type = element.getInputType();
            // Element input type 2 maps to a date/time keyboard and type 3 to a URI variation. Any
            // other value gets plain text.
            if (type == 2) {
                textInput.setInputType(InputType.TYPE_CLASS_DATETIME);
            } else if (type == 3) {
                textInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
            } else {
                textInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            textInput.setFocusable(true);
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            inputMethodManager.showSoftInput(textInput, 0);
            // Opening the text editor closes any operate panel, so the two never show at once.
            if (itemOperatePanel != null) {
                showFragment(itemOperatePanel);
                if (splicingLayer != null) {
                    splicingLayer.clearSelection();
                }
                itemOperatePanel = null;
            }
        }

        @Override
        public void onElementTap(SplicingImageText element) {
            if (splicingFragment != null) {
                removeFragment(splicingFragment);
                splicingFragment = null;
                editorFragment.clearSelection();
            }
            int limit = element.getTextLength();
            // Unlike onTextTap, the text is trimmed here, and the tapped element is not stored in
            // coverText.
            String currentText = element.getContent().trim();
            titleText.setText("0/" + limit);
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            bottomContainer2.setAlpha(1.0f);
            bottomContainer2.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.GONE);
            textInput.setText(currentText + "");
            textInput.setHint(currentText);
            textInput.setMaxLines(1);
            textInput.setSingleLine(true);
            try {
                if (currentText.length() <= limit) {
                    textInput.setSelection(currentText.length());
                } else {
                    textInput.setSelection(limit);
                }
            } catch (Exception e) {
            }
            textInput.setFocusable(true);
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            inputMethodManager.showSoftInput(textInput, 0);
            if (itemOperatePanel != null) {
                showFragment(itemOperatePanel);
                if (splicingLayer != null) {
                    splicingLayer.clearSelection();
                }
                itemOperatePanel = null;
            }
        }
    };

    private SimpleCallback fragmentListener = new SimpleCallback() {
        @Override
        public void onStart() {
            // The save panel is removed by a transaction and the field is only cleared once the
            // transaction is obtained, so a null transaction leaves it for a later attempt.
            if (null != saveFragment && null != fragmentManager) {
                FragmentTransaction localfragmentTransaction = fragmentManager.beginTransaction();
                if (null != localfragmentTransaction) {
                    localfragmentTransaction.remove(saveFragment);
                    localfragmentTransaction.commitAllowingStateLoss();
                    saveFragment = null;
                }
            }
        }

        @Override
        public void onStop() {
            // Releasing history when saving stops frees undo data that is no longer needed after
            // save.
            if (historyManager != null) {
                historyManager.release();
            }
        }
    };

    private SelectionListener panelListener2 = new SelectionListener() {
        @Override
        public void onSelect(MultipleCollageFragment multipleCollageFragment) {
            if (galleryFragment != null) {
                animateGalleryPanel(false);
            }
            CollageEditFragment collageEditFragment = new CollageEditFragment();
            collageEditFragment.setStateChangeListener(multipleCollageFragment);
            currentFragment = collageEditFragment;
            showFragment2(collageEditFragment);
        }

        @Override
        public void onResize(int radius, int borderWidth) {
            if (collageLayer != null) {
                collageLayer.setBorders(radius, borderWidth);
            }
        }

        @Override
        public void onItemChanged(EditorLayout<?> element, int type, boolean selected) {
            if (collageLayer != null) {
                selectedIndex = type;
                // The selected flag picks applyShape with true over a plain setShape.
                if (selected) {
                    collageLayer.applyShape((EditorLayout<Shape>) element, true);
                } else {
                    collageLayer.setShape((EditorLayout<Shape>) element);
                }
            }
        }

        @Override
        public void onAction(int actionId, AspectRatio ratio) {
            onLayerSelected(actionId, ratio);
        }
    };

    private PageListener effectListener = new PageListener() {
        @Override
        public void setBackView(boolean busy) {
            if (galleryFragment != null) {
                isPanelShown = true;
                hasPendingEdit = true;
            }
        }

        @Override
        public void onIndexChanged(int index) {
            if (collageLayer != null) {
                collageLayer.onStartProgress(index);
            }
        }

        @Override
        public void onDelete(int index) {
            if (collageLayer != null) {
                collageLayer.onStopProgress(index);
            }
        }

        @Override
        public void onPageChanged(int index) {
            if (collageLayer != null) {
                collageLayer.onProgress(index);
            }
        }

        @Override
        public void onItemClick(int index, AspectRatio ratio) {
            onLayerSelected(index, ratio);
        }

        @Override
        public void setBackgroundList(Fragment index) {
            prepareFragment(index);
        }
    };

    private LifecycleListener bottomBarListener = new LifecycleListener() {
        @Override
        public void onReady() {
            animateGalleryPanel(false);
            startEditorPage();
        }

        @Override
        public void onCancel() {
            animateGalleryPanel(false);
            openEditorFragment(null);
        }

        @Override
        public void onFinish() {
            animateGalleryPanel(false);
            startTextInput();
        }
    };

    FrameLayout mainContainer;
    private FrameLayout cropContainer;
    private FrameLayout effectContainer;
    private FrameLayout brushContainer;
    private ImageView cropOverlay;
    private ImageView originalImage;
    private PositionCallback positionListener;
    private IndicatorSeekBar indicatorSeekBar;
    private CategoryOperateFragment shapeOperateFragment;
    private int currentPage;
    private FrameLayout contentContainer;
    private FrameLayout adContainer;
    private int cropMode = 0;
    private boolean canPreview = false;
    private boolean imageHidden = false;
    private boolean isTouchingPreview = false;
    private boolean hasEdits = false;
    private int rotationDegrees = 0;
    private boolean imageChanged = false;
    private int subToolIndex = 0;
    private int historyDepth = 0;
    private boolean adjustPending = false;

    // ==================== 回调接口对象 ====================
    private TextEditCallback textEditorListener = new TextEditCallback() {
        @Override
        public void onEditFinished() {
            // Every text callback acts on the currently selected layer and does nothing unless it
            // is a TextLayer, so panel events that arrive after selection moved to another layer
            // are dropped.
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                // Edit mode is switched off before the refresh so the layer redraws in its normal,
                // non-editing look.
                textLayer.setEditMode(false);
                textLayer.refreshAll();
            }
        }

        @Override
        public void onEditEnd() {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                textLayer.setEditMode(false);
                // Unlike onEditFinished, this path commits the elements rather than only
                // refreshing them.
                textLayer.commitAll();
            }
        }

        @Override
        public void setBackgroundType(int type) {
            Layer layer = layerList.getSelected();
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
        public void setOrientation(int orientation) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setOrientation(orientation);
                }
            }
        }

        @Override
        public void setFontPath(String fontPath) {
            Layer layer = layerList.getSelected();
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
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    // Uses the same state value as applyStyle and onTextPanelClosed when the
                    // element leaves the panel.
                    element.setState(16);
                }
            }
            // The gallery panel is restored to whatever isPanelShown says it was before the text
            // panel opened.
            animateGalleryPanel(isPanelShown);
        }

        @Override
        public void setShadow(int xOffset, int yOffset, int color) {
            Layer layer = layerList.getSelected();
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
        public void setShadowX(int xOffset) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowX(xOffset);
                }
            }
        }

        @Override
        public void setColorTarget(int target) {
            Layer layer = layerList.getSelected();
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
        public void setShadowY(int yOffset) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowY(yOffset);
                }
            }
        }

        @Override
        public void setLabelAlpha(int alpha) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLabelAlpha(alpha);
                }
            }
        }

        @Override
        public void showKeyboard(boolean fromPanel) {
            // Records whether the keyboard was requested from the panel, so later layout handling
            // can tell the two cases apart.
            adjustPending = fromPanel;
            Layer layer = layerList.getSelected();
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
        public void setLineSpacing(float spacing) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLineSpacing(spacing);
                }
            }
        }

        @Override
        public void setShadowRadius(int radius) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setShadowRadius(radius);
                }
            }
        }

        @Override
        public void setBorderWidth(int width) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setBorderWidth(width);
                }
            }
        }

        @Override
        public void applyStyle(TextStyle style) {
            Layer layer = layerList.getSelected();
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
                    element.stopEditing();
                    addTextLayer(text, style);
                }
            }

        }

        @Override
        public void setLetterSpacing(float spacing) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setLetterSpacing(spacing);
                }
            }
        }

        @Override
        public void setAlignment(Layout.Alignment alignment) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setAlignment(alignment);
                }
            }
        }

        @Override
        public void setTextColor(int color) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextColor(color);
                }
            }
        }

        @Override
        public void setLabelColor(int color) {
            Layer layer = layerList.getSelected();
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
            Layer layer = layerList.getSelected();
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
        public void setTextAlpha(int alpha) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextAlpha(alpha);
                }
            }
        }

        @Override
        public void setTextSize(int size) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setTextSize(size);
                }
            }
        }

        @Override
        public void setBorderColor(int color) {
            Layer layer = layerList.getSelected();
            if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                TextElement element = textLayer.getSelectedElement();
                if (element != null){
                    element.setBorderColor(color);
                }
            }
        }

        @Override
        public void setShadowColor(int color) {
            Layer layer = layerList.getSelected();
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
        public void onStart() {
            // Confirm and cancel both hide the brush layer, turn off drawing and clear its
            // selection. The difference is that confirm calls refreshElements first and keeps the
            // strokes, which cancel resets.
            Layer layer = layerList.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                brush2Layer.setVisibility(View.GONE);
                brush2Layer.setBrushEnabled(false);
                brush2Layer.setSelected(null);
                brush2Layer.setEraseMode(true);
                if (collageLayer != null) {
                    // When a blur tool exists, selection moves to layer index 1, so the brush
                    // layer no longer receives the other brush callbacks.
                    layerList.selectIndex(1);
                }
                brush2Layer.refreshElements();
                for (BrushView brush : new ArrayList<>(brush2Layer.getElements())
                ) {
                    brush.setState(8);
                    brush.setFillBounds(true);
                    brush.setEraseMode(false);
                    // A brush with nothing to undo leaves its owning layer, so the next session
                    // starts from the confirmed strokes.
                    brush.canUndo(brush2Layer);
                    brush.setHidden(false);
                    brush.setEnabledTouch(false);
                    brush.invalidateView();
                }
            }

            // The preview button appears only when more than two layers exist, i.e. once something
            // has been added beyond the first two.
            if (layerList.getLayers().size() > 2){
                previewButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStop() {
            Layer layer = layerList.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                brush2Layer.setVisibility(View.GONE);
                brush2Layer.setBrushEnabled(false);
                brush2Layer.setSelected(null);
                brush2Layer.setEraseMode(true);
                if (collageLayer != null) {
                    layerList.selectIndex(1);
                }

                for (BrushView brush : new ArrayList<>(brush2Layer.getElements())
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

            if (layerList.getLayers().size() > 2){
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
        public void setComparing(boolean forward) {
            // Here forward clears the selected brush's lines and backward reloads them. There is
            // no effect when no brush is selected.
            Layer layer = layerList.getSelected();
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
        public void setColorPicking(boolean drawing) {
            Layer layer = layerList.getSelected();
            if (layer instanceof BrushNewLayer) {
                BrushNewLayer brush2Layer = (BrushNewLayer) layer;
                BrushView element = brush2Layer.getSelected();
                if (element != null){
                    element.setDrawing(drawing);
                }
            }
        }

        @Override
        public void setMagicBrush(int offset, int color, int type, int size, Drawable[] drawables) {
            Layer layer = layerList.getSelected();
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
        public void onReset() {
            Layer layer = layerList.getSelected();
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
        public int undo() {
            Layer layer = layerList.getSelected();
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
        public void setBrush(int color, int type, int size) {
            Layer layer = layerList.getSelected();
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
        public int redo() {
            Layer layer = layerList.getSelected();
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
        public void setTextBrush(String text, int color, int textType, int size) {
            Layer layer = layerList.getSelected();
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
        public void setEraser(int shapeType, float size) {
            Layer layer = layerList.getSelected();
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
        public void setScale(float scale, boolean isTouching) {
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

    private static final float DEFAULT_ROTATION_STEP = 5.0F;
    private static final int DEFAULT_PAINT_MODE = 6;
    private int lastWindowHeight;
    private String saveName;
    private RecyclerView toolList;
    private EditorLayerBase editorSession;
    private CropControllerView cropController;
    private UriCallback contentController;
    private boolean isKeyboardVisible;
    private CategoryOperateFragment operatePanel;
    private TextEditorFragment textPanel;
    private FreeOperateFragment freePanel;
    private boolean isDirty = false;
    private boolean colorPickRequested = false;
    private boolean isActivityVisible = false;
    private boolean autoRotate = false;

    private SeekBarCallback collageItemControls = new SeekBarCallback() {
        @Override
        public void onRotateRight() {
            if (selectedCollageItem != null) {
                // Any non-zero degree makes this quotient non-zero, so itemRotation is re-seeded from
                // the view's current degree before stepping. At degree 0 the previously
                // accumulated itemRotation is kept instead. For example, degree 10 gives itemRotation
                // 10, then 15 after the step.
                if (selectedCollageItem.getDegree() / DEFAULT_ROTATION_STEP != 0.0F)
                    itemRotation = selectedCollageItem.getDegree();
                // Each press rotates by DEFAULT_ROTATION_STEP (5 degrees) in the positive
                // direction.
                itemRotation += DEFAULT_ROTATION_STEP;
                // The view is invalidated right after setting the rotation so the new angle is
                // drawn on the next frame.
                selectedCollageItem.setRotation(itemRotation);
                selectedCollageItem.invalidate();
            }
        }

        // Toggles the horizontal part of the mirror state.
        @Override
        public void onFlipHorizontal() {
            // The four branches form a toggle table on the current mirror state: VERTICAL becomes
            // BOTH, HORIZONTAL becomes NONE, BOTH becomes VERTICAL and NONE becomes HORIZONTAL.
            // The vertical part is kept and only the horizontal part flips. Any other state leaves
            // the filter untouched.
            if (selectedCollageItem.getFlipMode() == Mirror.VERTICAL) {
                collageLayer.applyFilter(Mirror.BOTH);
            } else if (selectedCollageItem.getFlipMode() == Mirror.HORIZONTAL) {
                collageLayer.applyFilter(Mirror.NONE);
            } else if (selectedCollageItem.getFlipMode() == Mirror.BOTH) {
                collageLayer.applyFilter(Mirror.VERTICAL);
            } else if (selectedCollageItem.getFlipMode() == Mirror.NONE) {
                collageLayer.applyFilter(Mirror.HORIZONTAL);
            }
        }

        // Toggles the vertical part of the mirror state.
        @Override
        public void onFlipVertical() {
            // This is the mirror image of onFlipHorizontal. HORIZONTAL becomes BOTH, VERTICAL becomes NONE,
            // BOTH becomes HORIZONTAL and NONE becomes VERTICAL, so only the vertical part flips.
            if (selectedCollageItem.getFlipMode() == Mirror.HORIZONTAL) {
                collageLayer.applyFilter(Mirror.BOTH);
            } else if (selectedCollageItem.getFlipMode() == Mirror.VERTICAL) {
                collageLayer.applyFilter(Mirror.NONE);
            } else if (selectedCollageItem.getFlipMode() == Mirror.BOTH) {
                collageLayer.applyFilter(Mirror.HORIZONTAL);
            } else if (selectedCollageItem.getFlipMode() == Mirror.NONE) {
                collageLayer.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void onRotateLeft() {
            if (selectedCollageItem != null) {
                // Same re-seeding rule as onRotateRight, but the step is subtracted. For example, degree
                // 10 gives itemRotation 10, then 5.
                if (selectedCollageItem.getDegree() / DEFAULT_ROTATION_STEP != 0.0F)
                    itemRotation = selectedCollageItem.getDegree();
                itemRotation -= DEFAULT_ROTATION_STEP;
                selectedCollageItem.setRotation(itemRotation);
                selectedCollageItem.invalidate();
            }
        }

        @Override
        public float zoomOut() {
            if (selectedCollageItem != null) {
                return selectedCollageItem.zoomOut();
            }
            return 0.0F;
        }

        @Override
        public void onReplaceImage() {
            // The flag is set before the picker opens, so the result can be told apart from other
            // picks even when no picker or launcher is available and nothing is launched.
            colorPickRequested = true;
            PickerProvider picker = MediaPicker.getProvider();
            if (picker != null) {
                PickerLauncher launcher = picker.getLauncher();
                if (launcher != null) {
                    // The picker is launched with no extra argument, request code 4 and a count of
                    // 1.
                    launcher.selectMedia(PhotoEditorActivity.this, null, 4, 1);
                }
            }
        }

        @Override
        public float zoomIn() {
            if (selectedCollageItem != null) {
                return selectedCollageItem.zoomIn();
            }
            return 0.0F;
        }

        @Override
        public void onTrackingStop() {
            if (selectedCollageItem != null) {
                // Resetting puts back the resource default fill colour. The layer is marked
                // modified only when one exists, so it can be saved with the change.
                int color = getResources().getColor(ColorRes.defaultFillColor);
                selectedCollageItem.setBorderColor(color);
                if (collageLayer != null) {
                    collageLayer.getOwner().setChanged(true);
                }
            }
        }
    };

    private StartStopCallback toolsCallbacks = new StartStopCallback() {
        @Override
        public void onStart() {
            if (backgroundLayer != null) {
                // The adjust layer's state is saved at start so onStop can restore it.
                backgroundLayer.saveState();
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
                ImageRequest state;
                if (null != backgroundLayer) {
                    state = backgroundLayer.restoreState();
                } else {
                    // With no adjust layer yet, one is created lazily, restored once and given z-index
                    // 4, which StickerView skips for taps. It is selected at index 1 only if the list accepted it.
                    backgroundLayer = new BackgroundLayer(PhotoEditorActivity.this, editorSession);
                    state = backgroundLayer.restoreState();
                    backgroundLayer.setVisibility(4);
                    if (layerList.add(backgroundLayer)) {
                        layerList.setSelectedIndex(1);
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
            if (singleImageLayer != null) {
                singleImageLayer.resetEdit(true);
                singleImageLayer.resetEditState();
            }
        }

        @Override
        public List<BrushStroke> getItems() {
            List<BrushStroke> strokes = null;
            if (singleImageLayer != null) {
                strokes = singleImageLayer.getStrokes();
            }
            // This may return null when no colour adjuster exists, unlike the EditorPanelListener
            // version, which returns an empty list.
            return strokes;
        }

        @Override
        public void setStrokeWidth(float width) {
            if (singleImageLayer != null) {
                singleImageLayer.setStrokeWidthValue(width);
            }
        }

        @Override
        public void refresh() {
            if (singleImageLayer != null) {
                singleImageLayer.setNeedsRefresh(true);
            }
        }

        @Override
        public void insertAt(AdvancedFilterItem item, int position) {
            if (singleImageLayer != null) {
                singleImageLayer.applyEffectMode(item, position);
                // After an effect is inserted, gestures are reset and locked so touches do not
                // move the image while the effect is edited.
                gestureLayout.resetGestures();
                gestureLayout.setCanOperate(false);
            }
        }

        @Override
        public int undo() {
            int position = 0;
            // The returned position is whatever the adjuster's undo() yields, and 0 when there is
            // no adjuster.
            if (singleImageLayer != null)
                position = singleImageLayer.undo();
            return position;
        }

        @Override
        public int redo() {
            int count = 0;
            if (singleImageLayer != null) {
                // The count is the value of the adjuster's redo(), and 0 when there is no
                // adjuster.
                count = singleImageLayer.redo();
            }
            return count;
        }

        @Override
        public void setEnabledState(boolean enabled) {
            autoCommit = true;
            updateToolbarState(false);
        }

        @Override
        public void applyEffect(AdvancedFilterItem advancedFilterItem) {
            if (singleImageLayer != null) {
                singleImageLayer.applyEffect(advancedFilterItem);
            }
        }
    };

    private EditorPanelListener wbToolCallbacks = new EditorPanelListener() {
        @Override
        public float getWidthRatio() {
            if (singleImageLayer != null) {
                return singleImageLayer.getWidthRatio();
            }
            // With no colour adjuster, the neutral ratio 1.0 is returned.
            return 1.0f;
        }

        @Override
        public void applyFilter(EditRequest params, boolean brushEraser) {
            if (singleImageLayer != null) {
                // Results are always applied with DEFAULT_PAINT_MODE (6), the same mode setValue
                // installs.
                singleImageLayer.applyResult(DEFAULT_PAINT_MODE, params, brushEraser);
            }
        }

        @Override
        public float getProgress() {
            if (singleImageLayer != null) {
                singleImageLayer.getViewScale();
            }
            return 1.0f;
        }

        @Override
        public void disableEraser() {
            if (singleImageLayer != null) {
                singleImageLayer.setEraser(false);
            }
        }

        @Override
        public void release() {
            autoCommit = true;
            updateToolbarState(false);
            if (editorView != null) {
                editorView.setWBalanceMode(false);
            }
            if (singleImageLayer != null) {
                // Closing restores the blur radius to 10 before resetting the edit, so the next
                // session starts from that radius.
                singleImageLayer.setBlurRadius(10.0f);
                singleImageLayer.resetEdit(true);
                singleImageLayer.resetEditState();
            }
        }

        @Override
        public int undo() {
            if (singleImageLayer != null) {
                return singleImageLayer.undo();
            }
            return 0;
        }

        @Override
        public List<BrushStroke> getItems() {
            if (singleImageLayer != null) {
                return singleImageLayer.getStrokes();
            }
            // This returns an empty list rather than null, so callers can iterate without a check.
            return new ArrayList<>();
        }

        @Override
        public void setHighlight(boolean highlight) {
            if (singleImageLayer != null) {
                singleImageLayer.setHighlight(highlight);
            }
        }

        @Override
        public int redo() {
            int selectedIndex = 0;
            if (singleImageLayer != null)
                selectedIndex = singleImageLayer.redo();
            return selectedIndex;
        }

        @Override
        public void commit() {
            if (editorView != null) {
                editorView.setWBalanceMode(false);
            }
        }

        @Override
        public void setShowGrid(boolean showGrid) {
            if (editorView != null) {
                editorView.setWBalanceMode(showGrid);
            }
            if (singleImageLayer != null) {
                singleImageLayer.setPaintMode(DEFAULT_PAINT_MODE);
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
        public void setStrokeWidth(float width, boolean committed) {
            if (singleImageLayer != null) {
                singleImageLayer.setStrokeWidthValue(width);
                // Previewing is the inverse of the committed flag.
                singleImageLayer.setPreviewing(!committed);
            }
        }

        @Override
        public void clearSelection() {
            // autoCommit is set true both before and after the toolbar update, so it stays true
            // whatever updateToolbarState does.
            autoCommit = true;
            if (singleImageLayer != null) {
                singleImageLayer.setBlurRadius(10.0f);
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
        public void requestRefresh(boolean canvasMask) {
            if (singleImageLayer != null) {
                singleImageLayer.setNeedsRefresh(true);
            }
        }

        @Override
        public void setBlurRadius(float radius) {
            if (singleImageLayer != null) {
                singleImageLayer.setBlurRadius(radius);
            }
        }

        @Override
        public float getHeightRatio() {
            if (singleImageLayer != null) {
                return singleImageLayer.getHeightRatio();
            }
            return 1.0f;
        }

        @Override
        public void enableEraser() {
            if (singleImageLayer != null) {
                singleImageLayer.setEraser(true);
            }
        }
    };

    private ItemListCallback curveCallbacks = new ItemListCallback() {
        @Override
        public void setEnabled(boolean enabled) {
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
        public void onItemAdded(AdvancedFilterItem operate) {
            if (singleImageLayer != null) {
                singleImageLayer.applyEffect(operate);
            }
        }

        @Override
        public void onItemChanged(int position, HistoryManager2.ToolType type, boolean effectStatus) {
            if (singleImageLayer != null) {
                singleImageLayer.onModeChanged(position, effectStatus, type);
            }
        }

        @Override
        public void onItemsCleared() {
            if (singleImageLayer != null) {
                singleImageLayer.setNeedsRefresh(true);
            }
        }

        @Override
        public void onItemsRefreshed() {
            autoCommit = true;
            updateToolbarState(false);
            if (singleImageLayer != null) {
                singleImageLayer.resetEdit(true);
                singleImageLayer.resetEditState();
            }
        }

        @Override
        public int getPosition(boolean link) {
            int size = 0;
            if (singleImageLayer != null) {
                // The result is the size reported by the adjuster's clearAll(), and 0 when there
                // is no adjuster. The link argument is not used.
                size = singleImageLayer.clearAll();
            }
            return size;
        }

        @Override
        public int getCount() {
            int redoSize = 0;
            if (singleImageLayer != null) {
                redoSize = singleImageLayer.redo();
            }
            return redoSize;
        }

        @Override
        public int getSelectedIndex() {
            int undoSize = 0;
            if (singleImageLayer != null) {
                undoSize = singleImageLayer.undo();
            }
            return undoSize;
        }

        @Override
        public void insertAt(AdvancedFilterItem operation, int index) {
            if (singleImageLayer != null) {
                singleImageLayer.applyEffectMode(operation, index);
                gestureLayout.resetGestures();
                gestureLayout.setCanOperate(false);
            }
        }

        @Override
        public List<BrushStroke> getStrokes() {
            List<BrushStroke> strokes = null;
            if (singleImageLayer != null) {
                strokes = singleImageLayer.getStrokes();
            }
            return strokes;
        }

        @Override
        public void removeItem(AdvancedFilterItem item) {
            if (singleImageLayer != null) {
                singleImageLayer.updateCurrentOperation(item);
            }
        }

        @Override
        public void setBusy(boolean viewMode) {
            autoCommit = true;
            updateToolbarState(false);
        }

        @Override
        public void clearSelection() {
            if (singleImageLayer != null) {
                singleImageLayer.toggleGrid();
            }
        }

        @Override
        public void setProgress(float width) {
            if (singleImageLayer != null) {
                singleImageLayer.setStrokeWidthValue(width);
            }
        }
    };

    private FlagCallback indicatorCallbacks = new FlagCallback() {
        @Override
        public void onFlagChanged(boolean fromUser, int progress) {
            // Only user-driven progress is mirrored to the seek bar, and never after the activity
            // is destroyed.
            if (fromUser && !isDestroyed())
                indicatorSeekBar.setProgress(progress);
        }

        @Override
        public void onFlagSet(boolean visible) {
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
            if (visible && themeStyle != EditorHost.EditMode.DEFAULT)
                bottomBar.setBackgroundColor(getResources().getColor(ColorRes.white_background));
            else
                bottomBar.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onFlagsChanged(boolean visible, boolean auto) {
            autoRotate = auto;
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAllFlagsChanged(boolean enabled, boolean useIndexShow, boolean autoRotate) {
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

    private app.layer.StickerLayer.ChangeListener effectCallbacks = new app.layer.StickerLayer.ChangeListener() {
        @Override
        public void onChanged() {
            if (layerList != null) {
                Layer item = layerList.getSelected();
                // This reacts only when the selected layer is a sticker layer that has a bitmap
                // source.
                if (item instanceof app.layer.StickerLayer) {
                    LayerBitmapSource source = ((app.layer.StickerLayer) item).getFirstElement();
                    if (source != null) {
                        // The canvas filter parameters are taken from the first source seen and
                        // not replaced by later ones.
                        if (canvasFilterParams == null) {
                            canvasFilterParams = source.getEditor();
                        }
                        EditorSticker sticker = source.getStickerData();
                        onStickerSelected(sticker, source.getFlip());
                    }
                }
            }
        }
    };
    private int canvasSize;
    private SharedPreferences preferences;
    private DualExposureBitmapLayer dualExposureBrushLayer;
    private DualExposureLayer mainLayer;
    private SparseList<EditorLayout> collageLayoutList;
    private SparseList<ImageItem2> freeLayoutList;
    private AppCompatTextView titleText2;
    private LinearLayout bottomBar2;
    private SaveFragment activePanel;
    private boolean hasEdited = false;
    /**
     * Callbacks for the dual-layer sticker tool. mainLayer holds the bitmap sticker and
     * dualExposureBrushLayer holds the brush sticker drawn over it, so every handler keeps the two in step.
     */
    private ToolCallback editListener = new ToolCallback() {
        @Override
        public void removeSelectedStickers(boolean makeSelectable) {
            // Only a true toggle reactivates the session, and a false toggle leaves it as it was.
            // The selected stickers are removed in both cases.
            if (editorSession != null) {
                if (makeSelectable) {
                    editorSession.setSelectable(true);
                }
            }
            if (mainLayer != null) {
                BitmapSticker bitmapSticker = mainLayer.getSelected();
                if (bitmapSticker != null) {
                    mainLayer.removeElement(bitmapSticker);
                    // The layer is recycled only when a sticker was actually removed. An empty
                    // layer is left untouched.
                    mainLayer.recycle();
                }
            }
            if (dualExposureBrushLayer != null) {
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    dualExposureBrushLayer.removeElement(brushSticker);
                    dualExposureBrushLayer.recycle();
                }
            }
        }

        @Override
        public void onLayerSelected(app.brush.model.ImageLayer brushItem) {
            // mainLayer is forced to be the selection first, so the instanceof check below
            // normally sees it. It can fail only when mainLayer is still null.
            if (mainLayer != null) layerList.select(mainLayer);
            Layer selectedLayer = layerList.getSelected();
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
        public void onEntrySelected(GameEntry gameEntry) {
            // The same EditorSticker instance is handed to both layers, so the bitmap layer and
            // the brush layer describe one entry.
            EditorSticker editorSticker = new EditorSticker(gameEntry);
            // Each added sticker replaces mainLayer with a fresh layer. The earlier layer stays in
            // layerList, but this activity no longer references it.
            mainLayer = new DualExposureLayer(PhotoEditorActivity.this, editorSession);
            mainLayer.setListener(layerListener2);
            // The second argument tells addElement whether collageLayer exists. The editor width and
            // height give the placement bounds.
            GlideStickerTask editorRequest = mainLayer.addSticker(editorSticker, collageLayer != null, editorView.getEditorWidth(), editorView.getEditorHeight());
            layerList.add(mainLayer);
            mainLayer.applyFilter(canvasFilterParams);
            mainLayer.setListener(gestureListener);
            hasEdited = true;
            if (editorRequest != null) {
                onSelectionChanged(editorRequest);
            }
            previewButton.setVisibility(View.GONE);
            if (singleImageLayer != null) {
                dualExposureBrushLayer = new DualExposureBitmapLayer(PhotoEditorActivity.this, editorSession);
                // The brush layer is built only when singleImageLayer exists, because it needs that
                // bitmap and image matrix to line up with the image. Without singleImageLayer,
                // dualExposureBrushLayer keeps whatever value it had before.
                GlideStickerTask brushRequest = dualExposureBrushLayer.addSticker(editorSticker, singleImageLayer.getSourceBitmap(), singleImageLayer.getImageMatrix(), editorView.getEditorWidth(), editorView.getEditorHeight());
                layerList.add(dualExposureBrushLayer);
                if (brushRequest != null) onSelectionChanged(brushRequest);
            }
            // mainLayer is hidden, but it is selected last so it, and not dualExposureBrushLayer, ends up as
            // the active layer.
            mainLayer.setVisibility(View.GONE);
            layerList.select(mainLayer);
        }

        @Override
        public void onShapeChanged(ShapeParameter shapeParameter) {
            // A null argument gets a default ShapeParameter so the fields below can still be
            // filled in.
            if (shapeParameter == null) shapeParameter = new ShapeParameter();
            // isProcessing and the progress bar are switched on before any extraction. Nothing in
            // this method resets them.
            isProcessing = true;
            if (editorSession != null) editorSession.setSelectable(true);
            progressBar.setVisibility(View.VISIBLE);
            if (mainLayer != null) {
                BitmapSticker bitmapSticker = mainLayer.getSelected();
                mainLayer.setEditable(true);
                if (bitmapSticker != null && editorView != null) {
                    Bitmap bitmap1 = bitmapSticker.getBitmap();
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
                        // Offsets and the sticker matrix are recorded only when singleImageLayer
                        // exists. Otherwise they keep the ShapeParameter defaults.
                        if (singleImageLayer != null) {
                            shapeParameter.setOffsetX(singleImageLayer.getOffsetX());
                            shapeParameter.setOffsetY(singleImageLayer.getOffsetY());
                            shapeParameter.setBitmapMatrix(bitmapSticker.getTransformMatrix());
                        }
                        // The sticker is removed only after all of its geometry has been copied
                        // out, because removing it first would lose the bitmap and bounds.
                        mainLayer.removeElement(bitmapSticker);
                    }
                }
            }
            if (dualExposureBrushLayer != null) {
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    // Brush strokes are taken before the brush sticker is removed, for the same
                    // reason.
                    shapeParameter.setPathList(brushSticker.getStrokes());
                    dualExposureBrushLayer.removeElement(brushSticker);
                }
            }
        }

        @Override
        public void setBrushDrawMode(int drawMode) {
            if (dualExposureBrushLayer != null) {
                layerList.select(dualExposureBrushLayer);
                dualExposureBrushLayer.setVisibility(View.GONE);
                dualExposureBrushLayer.setClickable(true);
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    // State 16 together with setDrawing(true) puts the brush sticker into drawing
                    // mode. The same pair recurs in the handlers below, and 8 is used for the
                    // bitmap sticker.
                    brushSticker.setState(16);
                    brushSticker.setLocked(true);
                    brushSticker.setDrawMode(drawMode);
                }
            }
        }

        @Override
        public void onToolChanged(int mode, int drawMode) {
            setBusyState(true);
            // Mode 0 is the bitmap-adjust side: the brush layer is shown but made non-clickable,
            // and the bitmap sticker gets state 8. Any other mode switches to brush drawing with
            // drawMode as the draw mode.
            if (mode == 0) {
                layerList.select(mainLayer);
                if (dualExposureBrushLayer != null) {
                    // The brush layer stays visible here but stops taking touches, so gestures
                    // reach the bitmap layer.
                    dualExposureBrushLayer.setClickable(false);
                    dualExposureBrushLayer.setVisibility(View.VISIBLE);
                }
                Layer selectedLayer = layerList.getSelected();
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
                if (dualExposureBrushLayer != null) {
                    layerList.select(dualExposureBrushLayer);
                    dualExposureBrushLayer.setVisibility(View.GONE);
                    dualExposureBrushLayer.setClickable(true);
                    BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                    if (brushSticker != null) {
                        // The brush matrix and draw mode are updated only when singleImageLayer
                        // exists. Without it, the brush keeps its previous mode.
                        if (singleImageLayer != null) {
                            brushSticker.setMatrix(singleImageLayer.getImageMatrix());
                            brushSticker.setState(16);
                            brushSticker.setLocked(true);
                            brushSticker.setDrawMode(drawMode);
                        }

                    }
                }
            }
        }



        @Override
        public void onOpacityChanged(int opacity) {
            Layer selectedLayer = layerList.getSelected();
            if (selectedLayer instanceof DualExposureLayer) {
                DualExposureLayer multiResLayer = (DualExposureLayer) selectedLayer;
                multiResLayer.setEditable(false);
                BitmapSticker sticker = multiResLayer.getSelected();
                if (sticker != null) {
                    sticker.setLocked(false);
                    sticker.setAlpha(opacity);
                }
            }
        }

        @Override
        public void onBrushSizeChanged(int brushSize) {
            if (dualExposureBrushLayer != null) {
                dualExposureBrushLayer.setVisibility(View.GONE);
                dualExposureBrushLayer.setClickable(true);
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    brushSticker.setBrushSize(brushSize);
                }
            }

        }

        @Override
        public void onModeChanged(int position) {
            // Pending touches are cleared and the gesture layer is disabled so the brush layer
            // alone receives drawing input.
            gestureLayout.clearTouch();
            gestureLayout.setCanOperate(false);
            if (dualExposureBrushLayer != null) {
                layerList.select(dualExposureBrushLayer);
                dualExposureBrushLayer.setVisibility(View.GONE);
                dualExposureBrushLayer.setClickable(true);
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    brushSticker.setState(16);
                    brushSticker.setLocked(true);
                    brushSticker.setDrawMode(position);
                }
            }
        }

        @Override
        public void onClear() {
            if (dualExposureBrushLayer != null) {
                dualExposureBrushLayer.setVisibility(View.GONE);
                dualExposureBrushLayer.setClickable(true);
                BrushSticker brushSticker = dualExposureBrushLayer.getSelected();
                if (brushSticker != null) {
                    brushSticker.setState(16);
                    brushSticker.setLocked(true);
                    // reset() runs after the drawing state is set, so the cleared brush stays
                    // ready to draw.
                    brushSticker.reset();
                }
            }
        }

        @Override
        public void setLocked(boolean locked) {
            setBusyState(locked);
        }
    };
    private DualExposureLayer.DualExposureListener layerListener2 = new DualExposureLayer.DualExposureListener() {};
    /**
     * Transform controls for freeElement. Each action does nothing while freeElement is null,
     * and the grow and shrink actions then return 0.
     */
    private SeekBarCallback4 freeElementControls = new SeekBarCallback4() {
        @Override
        public void onRotateRight() {
            if (freeElement != null) {
                freeElement.rotateBy(DEFAULT_ROTATION_STEP);
                freeElement.invalidateView();
            }
        }

        @Override
        public void onFlipHorizontal() {
            if (freeElement != null) {
                Mirror mirrorMode = freeElement.getMirror();
                // Horizontal flip toggles the horizontal bit of the mirror state: NONE and
                // HORIZONTAL swap, and VERTICAL and BOTH swap.
                if (mirrorMode == Mirror.VERTICAL) {
                    freeElement.setMirror(Mirror.BOTH);
                } else if (mirrorMode == Mirror.HORIZONTAL) {
                    freeElement.setMirror(Mirror.NONE);
                } else if (mirrorMode == Mirror.BOTH) {
                    freeElement.setMirror(Mirror.VERTICAL);
                } else if (mirrorMode == Mirror.NONE) {
                    freeElement.setMirror(Mirror.HORIZONTAL);
                }
            }
        }

        @Override
        public void onFlipVertical() {
            if (freeElement != null) {
                Mirror mirrorMode = freeElement.getMirror();
                // Vertical flip toggles the vertical bit the same way: NONE and VERTICAL swap, and
                // HORIZONTAL and BOTH swap.
                if (mirrorMode == Mirror.HORIZONTAL) {
                    freeElement.setMirror(Mirror.BOTH);
                } else if (mirrorMode == Mirror.VERTICAL) {
                    freeElement.setMirror(Mirror.NONE);
                } else if (mirrorMode == Mirror.BOTH) {
                    freeElement.setMirror(Mirror.HORIZONTAL);
                } else if (mirrorMode == Mirror.NONE) {
                    freeElement.setMirror(Mirror.VERTICAL);
                }
            }
        }

        @Override
        public void onRotateLeft() {
            if (freeElement != null) {
                freeElement.rotateBy(-DEFAULT_ROTATION_STEP);
                freeElement.invalidateView();
            }
        }

        @Override
        public float zoomOut() {
            if (freeElement != null) {
                // The zoom is reset to 1 before scaling by 0.98, which suggests each press shrinks
                // by a fixed 2% step. The returned scaleX lets the caller show the current value.
                freeElement.setPrevScale(1.0f);
                freeElement.setScale(0.98f, 0.98f, false);
                freeElement.invalidateView();
                return freeElement.getScaleX();
            }
            return 0.0f;
        }

        @Override
        public void onReplaceImage() {
            if (freeElement != null) {
                PickerProvider pickerProvider = MediaPicker.getProvider();
                if (pickerProvider != null) {
                    PickerLauncher pickerLauncher = pickerProvider.getLauncher();
                    if (pickerLauncher != null) {
                        // Opens the media picker with request code 8 for one item. The picker
                        // result is expected to be matched by this code.
                        pickerLauncher.selectMedia(PhotoEditorActivity.this, null, 8, 1);
                    }
                }
            }
        }

        @Override
        public float zoomIn() {
            if (freeElement != null) {
                freeElement.setPrevScale(1.0f);
                // This is the matching 2% grow step to zoomOut.
                freeElement.setScale(1.02f, 1.02f, false);
                freeElement.invalidateView();
                return freeElement.getScaleX();
            }
            return 0.0f;
        }
    };
    /**
     * Rotation and flip controls for selectedPosterItem, with the flips applied through posterLayer.
     * The flip handlers read selectedPosterItem without a null check.
     */
    private SeekBarCallback2 posterItemControls = new SeekBarCallback2() {
        @Override
        public void onRotateRight() {
            if (selectedPosterItem != null) {
                // A float divided by 5 is zero only when the angle is zero. So any nonzero stored
                // angle resynchronises itemRotation, while a zero angle keeps the running itemRotation
                // value.
                if (selectedPosterItem.getDegree() / DEFAULT_ROTATION_STEP != 0) itemRotation = selectedPosterItem.getDegree();
                // The angle changes in 5-degree steps. For example, a stored angle of 30 becomes
                // 35.
                itemRotation += DEFAULT_ROTATION_STEP;
                selectedPosterItem.setDegree(itemRotation);
                selectedPosterItem.invalidateView();
            }
        }

        @Override
        public void onFlipHorizontal() {
            // The current flip mode is read from selectedPosterItem, but the new mode goes to
            // posterLayer. Like onFlipVertical on line 357, this toggles the vertical bit.
            Mirror mirrorMode = selectedPosterItem.getFlipMode();
            if (mirrorMode == Mirror.VERTICAL) {
                posterLayer.applyFilter(Mirror.BOTH);
            } else if (selectedPosterItem.getFlipMode() == Mirror.HORIZONTAL) {
                posterLayer.applyFilter(Mirror.NONE);
            } else if (selectedPosterItem.getFlipMode() == Mirror.BOTH) {
                posterLayer.applyFilter(Mirror.VERTICAL);
            } else if (selectedPosterItem.getFlipMode() == Mirror.NONE) {
                posterLayer.applyFilter(Mirror.HORIZONTAL);
            }
        }

        @Override
        public void onFlipVertical() {
            Mirror mirrorMode = selectedPosterItem.getFlipMode();
            if (mirrorMode == Mirror.HORIZONTAL) {
                posterLayer.applyFilter(Mirror.BOTH);
            } else if (selectedPosterItem.getFlipMode() == Mirror.VERTICAL) {
                posterLayer.applyFilter(Mirror.NONE);
            } else if (selectedPosterItem.getFlipMode() == Mirror.BOTH) {
                posterLayer.applyFilter(Mirror.HORIZONTAL);
            } else if (selectedPosterItem.getFlipMode() == Mirror.NONE) {
                posterLayer.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void onRotateLeft() {
            if (selectedPosterItem != null) {
                if (selectedPosterItem.getDegree() / DEFAULT_ROTATION_STEP != 0) itemRotation = selectedPosterItem.getDegree();
                itemRotation -= DEFAULT_ROTATION_STEP;
                selectedPosterItem.setDegree(itemRotation);
                selectedPosterItem.invalidateView();
            }
        }

        @Override
        public float zoomOut() {
            if (selectedPosterItem != null) {
                // The "angle" callbacks return selectedPosterItem's zoomOut and zoomIn results, and 0 when
                // there is no selectedPosterItem.
                return selectedPosterItem.zoomOut();
            } else return 0.0f;
        }

        @Override
        public void onReplaceImage() {
            // The flag is set before the launch so the picker result, under request code 10, can
            // be recognised as a color-pick request.
            colorPickRequested = true;
            PickerProvider pickerProvider = MediaPicker.getProvider();
            if (pickerProvider != null) {
                PickerLauncher pickerLauncher = pickerProvider.getLauncher();
                if (pickerLauncher != null)
                    pickerLauncher.selectMedia(PhotoEditorActivity.this, null, 10, 1);
            }
        }

        @Override
        public float zoomIn() {
            if (selectedPosterItem != null) return selectedPosterItem.zoomIn();
            else return 0.0f;
        }

        @Override
        public void onTrackingStop() {
            if (selectedPosterItem != null) {
                // The accent color becomes the border color, and posterLayer is switched to
                // swap mode only when it exists.
                int color = getResources().getColor(ColorRes.accent);
                selectedPosterItem.setBorderColor(color);
                if (posterLayer != null) {
                    posterLayer.setSwapMode(true);
                }
            }
        }
    };
    private static final int MSG_HANDLE_IMAGE = 9;
    FrameLayout fragmentContainer2;
    private String baseName;
    private SparseList<PosterLayout> posterLayoutList;
    private SparseList<SplicingLayout> splicingLayoutList;

    private int columnCount = 3;
    private FreeOperateFragment scaleFragment;
    private ImageView imageView;
    private AppCompatTextView textView;
    private SeekBarCallback3 splicingItemControls = new SeekBarCallback3() {
        @Override
        public void onRotateRight() {
            if (selectedSplicingItem != null) {
                // A nonzero current degree resyncs itemRotation before stepping, so the rotation
                // continues from what the view shows. For example, a degree of 10 becomes 15 here.
                // When the degree is 0, the stored itemRotation is stepped instead.
                if (selectedSplicingItem.getRotate() / DEFAULT_ROTATION_STEP != 0) {
                    itemRotation = selectedSplicingItem.getRotate();
                }
                itemRotation += DEFAULT_ROTATION_STEP;
                selectedSplicingItem.setDegree(itemRotation);
                selectedSplicingItem.invalidateView();
            }
        }

        @Override
        public void onFlipHorizontal() {
            // This toggles the horizontal part of the mirror state and keeps the vertical part.
            // VERTICAL goes to BOTH, HORIZONTAL goes to NONE, BOTH goes to VERTICAL and NONE goes
            // to HORIZONTAL.
            if (selectedSplicingItem.getFlipMode() == Mirror.VERTICAL) {
                splicingLayer.applyFilter(Mirror.BOTH);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.HORIZONTAL) {
                splicingLayer.applyFilter(Mirror.NONE);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.BOTH) {
                splicingLayer.applyFilter(Mirror.VERTICAL);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.NONE) {
                splicingLayer.applyFilter(Mirror.HORIZONTAL);
            }
        }

        @Override
        public void onFlipVertical() {
            // This toggles the vertical part of the mirror state and keeps the horizontal part,
            // mirroring b().
            if (selectedSplicingItem.getFlipMode() == Mirror.HORIZONTAL) {
                splicingLayer.applyFilter(Mirror.BOTH);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.VERTICAL) {
                splicingLayer.applyFilter(Mirror.NONE);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.BOTH) {
                splicingLayer.applyFilter(Mirror.HORIZONTAL);
            } else if (selectedSplicingItem.getFlipMode() == Mirror.NONE) {
                splicingLayer.applyFilter(Mirror.VERTICAL);
            }
        }

        @Override
        public void onRotateLeft() {
            if (selectedSplicingItem != null) {
                if (selectedSplicingItem.getRotate() / DEFAULT_ROTATION_STEP != 0) {
                    itemRotation = selectedSplicingItem.getRotate();
                }
                // This steps down by the same 5 degrees as a() steps up. For example, a degree of
                // 10 becomes 5.
                itemRotation -= DEFAULT_ROTATION_STEP;
                selectedSplicingItem.setDegree(itemRotation);
                selectedSplicingItem.invalidateView();
            }
        }

        @Override
        public float zoomOut() {
            // With no crop view there is nothing to zoom, so 0 is reported.
            return selectedSplicingItem != null ? selectedSplicingItem.zoomOut() : 0f;
        }

        @Override
        public void onReplaceImage() {
            // The flag is set before the picker launches, so the result that comes back can be
            // matched to this request.
            colorPickRequested = true;
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    launcher.selectMedia(PhotoEditorActivity.this, null, 11, 1);
                }
            }
        }

        @Override
        public float zoomIn() {
            return selectedSplicingItem != null ? selectedSplicingItem.zoomIn() : 0f;
        }

        @Override
        public void onTrackingStop() {
            if (selectedSplicingItem != null) {
                // The border color is applied before the layer becomes selectable again, so the
                // restored frame shows as soon as selection returns.
                int borderColor = getResources().getColor(ColorRes.editor_border_color);
                selectedSplicingItem.setBorderColor(borderColor);
                if (splicingLayer != null) {
                    splicingLayer.setSelectable(true);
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

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(IdRes.editor_fragment_container, targetFragment);
        transaction.commitAllowingStateLoss();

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
        undoButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
    }

    private SaveCallback touchListener = new SaveCallback();

    private void applyWindowStyle() {
        // The immersive flag chooses between the shared window style helper and the activity's own
        // window flags.
        if (immersiveStatusBar) {
            EditorUtils.setWindowStyle(this, themeStyle);
        } else {
            setupWindowFlags();
        }
    }

    private void setupEditorForImages() {
        // With no image list nothing is set up, and no layer or loader is created.
        if (imageUris != null) {
            initOriginState();
            if (editMode == EditorHost.EditTool.Poster) {
                new ViewModelProvider(this).get(DataViewModel.class)
                        .loadDetail(imageUris.size(), isDomestic)
                        .observe(this, new Observer<SparseList<PosterLayout>>() {
                            @Override
                            public void onChanged(SparseList<PosterLayout> posterLayouts) {
                                // An empty or null layout list leaves the progress bar showing and
                                // adds no layer.
                                if (posterLayouts != null && posterLayouts.size() > 0) {
                                    posterLayoutList = posterLayouts;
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
                                    if (posterLayer == null) {
                                        posterLayer = new PosterLayer(PhotoEditorActivity.this, editorSession);
                                        // Stored steps are restored from the current history step
                                        // only when newMultiple is set.
                                        if (historyManager != null && newMultiple) {
                                            HistoryStep step = historyManager.getCurrentStep();
                                            posterLayer.setTextLayers(step.getProcessList());
                                        }
                                        posterLayer.setLayout(layoutInfo);
                                        posterLayer.restoreImages(imageUris);
                                        posterLayer.setListener(posterItemListener);
                                        layerList.add(posterLayer);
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
                                    // Without newMultiple the layout panel opens directly. Otherwise
                                    // the handler message continues the automatic flow.
                                    if (!newMultiple) {
                                        showLayoutPanel();
                                    } else if (handler != null) {
                                        handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (editMode == EditorHost.EditTool.Splicing) {
                new ViewModelProvider(this).get(DataViewModel.class)
                        .loadPreview(imageUris.size())
                        .observe(this, new Observer<SparseList<SplicingLayout>>() {
                            @Override
                            public void onChanged(SparseList<SplicingLayout> splicingLayouts) {
                                if (splicingLayouts != null && splicingLayouts.size() > 0) {
                                    splicingLayoutList = splicingLayouts;
                                    SplicingLayout layoutInfo = splicingLayouts.get(0);
                                    currentSplicingLayout = layoutInfo;
                                    int layoutWidth = layoutInfo.getWidth();
                                    int layoutHeight = layoutInfo.getHeight();
                                    if (editorView != null) {
                                        editorView.setRadio(layoutWidth * 1.0f / layoutHeight);
                                    }
                                    // The splicing layer is created once and then kept across
                                    // observer emissions, like the poster layer.
                                    if (splicingLayer == null) {
                                        splicingLayer = new SplicingLayer(PhotoEditorActivity.this, editorSession);
                                        if (historyManager != null && newMultiple) {
                                            HistoryStep step = historyManager.getCurrentStep();
                                            splicingLayer.setFilters(step.getProcessList());
                                        }
                                        splicingLayer.setLayout(layoutInfo, false);
                                        splicingLayer.setImageUris(imageUris);
                                        splicingLayer.setListener(splicingItemListener);
                                        layerList.add(splicingLayer);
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
                                    if (splicingBackgroundLayer != null) {
                                        splicingBackgroundLayer.setUseTemplates(layoutInfo.isUseTemplates());
                                        splicingBackgroundLayer.setColorFromString(layoutInfo.getColorString());
                                    }
                                    if (!newMultiple) {
                                        showSplicingLayoutPanel();
                                    } else if (isFirstRun) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                        }
                                    } else if (galleryFragment != null) {
                                        galleryFragment.refreshSplicing();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (imageUris.size() == 1) {
                Uri singleUri = imageUris.get(0);
                // The size and path are read, and the output format detected, before the history
                // manager receives the target size and source.
                readImageSize(PhotoEditorActivity.this, singleUri);
                detectOutputFormat();
                if (historyManager != null) {
                    historyManager.setTargetSize(previewSize);
                    historyManager.setSourceUri(singleUri);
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
                layerList.add(singleImageLayer);
                if (cropController != null) {
                    cropController.setOnCropParamsChangeListener(singleImageLayer);
                }
                singleImageLayer.setListener(editorConfig);
                if (cropController != null) {
                    cropController.setOnCropParamsChangeListener(singleImageLayer);
                }
                // A tool named at launch is opened right after the single image layer is
                // registered.
                if (baseName != null) {
                    openEditorFragment(baseName);
                }
            } else if (imageUris.size() > 1) {
                if (editMode == EditorHost.EditTool.Collage) {
                    new ViewModelProvider(this).get(DataViewModel.class).loadSummary(imageUris.size())
                            .observe(this, new Observer<SparseList<EditorLayout>>() {
                                @Override
                                public void onChanged(SparseList<EditorLayout> collageLayouts) {
                                    if (collageLayouts != null && collageLayouts.size() > 0) {
                                        collageLayoutList = collageLayouts;
                                        EditorLayout layoutInfo = collageLayouts.getItem(0);
                                        // A new collage layer is built on every emission of the
                                        // observer.
                                        collageLayer = new CollageLayer(PhotoEditorActivity.this, editorSession);
                                        if (historyManager != null && newMultiple) {
                                            HistoryStep step = historyManager.getCurrentStep();
                                            collageLayer.setStickers(step.getProcessList());
                                        }
                                        collageLayer.setShape(layoutInfo);
                                        collageLayer.setImages(imageUris);
                                        collageLayer.setEditListener(collageItemListener);
                                        layerList.add(collageLayer);
                                        progressBar.setVisibility(View.GONE);
                                        if (handler != null && newMultiple) {
                                            handler.sendEmptyMessage(MSG_HANDLE_IMAGE);
                                        }
                                    }
                                }
                            });
                } else if (editMode == EditorHost.EditTool.Free) {
                    new ViewModelProvider(this).get(DataViewModel.class).loadRecord(imageUris.size())
                            .observe(this, new Observer<SparseList<ImageItem2>>() {
                                @Override
                                public void onChanged(SparseList<ImageItem2> freeLayouts) {
                                    if (freeLayouts != null && freeLayouts.size() > 0) {
                                        // Default free-layout background, replaced by the stored one on first launch
                                        String stickerPath = "file:///android_asset/editor_frees/freeCollage1/highRes/free_1.png";
                                        ImageItem2 firstItem = freeLayouts.get(0);
                                        freeLayoutList = freeLayouts;
                                        // A free cell is laid out in its photo's pixels, and the save loads the photos at
                                        // the screen's shorter side (FinalProcessTask): the preview loads them at that size too.
                                        DisplayMetrics screen = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(screen);
                                        previewSize = Math.min(screen.widthPixels, screen.heightPixels);
                                        processingService.setMaxSize(previewSize);
                                        freeSplicingLayer = new FreeSplicingLayer(getApplicationContext(), editorSession);
                                        if (historyManager != null && newMultiple) {
                                            HistoryStep step = historyManager.getCurrentStep();
                                            freeSplicingLayer.setFilters(step.getProcessList());
                                        }
                                        freeSplicingLayer.setListener(gestureListener);
                                        freeSplicingLayer.setImageUris(imageUris);
                                        freeSplicingLayer.bindSource(firstItem);
                                        layerList.add(freeSplicingLayer);
                                        // The stored selection is used only once. The flag is
                                        // cleared, so later emissions fall back to the default
                                        // path.
                                        if (isFirstLaunch && !TextUtils.isEmpty(selectPath)) {
                                            isFirstLaunch = false;
                                            stickerPath = selectPath;
                                        }
                                        BackgroundImageItem callback = null;
                                        // An existing background layer is reconfigured in place,
                                        // so the layer list gains no duplicate.
                                        if (freeBackgroundLayer != null) {
                                            freeBackgroundLayer.setShowColor(false);
                                            freeBackgroundLayer.setCustomImage(false);
                                            freeBackgroundLayer.setUri(stickerPath);
                                            freeBackgroundLayer.setMode(1);
                                            callback = freeBackgroundLayer.createPathTask(stickerPath);
                                        } else {
                                            freeBackgroundLayer = new FreeBackgroundLayer(PhotoEditorActivity.this, editorSession);
                                            freeBackgroundLayer.setShowColor(false);
                                            freeBackgroundLayer.setCustomImage(false);
                                            freeBackgroundLayer.setUri(stickerPath);
                                            freeBackgroundLayer.setMode(1);
                                            callback = freeBackgroundLayer.createPathTask(stickerPath);
                                            // The background is selected at index 1 only when
                                            // adding it succeeded.
                                            if (layerList.add(freeBackgroundLayer)) {
                                                layerList.setSelectedIndex(1);
                                            }
                                        }

                                        // Selection listeners are told about the new path only
                                        // when a path task was created.
                                        if (callback != null) {
                                            onSelectionChanged(callback);
                                        }
                                        if (handler != null && newMultiple) {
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
        ListIterator<Layer> ListIterator = layerList.listIterator();
        while (ListIterator.hasNext()) {
            Layer layer = ListIterator.next();
            if (layer instanceof app.layer.StickerLayer || layer instanceof TextLayer || layer instanceof BrushNewLayer) {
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
    private FrameLayout editorContainer;
    private FrameLayout toolContainer;
    private SplicingCoverLayer splicingCoverLayer;
    private FilterParams pickerTool;
    private int screenWidth;
    private CropFragment brushPanel;
    private ThumbnailListFragment adjustFragment2;
    private int toolbarHeight = 0;
    private boolean hasChanges2 = false;
    private boolean isAnimating = false;
    private int backgroundColor2 = Color.WHITE;
    private int bottomMarginValue = 0;
    private boolean saveOriginalFlag = false;
    private int imageWidth = 0;
    private int imageHeight = 0;

    private void showFragmentWithAnimation(Fragment targetFragment) {
        editorView.setCanScale(false);
        if (editMode == EditorHost.EditTool.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.reset();
        }
        currentFragment = targetFragment;
        // The new panel stays invisible while the bottom container slides away. It is only made
        // opaque once the second animation starts.
        brushContainer.setAlpha(0f);
        brushContainer.setVisibility(View.VISIBLE);
        // The transaction is committed before any animation runs, so the fragment is attached
        // while still transparent.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(Ids.brush_container, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
        animateToolbar(false);
        // Slide the bottom container out first, then slide the new panel in.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, fragmentContainer2.getHeight() * 1f);
        // The slide-out duration is tied to the container's height in milliseconds, so a 300 px
        // container takes 300 ms.
        animator.setDuration(fragmentContainer2.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                fragmentContainer2.setTranslationY(value);
                // The slide-in starts only on the frame whose value equals the full height
                // exactly. This relies on the animator's final frame landing on its end value.
                if (value == fragmentContainer2.getHeight() * 1f) {
                    brushContainer.setAlpha(1f);
                    // Places the panel one full height below its resting spot before sliding it up
                    // to zero.
                    brushContainer.setTranslationY(brushContainer.getHeight());
                    ValueAnimator slideInAnimator = ValueAnimator.ofFloat(brushContainer.getHeight() * 1f, 0f);
                    slideInAnimator.setDuration(ANIMATION_DURATION);
                    slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            brushContainer.setTranslationY((float) animation.getAnimatedValue());
                        }
                    });
                    slideInAnimator.start();
                }
            }
        });
        animator.start();
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
    }

    private void setStickerVisibility(boolean visible) {
        // Only sticker, text and brush layers are touched, and only their selected element. Layers
        // without a selection are skipped.
        ListIterator<Layer> listIterator = layerList.listIterator();
        while (listIterator.hasNext()) {
            Layer layer = listIterator.next();
            if (layer instanceof app.layer.StickerLayer || layer instanceof TextLayer || layer instanceof BrushNewLayer) {
                BaseTransformItem element = ((BaseOverlayLayer<?, ?>) layer).getSelected();
                if (element != null) {
                    // Any overlay with a selection also drops the activity's selectedItem,
                    // whichever state value is applied.
                    selectedItem = null;
                    element.setState(visible ? 8 : 16);
                }
            }
        }
    }

    private void openEditorFragment(String tag) {
        // The new sticker panel becomes activeFragment. This lets removeCurrentFragments keep it
        // when an element editor is active.
        StickerPanelFragment panel = StickerPanelFragment.newInstance(tag, immersiveStatusBar, true);
        panel.setStyle(themeName, backgroundColor, backgroundColor2);
        activeFragment = panel;
        prepareFragment(panel);
        showFragmentWithAnimation(panel);
        // Every sticker layer gets pickerTool's style, not just the selected one.
        int size = layerList.size();
        for (int i = 0; i < size; i++) {
            Layer filterLayer = layerList.get(i);
            if (filterLayer instanceof app.layer.StickerLayer) {
                ((app.layer.StickerLayer) filterLayer).applyStyle(pickerTool);
            }
        }
        // In splicing mode the scale update for the panel is skipped.
        if (editMode != EditorHost.EditTool.Splicing) {
            updateScaleForFragment(panel, true);
        }
    }

    private void removeCurrentFragments(boolean removeAll) {
        // collageOperatePanel is cleared before any removal below. removeFragment does nothing while
        // collageOperatePanel is non-null, so this order is what allows the later removals to run.
        if (collageOperatePanel != null) {
            showFragment(collageOperatePanel);
            if (collageLayer != null) {
                collageLayer.resetSelected();
            }
            collageOperatePanel = null;
        }
        // When removeAll is true, the active fragment is removed unconditionally.
        if (removeAll) {
            if (activeFragment != null) {
                removeFragment(activeFragment);
                activeFragment = null;
                drawFragment = null;
                borderFragment = null;
                brushPanel = null;
                aspectRatioFragment = null;
                // Clears the category selection so no tool stays highlighted once its panel is
                // gone.
                if (editorFragment != null) {
                    editorFragment.clearSelection();
                }
            }
        } else {
            if (activeLayerEditor != null) {
                // When an element editor is active, the text editor and sticker panels are kept.
                // Any other active panel is removed and the panel references are reset.
                if (activeFragment != null && !(activeFragment instanceof TextEditorFragment) && !(activeFragment instanceof StickerPanelFragment)) {
                    removeFragment(activeFragment);
                    activeFragment = null;
                    drawFragment = null;
                    borderFragment = null;
                    brushPanel = null;
                    aspectRatioFragment = null;
                    if (editorFragment != null) {
                        editorFragment.clearSelection();
                    }
                }
            }
        }
    }

    private void updateImageIndicator() {
        if (historyManager != null) {
            // The preview button and isAnimating are shown only when the batch holds more than one
            // item. With no historyManager, both are left as they were.
            if (historyManager.getStepCount() > 1) {
                isAnimating = true;
                previewButton.setVisibility(View.VISIBLE);
            } else {
                isAnimating = false;
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    private void animateToolbar(boolean show) {
        // The toolbar height is cached on the first hide. Hiding animates the layout height down
        // to 0, so reading it again later would give 0. If the first call is a show, toolbarHeight is
        // still 0 and both animators run from 0 to 0.
        if (!show && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }
        ValueAnimator animator;
        ValueAnimator heightAnimator;
        // With a 56 px toolbar, hiding moves it from 0 to -56 and shrinks its height from 56 to 0.
        // Showing reverses both.
        float fromY = show ? (-1f * toolbarHeight) : 0f;
        float toY = show ? 0 : (-1f * toolbarHeight);
        animator = ValueAnimator.ofFloat(fromY, toY);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(value);
            }
        });
        // The height animator runs in parallel with the translation so the space below the toolbar
        // collapses as it slides away.
        final int start = show ? 0 : toolbarHeight;
        final int end = show ? toolbarHeight : 0;
        heightAnimator = ValueAnimator.ofInt(start, end);
        heightAnimator.setDuration(ANIMATION_DURATION);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = value;
                toolbar.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        heightAnimator.start();
    }

    private void savePreference(String key, boolean value) {
        // A missing preferences object or editor means the value is simply not stored. apply()
        // writes asynchronously.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                editor.apply();
            }
        }
    }

    private void applyLoadedProject(HistoryStep projectState, MediaItemSource itemCreator, List<HistoryStep> steps) {
        // savedUris must hold at least one entry, because get(0) throws on an empty list.
        List<Uri> savedUris = projectState.getUris();
        previewSize = projectState.getWidth();
        imageWidth = projectState.getHeight();
        imageHeight = projectState.getMaxSide();
        // imageUris is replaced entirely by the project's URIs, not merged with them.
        imageUris.clear();
        imageUris.addAll(savedUris);
        singleImageLayer.setImageUri(savedUris.get(0));
        onItemsChanged(itemCreator.buildOperationItems(steps, true, true));
    }

    private void updateEditorRatio(float width, float height, List<CropImageView> crops) {
        if (editorView != null) {
            // The ratio is width divided by height, so 1080 by 1920 gives 0.5625. A zero height
            // gives an infinite or NaN ratio.
            editorView.setRadio(width * 1f / height);
        }
        // The top padding is copied only when both splicing layers exist.
        if (splicingBackgroundLayer != null && splicingLayer != null) {
            splicingBackgroundLayer.setPaddingTop(splicingLayer.getScaledFirstOffset());
        }
        if (splicingCoverLayer != null) {
            splicingCoverLayer.setElements(crops);
        }
    }

    private void removeAllFragments() {
        // Each reference is nulled after removal so a later pass does not try to remove the same
        // fragment again.
        removeFragment(currentFragment);
        removeFragment(brushPanel);
        removeFragment(borderFragment);
        removeFragment(drawFragment);
        removeFragment(adjustFragment2);
        removeFragment(blurPanel);
        currentFragment = null;
        brushPanel = null;
        borderFragment = null;
        drawFragment = null;
        adjustFragment2 = null;
        blurPanel = null;
    }

    private void removeFragment(Fragment targetFragment) {
        // Null fragments and a missing manager are ignored. Nothing is removed while collageOperatePanel is
        // set.
        if (targetFragment != null && fragmentManager != null) {
            if (collageOperatePanel == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(targetFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void setSingleImage(Uri uri) {
        singleImageLayer.setImageUri(uri);
        // The single image's request becomes the only item passed on, replacing any previous
        // items.
        onItemsChanged(Collections.singletonList(singleImageLayer.getRequest()));
        progressBar.setVisibility(View.GONE);
    }

    private void saveImage(boolean canOperate) {
        // With canOperate true, the storage permission is checked first and the save is abandoned
        // if it is missing. With false, the save panel is not shown and saving proceeds directly.
        this.canOperate = canOperate;
        hasChanges2 = true;
        String json;
        if (canOperate) {
            boolean isAllowed = checkStoragePermission();
            if (!isAllowed) {
                return;
            }
            loadingAnimation.setVisibility(View.GONE);
            effectContainer.setVisibility(View.VISIBLE);
            // activePanel is assigned and handed to the controller before being added to the
            // container.
            setContentController(activePanel = SaveFragment.newInstance(0, isDomestic, currentMode, activeTool));
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(Ids.fragment_container, activePanel);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        ImageSaver saver = new ImageSaver(savePath);
        // Non-single modes start from a 1:1 configuration, which the mode-specific branch below
        // may override.
        if (editMode != EditorHost.EditTool.Single) {
            configureProcessor(saver, AspectRatio.OneToOne);
        }
        saver.setFlagged(editMode == EditorHost.EditTool.Single);
        if (keepScreenOn) {
            // The "merge" tag is set only when keepScreenOn is true.
            saver.setTag("merge");
        }
        applyRatioScale();
        updateDisplayScale();

        try {
            saver.setQuality(saveQuality);
            // Single-image saves with lossless on are always written as PNG, ignoring saveFormat.
            if (lossless && editMode == EditorHost.EditTool.Single) {
                saver.setFormat(saver.setFormatByName("PNG"));
            } else {
                saver.setFormat(saver.setFormatByName(saveFormat));
            }
            if (editMode == EditorHost.EditTool.Single) {
                if (imageUris != null && imageUris.get(0) != null) {
                    saver.setImageUri(imageUris.get(0));
                    saver.setReady(keepExif); // the launcher's key_keep_exif
                    saver.setEnabled(canOperate);
                }
            }
            if (editorView != null) {
                AspectRatio ratio = editorView.getRatio();
                if (editMode == EditorHost.EditTool.Free) {
                    // A free collage keeps its 2:3 page until a ratio is chosen.
                    configureProcessor(saver, ratio == null ? AspectRatio.TwoToThree : ratio);
                } else if (editMode == EditorHost.EditTool.Poster || editMode == EditorHost.EditTool.Splicing) {
                    int customWidth;
                    int customHeight;
                    // Landscape fixes the height to maxSize. A 2.0 ratio with maxSize 1920 gives
                    // 3840 by 1920. Portrait fixes the width instead, so 0.5 gives 1920 by 3840.
                    float ratioVal = editorView.getEditorWidth() * 1f / editorView.getEditorHeight();
                    if (ratioVal >= 1f) {
                        customHeight = maxSize;
                        customWidth = (int) (customHeight * ratioVal);
                    } else {
                        if (editMode == EditorHost.EditTool.Splicing) {
                            float size = editorView.getMaxWidth() * editorView.getMaxHeight();
                            // In splicing mode, if the output area would exceed the editor's
                            // maximum area, maxSize is reduced and a toast is shown. maxSize is a
                            // field, so the reduced value carries over to later saves.
                            if ((maxSize * maxSize) / ratioVal > size) {
                                maxSize = saver.chooseTargetWidth(maxSize, size, ratioVal);
                                Toast.makeText(this, getResources().getString(Strings.image_size_limited), Toast.LENGTH_SHORT).show();
                            }
                        }
                        customWidth = maxSize;
                        customHeight = (int) (customWidth / ratioVal);
                    }
                    saver.setCustomPhotoSize(customWidth, customHeight);
                } else if (editMode == EditorHost.EditTool.Single) {
                    int width, height;
                    float ratioVal = editorView.getEditorWidth() * 1f / editorView.getEditorHeight();
                    // The computed size is used as the longer side. A 1.5 ratio with 3000 gives
                    // 3000 by 2000, and 0.75 gives 2250 by 3000.
                    int left = EditorUtils.calculateSaveSize(imageWidth, imageHeight, columnCount, autoRotate, canOperate, screenWidth);
                    if (ratioVal >= 1f) {
                        width = left;
                        height = (int) (width / ratioVal);
                    } else {
                        height = left;
                        width = (int) (height * ratioVal);
                    }
                    if (singleImageLayer != null) {
                        // The single layer receives the same size as the saver so both agree on
                        // the output dimensions.
                        singleImageLayer.setSingleSize(width, height);
                    }
                    saver.setCustomPhotoSize(width, height);
                } else {
                    // Without a chosen ratio, the remaining modes fall back to 1:1.
                    if (ratio == null) {
                        ratio = AspectRatio.OneToOne;
                    }
                    configureProcessor(saver, ratio);
                }
            }
            // Serialize the editing session and hand it to the save pipeline.
            StringWriter stringFactory = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringFactory);
            if (editorSession != null) {
                editorSession.serialize(jsonWriter);
            }
            jsonWriter.close();
            json = stringFactory.toString();
            stringFactory.close();
            Log.d("PhotoEditorActivity", "Save : " + json);
            // A fresh MasterEditor is created for every save. The renderer is bounded by the
            // editor view's maximum size.
            masterEditor = new MasterEditor(getApplication(), this);
            EditorRenderer editor = new EditorRenderer(saver);
            editor.setSize(editorView.getMaxWidth(), editorView.getMaxHeight());
            editor.setEditor(masterEditor);
            PipelineRequest<ProcessStage, Uri, Void> editTask = new SaveTask(json, masterEditor, editor, saver);
            // The same callback object receives both progress and the resulting Uri.
            editTask.setListener((ProgressListener) touchListener);
            editTask.setResult(touchListener);
            onSelectionChanged(editTask);

        } catch (IOException e) {
        }
    }

    private void applyRatioScale() {
        // The background is rescaled only when no ratio has been chosen and both the background
        // and collage layers exist.
        if (editorView != null && editorView.getRatio() == null) {
            if (backgroundLayer != null && collageLayer != null) {
                Pair<Integer, Integer> resultSize = ImageSaver.PhotoSize.P1920.convert(AspectRatio.OneToOne);
                float ratioX = (resultSize.first * 1.0f / editorView.getEditorWidth());
                float ratioY = (resultSize.second * 1.0f / editorView.getEditorHeight());
                // The larger ratio makes the background cover the 1920 output on both axes. An
                // editor of 960 by 480 gives ratios 2 and 4, so the scale is 4.
                float scale = Math.max(ratioX, ratioY);
                backgroundLayer.setScale(scale);
            }
        }
    }

    private void addImageSticker(Uri imageUri) {
        // A selected free layer is reused for the new image. Otherwise a new one is created, added
        // to the list and becomes the holder.
        Layer lastLayer = layerList.getSelected();
        BoxLayer imageElement;
        if (lastLayer instanceof FreeStubLayer) {
            imageElement = new BoxLayer(canvasSize, canvasSize, (FreeStubLayer) lastLayer);
            ((FreeStubLayer) lastLayer).addElement(imageElement);
            imageElement.setImageUri(imageUri);
            // The collage flag follows whether a collage layer exists.
            imageElement.setCollage(collageLayer != null);
            ((FreeStubLayer) lastLayer).setListener(gestureListener);
        } else {
            FreeStubLayer filterLayer = new FreeStubLayer(this, editorSession);
            filterLayer.setListener(gestureListener);
            layerList.add(filterLayer);
            imageElement = new BoxLayer(canvasSize, canvasSize, filterLayer);
            filterLayer.addElement(imageElement);
            imageElement.setImageUri(imageUri);
            imageElement.setCollage(collageLayer != null);
        }
    }

    private void initFilterTool() {
        // The background layer is created only once, and only when a session and layer list exist.
        if (editorSession != null && layerList != null && backgroundLayer == null) {
            backgroundLayer = new BackgroundLayer(this, editorSession);
            if (themeStyle == EditorHost.EditMode.DEFAULT) {
                backgroundLayer.setResourceBackground(DrawableIds.default_background);
            } else {
                backgroundLayer.setResourceBackground(DrawableRes.alternate_background);
            }
            // Lossless mode uses a transparent, colorless background. Otherwise a visible white
            // colour background is used.
            if (lossless) {
                backgroundLayer.setShowColor(false);
                backgroundLayer.setColorBackground(Color.WHITE);
                backgroundLayer.setTransparent(lossless);
            } else {
                backgroundLayer.setTransparent(false);
                backgroundLayer.setShowColor(true);
                backgroundLayer.setColorBackground(Color.WHITE);
            }
            boolean result = layerList.add(backgroundLayer);
            // Index 0 is selected only when the add succeeds.
            if (result) {
                layerList.setSelectedIndex(0);
            }
        }
    }

    private void addStickerLayer(String uri, int width, int height, PosterLayout layout) {
        DrawableLoadTask task;
        // An existing poster cover layer is reused. The listener and the addLayer call happen only
        // when it is first created, so the list never holds two of them.
        if (posterCoverLayer != null) {
            if (editorContainer != null) {
                posterCoverLayer.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            posterCoverLayer.setCustomImage(false);
            posterCoverLayer.setUri(uri);
            posterCoverLayer.setMode(1);
            posterCoverLayer.setLayout(layout);
            task = posterCoverLayer.createCoverLayer(uri);
        } else {
            posterCoverLayer = new PosterCoverLayer(this, editorSession);
            if (editorContainer != null) {
                posterCoverLayer.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            posterCoverLayer.setCustomImage(false);
            posterCoverLayer.setUri(uri);
            posterCoverLayer.setMode(1);
            posterCoverLayer.setLayout(layout);
            posterCoverLayer.setListener(posterTextListener);
            task = posterCoverLayer.createCoverLayer(uri);
            layerList.add(posterCoverLayer);
        }
        // A null load task means nothing is scheduled.
        if (task != null) {
            onSelectionChanged(task);
        }
    }

    private void addOverlayLayer(String imageUri, int width, int height, SplicingLayout overlayLayout) {
        GlideDrawableLoader loader;
        // The cover layer is reused when present. Height limits, the listener and list insertion
        // are applied only on first creation.
        if (splicingCoverLayer != null) {
            if (editorContainer != null) {
                splicingCoverLayer.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            splicingCoverLayer.setCustomImage(false);
            splicingCoverLayer.setImageUri2(imageUri);
            splicingCoverLayer.setSelectionIndex(1);
            splicingCoverLayer.setLayout(overlayLayout);
            loader = splicingCoverLayer.createCoverItem(imageUri);
        } else {
            splicingCoverLayer = new SplicingCoverLayer(this, editorSession);
            if (editorContainer != null) {
                splicingCoverLayer.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            splicingCoverLayer.setHeightLimits(editorView.getMaxWidth(), editorView.getMaxHeight());
            splicingCoverLayer.setCustomImage(false);
            splicingCoverLayer.setImageUri2(imageUri);
            splicingCoverLayer.setSelectionIndex(1);
            splicingCoverLayer.setLayout(overlayLayout);
            splicingCoverLayer.setListener(frameListener);
            loader = splicingCoverLayer.createCoverItem(imageUri);
            layerList.add(splicingCoverLayer);
        }
        if (loader != null) {
            onSelectionChanged(loader);
        }
    }

    private void addTextLayer(Editable inputText) {
        layerList.getSelected();
        // Empty or null text returns before any layer is created, so no blank text layer is added.
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        TextLayer filterLayer = new TextLayer(this, editorSession);
        filterLayer.setListener(gestureListener);
        layerList.add(filterLayer);
        TextElement textElement = new TextElement(filterLayer);
        textElement.setCollage(collageLayer != null);
        textElement.setListener(this);
        if (!TextUtils.isEmpty(inputText)) {
            textElement.append(inputText);
            // The new text layer is locked once its text is added, and the preview button is
            // shown.
            filterLayer.setLocked(true);
            filterLayer.addText(textElement);
            previewButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottomMargin() {
        ConstraintLayout.LayoutParams linearLayoutParams = (ConstraintLayout.LayoutParams) bottomBar2.getLayoutParams();
        // Zero or negative margins are applied as 0.
        if (bottomMarginValue <= 0) {
            linearLayoutParams.bottomMargin = 0;
        } else {
            linearLayoutParams.bottomMargin = bottomMarginValue;
        }
        bottomBar2.setLayoutParams(linearLayoutParams);
        // The hidden bottom container is revealed, fully opaque, only when the margin is positive.
        if (bottomContainer2.getVisibility() == View.GONE && bottomMarginValue > 0) {
            bottomContainer2.setAlpha(1);
            bottomContainer2.setVisibility(View.VISIBLE);
        }
    }

    private void handleBackPressed() {
        // Once the user has touched, used the menu or switched the type (and always in the poster
        // and splicing layouts), a confirmation is shown first and leaving happens only after it
        // is confirmed.
        if (userInteracted) {
            ConfirmDialog2 tipDialog = new ConfirmDialog2(PhotoEditorActivity.this, "");
            tipDialog.setListener(new ConfirmDialog2.ActionListener() {
                @Override
                public void onConfirm() {
                    // If no interstitial is shown, the result is set and the activity finishes
                    // immediately. Otherwise this happens when the ad closes. When the ad fails
                    // after being requested, nothing finishes.
                    boolean result = AdsHelper.getInstance(getApplication()).showInterstitialAd(PhotoEditorActivity.this, "", new AdCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent();
                            // Both back paths return RESULT_OK with key_go_home false and the type
                            // "onBackPressed".
                            intent.putExtra("key_go_home", false);
                            intent.putExtra("key_go_home_type", "onBackPressed");
                            setResult(Activity.RESULT_OK, intent);
                            // Guards against dismissing the dialog or finishing an activity that
                            // was torn down while the ad was showing.
                            if (!isFinishing() && !isDestroyed()) {
                                tipDialog.dismiss();
                                finish();
                            }
                        }

                        @Override
                        public void onAdFailed() {

                        }
                    });
                    if (!result) {
                        Intent intent = new Intent();
                        intent.putExtra("key_go_home", false);
                        intent.putExtra("key_go_home_type", "onBackPressed");
                        setResult(Activity.RESULT_OK, intent);
                        if (!isFinishing() && !isDestroyed()) {
                            tipDialog.dismiss();
                            finish();
                        }
                    }
                }
            });
            tipDialog.show();
        } else {
            boolean result = AdsHelper.getInstance(getApplication()).showInterstitialAd(PhotoEditorActivity.this, "", new AdCloseCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent();
                    intent.putExtra("key_go_home", false);
                    intent.putExtra("key_go_home_type", "onBackPressed");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onAdFailed() {

                }
            });
            if (!result) {
                Intent intent = new Intent();
                intent.putExtra("key_go_home", false);
                intent.putExtra("key_go_home_type", "onBackPressed");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    private void resetEditorLayout() {
        // The current parameters are copied so other fields are kept. Only gravity and size are
        // overridden to fill the parent, anchored top-centre.
        FrameLayout.LayoutParams specialLayoutParams = new FrameLayout.LayoutParams(editorView.getLayoutParams());
        specialLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        specialLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        specialLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        editorView.setLayoutParams(specialLayoutParams);
    }
    private PosterTextSticker posterTextSticker;
    private FrameLayout bottomBarContainer;
    private String selectedRatioName;
    private ImageView backButton;
    private int exportSize;
    private AppCompatTextView subtitleText;
    private TextEditorFragment textEditorFragment;
    private StickerLayer activeElement;
    private int lastUiMode;
    private EditorHost.EditMode themeStyle = EditorHost.EditMode.DEFAULT;
    private boolean adsRemoved = false;
    private boolean followSystemTheme = false;
    private boolean ignoreNextScroll = false;
    private boolean isPreviewPressed = false;
    private boolean textEditorOpened = false;
    private long lastActionTime = 0L;
    private boolean isCancelling = false;
    private int selectCount = 1;
    private boolean isScrolling = false;
    private int foregroundColor = Color.BLACK;
    private int defaultSize = 1080;

    /**
     * Undo and redo appear only when the history holds more than its initial entry. Unlike
     * refreshPageButtons, the preview button follows hasEdits as it stands and does not recompute
     * it.
     */
    private void updatePageButtons() {
        boolean shouldShow = historyManager != null && historyManager.getStepCount() > 1;
        if (shouldShow) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        }
        if (hasEdits) {
            previewButton.setVisibility(View.VISIBLE);
        } else {
            previewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes hasEdits from the history, so the preview button and the undo and redo buttons
     * always agree after this call.
     */
    private void refreshPageButtons() {
        hasEdits = historyManager != null && historyManager.getStepCount() > 1;
        if (hasEdits) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with a square maxSize by maxSize output, then replaces it with ratio-based dimensions
     * when the saver reports a photo size. With no photo size, the square output stays.
     */
    private void configureProcessor(ImageSaver processor, AspectRatio ratio) {
        ImageSaver.PhotoSize maxDimensions = processor.selectPhotoSize(this.maxSize);

        processor.setCustomPhotoSize(this.maxSize, this.maxSize);

        if (maxDimensions != null) {
            Pair<Integer, Integer> dimensions = maxDimensions.convert(ratio);
            processor.setCustomPhotoSize(dimensions.first, dimensions.second);
        }
    }

    private void applyTheme(String theme, boolean isConfigChange) {
        int currentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Without a configuration change, nothing happens unless the night-mode bit differs from
        // the last applied one. An empty theme name always returns early. Because && binds tighter
        // than ||, the empty check applies in both cases.
        if (!isConfigChange && currentUiMode == lastUiMode || TextUtils.isEmpty(theme)) {
            return;
        }

        // When following the system, night mode keeps the default style and day mode uses the white one
        if (followSystemTheme) {
            // Following the system overrides the theme argument entirely.
            theme = (currentUiMode == Configuration.UI_MODE_NIGHT_YES) ? "default" : "white";
        }

        PhotoEditorConfig.setEditorStyle(theme);

        if ("white".equals(theme)) {
            themeStyle = EditorHost.EditMode.WHITE;
            foregroundColor = getResources().getColor(ColorRes.editorWhiteTitleColor);
            backgroundColor = getResources().getColor(ColorRes.editorWhiteBackgroundColor);
        } else {
            themeStyle = EditorHost.EditMode.DEFAULT;
            foregroundColor = getResources().getColor(ColorRes.editorTitleColor);
            backgroundColor = getResources().getColor(ColorRes.editorBackgroundColor);
        }

        // On a configuration change only the style fields are updated and views are not recoloured
        // here. lastUiMode is still stored, so the same mode is not applied twice.
        if (!isConfigChange) {
            applyColors();
        }
        lastUiMode = currentUiMode;
    }

    /**
     * Applies only to a free-form editor with no ratio. The background is scaled so the longer
     * editor side maps to exportSize, for example 1080 / 1440 = 0.75.
     */
    private void updateDisplayScale() {
        if (editorView != null && editorView.getRatio() == null && backgroundLayer != null && singleImageLayer != null) {
            float referenceDimension = Math.max(editorView.getEditorWidth(), editorView.getEditorHeight());
            float scaleFactor = exportSize / referenceDimension;

            backgroundLayer.setScale(scaleFactor);
        }
    }

    /**
     * Outside splicing mode the editor view is recentred and set to wrap its content before the
     * layers are dropped. Every layer reference is then nulled, so the preview and touch handlers,
     * which check for null, see no stale layers.
     */
    // The main tool bar lists the tools of the editor type, so a type switch builds it again.
    private void resetToolState() {
        editorFragment = new CategoryMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_go_beauty", goBeauty);
        args.putBoolean("key_new_multiple", newMultiple);
        editorFragment.setArguments(args);
        fragmentManager.beginTransaction().replace(IdRes.categoryContainer, editorFragment).commitAllowingStateLoss();
    }

    private void resetEditor() {
        if (!"splicing".equals(currentMode)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(editorView.getLayoutParams());
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            editorView.setLayoutParams(layoutParams);
        }

        selectedRatioName = null;
        isFirstLaunch = true;
        layerList.clear();
        posterLayer = null;
        freeBackgroundLayer = null;
        posterCoverLayer = null;
        backgroundLayer = null;
        freeSplicingLayer = null;
        collageLayer = null;
        splicingBackgroundLayer = null;
        splicingLayer = null;
        splicingCoverLayer = null;
    }

    /**
     * Only caches are cleared, and the histories themselves stay. URIs with no history or no cache
     * are skipped.
     */
    private void clearLayerCaches() {
        if (processingService != null) {
            HistoryManager manager = processingService.getDecoder();
            for (Uri uri : imageUris) {
                EditHistory history = manager.getHistory(uri);
                if (history != null) {
                    history.clearItems();
                }
            }
        }
    }

    private void applyColors() {
        // Any non-default style takes the white path and tints every container and icon. The
        // default path only clears icon filters, because the other colours come from the layout.
        if (EditorHost.EditMode.DEFAULT != themeStyle) {
            int surfaceColor = getResources().getColor(ColorRes.editorWhiteSurfaceColor);
            toolbar.setTitleTextColor(foregroundColor);
            iconButton.setColorFilter(foregroundColor);
            rootLayout.setBackgroundColor(backgroundColor);
            toolbar.setBackgroundColor(backgroundColor);
            editorContainer.setBackgroundColor(surfaceColor);
            fragmentContainer.setBackgroundColor(backgroundColor);
            bottomBarContainer.setBackgroundColor(surfaceColor);
            mainContainer.setBackgroundColor(backgroundColor);
            contentContainer.setBackgroundColor(backgroundColor);
            titleText.setTextColor(foregroundColor);
            bottomBarContainer.setBackgroundColor(backgroundColor);
            bottomBar.setBackgroundColor(backgroundColor);
            bottomBar2.setBackgroundColor(backgroundColor);
            iconButton.setColorFilter(foregroundColor);
            backButton.setColorFilter(foregroundColor);
            textInput.setHintTextColor(getResources().getColor(ColorRes.editorWhiteHintColor));
            textInput.setTextColor(foregroundColor);

            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The menu is fetched again on each pass, and items or icons may be null, so each one
            // is checked.
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null && menu.getItem(i) != null) {
                        Drawable menuIcon = menu.getItem(i).getIcon();
                        if (menuIcon != null) {
                            menuIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
            previewButton.setImageResource(MipmapRes.compareWhite);
            redoButton.setImageResource(DrawableRes.redoWhite);
            undoButton.setImageResource(DrawableRes.undoWhite);
        } else {
            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.clearColorFilter();
            }

            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null && menu.getItem(i) != null) {
                        Drawable menuIcon = menu.getItem(i).getIcon();
                        if (menuIcon != null) {
                            menuIcon.clearColorFilter();
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // The banner is requested only when ads are not removed. On load the editor container is
        // re-anchored to the banner layout, and on error the failure is only logged.
        if (!adsRemoved) {
            AdsHelper.getInstance(getApplication())
                    .loadBanner(this, adContainer, "", -1, new BannerCallback() {

                        @Override
                        public void onAdLoaded(AdsHolder ads) {
                            adContainer.setVisibility(View.VISIBLE);
                            ConstraintLayout.LayoutParams
                                    layoutParams =
                                    (ConstraintLayout.LayoutParams) editorContainer.getLayoutParams();
                            layoutParams.bottomToTop = IdRes.ad_container;
                            editorContainer.setLayoutParams(layoutParams);
                            PhotoEditorActivity.this.resetEditorLayout();
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e("PhotoEditorActivity", "clickListener =" + message);
                        }
                    });
        }
        // Holding the preview button shows the original image, releasing it shows the edited one
        previewButton.setOnTouchListener((v, event) -> {
            // Each existing layer is switched to its original image on press and back to the
            // edited one on release. ACTION_CANCEL is not handled, so only a real release restores
            // the edited view.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (collageLayer != null) {
                        collageLayer.applyToEditor(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (posterLayer != null) {
                        posterLayer.exportPoster(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (freeSplicingLayer != null) {
                        freeSplicingLayer.applyEmptyResult(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (splicingLayer != null) {
                        splicingLayer.exportPreview(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (singleImageLayer != null) {
                        isTouchingPreview = true;
                        singleImageLayer.showOriginal();
                    }

                    // isBusy stays true while the button is held, marking the preview as in
                    // progress.
                    isBusy = true;
                    setBottomBarVisible(true);

                    isPreviewPressed = true;
                    break;

                case MotionEvent.ACTION_UP:
                    if (singleImageLayer != null) {
                        isTouchingPreview = false;
                        singleImageLayer.showEdited();
                    }

                    if (freeSplicingLayer != null) {
                        freeSplicingLayer.applyResult(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (collageLayer != null) {
                        collageLayer.applyFilterTo(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (posterLayer != null) {
                        posterLayer.applyHistoryItems(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    if (splicingLayer != null) {
                        splicingLayer.exportLayer(PhotoEditorActivity.this, historyManager, getItemSource());
                    }

                    isBusy = false;

                    // After release the bottom bar stays visible only when autoCommit is off.
                    if (!autoCommit) {
                        setBottomBarVisible(true);
                    } else {
                        setBottomBarVisible(false);
                    }

                    isPreviewPressed = false;
                    activeGesture = null;
                    break;
            }
            // The touch is always consumed, so the button gets no click events.
            return true;
        });
        // Tracks the soft keyboard height through changes of the visible window frame
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();

                // The first layout only records a baseline height. Later calls compare against it,
                // so no margin is applied before a baseline exists.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentHeight;
                    return;
                }

                if (lastWindowHeight == currentHeight) {
                    return;
                }

                // While the edit fragment is shown, height changes are ignored and the baseline is
                // left as it was. The next change is then measured from the older height.
                if (editFragment != null) {
                    return;
                }
                // A positive difference means the visible frame shrank, for example from 2000 px
                // to 1200 px gives 800. A negative one means it grew.
                int heightDiff = lastWindowHeight - currentHeight;

                lastWindowHeight = currentHeight;

                boolean visible = isKeyboardShown();

                // The frame shrank but no keyboard is reported, so the margin resets to zero. On
                // the listed models, or when the keyboard is hidden, the raw difference is used.
                // Otherwise a fixed 50 px is applied.
                if (heightDiff > 0 && !visible) {
                    bottomMarginValue = 0;
                } else if (!EditorUtils.isSupportedModel() || !visible) {
                    bottomMarginValue = heightDiff;
                } else {
                    bottomMarginValue = 50;
                }

                updateBottomMargin();
            }

        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (titleText != null && s != null) {

                    // Content type 3 accepts only letters and digits
                    if (posterTextSticker != null && posterTextSticker.getContentType() == 3) {
                        String currentText = textInput.getText().toString();
                        String filteredText = Pattern.compile("[^a-zA-Z0-9]").matcher(currentText)
                                .replaceAll("").trim();
                        if (!currentText.equals(filteredText)) {
                            textInput.setText(filteredText);
                            // Moves the cursor to the end, since setText would otherwise reset its
                            // position.
                            textInput.setSelection(filteredText.length());
                        }
                    }

                    // The limit comes from the poster cover layer, else the splicing cover layer,
                    // else it shows as 0. Only the counter text uses it, and input is not cut
                    // here.
                    int maxLength = 0;
                    if (posterCoverLayer != null) {
                        maxLength = posterCoverLayer.getLastMaxLength();
                    } else if (splicingCoverLayer != null) {
                        maxLength = splicingCoverLayer.getSelectedKind();
                    }

                    titleText.setText(s.length() + "/" + maxLength);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        textInput.setOnEditorActionListener((v, actionId, event) -> {
            // On Done in poster or splicing mode, the panel is hidden and the keyboard closed
            // before the text is handed to the cover layer. The field is then cleared for the next
            // entry.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (editMode == EditTool.Poster) {
                    bottomContainer2.setAlpha(0.0f);
                    bottomContainer2.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    Editable editableText = textInput.getText();
                    if (posterCoverLayer != null) {
                        posterCoverLayer.updateSelectedText(editableText.toString());
                    }

                    textInput.setText("");
                } else if (editMode == EditTool.Splicing) {
                    bottomContainer2.setAlpha(0.0f);
                    bottomContainer2.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    Editable editableText = textInput.getText();
                    if (splicingCoverLayer != null) {
                        splicingCoverLayer.updateSelectedText(editableText.toString());
                    }

                    textInput.setText("");
                }
            }
            // Returning false leaves the default Done handling in place.
            return false;
        });

        scrollView.setOnScrollChangedListener(new EditorScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                isScrolling = true;
                // A user scroll in splicing mode hides the panel, taking 500 ms. ignoreNextScroll
                // skips exactly one scroll event and is then cleared.
                if (splicingFragment != null &&
                        editMode == EditTool.Splicing &&
                        !ignoreNextScroll) {
                    splicingFragment.hidePanel(500, false);

                }
                ignoreNextScroll = false;
            }

            @Override
            public void onScrollStopped() {
                isScrolling = false;

            }
        });
    }

    /**
     * Ends edit mode on a selected text layer. The current crop bitmap becomes the element's
     * background so it matches the single image.
     */
    private void syncTextLayer() {
        if (layerList.getSelected() instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layerList.getSelected();
            textLayer.setEditMode(false);

            TextElement element = textLayer.getSelectedElement();
            if (singleImageLayer != null && element != null) {
                element.setBackgroundBitmap(singleImageLayer.getCropBitmap(),
                        singleImageLayer.isCropOutputEnabled());
            }
        }
    }

    /**
     * Batches selection callbacks by timing so the text editor panel is closed only once every
     * sticker layer has reported in. selectCount counts TextElement selections in the current
     * batch, and isCancelling records that an edit arrived during it.
     */
    private void updateActiveLayer(StickerLayer layer, boolean isEdit) {
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - lastActionTime;
        // The clock is read a second time here, so the stored time can be slightly later than the
        // one used for the delta.
        lastActionTime = System.currentTimeMillis();

        // Selections arriving within 50 ms of each other are counted as one batch
        if (timeDelta > 50) {
            if (layer instanceof TextElement) {
                selectCount = 1;
            } else {
                selectCount = 0;
            }
            isCancelling = false;
        } else if (timeDelta < 50) {
            if (layer instanceof TextElement) {
                selectCount++;
            }
        }

        if (isEdit) {
            isCancelling = true;
        }

        collageSwitched = false;
        // The panel closes in two cases. Either a non-text element is being edited, or a whole
        // batch of text selections, one per sticker layer, arrived with no edit and no splicing
        // layer present. The && operators bind tighter than ||, so these are the two alternatives.
        if (isEdit
                && textEditorFragment != null
                && layer != null
                && !(layer instanceof TextElement)
                || textEditorFragment != null
                && !isCancelling
                && selectCount == countTextLayers()
                && splicingLayer == null) {
            textEditorOpened = false;

            removeFragment(textEditorFragment);

            textEditorFragment = null;
            activeElement = null;
            selectCount = 0;
            isCancelling = false;
            // Marks that leaving the text editor happened in collage mode, so later code can tell
            // this case from a plain deselection.
            if (editMode == EditTool.Collage) {
                collageSwitched = true;
            }
        }

        boolean isText = layer instanceof TextElement;
        // Drops the remembered element when a non-text element is edited, or when the same text
        // element is deselected outside a cancelling batch.
        if (!isText && isEdit || !isEdit && isText && !isCancelling && layer == activeElement) {
            activeElement = null;
        }

    }

    private void updateTextLayer(Editable editableText) {
        Layer layer = layerList.getSelected();
        if (layer instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layer;
            TextElement element = textLayer.getSelectedElement();
            textLayer.setListener(gestureListener);
            // Only an element in state 8 is rewritten. Its text is cleared and replaced, and empty
            // input leaves it blank.
            if (element != null && element.getState() == 8) {
                if (collageLayer != null) {
                    element.setCollage(true);
                } else {
                    element.setCollage(false);
                }
                element.clear();

                if (!TextUtils.isEmpty(editableText)) {
                    element.append(editableText);
                }
            }
        }
    }

    /**
     * An empty text adds no layer: no element is attached and no edit is recorded.
     */
    private void addTextLayer(Editable editableText, TextStyle style) {
        TextLayer textLayer = new TextLayer(PhotoEditorActivity.this, editorSession);
        textLayer.setListener(gestureListener);

        TextElement element = new TextElement(textLayer);
        if (collageLayer != null) {
            element.setCollage(true);
        } else {
            element.setCollage(false);
        }

        element.setListener(PhotoEditorActivity.this);
        if (!TextUtils.isEmpty(editableText)) {
            layerList.add(textLayer);
            element.append(editableText);
            element.applyStyle(style);
            if (editMode == EditTool.Splicing) {
                // Place new text a quarter of the width in, within the visible part of the scroll view
                float cellWidth = editorView.getEditorWidth() / 4;
                float centerY = scrollView.getScrollY() + 2.5f * cellWidth;

                textLayer.setDefaultPlacement(false);
                textLayer.setOffset(cellWidth, centerY);
            }

            textLayer.addText(element);
            previewButton.setVisibility(View.VISIBLE);
            // Adding visible text counts as an edit and shows the preview button straight away,
            // without waiting for a history entry.
            hasEdits = true;
            element.invalidateView();
        }
    }
    private PosterOperateFragment posterEditFragment;
    private FilterPanelFragment filterController;
    private int bottomPanelHeight;
    private String intentUri;
    private FrameLayout galleryContainer;
    private String intentFrom;
    private String downloadTipContent;
    private String intentAction;
    private LayerList layerList;
    private String stickerGroupName;
    private int screenHeight;
    private String imageFormat;
    private TextEditorFragment textEditor;
    private boolean containEraser;
    private boolean showStyle;
    private LayoutsFragment galleryFragment;
    private String functionType = "photoEditor";
    private int jumpAppIcon = -1;
    private boolean removePromotion = false;
    private boolean followSystem = false;
    private boolean previewHidden = false;
    private int scrollStep = 0;
    private int selectPosition = 0;
    private int brushIndex = 0;
    private int barColor = -1;
    private boolean loadAds = true;
    private boolean keepExif = false;
    private boolean readingScreenTimeout = false;
    private boolean privateDirectory = false;
    private boolean intentLoaded = true;
    private boolean showSetting = true;
    private int maxSide = 1080;
    private boolean showStickerGuide = true;
    private boolean transparentBackground = true;
    private boolean newMultiple = true;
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
        if (cutoutFragment != null && cutoutFragment.isAdded()) {
            cutoutFragment.dismissAllowingStateLoss();
        }

        if (cutoutManager != null) {
            cutoutManager.reset();
        }

        // STEP 3: Prepare history step
        HistoryStep step = new HistoryStep();
        step.setTool(HistoryManager2.ToolType.CUTOUT);
        step.setProcessList(new ArrayList<>());
        step.setWidth(width);
        step.setMaxSide(maxSide);
        step.setHeight(height);
        step.setParameter(null);

        // STEP 4: Apply and update history
        historyManager.applyParameters(new CropParameter());
        // The single cutout uri replaces every previous source uri before the list is attached to
        // the step.
        imageUris.clear();
        imageUris.add(uri);
        step.setUris(imageUris);

        onItemSelected(step);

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
        if (singleImageLayer != null) {
            singleImageLayer.resetCrop();
            singleImageLayer.setUpdatePending(true);
            singleImageLayer.onCropSelected(new CropParameter());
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
        editorSession = new MasterEditor(this, this);
        layerList = editorSession.getStickers();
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
                intentUri = PhotoEditorConfig.defaultAppPackage;
            }
            containEraser = intent.getBooleanExtra("key-contain-eraser", false);
            showStyle = intent.getBooleanExtra("key_is_show_style", false);
            themeName = intent.getStringExtra("key_editor_style");
            if (TextUtils.isEmpty(themeName)) {
                themeName = "default";
            }
            // The style is applied only after themeName has fallen back to "default", so it is
            // never null here.
            applyTheme(themeName, true);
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
            BrushNewLayer brushLayer = new BrushNewLayer(this, editorSession);
            brushLayer.setBrushListener(this);
            brushLayer.setLocked(false);
            brushLayer.setBrushEnabled(true);
            brushLayer.setListener(gestureListener);
            brushLayer.setStrokeFlag(collageLayer != null);
            BrushView painter = brushLayer.newBrushElement(0, brushLayer, brushIndex);
            painter.setEnabledTouch(true);
            painter.setListener(brushViewListener);
            if (singleImageLayer != null) {
                painter.setSourceBitmap(singleImageLayer.getSourceBitmap(), false);
            }
            brushLayer.addBrushElement(painter);
            // The layer is appended last and selected via index size - 1, so later touches go to
            // it.
            brushLayer.setVisibility(0);
            layerList.add(brushLayer);
            int size = layerList.size();
            layerList.setSelectedIndex(size - 1);
            // The counter advances so the next brush painter is built with a different index.
            brushIndex++;
            brushFragment = CategoryBrushFragment.newInstance(containEraser);
            setBrushController(brushFragment);
            currentFragment = brushFragment;
            showFragment2(brushFragment);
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
        if (cropController != null) {
            // A last crop width of 1 or less counts as no earlier crop, so the controller's
            // current rectangle is used instead.
            if (cropController.getLastCropRect().width() <= 1.0F) {
                cropFragment.setCropBounds(cropController.getCropRectF());
            } else {
                cropFragment.setCropBounds(cropController.getLastCropRect());
            }
            cropController.setSaveImageSize(maxSize);
        }
        cropFragment.setCurrentRatio(cropController.getCropRatio());
        if (singleImageLayer != null) {
            Bundle args = new Bundle();
            args.putInt("key_image_width", singleImageLayer.getBitmapWidth());
            args.putInt("key_image_height", singleImageLayer.getBitmapHeight());
            // Tells the crop page whether a crop step already exists in history.
            args.putBoolean("key_has_crop", historyManager.containsTool(HistoryManager2.ToolType.CROP));
            cropFragment.setArguments(args);
        }
        currentFragment = cropFragment;
        showFragment2(cropFragment);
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

    // The tune panel (action 15 and the tool bar's hsl, sharpen and colour grading entries).
    private void showAdjustPanel() {
        colorAdjustFragment = new TuneEditFragment();
        currentFragment = colorAdjustFragment;
        showFragment2(colorAdjustFragment);
    }

    private void showCurvesPage() {
        CurvesEditorFragment fragment = new CurvesEditorFragment();
        currentFragment = fragment;
        showFragment2(fragment);
    }

    private int countTextLayers() {
        int count = 0;
        for (Layer layer : layerList.getLayers()) {
            if (layer instanceof TextLayer) {
                count++;
            }
        }
        return count;
    }

    private void showCutoutPage() {
        cutoutFragment = new CutoutFragment();
        if (singleImageLayer != null) {
            cutoutFragment.setOriginalBitmap(singleImageLayer.getSourceBitmap(), false);
        }
        Bundle args = new Bundle();
        args.putInt("SaveType", 3);
        cutoutFragment.setArguments(args);
        // The listener is set after show(). Both the saved and applied results lead on to the
        // background page.
        cutoutFragment.show(getSupportFragmentManager(), "CutoutFragment");
        cutoutFragment.setListener(new CutoutFragment.CutoutListener() {
            @Override
            public void onCutoutClosed() {
            }

            @Override
            public void onPreviewSaved(Bitmap bitmap, String path, CutoutParameter parameter) {
                PhotoEditorActivity.this.showCutoutBackgroundPage(path, parameter);
            }

            @Override
            public void onFinalSaved(Bitmap bitmap, String path, CutoutParameter parameter) {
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
        // singleImageLayer is used without a null check, so this page expects an image layer to exist.
        args.putInt("key_image_width", singleImageLayer.getBitmapWidth());
        args.putInt("key_image_height", singleImageLayer.getBitmapHeight());
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "EditorCutoutBackgroundFragment");
        fragment.setCutoutListener(new CutoutBackgroundFragment.CutoutListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onImageSelected(Uri uri, float ratio, int width, int height) {
                PhotoEditorActivity.this.applyCutoutResult(uri, width, height);
            }
        });
    }

    private boolean checkBackgroundMaskLayer() {
        if (editorSession != null) {
            for (Layer layer : editorSession.getStickers()) {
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
            editorSession.setSelectable(false);
        }
        if (singleImageLayer != null) {
            Bitmap bitmap = singleImageLayer.getSourceBitmap();
            if (bitmap != null) {
                DualExposureFragment fragment = new DualExposureFragment();
                // Within this branch singleImageLayer is already known to be non-null.
                if (singleImageLayer != null) {
                    fragment.setSourceBitmap(bitmap);
                }
                currentFragment = fragment;
                showFragment2(fragment);
            }
        }
    }

    // Closes the open panels when the touch lands outside the editor area.
    private void handleTouchOutside(MotionEvent event) {
        if (toolbar == null || editorView == null) {
            return;
        }
        float rawY = event.getRawY();
        int topBarHeight = toolbar.getHeight();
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
                posterLayer.deselectAll();
            }
        } else {
            if (operatePanel != null) {
                removeFragment(operatePanel);
                operatePanel = null;
            }

            if (collageLayer != null) {
                collageLayer.resetSelected();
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
        prepareFragment(fragment);
        if (singleImageLayer != null) {
            Bundle args = new Bundle();
            args.putInt("focusProgress", singleImageLayer.getFocusProgress());
            Bitmap bitmap = singleImageLayer.getSourceBitmap();
            if (bitmap != null) {
                args.putInt("key_image_width", bitmap.getWidth());
                args.putInt("key_image_height", bitmap.getHeight());
            }
            fragment.setArguments(args);
        }
        showFragment2(fragment);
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
            lastPosterFragment = fragment;
        }

        showFragment2(fragment);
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
        if (themeStyle == EditorHost.EditMode.DEFAULT) {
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
        editorFragment.updateSelection(0, true);
        galleryShown = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        galleryFragment = new LayoutsFragment();
        currentFragment = galleryFragment;
        // Color 0 is fully transparent, so the editor shows through behind the gallery panel.
        galleryContainer.setBackgroundColor(Color.TRANSPARENT);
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
        transaction.replace(IdRes.layoutGalleryContainer, galleryFragment);
        transaction.commitAllowingStateLoss();
    }

    private void initOriginState() {
        // && binds tighter than ||. An origin step is recorded in Single mode, or in new multiple
        // mode on the first show only.
        if (editMode == EditorHost.EditTool.Single || newMultiple && isFirstShow) {
            HistoryStep step = new HistoryStep();
            step.setTool(HistoryManager2.ToolType.ORIGIN);
            step.setProcessList(new ArrayList<>());
            step.setUris(imageUris);
            step.setWidth(imageWidth);
            step.setHeight(imageHeight);
            step.setMaxSide(maxSide);
            onItemSelected(step);
        }
    }

    private void showTransformPage() {
        CategoryMosaicFragment fragment = new CategoryMosaicFragment();
        currentFragment = fragment;
        setBottomBarVisible(true);

        if (singleImageLayer != null) {
            Bundle args = new Bundle();
            Bitmap image = singleImageLayer.getSourceBitmap();
            if (image != null) {
                args.putInt("key_image_width", image.getWidth());
                args.putInt("key_image_height", image.getHeight());
            }
            args.putFloat("key_view_width", singleImageLayer.getViewWidth());
            args.putFloat("key_view_height", singleImageLayer.getViewHeight());
            fragment.setArguments(args);
            fragment.setCropRect(singleImageLayer.getCropRect());
        }

        showFragment2(fragment);
        prepareFragment(fragment);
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
        transaction.replace(IdRes.categoryContainer, editorFragment);
        transaction.commitAllowingStateLoss();

        bottomPanelHeight = getResources().getDimensionPixelSize(DimenRes.bottomPanelHeight);
        scrollStep = getResources().getDimensionPixelSize(DimenRes.autoScrollStep);
        handler = new MainHandler(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        columnCount = EditorPreferences.getColumnCount(this);
        PickerProvider provider = MediaPicker.getProvider();
        if (provider != null) {
            cutoutManager = provider.getLauncher();
        }
        statusBarHeight = EditorUtils.getStatusBarHeight(this);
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
                galleryFragment.togglePanel(500, true);
            } else {
                galleryFragment.togglePanel(200, false);
            }
        }
    }
    TextElement editingTextElement;
    private Fragment lastPosterFragment;
    private int pageIndex;
    private String saveDirectory;
    private String saveFileName;
    private String shareTitle;
    private String extraPath;
    private FrameLayout overlayContainer;
    private EditorItemAdapter editorConfig;
    private String imagePath;
    private TextEditCallback textEditCallback;
    private ConstraintLayout rootLayout2;
    private ConstraintLayout bottomContainer2;
    private PipelineRequest processingTask;
    private boolean isTextInputShown = false;
    private boolean isLayerReady = false;
    private boolean showPreviewButton = false;
    private boolean isTextEditorShown = false;
    private boolean isFirstFocus = true;
    private boolean isShareMode = false;
    private int deviceLevel = 3;
    private boolean isEnabled = true;
    private boolean disableScreenObserver = false;
    private ScreenObserver screenObserver;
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
                showBlankPanel();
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
        activeFragment = bottomBarPanel = new PosterCoverFragment();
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
        bottomBarPanel.setArguments(bundle);
        transaction.setCustomAnimations(AnimRes.panel_enter, AnimRes.panel_exit);
        transaction.replace(IdRes.fragment_container, bottomBarPanel);
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        fragmentContainer = findViewById(IdRes.fragment_container);
        bottomBarContainer = findViewById(IdRes.bottom_bar_container);
        galleryContainer = findViewById(IdRes.layoutGalleryContainer);
        toolbar = findViewById(IdRes.toolbar);
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.setTitleTextAppearance(this, ResStyles.toolbar_title_appearance);
        toolbar.inflateMenu(ResourceIds.editor_toolbar_menu);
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
            // The save settings entry is offered as the launcher's key_show_setting asks.
            MenuItem settingsItem = toolbar.getMenu().findItem(IdRes.menuSettings);
            if (settingsItem != null) {
                settingsItem.setVisible(showSetting);
            }
            if (newMultiple) {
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
        undoButton.setEnabled(false);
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
        redoButton.setOnClickListener(this);
        // The session and view are linked both ways, and the crop controller draws above the
        // editor.
        editorSession.setCallback(editorView);
        editorView.setEditor(editorSession);
        editorView.setLayerOverEditor(cropController);
        toolList = findViewById(IdRes.tool_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The tool list is laid out vertically and in reverse, so the newest layer appears at the
        // top.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(true);
        toolList.setLayoutManager(layoutManager);
        editorConfig = new EditorItemAdapter(this, layerList);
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
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof EditorItemAdapter.ItemViewHolder) {
                    ((EditorItemAdapter.ItemViewHolder) viewHolder).toggleVisibility(actionState);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Reordering a row moves the layer itself; the result tells the helper whether the
                // move was accepted.
                return layerList.move(fromPosition, toPosition);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Layers are refreshed only when the drag ends, not on each intermediate move.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    layerList.refresh();
                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Swipe drawing is skipped so a swiped row stays put; only drags are drawn as
                // moving.
                if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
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
            skinFragment.setArguments(bundle);
        }
        prepareFragment(skinFragment);
        showFragment2(skinFragment);
    }

    private void releaseProcessing() {
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
        // A running processing task is cancelled before the cache is cleared so it does not write
        // into released images.
        PipelineRequest task = processingTask;
        if (task != null) {
            task.cancel();
        }
        ProcessingService service = processingService;
        if (service != null) {
            HistoryManager imageCache = service.getDecoder();
            // Pending operations on each image are cleared before releasing, so a reused cached
            // image does not replay old edits.
            for (Uri uri : imageUris) {
                EditHistory cachedImage = imageCache.getHistory(uri);
                if (cachedImage != null) {
                    cachedImage.clearItems();
                }
            }
            processingService.clearTasks();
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
                splicingFragment.setArguments(bundle);
                transaction.setCustomAnimations(AnimRes.panel_enter, AnimRes.panel_exit);
                transaction.replace(IdRes.fragment_container, splicingFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        // selectPath is consumed here whether or not the panel opened, so a path chosen at launch
        // is applied at most once.
        selectPath = null;
    }

    private void initEditorMode() {
        if (!disableScreenObserver) {
            screenObserver = new ScreenObserver(this, this);
            screenObserver.start();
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
            userInteracted = true;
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
            userInteracted = true;
            scrollView.setCanScroll(true);
            gestureLayout.setCanOperate(false);
            loadSplicingLayers();
            toolbar.setTitle(StringRes.title_splicing);
            bindTouchView(scrollView);
            initSplicingView();
        }
        // Auto crop shows no title or loading animation, whatever the mode set above.
        if (newMultiple) {
            toolbar.setTitle("");
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    private void startTextInput() {
        // Text input only starts once this check passes; otherwise nothing about the input state
        // changes.
        if (!EditorUtils.showOpenDialog(this, editorTag, saveDirectory, saveFileName, saveFormat, shareTitle, imageUris, sourceTag, saveQuality, editMode.toString(), extraPath, isShareMode)) {
            return;
        }
        if (splicingFragment != null) {
            // The splicing panel is collapsed first so the keyboard and input bar are not covered.
            splicingFragment.hidePanel(200, true);
        }
        isTextInputShown = true;
        Layer selectedLayer = layerList.getSelected();
        if (selectedLayer instanceof TextLayer) {
            TextElement element = ((TextLayer) selectedLayer).getSelectedElement();
            if (element != null) {
                // The selected text layer's element is put into edit state so it is redrawn while
                // the text is typed.
                element.setState(16);
                element.invalidateView();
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
        addTextLayer(hint);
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
            Dimensions size = EditorUtils.getImageSize(this, uri);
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
            splicingFragment.hidePanel(200, true);
        }
        // Guards against opening a second text editor while one is shown, and against editing
        // before the layers are ready.
        if (!isTextEditorShown && isLayerReady) {
            editingTextElement = element;
            setTextEditMode(true);
            prepareFragment(textEditorFragment = new TextEditorFragment());
            isTextEditorShown = true;
            showFragment2(activeFragment = textEditorFragment);
            // The text is set after the fragment is shown, so the editor starts with the element's
            // current text.
            textInput.setText(element.getText());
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
            if (freeSplicingLayer != null) {
                isLoading = freeSplicingLayer.isLoading();
            }
        }
        if (editMode == EditorHost.EditTool.Splicing) {
            if (splicingLayer != null) {
                isLoading = splicingLayer.isLoading();
            }
        }
        if (newMultiple) {
            LayoutsFragment panel = galleryFragment;
            // pendingAutoCrop is cleared before acting, so the pending panel opens at most once
            // per request even if this runs again after loading.
            if (panel != null && pendingAutoCrop && !isLoading) {
                pendingAutoCrop = false;
                int panelType = panel.currentStep();
                LayoutsFragment.Step.Steps companion = LayoutsFragment.Step.Steps;
                if (panelType == companion.tune()) {
                    redoButton.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);
                    showSingleEditEntry();
                } else if (galleryFragment.currentStep() == companion.fx()) {
                    entryPanelShown = true;
                    redoButton.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);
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
        CategoryBrushFragment brushFragment = new CategoryBrushFragment();
        activeFragment = brushFragment;
        // In poster mode the brush panel is remembered so it can be returned to later.
        if (editMode == EditorHost.EditTool.Poster) {
            lastPosterFragment = brushFragment;
        }
        showFragment2(brushFragment);
        // Called after the fragment is shown, so brush setup runs with the panel in place.
        onBrushPanelShown();
    }

    private static final float screenScale = 0.8f;
    private static final int ANIMATION_DURATION = 400;
    private IndexCallback editSession;
    TextElement currentEffect;

    private static final String KEY_ENTER_HOME_TYPE = "key_go_home_type";
    private static final String ENTER_HOME_SAVE_BACK = "saveBack";
    private static final String KEY_ENTER_HOME = "key_go_home";

    private static final String PREFS_BACKGROUND_LOADED_KEY = "prefs_background_loaded_key";
    private TextElement lastTextEffect;
    private boolean mIsBgLoaded = false;
    private boolean animationFinished = false;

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
            initEditorMode();
        }
    }

    // Reads the save settings (format, quality and size, as the settings screen stores them) before
    // the editor UI for the current mode is set up. A single image has its own size key.
    class LoadSettingsTask extends LoadImageSizeTask {

        @Override
        protected String doInBackground(String... params) {
            saveFormat = preferences.getString("save_image_format", saveFormat);
            saveQuality = preferences.getInt("save_image_quality", saveQuality);
            if (editMode == EditorHost.EditTool.Single) {
                maxSize = preferences.getInt("save_single_image_size", 1920);
                return null;
            }
            return super.doInBackground(params);
        }
    }

    /**
     * The editor's delayed steps, posted as message numbers: 1 sets the editor up on the loaded
     * images, 3 lets the screen turn off again after three minutes without a touch, 4 hides the
     * brush preview, 5 runs the panel toggle held back during a seek drag, 8 refreshes undo and redo
     * after a history change, 9 opens the panel asked for once the layers are loaded, 10 refreshes
     * the image indicator. The activity is held weakly, so a pending message does not keep it.
     */
    static class MainHandler extends Handler {
        private final java.lang.ref.WeakReference<PhotoEditorActivity> activityRef;

        MainHandler(PhotoEditorActivity activity) {
            super(android.os.Looper.getMainLooper());
            activityRef = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.setupEditorForImages();
                    break;
                case 3:
                    long since = Math.max(activity.screenOnStartTime, activity.lastClickTime);
                    if (System.currentTimeMillis() - since >= 180000L) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        sendEmptyMessageDelayed(3, 1000L);
                    }
                    break;
                case 4:
                    activity.cropOverlay.setVisibility(View.GONE);
                    break;
                case 5:
                    if (activity.splicingFragment != null) {
                        activity.splicingFragment.togglePanel(500);
                    } else if (activity.posterFragment != null) {
                        activity.posterFragment.toggleCoverPanel(500);
                    }
                    break;
                case 8:
                    // The single image has shown the undone or redone history: undo and redo may
                    // run again (the click handlers leave the guard set for it).
                    activity.isHistoryApplying = false;
                    activity.progressBar.setVisibility(View.GONE);
                    activity.refreshPageButtons();
                    break;
                case MSG_HANDLE_IMAGE:
                    activity.applyPendingPanel();
                    break;
                case 10:
                    activity.updateImageIndicator();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Told the progress and the result of a save: the progress bar and the save page follow the
     * progress; the saved image's Uri goes to the save page when one is shown (its buttons end the
     * editor through onImageUri), else it ends the editor through onImageUri.
     */
    class SaveCallback implements ProgressListener, app.collage.ResultCallback<Uri> {

        @Override
        public void onProgress(PipelineRequest request, int progress) {
            progressBar.setProgress(progress);
            if (saveFragment != null) {
                saveFragment.onIndexChanged(progress);
            }
        }

        @Override
        public void onResult(Uri result) {
            isSaving = false;
            if (saveFragment != null) {
                saveFragment.onUriChanged(result);
            } else {
                onImageUri(result);
            }
        }

        @Override
        public void onError() {
            isSaving = false;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(PhotoEditorActivity.this, StringRes.save_failed, Toast.LENGTH_SHORT).show();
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
        if (!newMultiple) {
            initScreenSize();
        }
        // Exactly one of the two tasks runs. Each one ends by updating the UI for the mode.
        if (withSettings) {
            new LoadSettingsTask().execute();
        } else {
            new LoadImageSizeTask().execute();
        }
    }

    private static final String PREF_SAVE_IMAGE_SIZE = "save_image_size";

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
        showFragment2(activeFragment = new TextEditorFragment());
    }

    /**
     * Removes the given fragment with a slide-down exit animation. The category fragment is told a
     * child was removed even when no removal ran because the fragment or the manager was null.
     */
    private void slideOutFragment(Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(0, AnimRes.slideDown);
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
        if (editorFragment != null) {
            editorFragment.clearSelection();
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
        if (fragment.isAdded() || fragment.isRemoving()) {
            return;
        }

        // The main container is hidden before the new fragment is added, so the two panels never
        // show at the same time.
        mainContainer.setAlpha(0f);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(IdRes.fragmentContainer, fragment);
        ft.commitNowAllowingStateLoss();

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
     * splicingLayer must already exist.
     */
    private void applySplicingLayout(SplicingLayout info, String imageUri, int index, boolean reset) {
        imageChanged = true;
        if (reset) {
            scrollView.setScrollY(0);
        }

        selectedIndex = index;
        currentSplicingLayout = info;
        int width = info.getWidth();
        int height = info.getHeight();
        if (editorView != null && info.useTemplates()) {
            editorView.setRadio(1.0f * width / height);
        }

        splicingLayer.setLayout(info, true);
        if (splicingBackgroundLayer != null) {
            String folder = info.getFolder();
            splicingBackgroundLayer.setUseTemplates(info.useTemplates());
            splicingBackgroundLayer.setPaddingTop(splicingLayer.getScaledFirstOffset());
            splicingBackgroundLayer.setBottomHeight(splicingLayer.getScaledLastOffset());
            // A layout with a folder uses an image background. Without one, the layout's color
            // string fills the background instead.
            if (!TextUtils.isEmpty(folder)) {
                splicingBackgroundLayer.setShowColor(false);
                splicingBackgroundLayer.setBackgroundPath(info.getBackgroundPath());
            } else {
                splicingBackgroundLayer.setShowColor(true);
                splicingBackgroundLayer.setColorFromString(info.getColorString());
            }
        }
        addOverlayLayer(imageUri, width, height, info);
    }

    public void applyTextInput() {
        Layer selected = layerList.getSelected();
        if (selected instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) selected;
            TextElement editMySticker = textLayer.getSelectedElement();
            if (editMySticker != null) {
                editMySticker.setState(16);
                // The text is read before finishEditing, and that same object is then passed on to
                // addTextLayer.
                Editable text = (Editable) editMySticker.getText();
                editMySticker.stopEditing();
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
            processingService.setMaxSize(previewSize);
            if (tasks.size() > 1) {
                TaskBatch<EditTask> batch = new TaskBatch<>(ProcessStage.Preview);
                batch.setListener(new ProgressListener() {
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
        if (backgroundLayer != null) {
            backgroundLayer.setShowColor(true);
            backgroundLayer.setFlagged(true);
            backgroundLayer.setColorBackground(color);
            backgroundLayer.setBlurLevel(shadow);
            backgroundLayer.setColorSource(rectBounds);
        } else {
            initFilterTool();
        }
    }

    // A panel's confirm (filter, crop, tune, curves, ...) after it recorded its step: an edit the
    // leave question asks about.
    @Override
    public void onMediaListChanged(List<HistoryItem> mediaList) {
        userInteracted = true;
    }

    @Override
    public void onItemSelected(HistoryStep item) {
        // The step gets its own copy of the current URIs, so later changes to imageUris do not
        // alter it. A new step disables redo and enables undo.
        if (historyManager != null && item != null) {
            List<Uri> list = new ArrayList<>();
            list.addAll(imageUris);
            item.setUris(list);
            historyManager.addStep(item);
            redoButton.setEnabled(false);
            undoButton.setEnabled(true);
        }
    }

    @Override
    public void onSizeChanged(int padding, int shadow) {
        if (editorSession != null) {
            if (backgroundLayer != null) {
                backgroundLayer.setShowColor(true);
                backgroundLayer.setFlagged(false);
                backgroundLayer.setColorBackground(padding);
                backgroundLayer.setBlurLevel(shadow);
            } else {
                initFilterTool();
            }
        }
    }

    @Override
    public void onSeekStart(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onSeekStop(IndicatorSeekBar indicatorSeekBar) {
        if (editSession != null) {
            editSession.onIndexChanged(indicatorSeekBar.getProgress());
        }
    }

    @Override
    public void onTextChanged(TextElement effect) {
        isBusy = true;
        editText(effect);
    }

    @Override
    public void onItemSelected(SearchResult background) {
        if (editorSession != null) {
            ImageRequest sticker;
            // The background layer is created on first use. It is announced to the layer manager
            // only if addLayer accepts it.
            if (backgroundLayer != null) {
                backgroundLayer.setShowColor(false);
                sticker = backgroundLayer.createFromItem(background);
            } else {
                backgroundLayer = new BackgroundLayer(this, editorSession);

                backgroundLayer.setShowColor(false);
                sticker = backgroundLayer.createFromItem(background);
                if (layerList.add(backgroundLayer)) {
                    layerList.setSelectedIndex(1);
                }
            }
            if (sticker != null) {
                onSelectionChanged(sticker);
            }
        }
    }

    // The host's panels: each getter hands a panel the listener the activity keeps for it; a
    // panel whose listener the activity does not keep gets null and checks for it.
    @Override
    public EditorCurvesView getCurvesView() {
        return curvesView;
    }

    @Override
    public EditorHost.EditTool getSelectionMode() {
        return editMode;
    }

    @Override
    public EditorHost.EditMode getThemeStyle() {
        return themeStyle;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * The layer of the current mode, which turns history steps and filters into render tasks.
     */
    @Override
    public MediaItemSource getItemSource() {
        if (editMode == EditorHost.EditTool.Single) {
            return singleImageLayer;
        } else if (editMode == EditorHost.EditTool.Collage) {
            return collageLayer;
        } else if (editMode == EditorHost.EditTool.Splicing) {
            return splicingLayer;
        } else if (editMode == EditorHost.EditTool.Free) {
            return freeSplicingLayer;
        }
        return null;
    }

    @Override
    public ModeCallback getSingleImageModeCallback() {
        return singleImageLayer;
    }

    @Override
    public CropCallback getCropCallback() {
        return cropController;
    }

    @Override
    public CollageLayer getCollageLayer() {
        return collageLayer;
    }

    @Override
    public SeekBarCallback2 getPosterItemControls() {
        return posterItemControls;
    }

    @Override
    public SeekBarCallback3 getSplicingItemControls() {
        return splicingItemControls;
    }

    @Override
    public SeekBarCallback4 getFreeElementControls() {
        return freeElementControls;
    }

    @Override
    public SeekBarCallback getCollageItemControls() {
        return collageItemControls;
    }

    @Override
    public FlagCallback getIndicatorCallbacks() {
        return indicatorCallbacks;
    }

    @Override
    public ToolCallback getDualExposureCallbacks() {
        return editListener;
    }

    @Override
    public ItemSource getSkinBrushCallbacks() {
        return whiteBalanceCallbacks;
    }

    @Override
    public StyleCallback getBrushStyleCallback() {
        return shapeEditorListener;
    }

    @Override
    public SelectionListener getMultipleCollageListener() {
        return panelListener2;
    }

    @Override
    public EditorPanelListener getMosaicBrushCallbacks() {
        return wbToolCallbacks;
    }

    @Override
    public BackgroundLayer getBackgroundLayer() {
        return backgroundLayer;
    }

    @Override
    public PageListener getCollageEditListener() {
        return effectListener;
    }

    @Override
    public StartStopCallback getBackgroundStateCallback() {
        return toolsCallbacks;
    }

    @Override
    public PanelCallback2 getSplicingLayoutListener() {
        return splicingLayoutListener;
    }

    @Override
    public ItemListCallback getFocusBrushCallbacks() {
        return curveCallbacks;
    }

    @Override
    public SimpleCallback getSavePanelCallback() {
        return fragmentListener;
    }

    @Override
    public TextEditCallback getTextEditCallback() {
        return textEditorListener;
    }

    @Override
    public LifecycleListener getStickerModeListener() {
        return bottomBarListener;
    }

    @Override
    public ToolListener getLayoutToolListener() {
        return layoutToolListener;
    }

    @Override
    public PanelCallback getPosterLayoutListener() {
        return posterListener;
    }

    @Override
    public OnLayerSelected getLayerSelectedListener() {
        return this;
    }

    @Override
    public GeneralCallback getBackgroundListener() {
        return backgroundListener;
    }

    @Override
    public OverlayListener getMainPanelListener() {
        return panelListener;
    }

    @Override
    public PanelCallback4 getFreeLayoutListener() {
        return freeLayoutListener;
    }

    @Override
    public PanelCallback3 getCollageLayoutListener() {
        return collageLayoutListener;
    }

    @Override
    public ProgressCallback getCollageBorderCallback() {
        return collageLayer;
    }

    @Override
    public HistoryManager2 getHistoryManager() {
        if (processingService != null) {
            return processingService.getRenderer();
        }
        return null;
    }

    public void openBlurTool() {
        if (editorSession != null && layerList != null) {
            // Created once. Later calls do nothing while freeBackgroundLayer is set. The layer's path comes
            // from the first image, and get(0) throws if imageUris is empty.
            if (freeBackgroundLayer == null) {
                freeBackgroundLayer = new FreeBackgroundLayer(this, editorSession);
                freeBackgroundLayer.setShowColor(true);
                freeBackgroundLayer.setColor(Color.WHITE);
                if (imageUris != null && imageUris.get(0) != null) {
                    freeBackgroundLayer.setPath(imageUris.get(0).toString());
                }
                if (layerList.add(freeBackgroundLayer)) {
                    layerList.setSelectedIndex(1);
                }
            }
        }
    }

    public void openFrameTool() {
        if (editorSession != null && layerList != null) {
            if (splicingBackgroundLayer == null) {
                splicingBackgroundLayer = new SplicingBackgroundLayer(this, editorSession);
                splicingBackgroundLayer.setShowColor(true);
                splicingBackgroundLayer.setColor(Color.WHITE);
                // The layer is told how many images are spliced, so it can size itself for them.
                if (imageUris != null) {
                    splicingBackgroundLayer.setImageSize(imageUris.size());
                }
                if (layerList.add(splicingBackgroundLayer)) {
                    layerList.setSelectedIndex(1);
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
    public void onIndicatorChanged(IndicatorValue item) {
        if (editSession != null) {
            editSession.onIndexSelected(item.value);
        }
    }

    @Override
    public void onTextSelected(TextElement effect) {
        if (effect != null) {
            // Selecting the same text effect twice in a row opens the text editor. This happens
            // only when no editor is already open and adsShown is false. A different effect just
            // restyles the existing editor, if there is one.
            if (effect == lastTextEffect && !editorOpened && !adsShown) {
                if (bottomBarContainer != null) {
                    hideBottomPanels();
                }
                currentEffect = effect;
                isBusy = true;
                removeCurrentFragments(true);
                prepareFragment(adjustFragment = new TextEditorFragment());
                editorOpened = true;
                showFragment2(activeFragment = adjustFragment);
                adjustFragment.applyStyleState(effect.buildTextStyle());
                syncTextLayer();
            } else {
                removeCurrentFragments(false);
                if (adjustFragment != null) {
                    activeFragment = adjustFragment;
                    adjustFragment.applyStyleState(effect.buildTextStyle());
                }
            }
        }
        // Updated on every call, including null, so a null call resets the repeat-selection check.
        lastTextEffect = effect;
    }

    @Override
    public void onTextScaled(float offset) {
        if (adjustFragment != null) {
            adjustFragment.resetCurve((int) offset);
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
            if (historyManager != null && addItem) {
                HistoryStep newItem = historyManager.getCurrentStep();
                if (newItem != null) {
                    List<AdvancedFilterItem> itemList = newItem.getProcessList();
                    MediaItemSource source = getItemSource();
                    if (source != null) {
                        List<EditTask> tasks = source.buildItemsFromSource(itemList, new FlagSet(false, true, false));
                        onItemsChanged(tasks);
                    }
                }
            }
            // Once more than one step exists, adjusting stays true. Nothing in this method sets it
            // back to false.
            if (historyManager.getStepCount() > 1) {
                adjusting = true;
            }
            previewButton.setVisibility(adjusting ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    // The text element's other notifications (finish, clear, colour, removal, redo, empty text)
    // change nothing the editor keeps.
    @Override
    public void onFinish() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onColorChanged(int paintIndex) {
    }

    @Override
    public void onTextRemoved(TextElement currentTextElement) {
    }

    @Override
    public void onRedo() {
    }

    @Override
    public void setLocked(boolean lock) {
    }

    @Override
    public void dismiss(boolean dismissed) {
        if (layerList.getSelected() instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layerList.getSelected();
            textLayer.setEditMode(false);
        }
        if (resetListener != null) {
            resetListener.onReset();
        }
    }

    /**
     * Closing a panel restores scaling. In Single mode it also restores gestures, unless a mask
     * layer is present. The editor container slides down over 400 ms.
     */
    public void onFragmentClosed(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == EditorHost.EditTool.Single) {
            if (checkBackgroundMaskLayer()) {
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
        canvasFilterParams = null;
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
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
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
    public void onStickerSelected(GameEntry entry, int realIndex) {
        EditorSticker item = new EditorSticker(entry);
        app.layer.StickerLayer sticker = new app.layer.StickerLayer(this, editorSession);

        if (editMode == EditorHost.EditTool.Splicing) {
            // Splicing stickers are placed a third of the editor width in. The vertical offset
            // adds the scroll position, so the sticker lands in the visible part of the long
            // image.
            float offset = editorView.getEditorWidth() / 3;
            float offsetY = scrollView.getScrollY() + offset;
            sticker.setDefaultPlacement(false);
            sticker.setOffset(offset, offsetY);
        }
        AssetStickerTask effect = sticker.addSticker(item, collageLayer != null, realIndex);
        layerList.add(sticker);
        sticker.applyStyle(canvasFilterParams);
        sticker.setListener(effectCallbacks);
        sticker.setListener(gestureListener);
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
            if (checkBackgroundMaskLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.resetTransform();
        }
        boolean isCrop = fragment instanceof CropFragment;
        // Coming back from crop with isPanelSliding set clears it and shows the preview button again.
        if (isCrop && isPanelSliding) {
            isPanelSliding = false;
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
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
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
                            if (galleryFragment != null && isPanelShown && hasPendingEdit) {
                                hasPendingEdit = false;
                                galleryFragment.togglePanel(ANIMATION_DURATION / 2, true);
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
                EditorLayerBase layerContext = editorSession;
                if (layerContext != null) {
                    layerContext.setSelectable(true);
                }
            }
        }
    }
    private String folderName;

    
    @Override
    public void onPositionChanged(int imageIndex, int targetHeight) {
        if (backgroundLayer != null) {
            backgroundLayer.setImageIndex(imageIndex);
            backgroundLayer.setTargetHeight(targetHeight);
        }
    }

    
    @Override
    public EditHistory loadItem(Uri uri) {
        if (processingService != null) return processingService.getDecoder().getHistory(uri);
        return null;
    }

    @Override
    public void onItemChanged(HistoryItem item, boolean fromCache) {
        this.fromCache = fromCache;
        // The flag is stored before message 8 is posted 10 ms later, so the handler reads the
        // value given by this call.
        if (handler != null) handler.sendEmptyMessageDelayed(8, 10);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (backgroundLayer != null) {
            String image = backgroundLayer.getSourcePath();
            backgroundLayer.setShowColor(false);
            backgroundLayer.setBlurRadius(progress);
            backgroundLayer.setCustomImage(true);
            // An empty source path falls back to the first picked image. This assumes imageUris is
            // non-null and not empty whenever a background layer exists.
            PipelineRequest task = TextUtils.isEmpty(image) ? backgroundLayer.createFromUri(imageUris.get(0)) : backgroundLayer.createFromPath(image);
            if (task != null)onSelectionChanged(task);
        }
    }

    @Override
    public void onReset() {
        if (cutoutManager != null){
            cutoutManager.selectMedia(this, null, 5, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries data reaches the branches below, and each one
        // keys off its request code.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && !uris.isEmpty()) {
                    Uri uri = uris.get(0);
                    // A new single-entry list replaces imageUris, and only the first selected Uri
                    // is kept. Message 1 is then posted so the handler acts on the new list.
                    imageUris = new ArrayList<>();
                    imageUris.add(uri);
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                // imageUris takes the extra as given, which may be null. A collage layout is
                // requested only when more than one image was picked.
                imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                if (imageUris != null && imageUris.size() > 1) {
                    DataViewModel model = new ViewModelProvider(PhotoEditorActivity.this).get(DataViewModel.class);
                    // The LiveData observer stays bound to the activity's lifecycle. Each time it
                    // fires with a non-empty list, a new CollageLayer with the first layout is
                    // added.
                    model.getLayouts(imageUris.size()).observe(PhotoEditorActivity.this, new Observer<SparseList<EditorLayout>>() {
                        @Override
                        public void onChanged(SparseList<EditorLayout> layoutSparseList) {
                            if (layoutSparseList != null && layoutSparseList.size() > 0) {
                                EditorLayout layoutShape = layoutSparseList.get(0);
                                CollageLayer layer = new CollageLayer(PhotoEditorActivity.this, editorSession);
                                layer.setShape(layoutShape);
                                layerList.add(layer);
                            }
                        }
                    });
                }
            } else if (requestCode == 4) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (collageLayer != null && selectedCollageItem != null && processingService != null){
                        // If the picked image is already one of the edited images, it is refused
                        // with a toast, so the same Uri never appears twice in imageUris.
                        if (!imageUris.contains(uri)) {
                            // The loop has no break, so every entry whose path matches the
                            // selected image's path is replaced. Codes 10 and 11 do the same. Code
                            // 8 stops at the first match.
                            for (int i = 0; i < imageUris.size(); i++) {
                                // getImageUri() and getPath() are called on every pass. If either
                                // returns null, this throws as soon as imageUris has at least one
                                // entry.
                                String path = selectedCollageItem.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            // imageUris is updated first, then the layer's image is swapped at
                            // currentToolIndex. This keeps the stored list in step with what the
                            // layer shows.
                            collageLayer.replaceImage(uri, processingService.getDecoder(), currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);

                    if (posterLayer != null && selectedPosterItem != null){
                        if (!imageUris.contains(uri)) {
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = selectedPosterItem.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            posterLayer.replaceImage(uri, this, currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (splicingLayer != null && selectedSplicingItem != null){
                        if (!imageUris.contains(uri)) {
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = selectedSplicingItem.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            splicingLayer.replaceImage(uri, this, currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 5) {//背景
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (editorView != null) {
                        PipelineRequest task;
                        if (backgroundLayer != null) {
                            backgroundLayer.setShowColor(false);
                            // The existing blur radius is passed back unchanged, so only the
                            // source image changes and the current blur setting is kept.
                            backgroundLayer.setBlurRadius(backgroundLayer.getBlurRadius());
                            task = backgroundLayer.createFromUri(uri);
                        } else {
                            backgroundLayer = new BackgroundLayer(this, editorSession);
                            backgroundLayer.setShowColor(false);
                            // A newly created background starts with no blur.
                            backgroundLayer.setBlurRadius(0);
                            task = backgroundLayer.createFromUri(uri);
                            // The new layer is selected at index 1 only if the add succeeds. A
                            // failed add leaves the selection where it was.
                            if (layerList.add(backgroundLayer)) {
                                layerList.setSelectedIndex(1);
                            }
                        }
                        if (visibilityListener != null) {
                            visibilityListener.onVisibilityChanged(true);
                        }
                        if (task != null) onSelectionChanged(task);
                    }
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor != null) {
                            // A picked image now acts as the background, so the stored flag is
                            // cleared to stop a plain colour background from being assumed.
                            editor.putBoolean("is_background_color", false);
                            editor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // Save settings change only when the caller reports a change. The defaults used
                // here, 100 for quality and 1920 for size, match the field initialisers. If the
                // extras are absent, savePath and saveFormat become null.
                if (data.getBooleanExtra("isChange", false)) {
                    //如果修改了保存地址
                    savePath = data.getStringExtra("save_path");
                    saveFormat = data.getStringExtra("save_image_format");
                    saveQuality = data.getIntExtra("save_image_quality", 100);
                    maxSize = data.getIntExtra("save_image_size", 1920);
                }
            } else if (requestCode == 7) {//背景
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (editorView != null) {
                        BackgroundImageItem task;
                        if (freeBackgroundLayer != null) {
                            freeBackgroundLayer.setShowColor(false);
                            freeBackgroundLayer.setCustomImage(true);
                            // The Uri string is stored before the load task is created, and this
                            // happens on both paths so the layer keeps its source.
                            freeBackgroundLayer.setPath(uri.toString());
                            task = freeBackgroundLayer.createUriTask(uri);
                        } else {
                            freeBackgroundLayer = new FreeBackgroundLayer(this, editorSession);//如果为空则新建背景显示器
                            freeBackgroundLayer.setShowColor(false);
                            freeBackgroundLayer.setCustomImage(true);
                            freeBackgroundLayer.setPath(uri.toString());
                            task = freeBackgroundLayer.createUriTask(uri);
                            if (layerList.add(freeBackgroundLayer)) {
                                layerList.setSelectedIndex(1);
                            }
                        }
                        if (visibilityListener != null) {
                            visibilityListener.onVisibilityChanged(true);
                        }
                        if (blurPanel != null) {
                            // -1 deselects every preset background in the panel, since a custom
                            // image now takes their place.
                            blurPanel.selectBackground(-1);
                        }
                        if (task != null) onSelectionChanged(task);
                    }
                }
            } else if (requestCode == 8) {
                if (freeSplicingLayer != null) {
                    List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                    if (uris != null && uris.size() > 0) {
                        Uri uri = uris.get(0);
                        // Code 8 checks freeElement in the same test as the duplicate check. When
                        // freeElement is null, the toast about an existing image is shown even if
                        // the Uri is new.
                        if (!imageUris.contains(uri) && freeElement != null){
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = freeElement.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                    break;
                                }
                            }

                            freeSplicingLayer.replaceImage(uri, this);
                        }else{
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == 12) {
                Uri uri = data.getData();
                if (uri != null) {
                    // These defaults apply when the result does not report the cutout size.
                    int cutoutWidth = data.getIntExtra("cutoutWidth", 720);
                    int cutoutHeight = data.getIntExtra("cutoutHeight", 1280);
                    applyCutoutResult(uri, cutoutWidth, cutoutHeight);
                }
            }
        } else if (resultCode == 0 && data == null) {//取消选择
            if (requestCode == 7 || requestCode == 5) {
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // An open save panel takes priority. Back is routed to onImageUri with the panel's current
        // image, and no other state is touched.
        if (activePanel != null) {
            Uri uri = activePanel.getImageUri();
            onImageUri(uri);
        } else {
            // A visible text input panel is closed first. It is faded to alpha 0, hidden, and the
            // keyboard is dismissed.
            if (bottomContainer2.getVisibility() == View.VISIBLE) {//当有文字输入面板时
                bottomContainer2.setAlpha(0f);
                bottomContainer2.setVisibility(View.GONE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                }


                // Pending text-style edits are carried over. The style is captured from the
                // existing fragment, or a new fragment is created and synced to the selected text
                // layer, and the style is then applied.
                if (adjustPending){
                    TextStyle state = null;
                    if (adjustFragment != null && adjustPending) {
                        state = adjustFragment.buildStyleState();
                    }
                    if (adjustFragment == null) {
                        adjustFragment = new TextEditorFragment();
                        prepareFragment(adjustFragment);
                        showFragment2(adjustFragment);
                        syncTextLayer();
                    }
                    if (state != null) {
                        adjustFragment.applyStyleState(state);
                    }
                    editorOpened = true;
                    adjustPending = false;
                }else{

                    // With no pending style, the element being typed is committed to the selected
                    // text layer before that layer's temporary state is recycled.
                    LayerList layerList = this.layerList;
                    if (layerList != null) {
                        Layer layer = layerList.getSelected();
                        if (layer instanceof TextLayer) {
                            TextLayer textLayer = (TextLayer) layer;
                            textLayer.commitAll();
                            textLayer.recycle();
                        }
                    }
                    setToolsVisible(false);
                }

                // Both flags are reset on either path, so the next text session starts fresh.
                hasEdited = false;
                delayHideEnabled = false;
            } else if (freeElementPanel != null) {
                showFragment(freeElementPanel);
                if (freeSplicingLayer != null) freeSplicingLayer.clearSelection();
                selectedCollageItem = null;
                freeElementPanel = null;
            } else if (cropFragment != null) {
                showFragment(cropFragment);
                if (posterLayer != null) posterLayer.deselectAll();
                cropFragment = null;
                selectedPosterItem = null;
            } else if (itemOperatePanel != null) {
                showFragment(itemOperatePanel);
                if (splicingLayer != null) splicingLayer.clearSelection();
                itemOperatePanel = null;
                selectedSplicingItem = null;
                // Scrolling is turned back on once the splicing panel closes.
                scrollView.setCanScroll(true);
            } else {
                // The main category fragment is the root. Any other current fragment is closed
                // here, and back is handled by a later branch only when the current fragment is
                // the root or there is none.
                if (currentFragment != null && !(currentFragment instanceof CategoryMainFragment)) {
                    editorOpened = false;

                    if (currentFragment instanceof StickerPanelFragment) {
                        onFragmentClosed(currentFragment);
                        // When newMultiple is set, undo and redo are hidden and the gallery panel is
                        // animated to its stored shown state.
                        if (newMultiple) {
                            redoButton.setVisibility(View.GONE);
                            undoButton.setVisibility(View.GONE);
                            animateGalleryPanel(isPanelShown);
                        }
                    } else if (currentFragment instanceof TuneEditFragment) {
                        TuneEditFragment fragment = (TuneEditFragment) currentFragment;
                        // The tune fragment decides how it closes, which may involve confirming
                        // unsaved changes, so it is not removed directly.
                        fragment.confirmClose();
                    } else if (currentFragment instanceof CollageEditFragment) {
                        showFragment(currentFragment);
                        if (newMultiple) {
                            redoButton.setVisibility(View.GONE);
                            undoButton.setVisibility(View.GONE);
                            animateGalleryPanel(isPanelShown);
                        }
                    } else {
                        showFragment(currentFragment);
                        if (collageLayer != null && collageOperatePanel != null){
                            collageLayer.resetSelected();
                            collageOperatePanel = null;
                        }
                    }
                } else if (drawFragment != null || borderFragment != null || brushFragment2 != null || adjustFragment2 != null || bottomBarPanel != null || splicingFragment != null) {
                    if (drawFragment != null) {
                        slideOutFragment(drawFragment);
                        drawFragment = null;
                    }

                    if (borderFragment != null) {
                        slideOutFragment(borderFragment);
                        borderFragment = null;
                    }
                    if (brushFragment2 != null) {
                        slideOutFragment(brushFragment2);
                        brushFragment2 = null;
                    }
                    if (adjustFragment2 != null) {
                        slideOutFragment(adjustFragment2);
                        adjustFragment2 = null;
                    }
                    if (bottomBarPanel != null) {
                        setToolsVisible(false);
                        slideOutFragment(bottomBarPanel);
                        bottomBarPanel = null;
                    }
                    if (splicingFragment != null) {
                        setToolsVisible(false);
                        slideOutFragment(splicingFragment);
                        splicingFragment = null;
                    }
                } else if (collageOperatePanel != null) {
                    showFragment(collageOperatePanel);
                    if (collageLayer != null){
                        collageLayer.resetSelected();
                    }
                    collageOperatePanel = null;
                }else{
                    // With no panel left to close, the fallback back handling runs.
                    handleBackPressed();
                }
            }
        }
    }
    private FreeOperateFragment freeOperatePanel;
    private ArrayList<Uri> uriList;
    private Fragment pendingFragment;
    private int imageCount;
    private String switchTitle;
    private String switchSubtitle;
    private AppCompatImageView typeArrow;
    private String switchLabel;
    private String switchAction;
    private String switchSource;
    private String switchTag;
    private RecyclerView thumbnailList;
    private ImageButton thumbnailToggleButton;
    private SearchResult backgroundItem;
    private AppCompatImageView textIndicator;
    private FilterParams filterParams;
    // Released in onDestroy; no other piece names them, so their type is left open.
    private Object imageLoader, thumbnailLoader, thumbnailCallback, layerRenderer;
    private SplicingCoverFragment coverFragment;
    private AppCompatTextView titleView;
    private ThumbnailListFragment thumbnailFragment;
    private int navigationBarHeight;
    private LottieAnimationView guideAnimationView;
    private CategoryBackgroundFragment backgroundFragment;
    private String editorName = "photoEditor";
    private boolean adHasShown = false;
    private boolean editingExistingText = false;
    private boolean isPickMode = false;
    /**
     * -1 means the keep-screen-on timer has not started.
     */
    private long screenOnStartTime = -1L;
    private boolean isPreviewing = false;
    private boolean isSwapMode = false;
    private boolean isOverTarget = false;
    private int historyIndex = 0;
    private int stepOffset = 0;
    private boolean isTextEditing = false;
    private boolean textChanged = false;
    private boolean isEditingTextElement = false;
    private int screenOffTimeout = 0;
    private boolean keepScreenOnDisabled = false;
    private boolean isLimitedMode = false;
    private boolean userInteracted = false;
    private boolean popupAnchored = true;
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
        } else if (id == IdRes.undo_button) {
            // Clicks closer together than 500 ms are ignored, as is any undo during a save, so
            // history is never changed while the current state is being written out.
            if (!EditorUtils.isIntervalElapsed(500) || isSaving) {
                return;
            }
            MediaItemSource controller = getItemSource();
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
                int currentCount = historyManager.getCurrentPosition();
                HistoryStep currentStep = historyManager.getCurrentStep();
                if (currentStep != null) {
                    if (editMode == EditorHost.EditTool.Single) {
                        // Undoing a cutout replays history on the image layer without rendering,
                        // then rebuilds from the base step plus the remaining steps.
                        if (step.getTool() == HistoryManager2.ToolType.CUTOUT) {
                            HistoryStep baseStep = historyManager.getLastBaseStep();
                            List<HistoryStep> steps = historyManager.getSteps();
                            singleImageLayer.applyCropFromImage(historyManager, false);
                            applyLoadedProject(baseStep, controller, steps);
                        } else {
                            // A crop also changes the layer geometry, so the layer history is
                            // reapplied before the full request list is rebuilt.
                            if (step.getTool() == HistoryManager2.ToolType.CROP) {
                                singleImageLayer.applyCropFromImage(historyManager, false);
                            }
                            // Every other Single step type is reverted by rebuilding requests from
                            // the whole remaining history.
                            onItemsChanged(controller.buildOperationItems(historyManager.getSteps(), true, true));
                        }
                    } else {
                        // Multi-image editors restore the full state stored in the new current
                        // step instead of replaying history.
                        onItemsChanged(controller.buildItemsFromSource(currentStep.getProcessList(), new FlagSet(false, true, false)));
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
        } else if (id == IdRes.redo_button) {
            if (!EditorUtils.isIntervalElapsed(500) || isSaving) {
                return;
            }
            MediaItemSource controller = getItemSource();
            HistoryManager2 manager = this.historyManager;
            if (manager != null && !isHistoryApplying) {
                // The guard is set before redo() so a quick second tap cannot start another redo.
                isHistoryApplying = true;
                manager.redo();
                int stepCount = this.historyManager.getStepCount();
                int currentCount = this.historyManager.getCurrentPosition();
                HistoryStep step = this.historyManager.getCurrentStep();
                // A step with no type carries nothing to reapply, so the buttons and index are
                // left unchanged.
                if (step.getTool() != null) {
                    if (editMode == EditorHost.EditTool.Single) {
                        // Redoing a cutout first drops the crop on the layer (a cutout step leaves the image
                        // uncropped), then applies it again from this step and the full history.
                        if (step.getTool() == HistoryManager2.ToolType.CUTOUT) {
                            singleImageLayer.resetCrop();
                            applyLoadedProject(step, controller, this.historyManager.getSteps());
                        } else if (step.getTool() == HistoryManager2.ToolType.CROP) {
                            singleImageLayer.applyCropFromImage(this.historyManager, false);
                            onItemsChanged(controller.buildOperationItems(Collections.singletonList(step), true, false));
                        } else if (this.historyManager.isRegionTool(step.getTool())) {
                            onItemsChanged(controller.buildOperationItems(Collections.singletonList(step), true, false));
                        } else {
                            onItemsChanged(controller.buildItemsFromSource(step.getProcessList(), new FlagSet(false, true, false)));
                        }
                    } else {
                        onItemsChanged(controller.buildItemsFromSource(step.getProcessList(), new FlagSet(false, false, false)));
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
            if (id == IdRes.icon_button) {
                bottomContainer2.setAlpha(0.0F);
                bottomContainer2.setVisibility(View.GONE);
                this.inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                Editable text = textInput.getText();
                EditorHost.EditTool type = editMode;
                // New text in Poster or Splicing mode is added as a fresh text item and the input
                // is cleared. Editing an existing item, and every other editor type, goes through
                // the text editor fragment instead.
                if (type == EditorHost.EditTool.Poster && !editingExistingText && !this.isEditingTextElement) {
                    PosterCoverLayer textLayer = posterCoverLayer;
                    if (textLayer != null) {
                        textLayer.updateSelectedText(text.toString());
                    }
                    textInput.setText("");
                } else if (type == EditorHost.EditTool.Splicing && !editingExistingText && !this.isEditingTextElement) {
                    SplicingCoverLayer textLayer = splicingCoverLayer;
                    if (textLayer != null) {
                        textLayer.updateSelectedText(text.toString());
                    }
                    textInput.setText("");
                } else {
                    isTextEditing = true;
                    previewButton.setVisibility(View.VISIBLE);
                    TextEditorFragment fragment = this.textEditorFragment;
                    // The style is read before the text is applied, so an element being re-edited
                    // keeps its style after applyText.
                    if (fragment != null && this.isEditingTextElement) {
                        textStyle = fragment.buildStyleState();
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
                    updateTextLayer(TextUtils.isEmpty(text.toString().trim())
                            ? new SpannableStringBuilder(getResources().getString(StringRes.defaultText)) : text);
                    if (textStyle != null) {
                        this.textEditorFragment.applyStyleState(textStyle);
                    }
                    textChanged = true;
                    this.isEditingTextElement = false;
                }
                // Confirming always ends the editing of existing text, whichever branch ran.
                editingExistingText = false;
            } else if (id == IdRes.textCancel) {
                editingExistingText = false;
                bottomContainer2.setAlpha(0.0F);
                bottomContainer2.setVisibility(View.GONE);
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
                        textStyle = fragment.buildStyleState();
                    }
                    if (this.textEditorFragment == null) {
                        showFragment(this.textEditorFragment = new TextEditorFragment());
                        refreshLayout();
                    }
                    if (textStyle != null) {
                        this.textEditorFragment.applyStyleState(textStyle);
                    }
                    textChanged = true;
                    this.isEditingTextElement = false;
                } else {
                    CategoryMainFragment mainFragment = editorFragment;
                    if (mainFragment != null) {
                        showFragment(mainFragment);
                    }
                    pendingFragment = null;
                    LayerList layers = layerList;
                    if (layers != null) {
                        Layer layer = layers.getSelected();
                        if (layer instanceof TextLayer) {
                            TextLayer textLayer = (TextLayer) layer;
                            TextElement element = textLayer.getSelectedElement();
                            if (element != null) {
                                textLayer.restoreElement(element);
                                textLayer.refreshAll();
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
                savePreference("keyIsFirstCollage", false);
                PopupTypeSwitchDialog dialog = new PopupTypeSwitchDialog(this, uriList, editMode, typeArrow, themeStyle,
                        editorName, switchTitle, switchSubtitle, switchLabel, switchAction, switchTag, selectedPosition,
                        switchSource, isLimitedMode, isPickMode);
                dialog.show();
                dialog.setOnDismissListener(d -> onTypeDialogDismissed());
                // The arrow points up while the dialog is open. The dismiss callback handles the
                // dialog closing.
                typeArrow.setRotation(180.0F);
            }
        }
    }

    /**
     * Before the views exist: the style fields for the requested theme (a configuration-change
     * apply, which colours no views; initFragmentsAndServices colours them) and the window flags.
     */
    private void restoreSavedState() {
        applyTheme(themeName, true);
        applyWindowStyle();
    }

    // Hides a panel without removing it, so it keeps its state for when it is shown again.
    private void hideFragment(Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    // The tool row under the canvas.
    private void setToolsVisible(boolean visible) {
        effectContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void hideBottomPanels() {
        setToolsVisible(false);
        setBottomBarVisible(false);
    }

    // The canvas views hand each touch to onTouchEvent, which decides whether gestures may run; the
    // views still handle the touch themselves.
    private void bindTouchView(View view) {
        view.setOnTouchListener((v, event) -> {
            onTouchEvent(event);
            return false;
        });
    }

    // Gestures on the single image are blocked while a background mask layer is on it, as in showFragment.
    private boolean isOperationBlocked() {
        return checkBackgroundMaskLayer();
    }

    // Each mode's background layer, under the image layers the service connection's setup message
    // builds: collage and single take the plain background, free the blurred one, splicing its frame.
    private void loadLayers() {
        initFilterTool();
    }

    private void loadFreeLayers() {
        openBlurTool();
    }

    private void loadSplicingLayers() {
        openFrameTool();
    }

    // The long splicing canvas starts at its top.
    private void initSplicingView() {
        scrollView.setScrollY(0);
    }

    private void setEntryPanelVisible(boolean visible) {
        entryPanelShown = visible;
        mainContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // The edit-type entry: undo and redo stay hidden, the preview button as the launcher asked.
    private void showSingleEditEntry() {
        previewButton.setVisibility(showPreviewButton ? View.VISIBLE : View.GONE);
    }

    private void showDefaultEntry() {
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        previewButton.setVisibility(showPreviewButton ? View.VISIBLE : View.GONE);
    }

    // A tool finished or was cleared: undo and redo follow the history again.
    private void updateToolbarState(boolean shown) {
        toolbarShown = shown;
        refreshPageButtons();
    }

    private void updateEditState(boolean shown) {
        animateToolbar(shown);
        refreshPageButtons();
    }

    // The main tool bar, once the gallery panel has gone.
    private void startEditorPage() {
        if (editorFragment != null) {
            showFragment(editorFragment);
        }
    }

    private void setTextEditMode(boolean editing) {
        isEditingTextElement = editing;
    }

    private void setContentController(SaveFragment fragment) {
        saveFragment = fragment;
    }

    private void onBrushPanelShown() {
        isBrushMode = true;
    }

    // The panels take their controllers from the host (getBrushStyleCallback, getFocusBrushCallbacks, ...); the
    // activity keeps the panel it opened. The brush panel also hears the brush view (brushViewListener).
    private void setBrushController(CategoryBrushFragment fragment) {
        editFragment = fragment;
        brushController = fragment;
    }

    // A panel about to be shown becomes the current one (the text, sticker and background panels).
    private void prepareFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    private void refreshLayout() {
        editorContainer.requestLayout();
    }

    // A ratio picked in the ratio panel: the canvas takes it and the collage background is fitted again.
    @Override
    public void onLayerSelected(int position, AspectRatio ratio) {
        radioPosition = position;
        editorView.onLayerSelected(position, ratio);
        applyRatioScale();
    }

    // Undo, redo and preview are hidden while a gallery tab panel is open, as when a tool fragment is.
    private void hideControlButtons() {
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
    }

    // Adds a panel over the current one, without the tool bar animation showFragment2 runs.
    private void addFragment(Fragment fragment) {
        if (fragment != null && !fragment.isAdded() && fragmentManager != null) {
            fragmentManager.beginTransaction().add(IdRes.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }

    // The type switch dialog closed: the arrow points down again.
    private void onTypeDialogDismissed() {
        typeArrow.setRotation(0.0F);
    }

    // The screen went off: the keep-screen-on timer (message 3) stops and the flag is released.
    @Override
    public void onScreenOff() {
        if (handler != null) {
            handler.removeMessages(3);
        }
        setKeepScreenOn(false);
    }

    // Hands a request (an image load, an edit, a layer's state) to the processing service, which
    // runs it on its pipeline; before the service is bound there is nothing to run it.
    @Override
    public void onSelectionChanged(PipelineRequest request) {
        if (processingService != null) {
            processingService.handleRequest(request);
        }
    }

    private void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // A busy editor ignores the tool buttons (see isBusy's readers).
    private void setBusyState(boolean busy) {
        isBusy = busy;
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
        parseIntent();
        restoreSavedState();
        initViews();
        initFragmentsAndServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenObserver != null) {
            screenObserver.stop();
        }
        SingleImageLayer layer = singleImageLayer;
        if (layer != null) {
            layer.releaseProcessor();
            singleImageLayer.releaseAll();
            singleImageLayer = null;
        }
        scrollView.releaseHandler();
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
        PosterOperateFragment posterPanel = itemOperatePanel;
        if (posterPanel != null) {
            removeFragment(posterPanel);
            itemOperatePanel = null;
        }
        if (editorCallback != null) {
            editorCallback = null;
        }
        FragmentManager manager = fragmentManager;
        if (manager != null) {
            manager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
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
        HistoryManager2 processor = historyManager;
        if (processor != null) {
            processor.release();
            historyManager = null;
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
            splicing.releaseElements();
            splicingLayer = null;
        }
        CollageLayer collage = collageLayer;
        if (collage != null) {
            collage.resetAll();
            collageLayer = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A negative top means the container has been shifted up, for example while the soft
        // keyboard resizes the window. Its old bounds are put back and the children are
        // repositioned by hand.
        if (v.getId() == IdRes.editor_container && top < 0) {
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
            if (editMode == EditorHost.EditTool.Single && singleImageLayer != null) {
                // The Single editor works on one image, so the popup uses the first URI.
                LayerPopupWindow popupWindow = new LayerPopupWindow(this, uriList.get(0), layerList, singleImageLayer.getSourceBitmap());
                popupWindow.setOnAddListener(new LayerPopupWindow.OnAddListener() {
                    @Override
                    public void onAdd() {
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
            intent.putExtra("save_image_format", saveFormat);
            intent.putExtra("save_image_size", maxSize);
            intent.putExtra("save_image_quality", saveQuality);
            intent.putExtra("key_style_type", themeName);
            intent.putExtra("key_show_style", showStyle);
            intent.putExtra("key_device_level", deviceLevel);
            intent.putExtra("key_is_single_editor", editMode == EditorHost.EditTool.Single);
            intent.putExtra("key_follow_system", followSystem);
            intent.putExtra("isTransparentBackground", transparentBackground);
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
            SingleImageLayer layer = singleImageLayer;
            if (layer != null) {
                isPreviewing = false;
                layer.showEdited();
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
        if (bottomBar2.getVisibility() == View.VISIBLE) {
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
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomBar2.getLayoutParams();
            lastWindowHeight = windowHeight;
            layoutParams.bottomMargin = bottomMargin;
            bottomBar2.setLayoutParams(layoutParams);
        }
        // The theme is reapplied on every resume because the settings screen can change it.
        applyTheme(themeName, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back after a save, the preview is ended and the collage is reloaded from history,
        // so the editor shows live state again.
        if (isSaving) {
            SingleImageLayer layer = singleImageLayer;
            if (layer != null) {
                isPreviewing = false;
                layer.showEdited();
            }
            CollageLayer collage = collageLayer;
            if (collage != null) {
                collage.applyFilterTo(this, historyManager, getItemSource());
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
        if (historyManager != null && editMode == EditorHost.EditTool.Single) {
            SingleImageLayer layer = singleImageLayer;
            if (layer != null && !layer.isCropMode() && !singleImageLayer.isModeActive() && !singleImageLayer.isBrushMode()) {
                if (isOperationBlocked()) {
                    gestureLayout.reset();
                    gestureLayout.setCanOperate(false);
                } else {
                    gestureLayout.setCanOperate(true);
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
            EditorHost.EditTool type = editMode;
            if (type == EditorHost.EditTool.Collage) {
                CategoryOperateFragment collagePanel = collageOperatePanel;
                if (collagePanel != null) {
                    collagePanel.setLocked(true);
                }
                CollageLayer collage = collageLayer;
                if (collage != null && editorView != null) {
                    isOverTarget = collage.hitTestLayers(event, touchOffsetY);
                }
            } else if (type == EditorHost.EditTool.Poster) {
                if (posterLayer != null && editorView != null) {
                    PosterOperateFragment posterPanel = itemOperatePanel;
                    if (posterPanel != null) {
                        posterPanel.setInputLocked(true);
                    }
                    isOverTarget = posterLayer.selectAtEvent(event, touchOffsetY);
                }
            } else if (type == EditorHost.EditTool.Splicing && splicingLayer != null && editorView != null) {
                PosterOperateFragment splicingPanel = itemOperatePanel;
                if (splicingPanel != null) {
                    splicingPanel.setInputLocked(true);
                }
                // The touch y is shifted by the scroll offset to turn view coordinates into
                // content coordinates for the splicing layer.
                float y = scrollView.getScrollY() + event.getY();
                isOverTarget = splicingLayer.pickAt(event.getX(), y);
                autoScrollOnDrag(event);
            }
            shapeView.handleTouch(event, isOverTarget);
        }
        // Lifting the finger ends a swap: the panels are unlocked, the selected items are swapped
        // and swap mode is left. Any other lift is treated as a possible tap outside.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isSwapMode && !isAnimating) {
                EditorHost.EditTool type = editMode;
                if (type == EditorHost.EditTool.Collage) {
                    CategoryOperateFragment collagePanel = collageOperatePanel;
                    if (collagePanel != null) {
                        collagePanel.setLocked(false);
                    }
                    CollageLayer collage = collageLayer;
                    if (collage != null && processingService != null) {
                        collage.updateSelectionState();
                        collageLayer.applySwap(processingService.getDecoder());
                    }
                } else if (type == EditorHost.EditTool.Poster) {
                    PosterOperateFragment posterPanel = itemOperatePanel;
                    if (posterPanel != null) {
                        posterPanel.setInputLocked(false);
                    }
                    PosterLayer poster = posterLayer;
                    if (poster != null) {
                        poster.deselectAll();
                        posterLayer.swapSelectedImages(this);
                    }
                } else if (type == EditorHost.EditTool.Splicing) {
                    PosterOperateFragment splicingPanel = itemOperatePanel;
                    if (splicingPanel != null) {
                        splicingPanel.setInputLocked(false);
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
                refreshPageButtons();
            }
            if (collageOperatePanel != null) {
                CollageLayer collage = collageLayer;
                // A tap away from a selected, non-dragging collage item clears the selection and
                // closes its panel. The poster and splicing checks below follow the same rule.
                if (collage != null && !isSwapMode && !isAnimating && !isOverTarget && collage.hasActiveLayer() && !collageLayer.isTouching()) {
                    collageLayer.resetSelected();
                    removeFragment(collageOperatePanel);
                    collageOperatePanel = null;
                }
            }
            if (itemOperatePanel != null) {
                PosterLayer poster = posterLayer;
                if (poster != null && !isSwapMode && !isAnimating && !isOverTarget && poster.hasSelectedElement() && !posterLayer.anyElementModified()) {
                    posterLayer.releaseSelectedElements();
                    removeFragment(itemOperatePanel);
                    itemOperatePanel = null;
                }
            }
            if (itemOperatePanel != null) {
                SplicingLayer splicingLayer2 = splicingLayer;
                if (splicingLayer2 != null && !isSwapMode && !isAnimating && !isOverTarget && splicingLayer2.hasActiveElement() && !splicingLayer.hasDraggingElement()) {
                    splicingLayer.resetSelectionState();
                    scrollView.setCanScroll(true);
                    removeFragment(itemOperatePanel);
                    itemOperatePanel = null;
                }
            }
            // The target flag lasts for one gesture only.
            isOverTarget = false;
            if (backgroundFragment != null && backgroundItem != null) {
                BackgroundLayer background = backgroundLayer;
                if (background != null && background.getZIndex() != View.GONE) {
                    backgroundLayer.setVisibility(View.GONE);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides the lower panel down and, once it is fully hidden, starts the main container sliding back
     * up.
     */
    static class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {

        final PhotoEditorActivity activity;
        final Fragment fragment;

        PanelSlideListener(PhotoEditorActivity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float translationY = (float) valueAnimator.getAnimatedValue();
            this.activity.fragmentContainer2.setTranslationY(translationY);
            // Exact float equality: the main slide starts only when the animator lands exactly on the
            // panel height, which is normally the animator's end value.
            if (translationY == ((float) this.activity.fragmentContainer2.getHeight()) * 1.0f) {
                this.activity.mainContainer.setAlpha(1.0f);
                this.activity.mainContainer.setTranslationY((float) this.activity.mainContainer.getHeight());
                float distance = ((float) this.activity.mainContainer.getHeight()) * 1.0f;
                ValueAnimator slideAnimator = ValueAnimator.ofFloat(distance, 0.0f);
                // Duration equals the distance in pixels, so a 600 px container takes 600 ms, about
                // one pixel per millisecond.
                slideAnimator.setDuration((long) (((int) distance)));
                slideAnimator.addUpdateListener(new SlideUpdateListener(this));
                slideAnimator.addListener(new SlideAnimatorListener(this));
                slideAnimator.start();
            }
        }

        /**
         * Drives the main container's vertical slide back into place once the lower panel has finished
         * sliding away.
         */
        static class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

            final PanelSlideListener panelListener;

            SlideUpdateListener(PanelSlideListener panelListener) {
                this.panelListener = panelListener;
            }

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator is built with ofFloat, so the animated value is always a Float and the cast
                // holds.
                this.panelListener.activity.mainContainer.setTranslationY((float) valueAnimator.getAnimatedValue());
            }

        }

        /**
         * Tracks the main container's slide-in: marks the activity busy while it runs and restores editing
         * state when it ends.
         */
        static class SlideAnimatorListener implements Animator.AnimatorListener {

            final PanelSlideListener panelListener;

            SlideAnimatorListener(PanelSlideListener panelListener) {
                this.panelListener = panelListener;
            }

            public void onAnimationCancel(Animator animator) {
                // A cancelled slide hides the extra undo and redo buttons but leaves the busy flag as it
                // was, since only onAnimationEnd clears it.
                this.panelListener.activity.redoButton.setVisibility(View.GONE);
                this.panelListener.activity.undoButton.setVisibility(View.GONE);
            }

            public void onAnimationEnd(Animator animator) {
                this.panelListener.activity.isPanelSliding = false;
                if (this.panelListener.activity.editMode == EditorHost.EditTool.Splicing && this.panelListener.activity.currentEffect != null && this.panelListener.activity.allowZoom) {
                    this.panelListener.activity.allowZoom = false;
                    RectF bounds = this.panelListener.activity.currentEffect.getBounds();
                    if (bounds != null) {
                        // Takes the effect's bottom plus one more of its own height; with bottom 900 and
                        // height 300 that gives 1200, and it scrolls there only when the editor is shorter
                        // than 1200.
                        float y = bounds.bottom + bounds.height();
                        if (y > this.panelListener.activity.editorView.getEditorHeight()) {
                            this.panelListener.activity.scrollView.setScrollY((int) y);
                        }
                    }
                    // Cleared here so a later slide does not scroll to the same effect again.
                    this.panelListener.activity.currentEffect = null;
                }
                this.panelListener.activity.redoButton.setVisibility(View.GONE);
                this.panelListener.activity.undoButton.setVisibility(View.GONE);
                if (this.panelListener.activity.editFragment != null) {
                    this.panelListener.activity.gestureLayout.setCanOperate(false);
                    this.panelListener.activity.gestureLayout.reset();
                }
                // Splicing keeps its own scroll position, so only the other modes rescale for the
                // fragment.
                if (this.panelListener.activity.editMode != EditorHost.EditTool.Splicing) {
                    this.panelListener.activity.updateScaleForFragment(this.panelListener.fragment, true);
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                this.panelListener.activity.isPanelSliding = true;
            }

        }
    }
}
