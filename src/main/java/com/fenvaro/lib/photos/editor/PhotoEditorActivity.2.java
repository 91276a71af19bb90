package com.fenvaro.lib.photos.editor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorBarListener;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.EditToolFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.LayoutsFragment;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.RatioFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;

import app.layer.BackgroundLayer;
import layer.BrushLayer;
import app.layer.CollageLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.SingleImageLayer;

import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import listener.PanelWidgetListener;
import app.editor.listener.ResetCallback;
import app.editor.listener.VisibilityCallback;

import model.ColorOffset;

import picker.PickerLauncher;

import app.editor.view.AnimRes;
import app.editor.view.IdRes;

import toolbar.ToolbarController;
import toolbar.ToolbarHost;

import app.editor.util.EditorUtils;

import java.util.ArrayList;

/**
 * Editor screen that hosts the panel fragments in IdRes.editorPanelContainer and acts as the
 * listener for toolbar, layer, brush, indicator and menu events. The fields below hold the state
 * shared by the panel callbacks in panelListener.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ToolbarController.Listener, ToolbarHost, View.OnClickListener, View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback, BrushLayer.BrushListener, IndicatorBarListener, Toolbar.OnMenuItemClickListener {
    private PosterCoverFragment posterFragment;
    private PickerLauncher cutoutManager;
    private SplicingCoverFragment splicingFragment;
    private ArrayList<Uri> imageUris;
    private Fragment currentFragment;
    private String sourceTag;
    private FrameLayout fragmentContainer;
    private String contentTag;
    private BackgroundLayer backgroundLayer;
    private String downloadTipTitle;
    private FragmentManager fragmentManager;
    private String cacheKey;
    private String exportName;
    private String jumpAppTipTitle;
    private FreeBackgroundLayer freeBackgroundLayer;
    private String selectPath;
    ImageButton undoButton;
    ImageButton redoButton;
    private AppCompatImageView previewButton;
    private CollageLayer collageLayer;
    private SingleImageLayer singleImageLayer;
    private VisibilityCallback callbackHandler;
    private ResetCallback adManager;
    private Handler handler;
    private LinearLayout bottomBar;
    EditorScrollView scrollView;
    private ConstraintLayout rootLayout;
    private CategoryMainFragment editorFragment;
    private RatioFragment ratioFragment;
    private BorderFragment borderFragment;
    private ThumbnailListFragment2 collageLayoutFragment;
    private CategoryOperateFragment operateFragment;
    CategoryBrushFragment brushFragment;
    private ThumbnailListFragment thumbnailListFragment;
    private FreeBackgroundFragment freeBackgroundFragment;
    private LottieAnimationView loadingAnimation;
    private LayoutsFragment adjustPanel;
    private Fragment activeFragment = null;
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    private String themeName = "default";
    private String editorTag = "photoEditor";
    private int requestCode = -1;
    private boolean immersiveStatusBar = false;
    private int selectedIndex = 0;
    private int radioPosition = 0;
    private boolean adjusting = false;
    private boolean wasPreviewVisible = false;
    private boolean pendingFirstLayout = true;
    private boolean delayHideEnabled = false;
    private boolean hasFocus = false;
    private boolean isLoaded = false;
    private boolean isFirstLaunch = true;
    private boolean isDomestic = false;
    private boolean isUploading = false;
    private boolean isBrushMode = false;
    private boolean isPanelShown = false;

    /**
     * Callbacks from the panel widgets. Most "show" methods toggle their panel: the first call
     * creates a fragment and commits it, and the next call removes it or hides it. They run on the
     * main thread and use fragmentManager directly, so they assume it was set before any panel can
     * fire.
     */
    private PanelWidgetListener panelListener = new PanelWidgetListener() {
        @Override
        public void onLoadFinished(boolean loaded) {
            // Records whether loading succeeded, but hides the loading animation in both cases, so
            // a failed load does not leave the spinner running.
            isLoaded = loaded;
            loadingAnimation.setVisibility(View.GONE);
        }

        @Override
        public void showCutoutPage() {
            // In brush mode the cropped bitmap of the single image goes to the external picker.
            // Otherwise the cutout opens in-app. If either the picker or the layer is missing in
            // brush mode, nothing happens.
            if (isBrushMode) {
                if (cutoutManager != null && singleImageLayer != null) {
                    cutoutManager.launch(PhotoEditorActivity.this, singleImageLayer.getCropBitmap(), themeName);
                }
            } else {
                showCutoutFragment();
            }
        }

        @Override
        public void showBackgroundEffectPage() {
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
        public void showAdjustPanel(boolean isVisible) {
            // adjusting is cleared on every call, even when the adjust panel ends up open.
            adjusting = false;
            if (adjustPanel != null) {
                redoButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                int currentTab = adjustPanel.getSelectedTab();
                LayoutsFragment.Tabs.TabSet tabs = LayoutsFragment.Tabs.TABS;
                // Tapping the tab that is already selected toggles the panel. Closing it uses a
                // 200 ms animation and opening it uses 500 ms.
                if (currentTab == tabs.adjustTab()) {
                    isPanelShown = !isPanelShown;
                    if (!isPanelShown) {
                        adjusting = false;
                        previewButton.setVisibility(View.GONE);
                        adjustPanel.animatePanel(200, false);
                    } else {
                        hideControlButtons();
                        adjustPanel.animatePanel(500, true);
                    }
                } else {
                    hideControlButtons();
                    // Switching from another tab only opens the panel if it is closed. It never
                    // closes it, so moving between tabs keeps the panel up.
                    if (!isPanelShown) {
                        isPanelShown = true;
                        adjustPanel.animatePanel(500, true);
                    }
                    // adjustPanel was already checked at the top of this branch, so this check
                    // always passes here.
                    if (adjustPanel != null) {
                        adjustPanel.selectTab(tabs.adjustTab());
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
        public void showSplicingPage(boolean isVisible) {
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
                fragmentContainer.setBackgroundColor(0);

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
        public void showTunePanel() {
            if (adjustPanel != null) {
                int currentTab = adjustPanel.getSelectedTab();
                LayoutsFragment.Tabs.TabSet tabs = LayoutsFragment.Tabs.TABS;
                // Same toggle rule as the adjust tab. Hiding the panel also hides undo, redo and
                // preview. Showing it refreshes the image indicator.
                if (currentTab == tabs.tuneTab()) {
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
                        adjustPanel.animatePanel(500, true);
                    }
                }
                editorFragment.updateSelection(1, isPanelShown);
                // The tab is selected even when this call just closed the panel, so the next tap
                // on the same entry toggles it back open.
                adjustPanel.selectTab(tabs.tuneTab());
            }
        }

        @Override
        public void showImagePicker() {
            if (cutoutManager != null) {
                // Asks the picker for a single image. Nothing happens when no picker is set.
                cutoutManager.pickImages(PhotoEditorActivity.this, null, 1, 1);
            }
        }

        @Override
        public void startEdit() {
            // The editor fragment opens only when showOpenDialog returns true. Otherwise the
            // dialog has taken over the request.
            if (!EditorUtils.showOpenDialog(PhotoEditorActivity.this, editorTag, sourceTag, contentTag, downloadTipTitle,
                    cacheKey, imageUris, jumpAppTipTitle, requestCode, editMode.toString(), exportName, hasFocus)) {
                return;
            }
            openEditorFragment(null);
        }

        @Override
        public void showFreeBackgroundPage() {
            // A new fragment is made on every call, with no toggle. Arguments are set only when a
            // free background layer exists, so without one the fragment starts from its own
            // defaults.
            freeBackgroundFragment = new FreeBackgroundFragment();
            activeFragment = freeBackgroundFragment;
            if (freeBackgroundLayer != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("freeBgPosition", freeBackgroundLayer.getBackgroundPosition());
                bundle.putInt("freeColorPosition", freeBackgroundLayer.getColorPosition());
                bundle.putString("freePath", freeBackgroundLayer.getPath());
                bundle.putBoolean("isShowColor", freeBackgroundLayer.isShowColor());
                bundle.putBoolean("isCustomImage", freeBackgroundLayer.isCustomImage());
                bundle.putInt("layoutSelectPosition", selectedIndex);
                bundle.putInt("freeRadius", freeBackgroundLayer.getRadius());
                bundle.putBoolean("isCustomColor", freeBackgroundLayer.isCustomColor());
                bundle.putBoolean("isImmersiveStatusBar", immersiveStatusBar);
                ColorOffset colorOffset = freeBackgroundLayer.getColorOffset();
                // The colour offset keys are optional. They are omitted, not zeroed, when the
                // layer has no offset.
                if (colorOffset != null) {
                    bundle.putFloat("moveX", colorOffset.getMoveX());
                    bundle.putFloat("moveY", colorOffset.getMoveY());
                    bundle.putFloat("hue", colorOffset.getHue());
                }
                freeBackgroundFragment.setArguments(bundle);
            }
            prepareFragment(freeBackgroundFragment);
            attachFragment(freeBackgroundFragment);
        }

        @Override
        public void showCutModePanel() {
            if (adjustPanel != null) {
                redoButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                int currentTab = adjustPanel.getSelectedTab();
                LayoutsFragment.Tabs.TabSet tabs = LayoutsFragment.Tabs.TABS;
                // Cut mode toggles like the other tabs but does not hide undo, redo or preview on
                // close. Those were already hidden at the start of this method.
                if (currentTab == tabs.cutModeTab()) {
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
                        adjustPanel.animatePanel(500, true);
                    }
                    hideControlButtons();
                }
                editorFragment.updateSelection(3, isPanelShown);
                adjustPanel.selectTab(tabs.cutModeTab());
            }
        }

        @Override
        public void showEditToolPage() {
            EditToolFragment editToolFragment = new EditToolFragment();
            activeFragment = editToolFragment;
            replaceFragment(editToolFragment);
        }

        @Override
        public void startSave() {
            // Marks an upload in progress before the save starts, so state checks during saving
            // see it as already set.
            isUploading = true;
            saveImage(false);
        }

        @Override
        public void showBorderPage() {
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
                    bundle.putInt("filletBorderWidth", collageLayer.getFilletBorderWidth());
                    bundle.putBoolean("isRegular", collageLayer.isRegular());
                    borderFragment.setArguments(bundle);
                }
                transaction.setCustomAnimations(AnimRes.panelEnter, AnimRes.panelExit);
                transaction.replace(IdRes.editorPanelContainer, borderFragment, "BorderPageFragment");
            }
            transaction.commit();
            updateToolVisibility(activeFragment);
        }

        @Override
        public void showStickerPage() {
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
        public void showRatioPage() {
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
                ratioFragment = new RatioFragment();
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
        public void showBackgroundPage() {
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
                bundle.putInt("selectPosition", backgroundLayer.getSelectPosition());
                bundle.putBoolean("isShowColor", backgroundLayer.isShowColor());
                bundle.putInt("pageSelectPosition", backgroundLayer.getPageSelectPosition());
                bundle.putInt("colorPosition", backgroundLayer.getColorPosition());
                bundle.putInt("selectColor", backgroundLayer.getSelectColor());
                bundle.putBoolean("isCustomColor", backgroundLayer.isCustomColor());
                if (backgroundLayer.getColorOffset() != null) {
                    ColorOffset colorOffset = backgroundLayer.getColorOffset();
                    bundle.putFloat("moveX", colorOffset.getMoveX());
                    bundle.putFloat("moveY", colorOffset.getMoveY());
                    bundle.putFloat("hue", colorOffset.getHue());
                }
                backgroundFragment.setArguments(bundle);
            }
            prepareFragment(backgroundFragment);
            activeFragment = backgroundFragment;
            replaceFragment(backgroundFragment);
            previewButton.setVisibility(View.GONE);
        }

        @Override
        public void showCoverPage(boolean isVisible) {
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
                fragmentContainer.setBackgroundColor(0);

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
        public void showFilterPanel() {
            if (adjustPanel != null) {
                int currentTab = adjustPanel.getSelectedTab();
                LayoutsFragment.Tabs.TabSet tabs = LayoutsFragment.Tabs.TABS;
                if (currentTab == tabs.filterTab()) {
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
                        adjustPanel.animatePanel(500, true);
                    }
                }
                editorFragment.updateSelection(2, isPanelShown);
                adjustPanel.selectTab(tabs.filterTab());
            }
        }

        @Override
        public void onSeekListener(boolean enabled) {
            // Set by the seek widget while a drag is in progress. While true, the cover and
            // splicing pages defer, and moveGallery reports true.
            delayHideEnabled = enabled;
        }

        @Override
        public void showTransformPage() {
            openTransformPage();
        }

        @Override
        public void showEnhancePage() {
            openEnhancePage();
        }

        @Override
        public void showDrawPage() {
            openDrawPage();
        }

        @Override
        public void showCollagePage() {
            openCollagePage();
        }

        @Override
        public void showEffectPage() {
            openEffectPage();
        }

        @Override
        public void showTextPage() {
            openTextPage();
        }

        @Override
        public void showEditPanel() {
            openEditPanel();
        }

        @Override
        public boolean moveGallery() {
            return delayHideEnabled;
        }

        @Override
        public void showThemeChooser() {
            openThemeChooser();
        }

        @Override
        public void showDarkButton() {
            showDarkView();
        }

        @Override
        public void onTextSave() {
            saveText();
        }

        @Override
        public void backToPanel() {
            returnToPanel();
        }

        @Override
        public void frequentClick() {
            handleFrequentClick();
        }
    };
}
