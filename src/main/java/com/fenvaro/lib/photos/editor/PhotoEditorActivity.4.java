package com.fenvaro.lib.photos.editor;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushController;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorBarListener;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.FilterPanelFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.LayoutFragment;
import com.fenvaro.lib.photos.editor.view.PosterPickerFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TuneEditFragment;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import callback.EditorCallback;
import callback.EditorEvents;
import app.crop.BaseTransformItem;
import app.crop.ImageTransformView;
import app.crop.StickerLayer2;
import app.history.EditHistory;
import layer.BrushLayer;
import app.layer.CollageLayer;
import app.layer.PosterCoverLayer;
import app.layer.PosterLayer;
import app.layer.SplicingLayer;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.PanelCallback2;
import app.editor.listener.ResetCallback;
import app.editor.listener.TouchCallback;
import app.editor.listener.TouchListener;
import app.pipeline.PipelineRequest;
import app.poster.PosterTextSticker;
import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import app.editor.view.MasterEditor;
import splicing.SplicingLayout;
import app.editor.util.SparseList;

import java.util.ArrayList;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, EditorEvents.Listener, EditorCallback, View.OnClickListener, View.OnLayoutChangeListener,
        CurvesCallback, OnLayerSelected, ItemCallback, BrushLayer.Listener, IndicatorBarListener,
        Toolbar.OnMenuItemClickListener {
    /**
     * isBusy blocks creation of the ShapeView in both touch handlers.
     */
    private boolean isBusy = false;
    private String editorTag = "photoEditor";
    private boolean hasChanges3 = false;

    private int statusBarHeight;
    private BaseTransformItem activeGesture;
    private float touchOffsetY = 0;
    boolean isBusy2 = false;
    private boolean isRotating = false;
    private int currentToolIndex = 0;

    private boolean editorOpened = false;
    private boolean collageSwitched = false, autoCommit = true, delayHideEnabled = false;

    private ResetCallback resetCallback;
    private AppCompatTextView titleText;
    private ShapeView shapeView;
    private int maxSize2 = 1080;
    private ConstraintLayout bottomContainer;
    private InputMethodManager inputMethodManager;
    private EditText textInput;
    private AppCompatImageView iconButton;
    private PosterTextSticker brushFragment;
    private PosterLayer posterController;
    EditorView editorView;
    private Handler handler;

    private ArrayList<Uri> imageUris;
    private MasterEditor billingHelper;
    private ProcessingService processingService;
    private FragmentManager fragmentManager;
    private CategoryMainFragment editorFragment;
    private Fragment currentFragment;

    private PosterCoverLayer.TextClickListener stickerListener2 = new PosterCoverLayer.TextClickListener() {
        @Override
        public void onTextClicked(PosterTextSticker brush) {
            // Opening a text edit first closes the poster picker panel and clears the category
            // selection, so the two panels never stay open together.
            if (bottomBarPanel != null) {
                removeFragment(bottomBarPanel);
                bottomBarPanel = null;
                editorFragment.clearSelection();
            }

            brushFragment = brush;
            int textLong = brush.getTextLong();
            String str = brush.getContent();
            // The counter always starts at "0/" plus the limit, whatever the current content is.
            titleText.setText("0/" + textLong);
            // A new filter array is installed on every click, which replaces any limit left from a
            // previously edited sticker.
            textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLong)});
            bottomContainer.setAlpha(1.0f);
            bottomContainer.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.GONE);

            textInput.setText("" + str);
            textInput.setHint(str);
            textInput.setMaxLines(1);
            textInput.setSingleLine(true);
            try {
                // The LengthFilter also applies to setText, so the shown text can be shorter than
                // the content. Clamping the cursor to textLong keeps it inside the text. The catch
                // swallows any selection failure, and editing carries on.
                if (str.length() <= textLong) {
                    textInput.setSelection(str.length());
                } else {
                    textInput.setSelection(textLong);
                }
            } catch (Exception e) {
            }

            int contentType = brush.getContentType();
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
            if (cropFragment != null) {
                showFragment(cropFragment);
                if (posterController != null) {
                    posterController.releaseSelectedElements();
                }
                cropFragment = null;
            }
        }

        @Override
        public void onTextDismissed() {
            LayoutFragment fragment = cropFragment;
        }
    };

    private LayoutFragment cropFragment;
    private boolean editorOpened2 = false;
    private boolean isPanelShown = false, hasChanges = false;

    private PanelCallback2 layerListener = new PanelCallback2() {
        @Override
        public void setEnabled(boolean enabled) {
            FragmentTransaction transaction = fragmentManager.o();
            // The fragment reference is cleared before the commit, so a second call does nothing
            // until a new panel is set.
            if (transaction != null && splicingFragment != null) {
                transaction.setCustomAnimations(0, AnimRes.panelExit);
                transaction.q(splicingFragment);
                splicingFragment = null;
                transaction.j();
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
        public void onAddItem(SplicingLayout bitmapCoverView, String ratioText, int position, boolean isNewAdd) {
            // The current image is only updated while the preview is off. A null blurEditor
            // ignores the call.
            if (blurEditor != null && !blurEditor.isPreviewEnabled()) {
                setCurrentImage(bitmapCoverView, ratioText, position, isNewAdd);
            }
        }

        @Override
        public SparseList<SplicingLayout> getHistory() {
            return historyManager;
        }
    };

    private AppCompatImageView previewButton;
    private SplicingLayer blurEditor;

    private TouchListener photoListener = new TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            isRotating = true;
            // isRotating is set before this guard, so it becomes true even when no ShapeView is
            // made. Only one ShapeView exists at a time, because a non-null shapeView blocks a new
            // one.
            if (cropHandler == null || shapeView != null || isBusy) {
                return;
            }

            RectF bounds = cropHandler.getBounds2();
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

                shapeView.setBitmap(cropHandler.getImageData().getBitmap());
                shapeView.showContent();
                shapeView.animatePulse();
            }
        }

        @Override
        public void onSelect(ImageTransformView item, boolean selected) {
            activeGesture = null;
            cropHandler = item;
            loadingAnimation.setVisibility(View.GONE);

            item.setBorderColor(getResources().getColor(ColorRes.layerBorder));
            baseScale = item.getDegree();
            // While isBusy2 or collageSwitched is set, selecting a layer never opens a panel. It
            // can only close the operate panel or reset the selection.
            if (!isBusy2 && !collageSwitched) {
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
                    if (cropPanel == null) {
                        cropPanel = new CategoryOperateFragment();
                        showFragment2(cropPanel);
                    } else {
                        currentFragment = cropPanel;
                    }

                    if (blurTool != null && blurTool.isTouching()) {
                        if (processingService != null) {
                            // applySwap receives the current processed item. The preview button is
                            // shown only if a swap happened.
                            boolean swapped = blurTool.applySwap(processingService.getCurrent());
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
                    if (cropPanel != null) {
                        showFragment(cropPanel);
                        if (blurTool != null) {
                            blurTool.resetSelected();
                        }
                        cropPanel = null;
                    }
                }
            } else {
                if (!selected && cropPanel != null) {
                    showFragment(cropPanel);
                    if (blurTool != null) {
                        blurTool.resetSelected();
                    }
                    cropPanel = null;
                }

                if (collageSwitched && selected && blurTool != null) {
                    blurTool.resetSelected();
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

    private TouchCallback shapeListener = new TouchCallback() {
        @Override
        public void onTouch(MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            isRotating = true;
            if (brushTool == null || shapeView != null || isBusy) {
                return;
            }

            RectF bounds = brushTool.getBounds2();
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

                shapeView.setBitmap(brushTool.getImageData().getBitmap());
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
            brushTool = item;
            item.setBorderColor(getResources().getColor(ColorRes.layerBorder));
            baseScale = item.getDegree();
            // In the busy or collage-switched state, only closing and releasing happen here. No
            // layout panel is created.
            if (isBusy2 || collageSwitched) {
                if (!selected && cropFragment != null) {
                    showFragment(cropFragment);
                    if (posterController != null) {
                        posterController.releaseSelectedElements();
                    }
                    cropFragment = null;
                }
                if (selected && posterController != null) {
                    posterController.releaseSelectedElements();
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

                    if (cropFragment == null) {
                        cropFragment = new LayoutFragment();
                        if (imageUris != null) {
                            Bundle bundle = new Bundle();
                            // The layout panel is told how many images are loaded through
                            // "layoutSize". It is left without this argument when imageUris is
                            // null.
                            bundle.putInt("layoutSize", imageUris.size());
                            cropFragment.U4(bundle);
                        }
                        // editorOpened is reset each time a new layout panel is created.
                        editorOpened = false;
                        showFragment2(cropFragment);
                    } else {
                        currentFragment = cropFragment;
                    }

                    if (posterController != null) {
                        if (posterController.isTouching()) {
                            boolean swapped = posterController.applySwap(PhotoEditorActivity.this);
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
                    if (cropFragment != null) {
                        showFragment(cropFragment);
                        if (posterController != null) {
                            posterController.releaseSelectedElements();
                        }
                        cropFragment = null;
                    }
                }
            }
        }

        @Override
        public void onRelease() {
            // Releasing a sticker closes the layout panel the same way deselecting does, and it
            // also frees the poster's selection.
            if (cropFragment != null) {
                showFragment(cropFragment);
                if (posterController != null) {
                    posterController.releaseSelectedElements();
                }
                cropFragment = null;
            }
        }
    };

    private BrushController brushController;
    private BorderFragment borderFragment;
    private LottieAnimationView loadingAnimation;
    private PosterPickerFragment bottomBarPanel;

    /**
     * This list is handed out through PanelCallback2.getHistory, so other components read the same
     * instance.
     */
    private SparseList<SplicingLayout> historyManager;

    private float baseScale;
    private SplicingCoverFragment splicingFragment;
    private FreeBackgroundFragment blurPanel;
    private ImageTransformView cropHandler;
    private CategoryOperateFragment cropPanel;

    private ImageView beforeImage;
    private ImageView afterImage;
    private CollageLayer blurTool;
    private StickerLayer2 brushTool;
    private ImageButton undoButton;
    ImageButton redoButton;
}
