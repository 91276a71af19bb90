package com.fenvaro.lib.photos.editor;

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

import callback.ContentCallbacks;
import callback.MenuCallback;

import app.collage.Layer;
import app.collage.LayerList;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.indicatorbar.SeekBarListener;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.ColorAdjustFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.CropOperateFragment;
import com.fenvaro.lib.photos.editor.view.CutoutFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterSelectFragment;
import com.fenvaro.lib.photos.editor.view.RatioFragment;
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

import history.HistoryManager;
import app.history.HistoryManager2;

import image.ImageItem;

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

import processing.BatchProcessor;

import splicing.CoverText;
import splicing.SplicingLayout;

import sticker.StickerEntry;

import tool.CanvasToolFragment;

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

/**
 * Editor screen that hosts the category, tool and save fragments and wires them to the shared
 * layers, history managers and the processing service. Fragment and callback fields are cleared
 * when their fragment is detached, so any of them may be null between tool switches.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ContentCallbacks.Listener, MenuCallback,
        View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener,
        SeekBarListener, Toolbar.OnMenuItemClickListener {
    private BorderFragment borderFragment;
    FrameLayout bottomFrame;
    private PickerLauncher pickerLauncher;
    private CategoryMainFragment categoryMainFragment;
    private FrameLayout menuFrame;
    private IndexCallback indexCallback;
    private CategoryOperateFragment categoryOperateFragment;
    private FrameLayout subMenuFrame;
    private PosterLayout posterLayout;
    private ColorAdjustFragment colorAdjustFragment;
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
    private SparseList<StickerEntry> stickerEntries;
    private StickerLayer stickerLayer;
    private FrameLayout overlayFrame;
    private SparseList<ImageItem> imageItems;
    private ImageTransformView imageTransformView;
    EditorGestureFrameLayout gestureLayout;
    private SparseList<PosterTextSticker> posterTextStickers;
    private StickerLayer2 stickerLayer2;
    private HistoryManager historyManager;
    private SparseList<CoverText> coverTexts;
    private float scale;
    private HistoryManager2 historyManager2;
    private CoverText coverText;
    private ShapeView shapeView;
    private LayerList layerManager;
    private FreeBackgroundLayer freeBackgroundLayer;
    private EditorController editorController;
    private FreeSplicingLayer freeSplicingLayer;
    private String stylePath;
    private ImageButton undoButton;
    private ImageLayer imageLayer;
    private BaseTransformItem baseTransformItem;
    ImageButton undoButton2;
    private PosterCoverLayer posterCoverLayer;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView compareImage;
    private SingleImageLayer singleImageLayer;
    private String templatePath;
    private SplicingBackgroundLayer splicingBackgroundLayer;
    private EditorCurvesView curvesView;
    private SplicingCoverLayer splicingCoverLayer;
    private CanvasToolFragment activeCanvasTool;
    private CropControllerView cropControllerView;
    private int outputWidth;
    private ImageView cancelIcon;
    private SplicingLayer splicingLayer;
    private int outputHeight;
    private ImageView confirmIcon;
    private BackgroundLayer backgroundLayer;
    private BrushListener brushListener;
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
    private BatchProcessor batchProcessor;
    private CropOperateFragment cropOperateFragment;
    private TextEditorFragment adjustFragment;
    private CutoutFragment cutoutFragment;
    private InputMethodManager inputMethodManager;
    private ThumbnailListFragment2 thumbnailListFragment2;
    private FreeBackgroundFragment freeBackgroundFragment;
    private boolean isKeyboardShown;
    private RatioFragment brushFragment2;
    private boolean isInputMode;
    private CropImageView cropImageView;
    private FreeOperateFragment freeOperateFragment;
    CategoryBrushFragment editFragment;
    private PosterOperateFragment posterOperateFragment;
    private int keyboardHeight;
    private PosterSelectFragment posterSelectFragment;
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
    EditorHost.Function currentFunction = EditorHost.Function.None;
    /**
     * Defaults describe a plain single-image edit opened from the photo editor; callers that open
     * a collage, poster or splicing layout are expected to overwrite these before the layers are
     * built.
     */
    private String editorType = "single";
    private EditorHost.Style style = EditorHost.Style.DEFAULT;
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
    private int selectedItem = 0;
    private boolean isBusy = false;
    private boolean isBusy2 = false;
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
    /**
     * -16777216 is opaque black (0xFF000000) as an ARGB int, and borderColor -1 is opaque white
     * (0xFFFFFFFF).
     */
    private int backgroundColor = -16777216;
    private int borderColor = -1;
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
     * The binder is cast to ProcessingService.ServiceBinder, so this connection only works with
     * that service's local binder in the same process.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ProcessingService.ServiceBinder serviceBinder = (ProcessingService.ServiceBinder) binder;
            PhotoEditorActivity.this.processingService = serviceBinder.getService();
            // Message 1 starts the first load on the handler; it is skipped when the editor is
            // being filled from cached state, so the images are not loaded twice.
            if (!PhotoEditorActivity.this.fromCache) {
                // The message is posted rather than handled inline, so the load runs after this
                // callback returns on the main thread.
                PhotoEditorActivity.this.handler.obtainMessage(1).sendToTarget();
            }
            // The renderer is taken only when the service was obtained, so batchProcessor keeps
            // its old value (possibly null) if getService returned null.
            if (PhotoEditorActivity.this.processingService != null) {
                PhotoEditorActivity activity = PhotoEditorActivity.this;
                activity.batchProcessor = activity.processingService.getRenderer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped here, and batchProcessor still points at the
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
        public void d(FragmentManager manager, Fragment fragment) {
            // The super call runs first so the base callback behaviour is kept before the
            // references are cleared.
            super.d(manager, fragment);
            // A detached text editor also takes its own field with it. The field is cleared after
            // removeFragment, so removeFragment still sees the instance it should remove.
            if (fragment instanceof TextEditorFragment) {
                if (PhotoEditorActivity.this.adjustFragment != null) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    activity.removeFragment(activity.adjustFragment);
                    PhotoEditorActivity.this.adjustFragment = null;
                }
            } else if (!(fragment instanceof CropOperateFragment) && !(fragment instanceof CutoutFragment)) {
                if (fragment instanceof RatioFragment) {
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
            // activeCanvasTool is compared by identity with the Fragment, so this only matches
            // when the tool instance is itself the detached fragment.
            if (PhotoEditorActivity.this.activeCanvasTool == fragment) {
                PhotoEditorActivity.this.activeCanvasTool = null;
            }
        }
    };
}
