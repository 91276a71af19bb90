package com.fenvaro.lib.photos.editor;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorListener;
import com.fenvaro.lib.photos.editor.view.AdjustPanelFragment;
import com.fenvaro.lib.photos.editor.view.AspectRatioFragment;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.CollageEditFragment;
import com.fenvaro.lib.photos.editor.view.FilterPanelFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment2;
import com.fenvaro.lib.photos.editor.view.MultipleCollageFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.lib.photos.editor.view.ScaleOperateFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.view.TuneEditFragment;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import app.collage.AspectRatio;
import app.editor.view.ColorRes;
import app.editor.view.MasterEditor;
import app.crop.BaseTransformItem;
import app.crop.CropImageView;
import dialog.DialogCallback;
import dialog.EditorDialog;
import app.brush.model.RectBounds;
import history.HistoryManager;
import layer.BaseLayer;
import app.layer.CollageLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import editor.layout.EditorLayout;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.EditorHost.EditTool;
import app.editor.listener.ItemCallback;
import app.editor.listener.LifecycleListener;
import app.editor.listener.MultiTouchCallback;
import app.editor.listener.PageListener;
import app.editor.listener.ResetCallback;
import app.editor.listener.SelectionListener;
import listener.ShareController;
import app.editor.listener.SimpleCallback;
import app.editor.listener.ToolListener;
import app.editor.listener.VisibilityCallback;
import model.LayoutItem;
import splicing.CoverText;
import splicing.SplicingImageText;
import splicing.SplicingLayout;
import app.shop.ui.StickerPanelFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that hosts the tool fragments and routes callbacks from the canvas, the cover
 * layer, the layout and background pickers and the bottom bar. Most panel state lives in the
 * nullable fields below, and a null field means that panel is not currently open.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, EditorDialog.Listener, DialogCallback,
        View.OnClickListener, View.OnLayoutChangeListener, ToolListener, VisibilityCallback, CurvesCallback, BaseLayer.Callback,
        IndicatorListener, Toolbar.OnMenuItemClickListener {
    EditorView editorView;
    ImageButton actionButton;
    private ConstraintLayout rootLayout;
    EditorScrollView scrollView;

    private com.fenvaro.lib.photos.editor.brush.BrushController brushController;

    private MasterEditor masterEditor;
    private CoverText adjustPanel;
    private FrameLayout fragmentContainer;

    private PosterOperateFragment effectPanel;
    private BaseTransformItem activeGesture;

    private ShapeView shapeView;
    private CropImageView blendRequest;
    /**
     * Index last reported by the layout or shape pickers. It is handed back through
     * getCurrentIndex and passed to FreeBackgroundFragment2 as layoutSelectPosition, so the new
     * panel reopens on the same item.
     */
    private int selectedIndex = 0;
    private float baseScale;
    boolean isBusy2 = false;
    private boolean isRotating = false;
    private EditText textInput;
    private InputMethodManager inputMethodManager;

    private FragmentManager fragmentManager;
    private CategoryMainFragment editorFragment;
    private CategoryOperateFragment categoryOperateFragment;
    CategoryBrushFragment categoryBrushFragment;
    private ThumbnailListFragment thumbnailListFragment;
    private ThumbnailListFragment2 thumbnailListFragment2;
    private BorderFragment borderFragment;
    private SplicingCoverFragment splicingFragment;
    private boolean isSaved = false;
    private boolean immersiveStatusBar = false;
    private ScaleOperateFragment cropFragment;
    private boolean editorOpened = false;
    private FreeBackgroundFragment freeBackgroundFragment;
    private Fragment currentFragment;
    private LinearLayout toolLayout;
    private FreeSplicingLayer brushTool2;
    private FreeBackgroundLayer stickerTool;
    private SplicingLayer blurEditor;
    private CollageLayer blurTool;
    private AdjustPanelFragment adjustPanel2;
    private AppCompatTextView titleText;
    private AppCompatImageView iconButton, previewButton;
    private ConstraintLayout bottomContainer;
    private LottieAnimationView loadingAnimation;
    private ImageView previewImage;
    private SaveFragment saveFragment;
    private int statusBarHeight;
    private ShareController shareController;
    private ResetCallback resetCallback;
    private boolean isFirstShow = true;
    private AspectRatioFragment aspectRatioFragment;
    /**
     * Default of 1080 matches the Splicing fallback that LoadImageSizeTask reads from preferences.
     */
    private int imageSize = 1080;
    private ArrayList<Uri> imageUris;
    private SplicingLayout currentInfo;

    private boolean isFirstLoad = true;
    private boolean isBusy = false;
    private boolean autoCrop = true;
    /**
     * Mode name passed to setupEditorType. showMessage replaces it and rebuilds the editor from
     * scratch.
     */
    private String currentMode = "single";
    private String entrance = "photoEditor";
    private HistoryManager historyManager;
    private boolean isPanelShown = false;
    private boolean hasChanges = false;
    private boolean hasPendingEdit = false;

    /**
     * Touch bridge for the collage canvas. It handles long-press previews, releasing a press,
     * selecting a cell and moving cells.
     */
    private MultiTouchCallback canvasTouchListener = new MultiTouchCallback() {
        @Override
        public void onTouch(MotionEvent ev) {
            final float xPos = ev.getRawX();
            float yPos = ev.getRawY();

            // Scrolling is turned off before the early return, so it stays off even when no
            // preview is created. Only the preview's animation end or a later release or select
            // turns it back on.
            isRotating = true;
            scrollView.setCanScroll(false);

            // At most one preview exists at a time. Nothing starts without a selected item or
            // while busy.
            if (blendRequest == null || shapeView != null || isBusy) return;

            // Example for the branch below: for bounds of 0,0 to 200,100 the half-scale rect about
            // the centre is 50,25 to 150,75.
            RectF itemRect = blendRequest.getBounds2();

            if (editorView != null) {
                // Without templates the shape starts at half the item's size
                if (blendRequest == null || !blendRequest.isUseTemplates()) {
                    RectF scaledRect = new RectF();
                    Matrix matrix = new Matrix();
                    matrix.setScale(0.5f, 0.5f, itemRect.centerX(), itemRect.centerY());
                    matrix.mapRect(scaledRect, itemRect);
                    itemRect = scaledRect;
                }

                shapeView = new ShapeView(PhotoEditorActivity.this, itemRect, xPos, yPos,
                        statusBarHeight, 1.0F);
                shapeView.setBitmap(blendRequest.getImageSource().getBitmap());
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
            if (effectPanel != null) {
                scrollView.setCanScroll(true);
                showFragment(effectPanel);
                if (blurEditor != null) {
                    blurEditor.clearSelection();
                }
                effectPanel = null;
            }
        }

        @Override
        public void onSelect(CropImageView user, boolean didSelect) {
            // Any pending loader or gesture from a previous selection is dropped before the new
            // item takes over.
            loadingAnimation.setVisibility(View.GONE);
            activeGesture = null;

            if (splicingFragment != null) {
                setToolsVisible(false);
                removeFragment(splicingFragment);
                splicingFragment = null;
            }

            blendRequest = user;
            user.setBorderColor(getResources().getColor(ColorRes.editor_selected_border));
            // baseScale is taken from the item's rotation degree, not from a scale value.
            baseScale = user.getDegree();
            // While isBusy2 is set, a selection only tidies up: it closes the panel on deselect
            // and clears the layer selection. It never opens new panels.
            if (!isBusy2) {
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
                    if (effectPanel == null) {
                        effectPanel = new PosterOperateFragment();
                        // The panel's arguments are only attached when a source list exists.
                        // Otherwise the panel starts without layoutSize and isUseTemplates.
                        if (imageUris != null) {
                            Bundle args = new Bundle();
                            args.putInt("layoutSize", imageUris.size());
                            // This reads currentInfo, not user, for the templates flag.
                            // currentInfo must therefore be set whenever imageUris is set.
                            args.putBoolean("isUseTemplates", currentInfo.isUseTemplates());
                            effectPanel.U4(args);
                        }
                        editorOpened = false;
                        // Template cells keep the scroll view locked while their panel is open.
                        if (user.isUseTemplates()) scrollView.setCanScroll(false);
                        showFragment2(effectPanel);
                    } else {
                        currentFragment = cropFragment;
                    }
                    if (blurEditor != null
                            && blurEditor.isSelectable()
                            && blurEditor.swapSelected(PhotoEditorActivity.this)) {
                        // The GONE call just below always overrides this, so the preview button
                        // ends up hidden after every selection.
                        previewButton.setVisibility(View.VISIBLE);
                    }
                    previewButton.setVisibility(View.GONE);
                } else {
                    if (effectPanel != null) {
                        scrollView.setCanScroll(true);
                        showFragment(effectPanel);
                        if (blurEditor != null) {
                            blurEditor.clearSelection();
                        }
                        effectPanel = null;
                    }
                    animateGalleryPanel(isPanelShown);
                }
            } else {
                scrollView.setCanScroll(true);
                if (!didSelect && effectPanel != null) {
                    showFragment(effectPanel);
                    if (blurEditor != null) {
                        blurEditor.clearSelection();
                    }
                    effectPanel = null;
                }
                if (didSelect && blurEditor != null) {
                    blurEditor.clearSelection();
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
            // autoCrop is on.
            if (!isPanelShown
                    || blurEditor == null
                    || !autoCrop) {
                return;
            }
            hasChanges = blurEditor.hasActiveElement();
            animateGalleryPanel(blurEditor.hasActiveElement());
        }

        @Override
        public void onTextTap(CoverText element) {
            if (splicingFragment != null) {
                removeFragment(splicingFragment);
                splicingFragment = null;
                editorFragment.clearSelection();
            }
            adjustPanel = element;
            int limit = element.getMaxLength();
            String currentText = element.getText();
            // The counter always starts at 0 for the given limit, even when the element already
            // has text.
            titleText.setText("0/" + limit);
            // The length filter caps typing at the element's limit. The selection below is clamped
            // the same way, because preset text may be longer than the limit.
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            bottomContainer.setAlpha(1.0f);
            bottomContainer.setVisibility(View.VISIBLE);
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
            if (effectPanel != null) {
                showFragment(effectPanel);
                if (blurEditor != null) {
                    blurEditor.clearSelection();
                }
                effectPanel = null;
            }
        }

        @Override
        public void onElementTap(SplicingImageText element) {
            if (splicingFragment != null) {
                removeFragment(splicingFragment);
                splicingFragment = null;
                editorFragment.clearSelection();
            }
            int limit = element.getMaxLength();
            // Unlike onTextTap, the text is trimmed here, and the tapped element is not stored in
            // adjustPanel.
            String currentText = element.getText().trim();
            titleText.setText("0/" + limit);
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            bottomContainer.setAlpha(1.0f);
            bottomContainer.setVisibility(View.VISIBLE);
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
            if (effectPanel != null) {
                showFragment(effectPanel);
                if (blurEditor != null) {
                    blurEditor.clearSelection();
                }
                effectPanel = null;
            }
        }
    };

    private SimpleCallback fragmentListener = new SimpleCallback() {
        @Override
        public void onStart() {
            // The save panel is removed by a transaction and the field is only cleared once the
            // transaction is obtained, so a null transaction leaves it for a later attempt.
            if (null != saveFragment && null != fragmentManager) {
                FragmentTransaction localfragmentTransaction = fragmentManager.o();
                if (null != localfragmentTransaction) {
                    localfragmentTransaction.q(saveFragment);
                    localfragmentTransaction.j();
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
            if (adjustPanel2 != null) {
                animateGalleryPanel(false);
            }
            CollageEditFragment collageEditFragment = new CollageEditFragment();
            collageEditFragment.setStateChangeListener(multipleCollageFragment);
            currentFragment = collageEditFragment;
            showFragment2(collageEditFragment);
        }

        @Override
        public void onResize(int radius, int borderWidth) {
            if (blurTool != null) {
                blurTool.setBorders(radius, borderWidth);
            }
        }

        @Override
        public void onItemChanged(EditorLayout<?> element, int type, boolean selected) {
            if (blurTool != null) {
                selectedIndex = type;
                // The selected flag picks applyShape with true over a plain setShape.
                if (selected) {
                    blurTool.applyShape(element, true);
                } else {
                    blurTool.setShape(element);
                }
            }
        }

        @Override
        public void onAction(int actionId, AspectRatio ratio) {
            onLayerSelected(actionId, ratio);
        }
    };
    private ItemCallback layoutListener = new ItemCallback() {
        @Override
        public void bindItem(LayoutItem index, int name) {
            if (brushTool2 != null) {
                selectedIndex = name;
                brushTool2.updateSource(index);
            }
        }

        @Override
        public void showMessage(String index) {
            // Changing the mode rebuilds the editor. The order matters: reset first, then set up
            // the new type, then reset the tool state so it matches the new editor.
            currentMode = index;
            resetEditor();
            setupEditorType(currentMode, false);
            resetToolState();
        }

        @Override
        public void dismiss() {
            if (adjustPanel2 != null) {
                animateGalleryPanel(false);
            }
            // The free background panel is rebuilt from the current layer state each time. Without
            // a sticker layer it opens with no arguments.
            Fragment fragment = new FreeBackgroundFragment2();
            if (stickerTool != null) {
                Bundle args = new Bundle();
                args.putInt("freeBgPosition", stickerTool.getMode2());
                args.putInt("freeColorPosition", stickerTool.getPathType());
                args.putString("freePath", stickerTool.getUri());
                args.putBoolean("isShowColor", stickerTool.isShowColor());
                args.putBoolean("isCustomImage", stickerTool.isCustomImage());
                args.putInt("layoutSelectPosition", selectedIndex);
                args.putInt("freeRadius", stickerTool.getRadius());
                args.putBoolean("isCustomColor", stickerTool.isTaskPending());
                args.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                RectBounds sourceRect = stickerTool.getBitmapTarget();
                // Offset and hue are only sent when the layer has a bitmap target, so the receiver
                // must tolerate their absence.
                if (sourceRect != null) {
                    args.putFloat("moveX", sourceRect.getMoveX());
                    args.putFloat("moveY", sourceRect.getMoveY());
                    args.putFloat("hue", sourceRect.getHue());
                }
                fragment.U4(args);
            }
            showFragment2(fragment);
        }

        @Override
        public void hide() {
            fragmentContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void addLayer(SplicingLayout animation, String index, int autoCrop2, boolean hasChanges2) {
            setCurrentImage(animation, index, autoCrop2, hasChanges2);
        }

        @Override
        public int getCurrentIndex() {
            return selectedIndex;
        }

        @Override
        public void setInteractive(boolean autoCrop) {
            fragmentContainer.setVisibility(View.GONE);
        }
    };

    private PageListener effectListener = new PageListener() {
        @Override
        public void setBusy(boolean busy) {
            if (adjustPanel2 != null) {
                isPanelShown = true;
                hasPendingEdit = true;
            }
        }

        @Override
        public void onIndexChanged(int index) {
            if (blurTool != null) {
                blurTool.onStartProgress(index);
            }
        }

        @Override
        public void onDelete(int index) {
            if (blurTool != null) {
                blurTool.onStopProgress(index);
            }
        }

        @Override
        public void onPageChanged(int index) {
            if (blurTool != null) {
                blurTool.onProgress(index);
            }
        }

        @Override
        public void onItemClick(int index, AspectRatio ratio) {
            onLayerSelected(index, ratio);
        }

        @Override
        public void setView(CategoryBackgroundFragment index) {
            setShareController(index);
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
            showTextEditor();
        }
    };

    /**
     * Reads the saved output size in the background. The default is 1080 for splicing and 1920 for
     * everything else.
     */
    class LoadImageSizeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            if (editMode == EditTool.Splicing) {
                maxSize = preferences.getInt("save_image_size", 1080);
            } else {
                maxSize = preferences.getInt("save_image_size", 1920);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader stays visible if a background request is still pending. The mode UI is
            // refreshed in both cases.
            if (!isBackgroundRequested) {
                loadingAnimation.setVisibility(View.GONE);
            }
            updateUiForMode();
        }

    }

}
