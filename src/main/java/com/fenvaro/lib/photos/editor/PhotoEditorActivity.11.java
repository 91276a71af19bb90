package com.fenvaro.lib.photos.editor;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushManager;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorListener;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.EditFragment;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.SplicingFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import app.layer.BackgroundLayer;
import app.layer.CollageLayer;
import layer.DrawingLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.PosterCoverLayer;
import app.layer.PosterLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import app.layer.TextLayer;

import app.crop.BaseTransformItem;
import element.StickerElement;
import app.crop.TextElement;

import app.collage.AspectRatio;
import app.collage.ImageSaver;
import app.collage.Layer;
import app.collage.LayerList;

import app.poster.PosterTextSticker;

import app.history.EditHistory;
import app.history.HistoryManager;
import history.HistoryStack;

import app.brush.model.TextStyle;

import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.ResetCallback;
import app.editor.listener.ToolCallback;

import indicator.IndicatorBar;
import indicator.IndicatorCallback;

import app.editor.util.EditorUtils;

import app.editor.view.ColorRes;
import app.editor.view.DrawableRes;
import app.editor.view.EditorLayerBase;
import core.EditorOptions;
import app.editor.view.IdRes;
import core.MipmapRes;

import callback.BannerCallback;

import ads.AdsHolder;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, IndicatorBar.OnIndicatorSelectedListener, IndicatorCallback, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, DrawingLayer.Listener, IndicatorListener, Toolbar.OnMenuItemClickListener {

    private ThumbnailListFragment thumbnailListFragment;
    FrameLayout mainContainer;
    private SplicingFragment splicingFragment;
    private PosterTextSticker posterTextSticker;
    private int lastWindowHeight;
    private ArrayList<Uri> imageUris;
    private ConstraintLayout rootLayout;
    private FrameLayout fragmentContainer;
    private Toolbar toolbar;
    private BackgroundLayer backgroundLayer;
    private FrameLayout bottomBarContainer;
    private AppCompatImageView iconButton;
    EditorView editorView;
    private FrameLayout editorContainer;
    private EditorLayerBase editorSession;
    private EditorOptions editorOptions;
    private LayerList layerManager;
    private FreeSplicingLayer freeSplicingLayer;
    private FreeBackgroundLayer freeBackgroundLayer;
    private String selectedRatioName;
    private BaseTransformItem activeGesture;
    ImageButton undoButton2;
    private PosterCoverLayer posterCoverLayer;
    ImageButton redoButton;
    private PosterLayer posterLayer;
    private AppCompatImageView previewButton;
    private SplicingCoverLayer splicingCoverLayer;
    private SplicingLayer splicingLayer;
    private SplicingBackgroundLayer splicingBackgroundLayer;
    private CollageLayer collageLayer;
    private SingleImageLayer singleImageLayer;
    private BrushManager brushManager;
    private ImageView backButton;
    private ProcessingService processingService;
    private int exportSize;
    private AppCompatTextView titleText;
    private ToolCallback toolCallback;
    private ResetCallback resetCallback;
    private AppCompatTextView subtitleText;
    private EditText textInput;
    EditorScrollView scrollView;
    private AppCompatImageView textInputIcon;
    private ConstraintLayout toolLayout;
    private LinearLayout textInputBar;
    private CategoryMainFragment categoryMainFragment;
    private ConstraintLayout bottomContainer;
    private HistoryStack historyStack;
    private TextEditorFragment textEditorFragment;
    private InputMethodManager inputMethodManager;
    private CategoryOperateFragment categoryOperateFragment;
    private CategoryBrushFragment categoryBrushFragment;
    private StickerElement activeElement;
    private CropFragment cropFragment;
    EditFragment editFragment;
    private PosterCoverFragment posterCoverFragment;
    private int lastUiMode;
    private FrameLayout adContainer;
    private LottieAnimationView loadingAnimation;
    private FrameLayout bottomPanel;
    FrameLayout contentContainer;
    private boolean isBusy = false;
    EditTool editMode = EditTool.None;
    private String currentMode = "single";
    private ThemeStyle themeStyle = ThemeStyle.DEFAULT;
    private String themeName = "default";
    private boolean adsRemoved = false;
    private boolean followSystemTheme = false;
    private boolean isTouchingPreview = false;
    private int maxSize = 1920;
    private String saveFormat = "JPEG";
    private boolean ignoreNextScroll = false;
    private boolean hasEdits = false;
    private boolean isPreviewPressed = false;
    private boolean textEditorOpened = false;
    private long lastActionTime = 0L;
    private boolean isCancelling = false;
    private int selectCount = 1;
    private boolean collageSwitched = false;
    private boolean autoCommit = true;
    private boolean isScrolling = false;
    private int foregroundColor = -16777216;
    private int backgroundColor = -1;
    private int bottomMarginValue = 0;
    private boolean isFirstLaunch = true;
    private int defaultSize = 1080;

    /**
     * Undo and redo appear only when the history holds more than its initial entry. Unlike
     * refreshPageButtons, the preview button follows hasEdits as it stands and does not recompute
     * it.
     */
    private void updatePageButtons() {
        boolean shouldShow = historyStack != null && historyStack.size() > 1;
        if (shouldShow) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton2.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton2.setVisibility(View.GONE);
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
        hasEdits = historyStack != null && historyStack.size() > 1;
        if (hasEdits) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton2.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton2.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with a square maxSize by maxSize output, then replaces it with ratio-based dimensions
     * when the saver reports a photo size. With no photo size, the square output stays.
     */
    private void configureProcessor(ImageSaver processor, AspectRatio ratio) {
        ImageSaver.PhotoSize maxDimensions = processor.getPhotoSize(this.maxSize);

        processor.setOutputSize(this.maxSize, this.maxSize);

        if (maxDimensions != null) {
            Pair<Integer, Integer> dimensions = maxDimensions.convert(ratio);
            processor.setOutputSize(dimensions.first, dimensions.second);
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
            themeStyle = ThemeStyle.WHITE;
            foregroundColor = getResources().getColor(ColorRes.editorWhiteTitleColor);
            backgroundColor = getResources().getColor(ColorRes.editorWhiteBackgroundColor);
        } else {
            themeStyle = ThemeStyle.DEFAULT;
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
        layerManager.clear();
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
            HistoryManager manager = processingService.getHistoryManager();
            for (Uri uri : imageUris) {
                EditHistory history = manager.getHistory(uri);
                if (history != null && history.getCache() != null) {
                    history.getCache().clear();
                }
            }
        }
    }

    private void applyColors() {
        // Any non-default style takes the white path and tints every container and icon. The
        // default path only clears icon filters, because the other colours come from the layout.
        if (ThemeStyle.DEFAULT != themeStyle) {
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
            bottomPanel.setBackgroundColor(backgroundColor);
            toolLayout.setBackgroundColor(backgroundColor);
            textInputBar.setBackgroundColor(backgroundColor);
            textInputIcon.setColorFilter(foregroundColor);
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
            undoButton2.setImageResource(DrawableRes.undoWhite);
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
                            layoutParams.j = IdRes.bannerAdLayout;
                            editorContainer.setLayoutParams(layoutParams);
                            PhotoEditorActivity.this.showPopupWindow();
                        }

                        @Override
                        public void onAdError(String message) {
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
                        collageLayer.showOriginal(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (posterLayer != null) {
                        posterLayer.showOriginal(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (freeSplicingLayer != null) {
                        freeSplicingLayer.showOriginal(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (splicingLayer != null) {
                        splicingLayer.showOriginal(PhotoEditorActivity.this, historyStack, getItemSource());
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
                        freeSplicingLayer.showEdited(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (collageLayer != null) {
                        collageLayer.showEdited(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (posterLayer != null) {
                        posterLayer.showEdited(PhotoEditorActivity.this, historyStack, getItemSource());
                    }

                    if (splicingLayer != null) {
                        splicingLayer.showEdited(PhotoEditorActivity.this, historyStack, getItemSource());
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

                boolean visible = isKeyboardVisible();

                // The frame shrank but no keyboard is reported, so the margin resets to zero. On
                // the listed models, or when the keyboard is hidden, the raw difference is used.
                // Otherwise a fixed 50 px is applied.
                if (heightDiff > 0 && !visible) {
                    bottomMarginValue = 0;
                } else if (EditorUtils.isUnsupportedModel() || !visible) {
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
                        maxLength = posterCoverLayer.getMaxTextLength();
                    } else if (splicingCoverLayer != null) {
                        maxLength = splicingCoverLayer.getMaxTextLength();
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
                    bottomContainer.setAlpha(0.0f);
                    bottomContainer.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    Editable editableText = textInput.getText();
                    if (posterCoverLayer != null) {
                        posterCoverLayer.updateSelectedText(editableText.toString());
                    }

                    textInput.setText("");
                } else if (editMode == EditTool.Splicing) {
                    bottomContainer.setAlpha(0.0f);
                    bottomContainer.setVisibility(View.GONE);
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
        if (layerManager.getSelected() instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layerManager.getSelected();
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
    private void updateActiveLayer(StickerElement layer, boolean isEdit) {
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
                && selectCount == countStickerLayers()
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
        Layer layer = layerManager.getSelected();
        if (layer instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) layer;
            TextElement element = textLayer.getSelectedElement();
            textLayer.setListener(textLayerListener);
            // Only an element in state 8 is rewritten. Its text is cleared and replaced, and empty
            // input leaves it blank.
            if (element != null && element.getState() == 8) {
                if (collageLayer != null) {
                    element.setInCollage(true);
                } else {
                    element.setInCollage(false);
                }
                element.clear();

                if (!TextUtils.isEmpty(editableText)) {
                    element.append(editableText);
                }
            }
        }
    }

    /**
     * The layer is added to the manager even when the text is empty. In that case no element is
     * attached and no edit is recorded.
     */
    private void addTextLayer(Editable editableText, TextStyle style) {
        TextLayer textLayer = new TextLayer(PhotoEditorActivity.this, editorSession);
        textLayer.setListener(textLayerListener);
        layerManager.add(textLayer);

        TextElement element = new TextElement(textLayer);
        if (collageLayer != null) {
            element.setInCollage(true);
        } else {
            element.setInCollage(false);
        }

        element.setCallback(PhotoEditorActivity.this);
        if (!TextUtils.isEmpty(editableText)) {
            element.append(editableText);
            element.setTextStyle(style);
            if (editMode == EditTool.Splicing) {
                // Place new text a quarter of the width in, within the visible part of the scroll view
                float cellWidth = editorView.getEditorWidth() / 4;
                float centerY = scrollView.getScrollY() + 2.5f * cellWidth;

                textLayer.setAutoPosition(false);
                textLayer.setPosition(cellWidth, centerY);
            }

            textLayer.addElement(element);
            previewButton.setVisibility(View.VISIBLE);
            // Adding visible text counts as an edit and shows the preview button straight away,
            // without waiting for a history entry.
            hasEdits = true;
            element.refresh();
        }
    }

}
