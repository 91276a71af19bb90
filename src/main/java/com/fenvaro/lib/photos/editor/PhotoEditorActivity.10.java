package com.fenvaro.lib.photos.editor;

import android.app.Activity;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.brush.BrushListener;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorCallback;
import com.fenvaro.lib.photos.editor.view.AdjustFragment;
import com.fenvaro.lib.photos.editor.view.AspectRatioFragment;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.ConfirmDialog2;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.PosterFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import adapter.OnItemActionListener;
import adapter.ToolAdapter;

import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.MediaItemSource;
import app.editor.listener.OnLayerSelected;
import listener.PanelCallback;
import app.editor.listener.ToolCallback;

import app.layer.BackgroundLayer;
import app.layer.BaseOverlayLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.FreeStubLayer;
import app.layer.PosterCoverLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import layer.StickerLayer;
import app.layer.TextLayer;

import app.crop.BaseTransformItem;
import app.crop.BoxLayer;
import app.crop.CropImageView;
import crop.EditElement;
import app.crop.TextElement;

import app.poster.DrawableLoadTask;
import app.poster.PosterLayout;

import app.editor.util.EditorUtils;

import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;
import app.editor.view.EditorLayerBase;
import app.editor.view.EditorRenderer;
import core.Ids;
import app.editor.view.MasterEditor;
import core.Strings;

import app.shop.ui.StickerPanelFragment;

import app.collage.AspectRatio;
import app.collage.ImageSaver;
import app.collage.Layer;
import app.collage.LayerList;
import app.collage.ProcessStage;
import app.collage.SaveTask;

import app.history.HistoryManager2;
import app.history.HistoryStep;

import app.pipeline.PipelineRequest;

import callback.AdCloseCallback;

import splicing.GlideDrawableLoader;
import splicing.SplicingLayout;

import filter.FilterParams;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class PhotoEditorActivity extends AppCompatActivity implements
        EditorHost,
        ToolAdapter.OnToolClickListener, OnItemActionListener, View.OnClickListener,
        View.OnLayoutChangeListener, PanelCallback,
        OnLayerSelected,
        ItemCallback,
        BrushNewLayer.OnBrushListener, IndicatorCallback, Toolbar.OnMenuItemClickListener {

    private FrameLayout brushContainer;
    private AdjustFragment adjustPanel;
    private ArrayList<Uri> imageUris;
    private Fragment currentFragment;
    private int canvasSize;
    private SharedPreferences preferences;
    private Toolbar toolbar;
    private BackgroundLayer adjustTool;
    private String savePath;
    private FragmentManager fragmentManager;
    EditorView editorView;
    private ProgressBar progressBar;
    private FrameLayout editorContainer;
    private FrameLayout toolContainer;
    EditorGestureFrameLayout gestureLayout;
    private EditorLayerBase editorSession;
    private MasterEditor masterEditor;
    private LayerList layerManager;
    private BaseTransformItem selectedItem;
    ImageButton undoButton2;
    private PosterCoverLayer filterTool;
    ImageButton redoButton;
    private AppCompatImageView previewButton;
    private SplicingCoverLayer collagePanel;
    private SplicingLayer blurEditor;
    private SplicingBackgroundLayer filterTool2;
    private FilterParams pickerTool;
    private int screenWidth;
    private CollageLayer blurTool;
    private SingleImageLayer colorAdjuster;
    private BrushListener brushController;
    private SaveFragment activePanel;
    private ToolCallback toolCallback;
    private LinearLayout bottomBar2;
    private CategoryMainFragment editorFragment;
    private ConstraintLayout bottomContainer;
    private HistoryManager2 batchProcessor;
    private ThumbnailListFragment2 drawFragment;
    private CropFragment brushPanel;
    private BorderFragment borderFragment;
    private AspectRatioFragment aspectRatioFragment;
    private EditElement activeLayerEditor;
    private CategoryOperateFragment cropPanel;
    private ThumbnailListFragment adjustFragment2;
    private FreeBackgroundFragment blurPanel;
    private LottieAnimationView loadingAnimation;
    private FrameLayout contentContainer;
    private PosterFragment posterFragment;
    FrameLayout fragmentContainer2;
    private Fragment activeFragment = null;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private String currentMode = "single";
    private EditorHost.EditMode barStyle = EditorHost.EditMode.DEFAULT;
    private String themeName = "default";
    private boolean hasChanges3 = false;
    private boolean immersiveStatusBar = false;
    private int maxSize = 1920;
    private String saveFormat = "JPEG";
    private int saveQuality = 100;
    private int maxHistory = 0;
    private boolean hasChanges2 = false;
    private boolean isAnimating = false;
    private int backgroundColor = Color.BLACK;
    private int backgroundColor2 = Color.WHITE;
    private int bottomMarginValue = 0;
    private boolean saveOriginalFlag = false;
    private boolean autoRotate = false;
    private int columnCount = 3;
    private boolean isExporting = false;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int maxSize2 = 1080;
    private boolean canOperate = true;
    private boolean lossless = true;
    private boolean isDomestic = false;
    private int activeTool = -1;
    private boolean keepScreenOn = false;
    private SaveCallback touchListener = new SaveCallback();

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
        FragmentTransaction fragmentTransaction = fragmentManager.o();
        fragmentTransaction.b(Ids.brush_container, targetFragment);
        fragmentTransaction.j();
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
                    ValueAnimator animator2 = ValueAnimator.ofFloat(brushContainer.getHeight() * 1f, 0f);
                    animator2.setDuration(400);
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            brushContainer.setTranslationY((float) animation.getAnimatedValue());
                        }
                    });
                    animator2.start();
                }
            }
        });
        animator.start();
        redoButton.setVisibility(View.GONE);
        undoButton2.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
    }

    private void setStickerVisibility(boolean visible) {
        // Only sticker, text and brush layers are touched, and only their selected element. Layers
        // without a selection are skipped.
        ListIterator<Layer> listIterator = layerManager.listIterator();
        while (listIterator.hasNext()) {
            Layer layer = listIterator.next();
            if (layer instanceof StickerLayer || layer instanceof TextLayer || layer instanceof BrushNewLayer) {
                EditElement element = ((BaseOverlayLayer) layer).getSelectedElement();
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
        setHistoryManager(panel);
        showFragmentWithAnimation(panel);
        // Every sticker layer gets pickerTool's style, not just the selected one.
        int size = layerManager.size();
        for (int i = 0; i < size; i++) {
            Layer filterLayer = layerManager.getLayer(i);
            if (filterLayer instanceof StickerLayer) {
                ((StickerLayer) filterLayer).applyStyle(pickerTool);
            }
        }
        // In splicing mode the scale update for the panel is skipped.
        if (editMode != EditorHost.EditTool.Splicing) {
            updateScaleForFragment(panel, true);
        }
    }

    private void removeCurrentFragments(boolean removeAll) {
        // cropPanel is cleared before any removal below. removeFragment does nothing while
        // cropPanel is non-null, so this order is what allows the later removals to run.
        if (cropPanel != null) {
            showFragment(cropPanel);
            if (blurTool != null) {
                blurTool.resetSelected();
            }
            cropPanel = null;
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
        if (batchProcessor != null) {
            // The preview button and isAnimating are shown only when the batch holds more than one
            // item. With no batchProcessor, both are left as they were.
            if (batchProcessor.getItemCount() > 1) {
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
        // to 0, so reading it again later would give 0. If the first call is a show, maxHistory is
        // still 0 and both animators run from 0 to 0.
        if (!show && maxHistory == 0) {
            maxHistory = toolbar.getHeight();
        }
        ValueAnimator animator;
        ValueAnimator animator2;
        // With a 56 px toolbar, hiding moves it from 0 to -56 and shrinks its height from 56 to 0.
        // Showing reverses both.
        float fromY = show ? (-1f * maxHistory) : 0f;
        float toY = show ? 0 : (-1f * maxHistory);
        animator = ValueAnimator.ofFloat(fromY, toY);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(value);
            }
        });
        // The height animator runs in parallel with the translation so the space below the toolbar
        // collapses as it slides away.
        final int start = show ? 0 : maxHistory;
        final int end2 = show ? maxHistory : 0;
        animator2 = ValueAnimator.ofInt(start, end2);
        animator2.setDuration(400);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = value;
                toolbar.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        animator2.start();
    }

    private void savePreference(String key, boolean loadBoolean) {
        // A missing preferences object or editor means the value is simply not stored. apply()
        // writes asynchronously.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean(key, loadBoolean);
                editor.apply();
            }
        }
    }

    private void applyLoadedProject(HistoryStep projectState, MediaItemSource itemCreator, List<HistoryStep> steps) {
        // savedUris must hold at least one entry, because get(0) throws on an empty list.
        List<Uri> savedUris = projectState.getUris();
        maxSize2 = projectState.getWidth();
        imageWidth = projectState.getHeight();
        imageHeight = projectState.getMaxSide();
        // imageUris is replaced entirely by the project's URIs, not merged with them.
        imageUris.clear();
        imageUris.addAll(savedUris);
        colorAdjuster.setImageUri(savedUris.get(0));
        onItemsChanged(itemCreator.buildOperationItems(steps, true, true));
    }

    private void updateEditorRatio(float width, float height, List<CropImageView> crops) {
        if (editorView != null) {
            // The ratio is width divided by height, so 1080 by 1920 gives 0.5625. A zero height
            // gives an infinite or NaN ratio.
            editorView.setRadio(width * 1f / height);
        }
        // The top padding is copied only when both splicing layers exist.
        if (filterTool2 != null && blurEditor != null) {
            filterTool2.setPaddingTop(blurEditor.getScaledFirstOffset());
        }
        if (collagePanel != null) {
            collagePanel.setElements(crops);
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
        // Null fragments and a missing manager are ignored. Nothing is removed while cropPanel is
        // set.
        if (targetFragment != null && fragmentManager != null) {
            if (cropPanel == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.o();
                fragmentTransaction.q(targetFragment);
                fragmentTransaction.j();
            }
        }
    }

    private void setSingleImage(Uri uri) {
        colorAdjuster.setImageUri(uri);
        // The single image's request becomes the only item passed on, replacing any previous
        // items.
        onItemsChanged(Collections.singletonList(colorAdjuster.getRequest()));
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
            toolContainer.setVisibility(View.VISIBLE);
            // activePanel is assigned and handed to the controller before being added to the
            // container.
            setContentController(activePanel = SaveFragment.newInstance(0, isDomestic, currentMode, activeTool));
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.o();
                fragmentTransaction.b(Ids.fragment_container, activePanel);
                fragmentTransaction.j();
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
                    saver.setReady(saveOriginalFlag);
                    saver.setEnabled(canOperate);
                }
            }
            if (editorView != null) {
                AspectRatio ratio = editorView.getRatio();
                if (editMode == EditorHost.EditTool.Free) {
                    configureProcessor(saver, AspectRatio.TwoToThree);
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
                    if (colorAdjuster != null) {
                        // The single layer receives the same size as the saver so both agree on
                        // the output dimensions.
                        colorAdjuster.setSingleSize(width, height);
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
            editTask.setListener(touchListener);
            editTask.setResult(touchListener);
            onSelectionChanged(editTask);

        } catch (IOException e) {
        }
    }

    private void applyRatioScale() {
        // The background is rescaled only when no ratio has been chosen and both the background
        // and collage layers exist.
        if (editorView != null && editorView.getRatio() == null) {
            if (adjustTool != null && blurTool != null) {
                Pair<Integer, Integer> resultSize = ImageSaver.PhotoSize.P1920.convert(AspectRatio.OneToOne);
                float ratioX = (resultSize.a * 1.0f / editorView.getEditorWidth());
                float ratioY = (resultSize.b * 1.0f / editorView.getEditorHeight());
                // The larger ratio makes the background cover the 1920 output on both axes. An
                // editor of 960 by 480 gives ratios 2 and 4, so the scale is 4.
                float scale = Math.max(ratioX, ratioY);
                adjustTool.setScale(scale);
            }
        }
    }

    private void addImageSticker(Uri imageUri) {
        // A selected free layer is reused for the new image. Otherwise a new one is created, added
        // to the list and becomes the holder.
        Layer lastLayer = layerManager.getSelected();
        BoxLayer imageElement;
        if (lastLayer instanceof FreeStubLayer) {
            imageElement = new BoxLayer(canvasSize, canvasSize, (FreeStubLayer) lastLayer);
            ((FreeStubLayer) lastLayer).addElement(imageElement);
            imageElement.setImageUri(imageUri);
            // The collage flag follows whether a collage layer exists.
            imageElement.setCollage(blurTool != null);
            ((FreeStubLayer) lastLayer).setListener(gestureListener);
        } else {
            FreeStubLayer filterLayer = new FreeStubLayer(this, editorSession);
            filterLayer.setListener(gestureListener);
            layerManager.addLayer(filterLayer);
            imageElement = new BoxLayer(canvasSize, canvasSize, filterLayer);
            filterLayer.addElement(imageElement);
            imageElement.setImageUri(imageUri);
            imageElement.setCollage(blurTool != null);
        }
    }

    private void initFilterTool() {
        // The background layer is created only once, and only when a session and layer list exist.
        if (editorSession != null && layerManager != null && adjustTool == null) {
            adjustTool = new BackgroundLayer(this, editorSession);
            if (barStyle == EditorHost.EditMode.DEFAULT) {
                adjustTool.setResourceBackground(DrawableIds.default_background);
            } else {
                adjustTool.setResourceBackground(DrawableRes.alternate_background);
            }
            // Lossless mode uses a transparent, colorless background. Otherwise a visible white
            // colour background is used.
            if (lossless) {
                adjustTool.setShowColor(false);
                adjustTool.setColorBackground(Color.WHITE);
                adjustTool.setTransparent(lossless);
            } else {
                adjustTool.setTransparent(false);
                adjustTool.setShowColor(true);
                adjustTool.setColorBackground(Color.WHITE);
            }
            boolean result = layerManager.addLayer(adjustTool);
            // Index 0 is selected only when the add succeeds.
            if (result) {
                layerManager.setSelectedIndex(0);
            }
        }
    }

    private void addStickerLayer(String uri, int width, int height, PosterLayout layout) {
        DrawableLoadTask task;
        // An existing poster cover layer is reused. The listener and the addLayer call happen only
        // when it is first created, so the list never holds two of them.
        if (filterTool != null) {
            if (editorContainer != null) {
                filterTool.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            filterTool.setCustomImage(false);
            filterTool.setUri(uri);
            filterTool.setMode(1);
            filterTool.setLayout(layout);
            task = filterTool.createCoverLayer(uri);
        } else {
            filterTool = new PosterCoverLayer(this, editorSession);
            if (editorContainer != null) {
                filterTool.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            filterTool.setCustomImage(false);
            filterTool.setUri(uri);
            filterTool.setMode(1);
            filterTool.setLayout(layout);
            filterTool.setListener(stickerListener2);
            task = filterTool.createCoverLayer(uri);
            layerManager.addLayer(filterTool);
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
        if (collagePanel != null) {
            if (editorContainer != null) {
                collagePanel.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            collagePanel.setCustomImage(false);
            collagePanel.setImageUri2(imageUri);
            collagePanel.setSelectionIndex(1);
            collagePanel.setLayout(overlayLayout);
            loader = collagePanel.createCoverItem(imageUri);
        } else {
            collagePanel = new SplicingCoverLayer(this, editorSession);
            if (editorContainer != null) {
                collagePanel.setOriginSize(editorContainer.getWidth(), editorContainer.getHeight());
            }
            collagePanel.setHeightLimits(editorView.getMaxWidth(), editorView.getMaxHeight());
            collagePanel.setCustomImage(false);
            collagePanel.setImageUri2(imageUri);
            collagePanel.setSelectionIndex(1);
            collagePanel.setLayout(overlayLayout);
            collagePanel.setListener(frameListener);
            loader = collagePanel.createCoverItem(imageUri);
            layerManager.addLayer(collagePanel);
        }
        if (loader != null) {
            onSelectionChanged(loader);
        }
    }

    private void addTextLayer(Editable inputText) {
        layerManager.getSelected();
        // Empty or null text returns before any layer is created, so no blank text layer is added.
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        TextLayer filterLayer = new TextLayer(this, editorSession);
        filterLayer.setListener(gestureListener);
        layerManager.addLayer(filterLayer);
        TextElement textElement = new TextElement(filterLayer);
        textElement.setCollage(blurTool != null);
        textElement.setCallback(this);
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
        if (bottomContainer.getVisibility() == View.GONE && bottomMarginValue > 0) {
            bottomContainer.setAlpha(1);
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    private void handleBackPressed() {
        // While exporting, a confirmation is shown first and leaving happens only after it is
        // confirmed.
        if (isExporting) {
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
}
