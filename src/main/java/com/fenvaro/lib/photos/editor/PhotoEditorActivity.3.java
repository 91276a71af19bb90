package com.fenvaro.lib.photos.editor;

import listener.BackgroundCallback;
import app.editor.listener.CurvesCallback;
import listener.EditorCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import listener.LayoutCallback;
import app.editor.listener.OnLayerSelected;
import listener.PanelListener;
import listener.PosterCallback;
import app.editor.listener.StyleCallback;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorCallbacks;
import com.fenvaro.lib.photos.editor.view.ActionFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.RatioFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.view.ToolFragment;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import app.crop.BaseTransformItem;
import app.crop.ImageLayer;
import app.crop.StickerLayer;
import app.crop.TextElement;
import java.util.ArrayList;

import app.editor.util.EditorUtils;
import app.editor.util.SparseList;

import background.BackgroundState;
import background.Gradient;
import colorpicker.ColorPickerDialog;
import colorpicker.ColorWatcher;
import data.FreeStyle;
import data.LoadTask;
import editor.brush.BrushView;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import layer.FreeLayer;
import app.layer.FreeLayerListener;
import layer.OperateLayer;
import app.layer.PosterLayer;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import poster.PosterTemplate;
import app.editor.view.AnimRes;
import style.LayerStyle;

/**
 * Host screen for poster, free-layout, splicing and single-image editing. The fields below are
 * shared by the anonymous listeners, which are the only code here that changes them, so each panel
 * reference doubles as a flag: non-null means that panel is currently open.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ColorPickerDialog.ColorListener, ColorWatcher, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, BrushNewLayer.BrushListener, IndicatorCallbacks, Toolbar.OnMenuItemClickListener {
    private PosterCoverFragment posterCoverFragment;
    private ActionFragment cropFragment;
    private SplicingCoverFragment splicingFragment;
    private FrameLayout contentLayout;
    private PosterOperateFragment effectPanel;
    private ArrayList<Uri> imageUris;
    private Fragment currentFragment;
    private int typeIndex;
    private ConstraintLayout rootLayout;
    private AppCompatImageView backImage;
    private FragmentManager fragmentManager;
    EditorView editorView;
    private SparseList<LayerStyle> styleList;
    private SparseList<FreeStyle> layoutList;
    EditorGestureFrameLayout gestureLayout;
    private SparseList<PosterTemplate> posterList;
    private FreeLayer freeLayer;
    private BackgroundLayer backgroundLayer;
    private String posterPath;
    private ImageLayer freeElement;
    private BaseTransformItem activeGesture;
    private PosterLayer posterController;
    private AppCompatImageView previewButton;
    private OperateLayer blurEditor;
    private ImageView beforeImage;
    private CollageLayer activeLayerEditor;
    private ImageView overlayImage;
    private BrushController brushController;
    private ImageView maskImage;
    private EditorCallback editorCallback;
    private PanelListener panelListener;
    private int statusBarHeight;
    EditorScrollView scrollView;
    private CategoryMainFragment editorFragment;
    private RatioFragment ratioFragment;
    private TextEditorFragment adjustFragment;
    private ThumbnailListFragment2 drawFragment;
    private StickerLayer selectedElement;
    private CategoryOperateFragment cropPanel;
    private FreeBackgroundFragment blurPanel;
    private FrameLayout topLayout;
    private LottieAnimationView loadingView;
    private ToolFragment toolFragment;
    private FreeOperateFragment adjustPanel3;
    private Fragment activeFragment = null;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private boolean isSaved = false;
    private int selectedPosition = 0;
    boolean isBusy = false;
    private int maxEffect = 0;
    private boolean editorOpened = false;
    private boolean panelBusy = false;
    private boolean isFirst = true;
    private boolean hasPendingEdit = false;
    private boolean cancelHide = false;
    private boolean gridVisible = false;
    private int maxSize = 1080;
    private boolean canOperate = true;
    private boolean autoCrop = true;
    private boolean isPanelShown = false;
    private boolean hasChanges = false;
    private boolean blurPanelHidden = false;

    /**
     * Listener for the brush view. Most callbacks are forwarded to brushController only when one
     * exists, so brush events that arrive before the controller is set are dropped.
     */
    private BrushView.BrushListener zoomListener = new BrushView.BrushListener() {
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
            if (topLayout.getHeight() == 0) {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                offsetY = y - editorView.getTop() - gestureLayout.getTop()
                        - statusBarHeight;
                halfHeight = editorView.getHeight() / 2;
            } else {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                offsetY = y - editorView.getTop() - gestureLayout.getTop()
                        - statusBarHeight - topLayout.getHeight();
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
            if (cropPanel != null && editorFragment != null) {
                addFragment(editorFragment);
                closeFragment(cropPanel);
                if (activeLayerEditor != null) {
                    activeLayerEditor.resetSelected();
                }
                cropPanel = null;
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
                    if (freeLayer != null) {
                        freeLayer.clearSelection();
                    }
                    return;
                }
                // The cast assumes Free-mode selections are always ImageLayer instances.
                freeElement = (ImageLayer) element;
                if (freeLayer != null) {
                    freeLayer.moveToTop(freeElement);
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
                        if (adjustPanel3 == null) {
                            if (blurPanel != null) {
                                blurPanel.setConfirmed(true);
                            }
                            removeAllFragments();
                            if (editorFragment != null) {
                                editorFragment.clearSelection();
                            }
                            adjustPanel3 = new FreeOperateFragment();
                            addFragment(adjustPanel3);
                        } else {
                            currentFragment = adjustPanel3;
                        }
                        previewButton.setVisibility(View.GONE);
                    } else if (adjustPanel3 != null) {
                        closeFragment(adjustPanel3);
                        adjustPanel3 = null;
                    }
                } else if (!selected && adjustPanel3 != null) {
                    closeFragment(adjustPanel3);
                    adjustPanel3 = null;
                }
            } else if (freeLayer != null && adjustPanel3 == null) {
                freeLayer.clearSelection();
            }
        }

        @Override
        public void onFocusChanged(boolean selected, StickerLayer element) {
            // In Single mode the gesture layout stops handling its own pan and zoom while an
            // element is selected or in state 8, so the element receives the touches instead.
            if (editMode == EditorHost.EditTool.Single) {
                if (element != null && element.getState() == 8 || selected) {
                    gestureLayout.resetGesture();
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
                closeFragment(cropFragment);
                if (posterController != null) {
                    posterController.releaseSelectedElements();
                }
                cropFragment = null;
            }
            if (adjustPanel3 != null && selected && editorFragment != null && !isBusy) {
                addFragment(editorFragment);
                closeFragment(adjustPanel3);
                if (freeLayer != null) {
                    freeLayer.clearSelection();
                }
                adjustPanel3 = null;
            }
            if (cropPanel != null && selected && editorFragment != null) {
                addFragment(editorFragment);
                closeFragment(cropPanel);
                if (activeLayerEditor != null) {
                    activeLayerEditor.resetSelected();
                }
                cropPanel = null;
            }
            if (effectPanel != null && selected && editorFragment != null) {
                addFragment(editorFragment);
                closeFragment(effectPanel);
                if (blurEditor != null) {
                    blurEditor.clearSelection();
                }
                effectPanel = null;
            }
            if (editMode == EditorHost.EditTool.Free && element instanceof TextElement && editorOpened) {
                hasPendingEdit = true;
            }
            updateActiveLayer(element, selected);
            // The gallery panel is reopened only once per pending change, because hasChanges is
            // cleared first.
            if (hasChanges && isPanelShown && autoCrop) {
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
                closeFragment(adjustFragment);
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

    private StyleCallback styleListener = new StyleCallback() {
        @Override
        public void onStylePicked(LayerStyle style, int position) {
            if (activeLayerEditor != null) {
                selectedPosition = position;
                activeLayerEditor.applyStyle(style);
            }
        }

        @Override
        public SparseList<LayerStyle> getStyles() {
            return styleList;
        }
    };

    private LayoutCallback layoutListener = new LayoutCallback() {
        @Override
        public void onLayoutPicked(FreeStyle style, int position) {
            if (freeLayer != null) {
                selectedPosition = position;
                freeLayer.applyStyle(style);
            }
        }

        @Override
        public SparseList<FreeStyle> getLayouts() {
            return layoutList;
        }
    };

    private BackgroundCallback backgroundListener = new BackgroundCallback() {
        @Override
        public void onImageSelected(String path, int index) {
            // Picking an image switches the background out of colour and blur mode before loading.
            // Load tasks are submitted only when the layer returned one.
            LoadTask task;
            if (backgroundLayer != null) {
                backgroundLayer.setColorMode(false);
                backgroundLayer.setBlurMode(false);
                backgroundLayer.setImagePath(path);
                backgroundLayer.setImageIndex(index);
                task = backgroundLayer.loadImage(path);
            } else {
                task = null;
            }
            if (task != null) {
                submitTask(task);
            }
        }

        @Override
        public void onHide() {
            hideFragment(blurPanel);
            blurPanelHidden = true;
        }

        @Override
        public void onGradientSelected(int color, int position, Gradient gradient) {
            if (backgroundLayer != null) {
                backgroundLayer.setColorMode(true);
                backgroundLayer.setColor(color);
                backgroundLayer.setGradientMode(true);
                backgroundLayer.setColorPosition(position);
                backgroundLayer.setGradient(gradient);
            }
        }

        @Override
        public void onColorSelected(int color, int position) {
            if (backgroundLayer != null) {
                backgroundLayer.setColorMode(true);
                backgroundLayer.setColor(color);
                backgroundLayer.setGradientMode(false);
                backgroundLayer.setColorPosition(position);
            }
        }

        @Override
        public void onRestore(BackgroundState state) {
            if (backgroundLayer != null && state != null) {
                String imagePath = state.getImagePath();
                backgroundLayer.setColorMode(state.isColorMode());
                backgroundLayer.setBlurMode(state.isBlurMode());
                backgroundLayer.setBlurLevel(state.getBlurLevel());
                backgroundLayer.setImagePath(imagePath);
                backgroundLayer.setColorPosition(state.getColorPosition());
                backgroundLayer.setImageIndex(state.getImageIndex());
                LoadTask task = null;
                if (state.isBlurMode()) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        task = backgroundLayer.loadImage(imagePath);
                    } else {
                        task = backgroundLayer.loadUri(imageUris.get(0));
                    }
                } else if (state.isColorMode()) {
                    backgroundLayer.setColor(state.getColor());
                } else {
                    backgroundLayer.setImageIndex(state.getImageIndex());
                    task = backgroundLayer.loadImage(imagePath);
                }
                if (task != null) {
                    submitTask(task);
                }
            }
        }

        @Override
        public void onCollapse() {
            hideFragment(blurPanel);
            blurPanelHidden = true;
        }

        @Override
        public void onBlurChanged(int level) {
            if (backgroundLayer != null) {
                String imagePath = backgroundLayer.getImagePath();
                backgroundLayer.setColorMode(false);
                backgroundLayer.setBlurMode(true);
                backgroundLayer.setBlurLevel(level);
                LoadTask task;
                if (TextUtils.isEmpty(imagePath)) {
                    task = backgroundLayer.loadUri(imageUris.get(0));
                } else {
                    task = backgroundLayer.loadImage(backgroundLayer.getImagePath());
                }
                if (task != null) {
                    submitTask(task);
                }
            }
        }

        @Override
        public void onPickImage() {
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    // Opens the picker for one image, using 7 as the request code.
                    launcher.launch(PhotoEditorActivity.this, null, 7, 1);
                }
            }
        }

        @Override
        public void onReset() {}
    };

    private PosterCallback posterListener = new PosterCallback() {
        @Override
        public void onDismiss(boolean dismissed) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null && posterCoverFragment != null) {
                // Only the exit animation is set, since this transaction only removes the cover.
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.q(posterCoverFragment);
                posterCoverFragment = null;
                transaction.j();
            }
        }

        @Override
        public void onDelayHide() {
            // cancelHide keeps the cover visible. Otherwise it is hidden after 500 ms.
            if (posterCoverFragment != null && !cancelHide) {
                posterCoverFragment.hideDelayed(500);
            }
        }

        @Override
        public void onPosterSelected(PosterTemplate template, String path, int position) {
            if (posterController != null) {
                selectedPosition = position;
                posterPath = path;
                int width = template.getWidth();
                int height = template.getHeight();
                if (editorView != null) {
                    // The editor takes the template's aspect ratio. For example, 1080 x 1920 gives
                    // 0.5625. A template with zero height would produce an infinite ratio.
                    editorView.setRadio(width * 1.0F / height);
                }
                posterController.setTemplate(template);
                applyPoster(path, width, height, template);
            }
        }

        @Override
        public SparseList<PosterTemplate> getPosters() {
            return posterList;
        }
    };
}
