/*
 * Drives an editor panel for choosing a background: a plain color (list slot 0, with a swatch
 * strip), an image entry from a list fed by a view model, or a user-picked image with a blur
 * radius slider. onViewCreated binds the views, then readArguments, setupAdapters and applyTheme
 * run in that order, because each later step reads state set by the earlier ones. Every selection
 * is forwarded to the GeneralCallback taken from the hosting EditorHost. The shop button opens
 * FreeBackgroundActivity for a result, and onActivityResult maps the returned path back to a list
 * index. Confirm packs the state into a PathStyle through updateState, and onDestroy sends the
 * dismissal callbacks when no confirm happened.
 */
package com.fenvaro.lib.photos.editor.view;

import app.editor.listener.EditorHost;
import app.editor.listener.GeneralCallback;
import app.editor.listener.VisibilityCallback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BackgroundAdapter2;
import app.adapter.BrushColorAdapter;
import app.brush.model.PathStyle;
import app.brush.model.RectBounds;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.ChannelEntry;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import util.ShopExtras;

public class FreeBackgroundFragment extends Fragment implements View.OnClickListener,
        BackgroundAdapter2.OnBackgroundSelectedListener, BrushColorAdapter.BrushColorListener,
        SeekBar.OnSeekBarChangeListener, VisibilityCallback {

    private final String logTag = "FreeBackgroundFragment";
    private LinearLayout contentLayout;
    private LinearLayout backgroundContainer;
    private LinearLayout panelContainer;
    private AppCompatImageView shopButton;
    private AppCompatImageView imageButton;
    private RecyclerView backgroundRecycler;
    private AppCompatImageView toggleButton;
    private RecyclerView colorRecycler;
    private LinearLayout toolbar;
    private AppCompatTextView titleText;
    private LinearLayout seekPanel;
    private AppCompatSeekBar radiusSeekBar;
    private AppCompatTextView radiusLabel;
    private AppCompatTextView radiusValue;
    private AppCompatImageView imageToggle;
    private RelativeLayout rootLayout;
    private AppCompatImageButton confirmButton;
    private AppCompatImageButton cancelButton;
    private LinearLayout optionsPanel;
    private AppCompatImageView customColorButton;
    private AppCompatImageView customColorMark;
    private AppCompatTextView customColorLabel;

    /**
     * True while the content is slid into view; collapsePanel and expandPanel flip it, and
     * updateToggleState mirrors it on the toggle button.
     */
    private boolean panelVisible = true;
    private ValueAnimator slideAnimator;
    private BrushColorAdapter colorAdapter;
    /**
     * Color value handed to onBackgroundColorChanged; several reset paths set it back to -1 when
     * no custom color is active.
     */
    private int selectedColorIndex = -1;
    /**
     * Once the observer has run, slot 0 always holds a placeholder entry that stands for the
     * plain-color option, and image entries follow from index 1.
     */
    private List<ChannelEntry> items = new ArrayList<>();
    private BackgroundAdapter2 backgroundAdapter;
    private String currentPath;
    /**
     * Index into items: 0 means the color option, and -1 means nothing is selected, as in
     * custom-image mode or when a path is not found.
     */
    private int selectedIndex = -1;
    /**
     * Position in the color strip; 1 is the value every reset path restores, and -1 marks a custom
     * color from the popup.
     */
    private int selectedColorPosition = 1;
    private GeneralCallback editorListener;
    private EditorHost host;
    private boolean confirmed = false;
    /**
     * Used to start the shop activity and checked again in onActivityResult, so both must stay
     * equal.
     */
    private final int requestCode = 33;
    private StickerDao downloadManager;
    private boolean pendingRefresh = true;
    /**
     * Set when the shop returns an image so the next onResume skips its missing-file check once;
     * that onResume then clears it through its else branch.
     */
    private boolean returnedFromShop = false;
    private boolean customImage = false;
    private boolean pendingClick = false;
    private int radius = 5;
    private boolean showColor;
    private boolean customColor = false;
    /**
     * Shop path not yet present in items; the list observer resolves it to an index after the next
     * refresh.
     */
    private String pendingPath;
    private PathStyle backgroundState;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private boolean immersiveStatusBar = false;
    /**
     * Reused as a holder for the color popup settings: left holds moveX, top holds moveY and right
     * holds hue.
     */
    private RectBounds colorAdjustment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up afterwards in
        // onViewCreated.
        return inflater.inflate(LayoutRes.fragment_free_background, container, false);
    }

    /**
     * The color swatch options are shown only while the plain-color slot is the current choice.
     */
    private void setPanelVisibility(boolean shouldShow) {
        if (shouldShow) {
            optionsPanel.setVisibility(View.VISIBLE);
        } else {
            optionsPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Slides the content down by the height of the panel plus whichever extra panel is showing;
     * for example, a 200 px panel with a 120 px options panel visible animates translationY from 0
     * to 320 over 500 ms. It returns early when the views are not bound yet.
     */
    private void collapsePanel() {
        if (panelContainer == null) {
            return;
        }
        int target;
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            target = panelContainer.getHeight() + optionsPanel.getHeight();
        } else if (seekPanel.getVisibility() == View.VISIBLE) {
            target = panelContainer.getHeight() + seekPanel.getHeight();
        } else {
            target = panelContainer.getHeight();
        }

        // Clicks are turned off so items slid out of view cannot be tapped; expandPanel turns them
        // back on.
        colorAdapter.setClickEnabled(false);
        backgroundAdapter.setClickable(false);
        shopButton.setClickable(false);
        imageButton.setClickable(false);

        // Stored in a field so onDestroy can cancel it if it is still running.
        slideAnimator = ValueAnimator.ofFloat(0f, target * 1.0f);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                contentLayout.setTranslationY(offset);
            }
        });
        slideAnimator.start();
        // The flag flips when the animation starts, not when it ends, so the toggle state changes
        // right away.
        panelVisible = false;
    }

    /**
     * Mirror of collapsePanel: it measures the same height, animates translationY from that height
     * back to 0 and re-enables clicks on the lists and buttons.
     */
    private void expandPanel() {
        if (panelContainer == null) {
            return;
        }
        int target;
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            target = panelContainer.getHeight() + optionsPanel.getHeight();
        } else if (seekPanel.getVisibility() == View.VISIBLE) {
            target = panelContainer.getHeight() + seekPanel.getHeight();
        } else {
            target = panelContainer.getHeight();
        }

        colorAdapter.setClickEnabled(true);
        backgroundAdapter.setClickable(true);
        shopButton.setClickable(true);
        imageButton.setClickable(true);
        slideAnimator = ValueAnimator.ofFloat(target * 1.0f, 0f);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                contentLayout.setTranslationY(offset);
            }
        });
        slideAnimator.start();
        panelVisible = true;
    }

    /**
     * With no arguments the field defaults stay in place. On a fresh instance items is still empty
     * here, so indexOfPath yields -1 until the list observer recomputes the index.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        this.currentPath = args.getString("freePath");
        // getInt falls back to 0 when the key is absent, unlike the radius below, which defaults
        // to 5.
        this.selectedColorPosition = args.getInt("freeColorPosition");
        this.selectedIndex = indexOfPath(currentPath);
        this.showColor = args.getBoolean("isShowColor");
        this.customImage = args.getBoolean("isCustomImage");
        this.radius = args.getInt("freeRadius", 5);
        this.immersiveStatusBar = args.getBoolean("isImmersiveStatusBar", false);
        // A custom image clears the path so that no list entry matches it later.
        if (customImage) {
            currentPath = null;
        }

        customColor = args.getBoolean("isCustomColor", false);
        // Defaults are moveX 0, moveY 1 and hue 360; they are packed into the RectBounds that is
        // later passed to ColorPopupWindow and into backgroundState.
        float moveX = args.getFloat("moveX", 0f);
        float moveY = args.getFloat("moveY", 1f);
        float hue = args.getFloat("hue", 360f);
        colorAdjustment = new RectBounds();
        colorAdjustment.setRight(hue);
        colorAdjustment.setTop(moveY);
        colorAdjustment.setLeft(moveX);
    }

    /**
     * Linear scan that returns the first entry whose url equals path, or -1. An empty or null path
     * never matches, so the placeholder in slot 0, whose url is empty, is never returned by this
     * method.
     */
    private int indexOfPath(String path) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ChannelEntry item = items.get(i);
            if (!TextUtils.isEmpty(path) && path.equals(item.getUrl())) {
                index = i;
                break;
            }

        }
        return index;

    }

    /**
     * Builds both lists. The background adapter must exist before the observer delivers, because
     * the callback calls setItems and setSelectedPosition on it. LiveData delivers only once the
     * view lifecycle is started, so the color adapter created further down is in place by then.
     */
    private void setupAdapters() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(linearLayoutManager);
        backgroundAdapter = new BackgroundAdapter2(getActivity(), items);
        backgroundAdapter.setStyle(theme, foregroundColor);
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnBackgroundSelectedListener(this);
        if (host != null) {
            this.editorListener = host.getBackgroundListener();
        }
        // The factory's create builds a new view model on every call; it is not taken from a
        // ViewModelStore, so it is not shared with other owners.
        BackgroundViewModel backgroundViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(BackgroundViewModel.class);
        backgroundViewModel.getFreeItems().observe(getViewLifecycleOwner(), new Observer<List<ChannelEntry>>() {
            @Override
            public void onChanged(List<ChannelEntry> entries) {
                if (entries != null) {
                    // Downloaded entries whose file is gone are reset and saved back
                    for (int i = 0; i < entries.size(); i++) {
                        ChannelEntry entry = entries.get(i);
                        // Order code 2 with a missing file is rewritten to code 1 with zero
                        // subscribers and views, and the database write runs on a separate thread.
                        // The null check there covers the DAO, which is only assigned after this
                        // observer is registered.
                        if (entry.getOrder() == 2 && !TextUtils.isEmpty(entry.getUrl())) {
                            File file = new File(entry.getUrl());
                            if (!file.exists()) {
                                entry.setOrder(1);
                                entry.setSubscribers(0);
                                entry.setViews(0);
                                entries.set(i, entry);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadManager != null) {
                                            downloadManager.update(entry);
                                        }
                                    }
                                }).start();

                            }
                        }
                    }
                    // The list is rebuilt from scratch: the placeholder goes first, then only
                    // entries with order code 0 or 2, so entries just reset to 1 above drop out of
                    // the list.
                    items.clear();
                    ChannelEntry nullEntry = new ChannelEntry(-1L, "free_background", "");
                    items.add(0, nullEntry);
                    for (ChannelEntry entry : entries) {
                        if (entry.getOrder() == 0 || entry.getOrder() == 2) {
                            items.add(entry);
                        }
                    }
                    backgroundAdapter.setItems(items);
                    // Resolves a path returned by the shop that was missing earlier. If the path
                    // is still not in the list, indexOfPath gives -1 and the list shows no
                    // selection.
                    if (selectedIndex == 0 && !showColor && !TextUtils.isEmpty(pendingPath)) {
                        selectedIndex = indexOfPath(pendingPath);
                        backgroundAdapter.setSelectedPosition(selectedIndex);
                        pendingPath = null;
                    } else {
                        // In custom-image mode the list selection and the options panel are left
                        // as they are, so the image stays the active choice.
                        if (!customImage) {
                            if (showColor) {
                                selectedIndex = 0;
                            } else {
                                selectedIndex = indexOfPath(currentPath);
                            }
                            backgroundAdapter.setSelectedPosition(selectedIndex);
                            setPanelVisibility(showColor);
                        }
                    }
                    // Scrolls only to a valid slot, since -1 or a stale index would be out of
                    // range.
                    if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        backgroundRecycler.smoothScrollToPosition(selectedIndex);
                    }
                }
            }
        });
        // Assigned after the observer is registered; the worker threads check it for null for this
        // reason.
        downloadManager = DownloadDbManager.getInstance(getActivity()).getDao();
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorAdapter = new BrushColorAdapter(getActivity());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setListener(this);

        // Applies the index from the arguments; it may be -1 until the observer has loaded the
        // list.
        backgroundAdapter.setSelectedPosition(selectedIndex);
        // The options panel stays visible only when the color slot is the starting choice.
        if (selectedIndex != 0) {
            optionsPanel.setVisibility(View.GONE);
        }
        // A custom color highlights no swatch, which position -1 expresses.
        if (customColor) {
            selectedColorPosition = -1;
        }
        colorAdapter.setSelectedPosition(selectedColorPosition);
        // Concatenated to a String so setText does not take the int as a resource id.
        radiusValue.setText("" + radius);
        radiusSeekBar.setProgress(radius);
        if (customImage) {
            imageToggle.setSelected(true);
            seekPanel.setVisibility(View.VISIBLE);
        }
        setCustomColorVisible(customColor);
        // Builds an initial backgroundState from the argument values; confirm rebuilds it later.
        updateState();
    }

    /**
     * Builds the PathStyle sent on confirm. Its setters are reused as plain storage slots: alpha
     * holds the radius, color holds the list index, and dashLength holds the color position. It is
     * built in setupAdapters and rebuilt on confirm, so later taps reach backgroundState.
     */
    private void updateState() {
        backgroundState = new PathStyle();
        backgroundState.setAlpha(radius);
        backgroundState.setPathName(currentPath);
        backgroundState.setVisible(customImage);
        backgroundState.setColor(selectedIndex);
        backgroundState.setLocked(showColor);
        backgroundState.setDashLength(selectedColorPosition);
        backgroundState.setThickness(colorAdapter.getColorAt(selectedColorPosition));
        backgroundState.setDashed(customColor);
        backgroundState.setBounds(colorAdjustment);
    }

    /**
     * Only non-default themes recolor the icon; in the default theme the drawable keeps its own
     * colors.
     */
    private void tintIcon(AppCompatImageView view, boolean selected) {
        if (theme != EditorHost.EditMode.DEFAULT) {
            if (selected) {
                view.setColorFilter(getResources().getColor(ColorRes.icon_selected), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                view.setColorFilter(getResources().getColor(ColorRes.icon_normal), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha and replaces its color with the theme
     * foreground.
     */
    private void tintSeekBar(SeekBar bar) {
        Drawable thumb = bar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = bar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(foregroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Runs after readArguments, so the image toggle is tinted by the customImage value already
     * read from the arguments.
     */
    private void applyTheme() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            int iconGray = getResources().getColor(ColorRes.icon_normal);
            cancelButton.setColorFilter(foregroundColor);
            confirmButton.setColorFilter(foregroundColor);
            shopButton.setColorFilter(iconGray);
            imageButton.setColorFilter(iconGray);
            toolbar.setBackgroundColor(backgroundColor);
            titleText.setTextColor(foregroundColor);
            panelContainer.setBackgroundColor(backgroundColor);
            backgroundContainer.setBackgroundColor(backgroundColor);
            colorRecycler.setBackgroundColor(backgroundColor);
            radiusLabel.setTextColor(foregroundColor);
            radiusValue.setTextColor(foregroundColor);
            tintSeekBar(radiusSeekBar);
            tintIcon(imageToggle, customImage);
            toggleButton.setImageResource(DrawableIds.ic_panel_toggle_light);
        } else {
            toggleButton.setImageResource(DrawableIds.ic_panel_toggle);
        }
    }

    /**
     * visible true replaces the picker button with a mark and a label; the label is also wired to
     * onClick, so it reopens the popup.
     */
    private void setCustomColorVisible(boolean visible) {
        if (visible) {
            customColorButton.setVisibility(View.GONE);
            customColorMark.setVisibility(View.VISIBLE);
            customColorLabel.setVisibility(View.VISIBLE);
        } else {
            customColorButton.setVisibility(View.VISIBLE);
            customColorMark.setVisibility(View.GONE);
            customColorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only RESULT_OK for request 33. Position -1 with an empty path means the color option
     * was chosen in the shop; any other result carries an image path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // Reads extras without a null check, so a RESULT_OK from this request is expected
                // to carry an intent.
                currentPath = data.getStringExtra("freePath");
                int position = data.getIntExtra("freePosition", 0);
                // Color choice: selects slot 0, resets the strip to position 1 and clears the
                // color value unless a custom color is active.
                if (position == -1 && TextUtils.isEmpty(currentPath)) {
                    returnedFromShop = false;
                    selectedIndex = 0;
                    backgroundAdapter.setSelectedPosition(0);
                    selectedColorPosition = 1;
                    if (!customColor) {
                        selectedColorIndex = -1;
                    }
                    colorAdapter.setSelectedPosition(1);
                    showColor = true;
                    setPanelVisibility(true);
                    if (editorListener != null) {
                        editorListener.onBackgroundColorChanged(selectedColorIndex, selectedColorPosition);
                    }
                } else {
                    // An image from the shop ends custom-image mode and hides the blur slider.
                    imageToggle.setSelected(false);
                    seekPanel.setVisibility(View.GONE);
                    customImage = false;
                    returnedFromShop = true;
                    selectedIndex = indexOfPath(currentPath);
                    // A value of 0 or less means the path is not in the list yet, for example a
                    // newly downloaded entry. The path is parked in pendingPath and slot 0 is used
                    // until the observer finds it.
                    if (selectedIndex <= 0) {
                        pendingPath = currentPath;
                        selectedIndex = 0;
                    }
                    // Guards against a call that arrives before the adapter exists or against an
                    // index past the end of the list.
                    if (backgroundAdapter != null && selectedIndex < items.size()) {
                        backgroundAdapter.setSelectedPosition(selectedIndex);
                        backgroundRecycler.smoothScrollToPosition(selectedIndex);
                    }
                    showColor = false;
                    // While the path is pending, the color strip is reset to the default position
                    // 1.
                    if (selectedIndex == 0) {
                        selectedColorPosition = 1;
                        if (!customColor) {
                            selectedColorIndex = -1;
                        }
                        if (colorAdapter != null) {
                            colorAdapter.setSelectedPosition(1);
                        }
                    }
                    setPanelVisibility(showColor);
                    if (editorListener != null) {
                        // The callback receives the path together with index 0 when the path is
                        // still pending.
                        editorListener.onItemNamed(currentPath, selectedIndex);
                    }
                }
            }
        }
    }

    /**
     * Tap on a strip swatch: the swatch becomes the current color and leaves custom-color mode.
     */
    @Override
    public void onColorPreview(int index, int position) {
        selectedColorPosition = position;
        selectedColorIndex = index;
        if (editorListener != null) {
            editorListener.onBackgroundColorChanged(index, position);
        }
        customColor = false;
        setCustomColorVisible(false);
    }

    /**
     * Reads the theme from the host activity; only WHITE loads colors from resources, and other
     * non-default themes keep the black-on-white defaults.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }
        if (host != null) {
            theme = host.getThemeStyle();
        }
        if (theme == EditorHost.EditMode.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.white_mode_text);
            backgroundColor = getResources().getColor(ColorRes.white_mode_background);
        }
    }

    /**
     * Cancels a running slide animation. If the edit was never confirmed, destruction counts as a
     * dismissal and the host and callback are told.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (!confirmed) {
            if (host != null) {
                host.showFragment(this);
            }
            if (editorListener != null) {
                editorListener.onDismiss();
            }
        }
    }

    /**
     * True switches to custom-image mode and shows the blur slider; false hides it. The icon tint
     * follows the state.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        customImage = isVisible;
        if (isVisible) {
            imageToggle.setSelected(true);
            seekPanel.setVisibility(View.VISIBLE);
            tintIcon(imageToggle, true);
        } else {
            imageToggle.setSelected(false);
            seekPanel.setVisibility(View.GONE);
            tintIcon(imageToggle, false);
        }
    }

    /**
     * Public entry that forces image mode for a given position. The null checks allow a call
     * before the adapters exist, and the strip keeps its current position.
     */
    public void selectBackground(int position) {
        showColor = false;
        if (backgroundAdapter != null) {
            backgroundAdapter.setSelectedPosition(position);
        }
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(selectedColorPosition);
        }
        setPanelVisibility(showColor);
    }

    /**
     * When an image entry (index above 0) is selected and the shop did not just return, this
     * rescans items for entries with order code 2 whose file is gone. Each such entry is written
     * back on a separate thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (items != null && selectedIndex < items.size() && !returnedFromShop && selectedIndex > 0) {
            boolean changed = false;
            for (int i = 0; i < items.size(); i++) {
                ChannelEntry entry = items.get(i);
                String path = entry.getUrl();
                if (!TextUtils.isEmpty(path) && entry.getOrder() == 2) {
                    File file = new File(path);
                    if (!file.exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadManager != null) {
                                    downloadManager.update(entry);
                                }
                            }
                        }).start();
                        changed = true;
                    }
                }
            }
            // Missing files switch back to the color slot; selectedIndex becomes 0 even without a
            // callback, but the strip, panel and adapter are updated only when a callback is
            // present.
            if (changed && !customImage) {
                selectedIndex = 0;
                if (editorListener != null) {
                    if (!customColor) {
                        selectedColorIndex = -1;
                    }
                    selectedColorPosition = 1;
                    pendingRefresh = false;
                    editorListener.onBackgroundColorChanged(selectedColorIndex, 1);
                    if (colorAdapter != null) {
                        colorAdapter.setSelectedPosition(selectedColorPosition);
                    }
                    showColor = true;
                    if (colorRecycler != null) {
                        setPanelVisibility(true);
                    }
                    if (backgroundAdapter != null) {
                        backgroundAdapter.setSelectedPosition(selectedIndex);
                    }
                }
            }
        } else {
            returnedFromShop = false;
        }
    }

    /**
     * Called by the list adapter. Custom-image mode is cleared first, even when the index then
     * turns out to be out of range and the method returns early.
     */
    @Override
    public void onBackgroundSelected(int index) {
        customImage = false;
        selectedIndex = index;
        seekPanel.setVisibility(View.GONE);
        imageToggle.setSelected(false);
        tintIcon(imageToggle, false);

        if (items == null || items.size() <= 0) {
            return;
        }
        if (index >= items.size()) {
            return;
        }
        // Slot 0 is the color option. For example, with strip position 3 and no custom color,
        // selectedColorIndex becomes getColorAt(3) before the callback is told; position 1 skips
        // that refresh.
        if (index == 0) {
            if (customColor) {
                selectedColorPosition = -1;
            }
            showColor = true;
            setPanelVisibility(true);
            if (selectedColorPosition != 1) {
                if (colorAdapter != null) {
                    selectedColorIndex = (!customColor) ? colorAdapter.getColorAt(selectedColorPosition) : selectedColorIndex;
                    colorAdapter.setSelectedPosition(selectedColorPosition);
                }
            }
            if (editorListener != null) {
                editorListener.onBackgroundColorChanged(selectedColorIndex, selectedColorPosition);
            }
        } else {
            showColor = false;
            setPanelVisibility(false);
            // The path is read from the entry, and currentPath is updated only when a callback is
            // present.
            if (editorListener != null) {
                ChannelEntry entry = items.get(index);
                currentPath = entry.getUrl();
                editorListener.onItemNamed(currentPath, index);
            }
        }
    }

    /**
     * All views are bound before readArguments, setupAdapters and applyTheme run, because those
     * methods touch the views directly.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(IdRes.free_background_content);
        backgroundContainer = view.findViewById(IdRes.free_background_container);
        panelContainer = view.findViewById(IdRes.free_background_panel);
        shopButton = view.findViewById(IdRes.free_background_shop);
        imageButton = view.findViewById(IdRes.free_background_image);
        backgroundRecycler = view.findViewById(IdRes.free_background_list);
        toggleButton = view.findViewById(IdRes.free_background_toggle);
        colorRecycler = view.findViewById(IdRes.free_background_color_list);
        toolbar = view.findViewById(IdRes.free_background_toolbar);
        titleText = view.findViewById(IdRes.free_background_title);
        seekPanel = view.findViewById(IdRes.free_background_seek_panel);
        radiusSeekBar = view.findViewById(IdRes.free_background_seekbar);
        radiusLabel = view.findViewById(IdRes.free_background_radius_label);
        radiusValue = view.findViewById(IdRes.free_background_radius_value);
        imageToggle = view.findViewById(IdRes.free_background_image_toggle);
        rootLayout = view.findViewById(IdRes.free_background_root);
        confirmButton = view.findViewById(IdRes.free_background_confirm);
        cancelButton = view.findViewById(IdRes.free_background_cancel);
        optionsPanel = view.findViewById(IdRes.free_background_options);
        customColorButton = view.findViewById(IdRes.free_background_custom_color);
        customColorMark = view.findViewById(IdRes.free_background_custom_color_mark);
        customColorLabel = view.findViewById(IdRes.free_background_custom_color_label);
        shopButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        imageToggle.setOnClickListener(this);
        customColorButton.setOnClickListener(this);
        customColorLabel.setOnClickListener(this);
        readArguments();
        setupAdapters();
        applyTheme();
    }

    /**
     * Dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.free_background_confirm) {
            // Setting confirmed stops onDestroy from sending a second onExit. Confirm rebuilds
            // backgroundState so it carries the current selection.
            confirmed = true;
            if (host != null) {
                host.showFragment(this);
            }
            if (editorListener != null) {
                updateState();
                editorListener.onStyleChanged(backgroundState);
                editorListener.onDismiss();
            }
        } else if (id == IdRes.free_background_cancel) {
            // Cancel leaves confirmed false, so onDestroy still sends onDismiss after onReset.
            confirmed = false;

            if (host != null) {
                host.showFragment(this);
            }
            if (editorListener != null) {
                editorListener.onReset();
            }
        } else if (id == IdRes.free_background_shop) {
            // The editor is hidden before the shop opens; the current list index, the immersive
            // flag and the editor style travel as extras, and the result arrives under
            // requestCode.
            pendingClick = false;
            Activity activity = getActivity();
            if (activity != null) {
                if (editorListener != null) {
                    editorListener.onHide();
                }
                pendingRefresh = true;
                Intent intent = new Intent(getActivity(), FreeBackgroundActivity.class);
                intent.putExtra("selectPosition", selectedIndex);
                intent.putExtra(ShopExtras.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar);
                intent.putExtra("key_shop_style_type", PhotoEditorConfig.getEditorStyle());
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(AnimRes.shop_enter, AnimRes.shop_exit);
            }
        } else if (id == IdRes.free_background_image) {
            // The color options are hidden and the picker is opened; customImage is set here
            // before any picker result arrives.
            optionsPanel.setVisibility(View.GONE);
            if (editorListener != null) {
                editorListener.openImagePicker();
            }
            customImage = true;
        } else if (id == IdRes.free_background_toggle) {
            // Collapses or expands depending on the current flag, then updates the toggle's
            // selected state from it.
            if (panelVisible) {
                collapsePanel();
            } else {
                expandPanel();
            }
            updateToggleState();
        } else if (id == IdRes.free_background_image_toggle) {
            // Turning the image toggle on clears the list selection and hides the color options.
            // Both branches send the current radius to the callback.
            if (imageToggle.isSelected()) {
                imageToggle.setSelected(false);
                seekPanel.setVisibility(View.GONE);
                tintIcon(imageToggle, false);
            } else {
                imageToggle.setSelected(true);
                tintIcon(imageToggle, true);
                seekPanel.setVisibility(View.VISIBLE);
                optionsPanel.setVisibility(View.GONE);
                backgroundAdapter.setSelectedPosition(-1);
            }
            if (editorListener != null) {
                editorListener.onBlurLevelChanged(radius);
            }

        } else if (id == IdRes.free_background_custom_color || id == IdRes.free_background_custom_color_label) {
            // The popup starts from the current adjustment and theme. A change is applied only
            // while a host exists; it stores the adjustment, marks position -1 for a custom color
            // and shows the custom mark.
            final ColorPopupWindow dialog = new ColorPopupWindow(getActivity(), colorAdjustment, theme);
            dialog.setListener(new ColorPopupWindow.ColorListener() {
                @Override
                public void onColorChanged(int color, RectBounds adjustment) {
                    if (host != null) {
                        colorAdjustment = adjustment;
                        selectedColorPosition = -1;
                        selectedColorIndex = color;
                        pendingClick = false;
                        if (editorListener != null) {
                            editorListener.onGradientColorChanged(selectedColorIndex, selectedColorPosition, colorAdjustment);
                        }
                        colorAdapter.setSelectedPosition(selectedColorPosition);
                        customColor = true;
                        setCustomColorVisible(true);
                    }
                }

                @Override
                public void onColorConfirmed(int color) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Updates the radius and its label live, including when setupAdapters calls setProgress; the
     * callback is told only when a drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        radius = progress;
        radiusValue.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorListener != null) {
            editorListener.onBlurLevelChanged(radius);
        }
    }

    /**
     * Marks the toggle as selected while the panel is collapsed.
     */
    private void updateToggleState() {
        toggleButton.setSelected(!panelVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Lets the host mark the edit as confirmed so onDestroy skips the dismissal callbacks.
     */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
