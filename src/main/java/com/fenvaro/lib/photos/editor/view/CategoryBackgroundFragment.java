/*
 * Lets the user pick an editor background from three sources: stock backgrounds grouped by
 * category, a colour palette with a custom-colour popup, and a picked photo with a blur radius.
 * Each choice is reported to the host activity through EditorHost. onCreate finds the host and
 * theme, and onViewCreated binds the views, restores the launch arguments and builds the lists,
 * whose data arrive through BackgroundViewModel LiveData. Each category's rows are cached in
 * colorItems as a SearchGroup, so switching categories reuses them and remembers the chosen item.
 * The mode flags and the three position fields are shared by every handler. Cancel and confirm end
 * with the host's background state callback.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BrushColorAdapter;
import app.adapter.SimpleThumbAdapter;
import app.adapter.ThumbAdapter;
import app.brush.model.RectBounds;
import app.brush.model.SearchGroup;
import app.editor.listener.EditorHost;
import app.editor.listener.StartStopCallback;
import app.editor.listener.VisibilityCallback;
import app.editor.util.EditorUtils;

import photo.editor.background.BackgroundViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.editor.view.ColorRes;
import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import model.PosterItem;
import app.search.SearchResult;
import app.search.SimpleThumbItem;

/**
 * Panel providing background categories and blur controls.
 */
public class CategoryBackgroundFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SimpleThumbAdapter.OnSimpleThumbClickListener, ThumbAdapter.OnThumbClickListener, VisibilityCallback, BrushColorAdapter.BrushColorListener {
    private RecyclerView categoryList;
    private RecyclerView colorList;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private AppCompatImageView colorTabIcon;
    private AppCompatImageView imageTabIcon;
    private AppCompatImageView resetIcon;
    private AppCompatTextView blurLabel;
    private AppCompatTextView blurValueText;
    private AppCompatSeekBar blurSeekBar;
    private RecyclerView toolList;
    private RelativeLayout blurPanel;
    private LinearLayout imagePanel;
    private LinearLayout colorPanel;
    private AppCompatImageView customImageIcon;
    private AppCompatImageView customColorIcon;
    private AppCompatTextView customLabel;
    private AppCompatTextView imageLabel;

    /**
     * Index of the selected category in categoryList, or -1 when none is selected, which the image
     * and colour tabs force; when read from the arguments it defaults to -1, not 0.
     */
    private int selectPosition = 0;
    private int pendingPosition = 0;
    private boolean isExiting = false;

    private final String tag = "CategoryBackgroundFragment";
    private int backgroundColor = -1;

    private BrushColorAdapter paletteAdapter;
    private SimpleThumbAdapter categoryAdapter;
    private RelativeLayout optionsLayout;
    private PosterItem pickListener;
    private com.bumptech.glide.RequestBuilder glideManager;
    private List<SimpleThumbItem> categories;
    private ThumbAdapter colorAdapter;
    /**
     * True while picked-photo mode is active; palette, category and item choices clear it, and the
     * image tab and onVisibilityChanged set it.
     */
    private boolean customImage = false;
    /**
     * Mirrors the seek bar and defaults to 5; it is sent to the host when a drag ends and when the
     * image tab is tapped.
     */
    private int blurRadius = 5;
    private BackgroundViewModel viewModel;
    private boolean isInitialized = true;
    /**
     * True while the palette is the active mode; setupViews and onVisibilityChanged read it to
     * reopen the palette panel.
     */
    private boolean showColorPanel = false;
    /**
     * Cache of loaded rows, one SearchGroup per category title; a group's end index is the item
     * chosen in that category or -1, and onThumbClick leaves at most one group with a non-negative
     * end index.
     */
    private List<SearchGroup> colorItems = new ArrayList<>();
    private boolean isSelectionPending = false;
    /**
     * Tint for icons and text in non-default themes; only the WHITE theme replaces it, so other
     * non-default themes keep black.
     */
    private int tintColor = Color.BLACK;
    /**
     * Index of the chosen item inside the selected category's list, -1 for none; it is always
     * reported to the host together with selectPosition.
     */
    private int pageSelectPosition = -1;
    /**
     * Index of the chosen palette swatch, defaulting to 1; -1 marks a colour that came from the
     * custom popup, which the colour tab turns into isCustomColor.
     */
    private int colorPosition = 1;
    private int selectedColor = -1;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private EditorHost editorListener;
    private String selectedCategory;
    private boolean isCustomColor = false;
    /**
     * Last state of the custom-colour picker, filled from the moveX, moveY and hue arguments and
     * replaced by the popup's bounds; it seeds the next popup.
     */
    private RectBounds customColor;


    /**
     * Shows the palette (true) or the category item list (false), and in both cases hides the
     * image panel and deselects the image tab first. In palette mode the colour panel is toggled
     * rather than shown, the custom swatch appears only when isCustomColor is set, and the palette
     * highlight is restored from colorPosition.
     */
    private void switchToColorMode(boolean useColorTab) {
        imagePanel.setVisibility(View.GONE);
        imageTabIcon.setSelected(false);
        tintIcon(imageTabIcon, false);

        if (useColorTab) {
            if (isCustomColor) {
                setCustomVisible(true);
            }else {
                setCustomVisible(false);
            }
            toggleVisibility(colorPanel);
            colorList.setVisibility(View.GONE);
            colorTabIcon.setSelected(true);
            tintIcon(colorTabIcon, true);
            paletteAdapter.setSelectedPosition(colorPosition);
        } else {
            colorPanel.setVisibility(View.GONE);
            colorList.setVisibility(View.VISIBLE);
            tintIcon(colorTabIcon, false);
            colorTabIcon.setSelected(false);
            setCustomVisible(false);
        }
    }

    /**
     * Copies the launch arguments into the state fields, and keeps the field initialisers when
     * there are none. The picker state stores x in left, y in top and hue in right, defaulting to
     * 0, 1 and 360.
     */
    private void restoreArguments() {
        Bundle args = getArguments();
        if (args != null) {
            blurRadius = args.getInt("blurRadius", 5);
            customImage = args.getBoolean("isCustomImage");
            selectPosition = args.getInt("selectPosition", -1);
            showColorPanel = args.getBoolean("isShowColor");
            pageSelectPosition = args.getInt("pageSelectPosition", -1);
            colorPosition = args.getInt("colorPosition", 1);
            selectedColor = args.getInt("selectColor", -1);
            isCustomColor = args.getBoolean("isCustomColor", false);
            float x = args.getFloat("moveX", 0);
            float y = args.getFloat("moveY", 1);
            float hue = args.getFloat("hue", 360);
            customColor = new RectBounds();
            customColor.setRight(hue);
            customColor.setTop(y);
            customColor.setLeft(x);
        }
    }

    /**
     * Builds the three lists and restores the visible mode from the fields that restoreArguments
     * set, so it must run after that call and after every view is bound.
     */
    private void setupViews() {
        boolean hostEnabled = editorListener != null && editorListener.isEnabled();
        // When the host reports itself enabled, the options row collapses to zero height and the
        // blur panel is fixed at 106 dp.
        if (hostEnabled && optionsLayout != null && blurPanel != null) {
            RelativeLayout.LayoutParams relativeParams =
                    (RelativeLayout.LayoutParams) optionsLayout.getLayoutParams();
            relativeParams.height = 0;
            optionsLayout.setLayoutParams(relativeParams);

            FrameLayout.LayoutParams frameParams =
                    (FrameLayout.LayoutParams) blurPanel.getLayoutParams();
            frameParams.height = EditorUtils.dpToPx(requireContext(), 106.0F);
            blurPanel.setLayoutParams(frameParams);
        }

        // A ViewModelProvider scoped to this fragment returns the same BackgroundViewModel on
        // every get, so this field and the observer below share one model.
        viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);
        blurSeekBar.setProgress(blurRadius);
        blurValueText.setText("" + blurRadius);

        // One bitmap request builder with fit-centre scaling is shared by both thumbnail adapters.
        glideManager = com.bumptech.glide.Glide
                .with(getActivity())
                .asBitmap()
                .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform());

        paletteAdapter = new BrushColorAdapter(getActivity());
        LinearLayoutManager paletteLayoutManager = new LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false);
        toolList.setLayoutManager(paletteLayoutManager);

        // Disable animations
        ((androidx.recyclerview.widget.DefaultItemAnimator) toolList.getItemAnimator()).setSupportsChangeAnimations(false);

        toolList.setAdapter(paletteAdapter);
        paletteAdapter.setListener(this);

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorAdapter = new ThumbAdapter(getActivity(), glideManager);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnThumbClickListener(this);

        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryAdapter = new SimpleThumbAdapter(getActivity(), glideManager);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnSimpleThumbClickListener(this);

        final ViewModelProvider vm = new ViewModelProvider(this);
        // Each emission of the category list replaces the adapter's items, and a non-empty list
        // starts loading every category's rows.
        vm.get(BackgroundViewModel.class)
                .getAllGroups()
                .observe(getViewLifecycleOwner(), categories -> {
                    if (categories != null) {
                        this.categories = categories;
                        categoryAdapter.setItems(categories);
                        if (categories.size() > 0) {
                            loadCategoryItems(categories);
                        }
                    }
                });

        androidx.fragment.app.FragmentActivity owner = getActivity();
        // When the activity implements PosterItem, it also receives the item list's selections
        // directly.
        if (owner instanceof PosterItem) {
            colorAdapter.setSelectionHandler((PosterItem) owner);
        }

        // Restores either image mode or item-list mode; both reapply the category highlight, and
        // only the image branch also reapplies the item highlight.
        if (customImage) {
            colorList.setVisibility(View.GONE);
            imagePanel.setVisibility(View.VISIBLE);
            imageTabIcon.setSelected(true);
            categoryAdapter.selectPosition(selectPosition);
            colorAdapter.selectPosition(pageSelectPosition);
            colorPanel.setVisibility(View.GONE);
        } else {
            categoryAdapter.selectPosition(selectPosition);
            colorList.setVisibility(View.VISIBLE);
            imagePanel.setVisibility(View.GONE);
            imageTabIcon.setSelected(false);
        }

        applyTheme();

        // A custom colour has no swatch, so colorPosition is forced to -1 before the palette is
        // asked to select it and the custom swatch is shown.
        if (showColorPanel) {
            toggleVisibility(colorPanel);
            colorList.setVisibility(View.GONE);
            colorTabIcon.setSelected(true);
            colorTabIcon.setVisibility(View.VISIBLE);
            tintIcon(colorTabIcon, true);

            if (isCustomColor) {
                colorPosition = -1;
            }
            paletteAdapter.setSelectedPosition(colorPosition);
            setCustomVisible(isCustomColor);

        }
    }

    /**
     * Resolves the selected category's name, then observes every category's stored backgrounds and
     * caches each non-empty result. Example: with categories A, B, C and selectPosition 1,
     * selectedCategory is B. When B's rows arrive, its group takes pageSelectPosition (say 3) as
     * its end index and the item list shows B's rows with item 3 chosen, while A and C get -1.
     */
    private void loadCategoryItems(List<SimpleThumbItem> items) {
        // With selectPosition -1, selectedCategory keeps its previous value.
        if (selectPosition >= 0) {
            if (items.get(selectPosition) != null) {
                selectedCategory = items.get(selectPosition).getName();

            }
        }

        for (int i = 0; i < items.size(); i++) {
            final String categoryName = items.get(i).getName();

            viewModel.getBackgroundDao()
                    .getBackgroundsByGroup(categoryName)
                    .observe(getViewLifecycleOwner(), (categoryItems) -> {
                        // Null or empty results are skipped, so a category without rows gets no
                        // group and onSimpleThumbClick cannot show it.
                        if (categoryItems != null && categoryItems.size() > 0) {
                            SearchGroup group = new SearchGroup();
                            // The start index records the category selection at the moment the
                            // rows arrived, not the group's own position.
                            group.setStartIndex(selectPosition);
                            group.setEntries(categoryItems);
                            group.setTitle(categoryName);

                            if (!TextUtils.isEmpty(categoryName) && categoryName.equals(selectedCategory)) {
                                group.setEndIndex(pageSelectPosition);
                                colorAdapter.setItems(categoryItems, pageSelectPosition);
                            } else {
                                group.setEndIndex(-1);
                            }

                            // Removing any group with the same title before adding keeps one entry
                            // per category when the query emits again.
                            Iterator<SearchGroup> existing = colorItems.iterator();
                            while (existing.hasNext()) {
                                if (TextUtils.equals(categoryName, existing.next().getTitle())) {
                                    existing.remove();
                                }
                            }
                            colorItems.add(group);
                        }
                    });
        }
    }


    /**
     * Highlights or un-highlights a tab icon; in the DEFAULT theme it does nothing, so the
     * layout's own colours stay.
     */
    private void tintIcon(AppCompatImageView imageView, boolean isEnabled) {
        if (theme == EditorHost.EditMode.DEFAULT) {
            return;
        }
        if (isEnabled) {
            imageView.setColorFilter(getResources().getColor(ColorRes.iconSelected), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumbDrawable = seekBar.getThumb();
        if (thumbDrawable != null) {
            thumbDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * Recolours panels, buttons, labels, the seek bar and the reset icon for non-default themes;
     * the image tab is highlighted only if image mode was restored.
     */
    private void applyTheme() {
        if (theme == EditorHost.EditMode.DEFAULT) {
            return;
        }
        blurPanel.setBackgroundColor(backgroundColor);
        cancelButton.setColorFilter(tintColor);
        confirmButton.setColorFilter(tintColor);
        blurLabel.setTextColor(tintColor);
        colorPanel.setBackgroundColor(backgroundColor);
        imageLabel.setTextColor(tintColor);
        blurValueText.setTextColor(tintColor);
        colorTabIcon.setColorFilter(tintColor);
        tintSeekBar(blurSeekBar);
        tintIcon(imageTabIcon,customImage);

        Drawable resetDrawable = getResources().getDrawable(DrawableRes.resetImage);
        if (resetDrawable != null) {
            resetDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            resetIcon.setImageDrawable(resetDrawable);
        }
    }

    /**
     * Flips between VISIBLE and GONE; an INVISIBLE view becomes VISIBLE.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True shows the custom-colour swatch and its label and hides the icon that opens the picker;
     * false does the reverse. The icon and the label both open the colour popup.
     */
    private void setCustomVisible(boolean visible) {
        if (visible) {
            customImageIcon.setVisibility(View.GONE);
            customColorIcon.setVisibility(View.VISIBLE);
            customLabel.setVisibility(View.VISIBLE);
        } else {
            customImageIcon.setVisibility(View.VISIBLE);
            customColorIcon.setVisibility(View.GONE);
            customLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the remembered item index of the selected category's cached group only; callers pass -1
     * to forget the item choice when leaving the item list.
     */
    private void updateSelectedColorItems(int invalidPosition) {
        for (SearchGroup item : colorItems) {
            if (item.getTitle().equals(selectedCategory)) {
                item.setEndIndex(invalidPosition);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the highlight is cleared only when false
     * is passed, as the reset button does.
     */
    private void clearPaletteSelection(boolean isInitialized) {
        if (paletteAdapter != null && !isInitialized) {
            paletteAdapter.setSelectedPosition(-1);
        }
    }

    /**
     * Uses an OK result only when it carries a non-empty "key-select-paths" list, and passes just
     * its first path to the PosterItem host as a "photo" SearchResult; the request code is not
     * examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null) {
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("key-select-paths");
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                String filepath = selectedPaths.get(0);
                // The path fills both the second and the last constructor arguments.
                SearchResult result = new SearchResult(0, filepath, null, null, null, "photo", filepath);
                if (pickListener != null) {
                    pickListener.onItemSelected(result);
                }
            }
        }
    }

    /**
     * A palette swatch was chosen: the handler records it, leaves image mode, reports colour and
     * index through onSizeChanged, forgets the current category's item choice and hides the custom
     * swatch.
     */
    @Override
    public void onColorPreview(int color, int position) {
        colorPosition = position;
        selectedColor = color;
        customImage = false;

        if (editorListener != null) {
            editorListener.onSizeChanged(color, position);
        }

        updateSelectedColorItems(-1);
        setCustomVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.fragment.app.FragmentActivity parent = getActivity();
        if (parent instanceof EditorHost) {
            editorListener = (EditorHost) parent;
        }
        if (parent instanceof PosterItem) {
            pickListener = (PosterItem) parent;
        }

        if (editorListener != null) {
            theme = editorListener.getThemeStyle();
        }

        // Only the WHITE theme loads its own tint and background colours.
        if (theme == EditorHost.EditMode.WHITE) {
            tintColor = getResources().getColor(ColorRes.whiteThemeIcon);
            backgroundColor = getResources().getColor(ColorRes.whiteThemeBackground);
        }
    }

    /**
     * A category was tapped: the handler switches to the item list, reports the new category with
     * the current item index, then shows that category's cached rows with their remembered item.
     * If the category's rows have not arrived, no group matches and the list keeps its previous
     * rows.
     */
    @Override
    public void onSimpleThumbClick(int position) {
        customImage = false;
        showColorPanel = false;
        selectPosition = position;

        if (categoryAdapter != null) {
            categoryAdapter.selectPosition(selectPosition);
        }

        switchToColorMode(false);

        if (editorListener != null) {
            editorListener.onPositionChanged(selectPosition, pageSelectPosition);
        }

        if (categories != null && categories.size() > 0) {
            selectedCategory = categories.get(position).getName();
            Iterator<SearchGroup> iterator = colorItems.iterator();
            while (iterator.hasNext()) {
                SearchGroup group = iterator.next();
                if (group.getTitle().equals(selectedCategory)) {
                    colorAdapter.setItems(group.getEntries(), group.getEndIndex());
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isExiting) {
            return;
        }

        if (editorListener != null && !editorListener.isEnabled()) {
            editorListener.showFragment(this);
            StartStopCallback callback = editorListener.getBackgroundStateCallback();
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /**
     * In image mode, the category and item choices are cleared; otherwise the palette or the item
     * list is restored from showColorPanel and the image tab is deselected.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Once customImage is true it stays true: visible sets it, while hidden keeps the old
        // value, so (hidden, false) stays false and (hidden, true) stays true.
        if (isVisible || !customImage) {
            customImage = isVisible;
        }

        if (customImage) {
            showColorPanel = false;
            imagePanel.setVisibility(View.VISIBLE);
            imageTabIcon.setSelected(true);
            tintIcon(imageTabIcon, true);
            selectPosition = -1;

            if (categoryAdapter != null) {
                categoryAdapter.selectPosition(-1);
            }

            updateSelectedColorItems(-1);
        } else {
            if (showColorPanel) {
                toggleVisibility(colorPanel);
                colorList.setVisibility(View.GONE);
                colorTabIcon.setSelected(true);
                tintIcon(colorTabIcon, true);
                paletteAdapter.setSelectedPosition(colorPosition);
            } else {
                colorAdapter.selectPosition(pageSelectPosition);
                colorList.setVisibility(View.VISIBLE);
                categoryAdapter.selectPosition(selectPosition);
            }
            imagePanel.setVisibility(View.GONE);
            imageTabIcon.setSelected(false);
            tintIcon(imageTabIcon, false);
        }
    }

    /**
     * An item in the current category was tapped: the handler clears the other modes, reports
     * category and item, and rewrites the cache so only the selected category's group keeps this
     * item while every other group is reset to -1.
     */
    @Override
    public void onThumbClick(int position) {
        showColorPanel = false;
        customImage = false;
        isCustomColor = false;
        pageSelectPosition = position;

        if (editorListener != null) {
            editorListener.onPositionChanged(selectPosition, position);
        }

        Iterator<SearchGroup> iterator = colorItems.iterator();
        while (iterator.hasNext()) {
            SearchGroup group = iterator.next();
            if (group.getTitle().equals(selectedCategory)) {
                group.setEndIndex(position);
            } else {
                group.setEndIndex(-1);
            }
        }
    }

    /**
     * Binds views and listeners first, because restoreArguments must fill the state before
     * setupViews reads it, and setupViews touches every bound view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(IdRes.cancelButton);
        confirmButton = view.findViewById(IdRes.confirmButton);
        colorTabIcon = view.findViewById(IdRes.colorTabIcon);
        categoryList = view.findViewById(IdRes.categoryList);
        colorList = view.findViewById(IdRes.colorList);
        toolList = view.findViewById(IdRes.toolList);
        resetIcon = view.findViewById(IdRes.resetIcon);
        blurPanel = view.findViewById(IdRes.blurPanel);
        blurLabel = view.findViewById(IdRes.blurLabel);
        blurSeekBar = view.findViewById(IdRes.blurSeekBar);
        blurValueText = view.findViewById(IdRes.blurValueText);
        imagePanel = view.findViewById(IdRes.imagePanel);
        imageLabel = view.findViewById(IdRes.imageLabel);
        imageTabIcon = view.findViewById(IdRes.imageTabIcon);
        colorPanel = view.findViewById(IdRes.colorPanel);
        customImageIcon = view.findViewById(IdRes.customImageIcon);
        customColorIcon = view.findViewById(IdRes.customColorIcon);
        customLabel = view.findViewById(IdRes.customLabel);
        optionsLayout = view.findViewById(IdRes.optionsLayout);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
        colorTabIcon.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        imageTabIcon.setOnClickListener(this);
        customImageIcon.setOnClickListener(this);
        customLabel.setOnClickListener(this);

        restoreArguments();
        setupViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cancelButton) {
            // isExiting stops onDestroy from sending a second stop after the button has already told the
            // host.
            isExiting = true;
            if (editorListener != null) {
                editorListener.showFragment(this);
                StartStopCallback callback = editorListener.getBackgroundStateCallback();
                if (callback != null) {
                    callback.onStop();
                }
            }
        } else if (id == IdRes.confirmButton) {
            // Confirm follows the same path as cancel but ends with onStart instead of onStop.
            isExiting = true;
            if (editorListener != null) {
                editorListener.showFragment(this);
                StartStopCallback callback = editorListener.getBackgroundStateCallback();
                if (callback != null) {
                    callback.onStart();
                }
            }
        } else if (id == IdRes.colorTabIcon) {
            showColorPanel = true;
            customImage = false;

            if (colorPosition == -1) {
                isCustomColor = true;
            }

            switchToColorMode(true);
            selectPosition = -1;
            if (editorListener != null) {
                editorListener.onPositionChanged(selectPosition, pageSelectPosition);
            }
            categoryAdapter.selectPosition(selectPosition);
            editorListener.onSizeChanged(selectedColor, colorPosition);
            updateSelectedColorItems(-1);
        } else if (id == IdRes.resetIcon) {
            if (editorListener != null) {
                editorListener.onReset();
            }
            colorList.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);

            clearPaletteSelection(false);

            imageTabIcon.setSelected(true);
            tintIcon(imageTabIcon, true);

            colorTabIcon.setSelected(false);
            tintIcon(colorTabIcon, false);
            if (editorListener != null) {
                editorListener.onPositionChanged(selectPosition, pageSelectPosition);
            }
        } else if (id == IdRes.imageTabIcon) {
            showColorPanel = false;
            selectPosition = -1;

            if (imageTabIcon.isSelected()) {
                imageTabIcon.setSelected(false);
                imagePanel.setVisibility(View.GONE);
                tintIcon(imageTabIcon, false);
            } else {
                imageTabIcon.setSelected(true);
                imagePanel.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                colorTabIcon.setSelected(false);
                tintIcon(colorTabIcon, false);
                tintIcon(imageTabIcon, true);
            }
            if (editorListener != null) {
                editorListener.onPositionChanged(selectPosition, pageSelectPosition);
                editorListener.onProgressChanged(blurRadius);
            }
            categoryAdapter.selectPosition(selectPosition);
            customImage = true;
            updateSelectedColorItems(-1);
        } else if (id == IdRes.customImageIcon || id == IdRes.customLabel) {
            ColorPopupWindow colorPopupWindow = new ColorPopupWindow(getActivity(), customColor, theme);
            colorPopupWindow.setListener(new ColorPopupWindow.ColorListener() {
                @Override
                public void onColorChanged(int color, RectBounds bounds) {
                    if (editorListener != null) {
                        customColor = bounds;
                        colorPosition = -1;
                        selectedColor = color;
                        customImage = false;
                        editorListener.onLayerChanged(color, colorPosition, bounds);
                        updateSelectedColorItems(-1);
                        paletteAdapter.setSelectedPosition(colorPosition);
                        isCustomColor = true;
                        setCustomVisible(true);
                    }
                }

                @Override
                public void onColorConfirmed(int color) {
                }
            });
            colorPopupWindow.show();
        }
    }

    /**
     * Updates the radius and label on every change, including the setProgress call in setupViews;
     * the host hears the value only in onStopTrackingTouch, once per drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurRadius = progress;
        blurValueText.setText("" + progress);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.categoryBackgroundFragment, container, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorListener != null) {
            editorListener.onProgressChanged(blurRadius);
        }
    }
}
