/*
 * Edits the style of one text layer on Android and sends every change at once to a
 * TextEditCallback that it gets from a host activity implementing EditorHost. It keeps its own
 * copy of each value in fields, so the controls can be redrawn and the whole style can be exported
 * or restored as a TextStyle. One value slider and one colour palette serve four modes picked by
 * tab: 0 fill, 1 stroke, 2 background and 3 shadow. switchMode reloads both controls from the
 * fields of the chosen mode. Setup runs in lifecycle order: onAttach builds lists and adapters,
 * onCreate resolves the host and theme colours, and onViewCreated binds views, builds tabs and
 * lists, applies the theme and starts loading font names from assets on a background task.
 */
package com.fenvaro.lib.photos.editor.view;

import app.adapter.BrushColorAdapter;
import app.adapter.FontAdapter;
import app.adapter.TextBackgroundAdapter;
import app.editor.listener.EditorHost;
import app.editor.listener.ResetCallback;
import app.editor.listener.TextEditCallback;
import app.brush.model.RectBounds;
import app.brush.model.TextStyle;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;
import org.apache.commons.io.IOUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.widget.CircleImageView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for its own clicks, seek bars, tabs, palette, font list,
 * background-style list and offset progress views, so every callback branches on the source view
 * or on currentMode.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, BrushColorAdapter.BrushColorListener, FontAdapter.OnFontSelectedListener, TextBackgroundAdapter.OnItemSelectedListener, TextProgressView.OnProgressChangeListener, ResetCallback {
    private final String tag = "CategoryNewTextFragment";
    private LinearLayout toolbar;
    private AppCompatImageButton backButton;
    private AppCompatImageButton doneButton;
    private AppCompatImageButton undoButton;
    private AppCompatRadioButton fillTabRadio;
    private AppCompatRadioButton strokeTabRadio;
    private AppCompatRadioButton shadowTabRadio;
    private AppCompatRadioButton backgroundTabRadio;
    private SeekBar offsetXSeekBar;
    private SeekBar offsetYSeekBar;
    private TextView offsetXValue;
    private TextView offsetYValue;
    private TextView modeTitle;
    private SeekBar valueSeekBar;
    private TextView valueText;
    private LinearLayout layerPanel;
    private RecyclerView fontRecycler;
    private LinearLayout fontPanel;
    private LinearLayout colorPanel;
    private TabLayout tabLayout;
    private RecyclerView colorRecycler;
    private TextView titleText;
    private LinearLayout spacingTitlePanel;
    private LinearLayout sliderPanel;
    private AppCompatImageView resetImage;
    private RecyclerView colorLayerRecycler;
    private TextProgressView offsetXProgress;
    private TextProgressView offsetYProgress;
    private LinearLayout letterSpacingPanel;
    private SeekBar letterSpacingSeekBar;
    private TextView letterSpacingValue;
    private SeekBar lineSpacingSeekBar;
    private TextView lineSpacingValue;
    private SeekBar curveSeekBar;
    private TextView curveValue;
    private AppCompatImageButton alignLeftButton;
    private AppCompatImageButton alignCenterButton;
    private AppCompatImageButton alignRightButton;
    private AppCompatImageButton horizontalButton;
    private AppCompatImageButton verticalButton;
    private RelativeLayout layoutPanel;
    private LinearLayout spacingPanel;
    private LinearLayout curvePanel;
    private TextView alignLabel;
    private TextView curveLabel;
    private AppCompatImageView pickColorIcon;
    private AppCompatImageView acceptIcon;
    private AppCompatTextView pickColorText;
    private CircleImageView previewCircle;
    /**
     * Set in onCreate only when the activity implements EditorHost, and set back to null in
     * onDestroyView. Every use checks it for null first.
     */
    private EditorHost hostActivity;
    /**
     * Receives each style change as it happens. Unlike hostActivity it is not cleared in
     * onDestroyView, so onDestroy can still notify it.
     */
    private TextEditCallback listener;
    private AssetManager assetManager;
    /**
     * Picks which fields the shared slider and palette edit: 0 fill, 1 stroke, 2 background, 3
     * shadow. These match the tab indexes built in setupTabs.
     */
    private int currentMode;
    /**
     * Written both by the offset seek bars (range 0 to 20) and by the offset progress views (range
     * 0 to 10), so its meaning depends on which control set it last.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Fill alpha on the slider's 0 to 255 scale. The default of 255 matches the full slider that
     * setupRecyclerViews sets up.
     */
    private int fillAlpha = 255;
    private int strokeWidth = 0;
    private int shadowOpacity = 150;
    private int backgroundPadding = 0;
    private int fillColor = Color.WHITE;
    private int strokeColor = -16777216;
    private int shadowColor = -15536129;
    private int backgroundColor = Color.WHITE;
    private int iconSize = 0;
    private int textOrientation = 1; // 1 = horizontal, 2 = vertical
    /**
     * Slider maximum used for stroke width and background padding. Fill alpha and shadow opacity
     * use 255 instead.
     */
    private int maxSize = 25;
    /**
     * Curve slider position. The signed curve value is curveProgress minus curveOffset, so 50
     * minus 50 gives 0 and a position of 80 gives 30.
     */
    private int curveProgress = 50;
    private int curveOffset = 50;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String fontName = "default";
    /**
     * Read only by setupRecyclerViews to pick the first selected align button: "center", "left",
     * or anything else for right.
     */
    private String alignName = "center";
    private int letterSpacing = 0;
    private int lineSpacing = 0;
    /**
     * Tab icons in mode order, so tab i edits mode i: fill, stroke, background, shadow.
     */
    private int[] tabIconIds = new int[]{DrawableIds.ic_text_fill_tab, DrawableIds.ic_text_stroke_tab, DrawableIds.ic_text_background_tab, DrawableIds.ic_text_shadow_tab};
    /**
     * Bounds object last returned by the colour popup for each mode. getItemForMode hands it back
     * to the next popup for that mode.
     */
    private RectBounds fillItem;
    private RectBounds strokeItem;
    private RectBounds shadowItem;
    private RectBounds backgroundItem;
    /**
     * Drawable ids for the background-style list. onAttach fills it from colorResIds.
     */
    private List<Integer> colorList = new ArrayList();
    private int[] colorResIds = new int[]{DrawableIds.text_bg_style_1, DrawableIds.text_bg_style_2, DrawableIds.text_bg_style_3, DrawableIds.text_bg_style_4, DrawableIds.text_bg_style_5};
    private BrushColorAdapter paletteAdapter;
    private TextBackgroundAdapter colorAdapter;
    private FontAdapter fontAdapter;
    /**
     * Chosen background style. 0 means none, and otherwise it is the list position plus one, so
     * position 2 is stored as 3.
     */
    private int colorIndex = 0;
    /**
     * Align button currently shown as selected. selectAlignButton moves the selection only when
     * this is already set, and setupRecyclerViews sets it first.
     */
    private AppCompatImageButton selectedAlignButton;
    private EditorHost.EditMode themeMode = EditorHost.EditMode.DEFAULT;
    /**
     * Theme colours. These defaults stay in place unless onCreate finds the WHITE theme.
     */
    private int tintColor = -16777216;
    private int panelColor = -1;
    private int thumbTint = -16777216;
    private int progressTint = -16777216;
    /**
     * Reused list that loadFontNames clears and refills on the font task's background thread
     * before handing it to the font adapter.
     */
    private List<String> fontNames = new ArrayList();
    /**
     * Set when a mode's colour came from the colour popup. Palette and preview-circle picks clear
     * it again.
     */
    private boolean fillItemChosen = false;
    private boolean strokeItemChosen = false;
    private boolean shadowItemChosen = false;
    private boolean backgroundItemChosen = false;
    /**
     * Set when the preview circle is tapped. onReset uses it to restore the circle icon once and
     * notify the listener.
     */
    private boolean imageChanged = false;
    /**
     * Set when a mode's pending colour was applied by tapping the preview circle. Palette and
     * popup picks clear it.
     */
    private boolean fillDefaultPending = false;
    private boolean strokeDefaultPending = false;
    private boolean shadowDefaultPending = false;
    private boolean backgroundDefaultPending = false;
    /**
     * Colours shown in the preview circle per mode. onStepSelected updates them, and tapping the
     * circle applies them.
     */
    private int fillPendingColor = -16777216;
    private int strokePendingColor = strokeColor;
    private int shadowPendingColor = shadowColor;
    private int backgroundPendingColor = -16777216;
    /**
     * One holder per tab, in creation order. It is built in onAttach so setupTabs can fill it.
     */
    private List<TabHolder> tabItems;
    /**
     * Panels that showPanel toggles as a group. onViewCreated fills it with the font list, colour
     * panel and curve panel.
     */
    private List<View> panelViews;

    /**
     * Moves the selected state from the current align button to the given one. If the given button
     * is already selected, nothing changes.
     */
    private void selectAlignButton(AppCompatImageButton view) {
        ImageButton imageButton = this.selectedAlignButton;
        if (imageButton != view) {
            if (imageButton != null) {
                imageButton.setSelected(false);
                view.setSelected(true);
                this.selectedAlignButton = view;
            }
        }
    }

    /**
     * Reloads the shared palette, slider, preview circle and panel visibility for the given mode.
     * Each branch calls setMax before setProgress because a SeekBar clamps progress to its current
     * maximum. For example, restoring fill alpha 200 while the maximum is still 25 would store 25.
     */
    private void switchMode(int mode) {
        this.currentMode = mode;
        if (mode == 0) {
            int color = this.fillColor;
            if (color != 0) {
                this.paletteAdapter.selectColor(color);
            }
            this.valueSeekBar.setMax(255);
            this.previewCircle.setCircleBackgroundColor(this.fillPendingColor);
            this.valueSeekBar.setProgress(this.fillAlpha);
            this.valueText.setText("" + this.fillAlpha);
            this.modeTitle.setText(LayerType.opacity);
            this.spacingTitlePanel.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
            this.resetImage.setVisibility(View.GONE);
            this.colorLayerRecycler.setVisibility(View.GONE);
            // Shows the confirm state only if this mode's colour came from the popup.
            this.setConfirmVisible(this.fillItemChosen);
            // A popup or preview-circle colour is not in the palette, so any palette highlight is
            // cleared so it does not point at an unrelated swatch.
            if (this.fillItemChosen || this.fillDefaultPending) {
                this.paletteAdapter.setSelectedPosition(-1);
            }

        } else if (mode == 1) {
            int color = this.strokeColor;
            if (color != 0) {
                if (this.shadowColor == -1) {
                    this.paletteAdapter.setSelectedPosition(0);
                } else {
                    this.paletteAdapter.selectColor(color);
                }
            }
            this.previewCircle.setCircleBackgroundColor(this.strokePendingColor);
            // Stroke width shares the slider with alpha values, so the maximum drops to maxSize
            // before restoring a width of at most 25.
            this.valueSeekBar.setMax(this.maxSize);
            this.valueSeekBar.setProgress(this.strokeWidth);
            this.valueText.setText("" + this.strokeWidth);
            this.modeTitle.setText(LayerType.width);
            this.spacingTitlePanel.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
            this.colorLayerRecycler.setVisibility(View.GONE);
            this.resetImage.setVisibility(View.VISIBLE);
            this.setConfirmVisible(this.strokeItemChosen);
            if (this.strokeItemChosen || this.strokeDefaultPending) {
                this.paletteAdapter.setSelectedPosition(-1);
            }

        } else if (mode == 3) {
            this.previewCircle.setCircleBackgroundColor(this.shadowPendingColor);
            // Unlike the other modes, the shadow colour goes to the palette even when it is 0.
            this.paletteAdapter.selectColor(this.shadowColor);
            this.valueSeekBar.setMax(255);
            this.valueSeekBar.setProgress(this.shadowOpacity);
            this.valueText.setText("" + this.shadowOpacity);
            this.modeTitle.setText(LayerType.opacity);
            this.spacingTitlePanel.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
            this.resetImage.setVisibility(View.VISIBLE);
            // The background-style list is shown only in mode 3. Every other mode hides it.
            this.colorLayerRecycler.setVisibility(View.VISIBLE);
            this.setConfirmVisible(this.shadowItemChosen);
            if (this.shadowItemChosen || this.shadowDefaultPending) {
                this.paletteAdapter.setSelectedPosition(-1);
            }

        } else if (mode == 2) {
            int color = this.backgroundColor;
            if (color != 0) {
                this.paletteAdapter.selectColor(color);
            }
            this.previewCircle.setCircleBackgroundColor(this.backgroundPendingColor);
            this.modeTitle.setText(LayerType.padding);
            this.valueSeekBar.setMax(this.maxSize);
            this.valueSeekBar.setProgress(this.backgroundPadding);
            this.valueText.setText("" + this.backgroundPadding);
            // The spacing title and title text appear only in mode 2.
            this.spacingTitlePanel.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.VISIBLE);
            this.resetImage.setVisibility(View.VISIBLE);
            this.colorLayerRecycler.setVisibility(View.GONE);
            this.setConfirmVisible(this.backgroundItemChosen);
            if (this.backgroundItemChosen || this.backgroundDefaultPending) {
                this.paletteAdapter.setSelectedPosition(-1);
            }

        }
    }

    /**
     * Shows the panel whose view id matches the argument and hides every other registered panel. A
     * null argument leaves all panels as they are.
     */
    private void showPanel(View view) {
        if (view != null) {
            for (View v : this.panelViews) {
                if (v.getId() == view.getId()) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the indicator view of the tab with the given index and makes all other indicators
     * INVISIBLE, so they keep their layout space.
     */
    private void highlightTab(int index) {
        for (TabHolder tabHolder : this.tabItems) {
            if (tabHolder.index == index) {
                tabHolder.panel.setVisibility(View.VISIBLE);
            } else {
                tabHolder.panel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the popup bounds stored for a mode: 0 fill, 1 stroke, 2 background, 3 shadow. Any
     * other value gives null.
     */
    private RectBounds getItemForMode(int mode) {
        return mode != 0 ? mode != 1 ? mode != 2 ? mode != 3 ? null : this.shadowItem : this.backgroundItem : this.strokeItem : this.fillItem;
    }

    /**
     * Attaches the three lists to their adapters and loads the initial slider, offset, curve,
     * align and orientation state into the views. It must run after onViewCreated has bound every
     * view it touches.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false);
        this.colorRecycler.setLayoutManager(linearLayoutManager);
        this.colorRecycler.setAdapter(this.paletteAdapter);
        this.colorRecycler.setNestedScrollingEnabled(false);
        // Starts with palette position 1 highlighted.
        this.paletteAdapter.setSelectedPosition(1);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
        this.fontRecycler.setLayoutManager(linearLayoutManager2);
        this.fontRecycler.setAdapter(this.fontAdapter);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false);
        this.colorLayerRecycler.setLayoutManager(linearLayoutManager3);
        // The background-style adapter is created here rather than in onAttach because it needs
        // the activity and the colorList that onAttach filled.
        TextBackgroundAdapter textBackgroundAdapter = new TextBackgroundAdapter(this.getActivity(), this.colorList);
        this.colorAdapter = textBackgroundAdapter;
        textBackgroundAdapter.setBackgroundStyle(this.themeMode, this.tintColor);
        this.colorLayerRecycler.setAdapter(this.colorAdapter);
        this.colorAdapter.setOnItemSelectedListener(this);
        // The offset seek bars span 0 to 20, and their labels show progress minus 10, so the
        // middle value 10 reads as 0.
        this.offsetXSeekBar.setMax(20);
        this.offsetXSeekBar.setProgress(this.offsetX);
        this.offsetXValue.setText("" + this.offsetX);
        this.offsetYSeekBar.setMax(20);
        this.offsetYSeekBar.setProgress(this.offsetY);
        this.offsetYValue.setText("" + this.offsetY);
        // Fill is the starting mode, so the shared slider starts at its 255 maximum, matching the
        // default fillAlpha.
        this.valueSeekBar.setMax(255);
        SeekBar seekBar = this.valueSeekBar;
        seekBar.setProgress(seekBar.getMax());
        this.curveSeekBar.setProgress(this.curveProgress);
        // The curve label shows the signed value. The defaults 50 and 50 display 0.
        this.curveValue.setText("" + (this.curveProgress - this.curveOffset));
        if (this.alignName.equals("center")) {
            this.alignCenterButton.setSelected(true);
            this.selectedAlignButton = this.alignCenterButton;
        } else if (this.alignName.equals("left")) {
            this.alignLeftButton.setSelected(true);
            this.selectedAlignButton = this.alignLeftButton;
        } else {
            this.alignRightButton.setSelected(true);
            this.selectedAlignButton = this.alignRightButton;
        }

        // The orientation buttons always start with horizontal selected here. applyStyleState
        // later syncs them with textOrientation.
        this.verticalButton.setSelected(false);
        this.horizontalButton.setSelected(true);
        // The progress views span 0 to 10, and unlike the seek bars their labels show the raw
        // value.
        this.offsetXProgress.setMax(10);
        this.offsetXProgress.setProgress(this.offsetX);
        this.offsetYProgress.setMax(10);
        this.offsetYProgress.setProgress(this.offsetY);
        this.fontAdapter.setStyle(this.themeMode, this.tintColor, this.panelColor);
        EditorHost editorHost = this.hostActivity;
        // The preview circle is made visible only when the host reports Single selection mode. In
        // any other case its layout visibility stays as it is.
        if (editorHost != null && editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
            this.previewCircle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds one custom tab per icon id, in mode order, and records a TabHolder for each so
     * onTabSelected can map a tab back to its mode. Tabs are added after onViewCreated has
     * registered this class as the tab listener and bound the views that switchMode uses.
     */
    private void setupTabs() {
        for (int i = 0; i < this.tabIconIds.length; ++i) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            // Inflated with no parent because TabLayout attaches the view through setCustomView.
            View inflate = LayoutInflater.from(this.getContext()).inflate(LayoutRes.item_text_tab, null);
            ImageView imageView = (ImageView) inflate.findViewById(IdRes.tab_icon);
            // The default theme uses the drawable as a background as it is. Other themes tint a
            // copy with tintColor and set it as the image.
            if (this.themeMode == EditorHost.EditMode.DEFAULT) {
                imageView.setBackgroundResource(this.tabIconIds[i]);
            } else {
                Drawable drawable = this.getResources().getDrawable(this.tabIconIds[i]);
                if (drawable != null) {
                    drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(drawable);
                }
            }

            // Only the first tab's icon starts selected, matching the default fill mode.
            if (i == 0) {
                imageView.setSelected(true);
            }

            // The indicator view becomes the holder's panel, which highlightTab shows or hides.
            View indicator = inflate.findViewById(IdRes.tab_indicator);
            TabHolder tabHolder = new TabHolder(i, inflate, imageView, indicator);
            this.tabItems.add(tabHolder);
            tab.setCustomView(inflate);
            this.tabLayout.addTab(tab);
        }

    }

    /**
     * Copies every style field into the given TextStyle, the same set as buildStyleState. The
     * curve is stored as the signed delta, not the raw slider position.
     */
    private void copyStateTo(TextStyle textStyle) {
        textStyle.setFontName(this.fontName);
        textStyle.setOffsetX(this.offsetX);
        textStyle.setOffsetY(this.offsetY);
        textStyle.setFillAlpha(this.fillAlpha);
        textStyle.setStrokeWidth(this.strokeWidth);
        textStyle.setShadowOpacity(this.shadowOpacity);
        textStyle.setBackgroundPadding(this.backgroundPadding);
        textStyle.setFillColor(this.fillColor);
        textStyle.setStrokeColor(this.strokeColor);
        textStyle.setShadowColor(this.shadowColor);
        textStyle.setBackgroundColor(this.backgroundColor);
        textStyle.setTextOrientation(this.textOrientation);
        textStyle.setAlignment(this.alignment);
        textStyle.setLineSpacing(this.lineSpacing);
        textStyle.setLetterSpacing(this.letterSpacing);
        // Stores the signed delta. For example, a slider at 65 with offset 50 is saved as 15.
        textStyle.setCurveDelta(this.curveProgress - this.curveOffset);
        textStyle.setColorIndex(this.colorIndex);
    }

    /**
     * Recolours an align button for its selected state. In the default theme it does nothing and
     * the drawables keep their own colours.
     */
    private void tintAlignButton(AppCompatImageButton alignButton, boolean selected) {
        if (this.themeMode != EditorHost.EditMode.DEFAULT) {
            if (selected) {
                alignButton.setColorFilter(this.getResources().getColor(ColorRes.align_selected), PorterDuff.Mode.SRC_ATOP);
            } else {
                alignButton.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

    }

    /**
     * Tints only the top compound drawable, which is index 1 in the left, top, right, bottom order
     * that getCompoundDrawables returns.
     */
    private void tintRadioButton(AppCompatRadioButton radioButton) {
        Drawable[] compoundDrawables = radioButton.getCompoundDrawables();
        Drawable drawable = compoundDrawables[1];
        if (drawable != null) {
            drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Tints the thumb and the progress track of a SeekBar separately, skipping any part that is
     * null.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(this.thumbTint, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(this.progressTint, PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Recolours the toolbar and controls for non-default themes. The default theme keeps the
     * layout's own colours.
     */
    private void applyThemeColors() {
        if (this.themeMode != EditorHost.EditMode.DEFAULT) {
            this.toolbar.setBackgroundColor(this.panelColor);
            this.backButton.setColorFilter(this.tintColor);
            this.doneButton.setColorFilter(this.tintColor);
            this.undoButton.setColorFilter(this.tintColor);
            this.tintRadioButton(this.fillTabRadio);
            this.tintRadioButton(this.shadowTabRadio);
            this.tintRadioButton(this.backgroundTabRadio);
            this.setRadioChecked(this.fillTabRadio, true, false);
            this.setRadioChecked(this.strokeTabRadio, false, true);
            this.fillTabRadio.setBackgroundResource(DrawableIds.text_tab_radio_background);
            this.shadowTabRadio.setBackgroundResource(DrawableIds.text_tab_radio_background);
            this.strokeTabRadio.setBackgroundResource(DrawableIds.text_tab_radio_background);
            this.resetImage.setColorFilter(this.tintColor);
            this.titleText.setTextColor(this.tintColor);
            this.offsetXValue.setTextColor(this.tintColor);
            this.offsetYValue.setTextColor(this.tintColor);
            this.tintProgressView(this.offsetXProgress);
            this.tintProgressView(this.offsetYProgress);
            this.modeTitle.setTextColor(this.tintColor);
            this.valueText.setTextColor(this.tintColor);
            this.tintSeekBar(this.valueSeekBar);
            this.horizontalButton.setColorFilter(this.tintColor);
            this.alignLabel.setTextColor(this.tintColor);
            this.alignCenterButton.setColorFilter(this.tintColor);
            this.alignLeftButton.setColorFilter(this.tintColor);
            this.alignRightButton.setColorFilter(this.tintColor);
            this.tintSeekBar(this.letterSpacingSeekBar);
            this.tintSeekBar(this.lineSpacingSeekBar);
            this.curveLabel.setTextColor(this.tintColor);
            this.letterSpacingValue.setTextColor(this.tintColor);
            this.lineSpacingValue.setTextColor(this.tintColor);
            // The center align button is tinted as selected because center is the starting
            // alignment.
            this.tintAlignButton(this.alignCenterButton, true);
        }

    }

    /**
     * The progress and thumb use the accent colour, and the background uses the theme tint.
     */
    private void tintProgressView(TextProgressView textProgressView) {
        textProgressView.setProgressColor(this.getResources().getColor(ColorRes.accent));
        textProgressView.setBgColor(this.tintColor);
        textProgressView.setThumbColor(this.getResources().getColor(ColorRes.accent));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.tabItems = new ArrayList();
        this.panelViews = new ArrayList();
        BrushColorAdapter brushColorAdapter = new BrushColorAdapter(context);
        this.paletteAdapter = brushColorAdapter;
        brushColorAdapter.setListener(this);
        this.iconSize = this.getResources().getDimensionPixelSize(DimenRes.text_icon_size);
        // Cleared first so a second attach does not duplicate the style ids.
        this.colorList.clear();

        for (int i = 0; i < this.colorResIds.length; ++i) {
            this.colorList.add(colorResIds[i]);
        }

    }

    @Override
    public void onColorPreview(int color, int size) {
        if (this.currentMode == 0) {
            if (this.listener != null) {
                fillItemChosen = false;
                fillDefaultPending = false;
                fillColor = color;
                listener.setTextColor(color);
            }
        } else if (this.currentMode == 1) {
            if (this.listener != null) {
                strokeItemChosen = false;
                strokeDefaultPending = false;
                strokeColor = color;
                listener.setBorderColor(color);
            }
        } else if (this.currentMode == 3) {
            if (this.listener != null) {
                shadowItemChosen = false;
                shadowDefaultPending = false;
                shadowColor = color;
                listener.setShadowColor(color);
            }
        } else if (this.currentMode == 2) {
            if (this.listener != null) {
                backgroundItemChosen = false;
                backgroundDefaultPending = false;
                backgroundColor = color;
                listener.setLabelColor(color);
            }
        }
        // A palette pick is never the popup state, so confirm is hidden and onReset restores the
        // preview circle if it was showing the selected icon.
        this.setConfirmVisible(false);
        this.onReset();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorHost) {
            this.hostActivity = (EditorHost) activity;
            this.listener = hostActivity.getTextEditCallback();
        }
        EditorHost editorHost = this.hostActivity;
        if (editorHost != null) {
            this.themeMode = editorHost.getThemeStyle();
        }
        // Only the WHITE theme replaces the tint, panel, thumb and progress colours. Every other
        // mode keeps the defaults from the field declarations.
        if (this.themeMode == EditorHost.EditMode.WHITE) {
            this.tintColor = this.getResources().getColor(ColorRes.white_icon);
            this.panelColor = this.getResources().getColor(ColorRes.white_background);
            this.thumbTint = this.getResources().getColor(ColorRes.white_thumb);
            this.progressTint = this.getResources().getColor(ColorRes.white_progress);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(LayoutRes.fragment_text_editor, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.hostActivity = null;
    }

    /**
     * Returns a fresh TextStyle holding the current style fields. applyStyleState reverses it,
     * with the curve stored as the signed delta.
     */
    public TextStyle buildStyleState() {
        TextStyle textStyle = new TextStyle();
        textStyle.setFontName(this.fontName);
        textStyle.setOffsetX(this.offsetX);
        textStyle.setOffsetY(this.offsetY);
        textStyle.setFillAlpha(this.fillAlpha);
        textStyle.setStrokeWidth(this.strokeWidth);
        textStyle.setShadowOpacity(this.shadowOpacity);
        textStyle.setBackgroundPadding(this.backgroundPadding);
        textStyle.setFillColor(this.fillColor);
        textStyle.setStrokeColor(this.strokeColor);
        textStyle.setShadowColor(this.shadowColor);
        textStyle.setBackgroundColor(this.backgroundColor);
        textStyle.setTextOrientation(this.textOrientation);
        textStyle.setAlignment(this.alignment);
        textStyle.setLineSpacing(this.lineSpacing);
        textStyle.setLetterSpacing(this.letterSpacing);
        textStyle.setCurveDelta(this.curveProgress - this.curveOffset);
        textStyle.setColorIndex(this.colorIndex);
        return textStyle;
    }

    @Override
    public void onFontSelected(String fontName) {
        this.fontName = fontName;
        TextEditCallback textEditCallback = this.listener;
        if (textEditCallback != null) {
            textEditCallback.setFontPath(fontName);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TextEditCallback textEditCallback = this.listener;
        if (textEditCallback != null) {
            textEditCallback.onTextPanelDismissed();
        }

    }

    /**
     * Builds the font name list with "default" first, followed by names read from the asset file.
     * It returns the list with only "default" when there are no assets or the JSON parses to null,
     * and returns null if opening or reading the file fails.
     */
    public List<String> loadFontNames() {
        this.fontNames.clear();
        this.fontNames.add("default");
        if (this.assetManager != null) {
            // Asset path relative to the assets root, built with the platform separator.
            String fontListPath = "editor_font" + File.separatorChar + "font.json";

            try {
                InputStream inputStream = this.assetManager.open(fontListPath);
                String inputStreamText = IOUtils.toString(inputStream, "UTF-8");
                JSONObject jsonObject = JSON.parseObject(inputStreamText);
                if (jsonObject != null) {
                    // Reads the keys font1 through fontN, where N is the number of JSON entries.
                    // For example, 3 entries read font1, font2 and font3, and any key missing
                    // among them is skipped.
                    for (int i = 1; i < jsonObject.size() + 1; ++i) {
                        String font = jsonObject.getString("font" + i);
                        if (font != null) {
                            this.fontNames.add(font);
                        }
                    }
                    return this.fontNames;
                } else {
                    return this.fontNames;
                }
            } catch (IOException iOException) {
                // The null travels through FontLoadTask to the font adapter.
                return null;
            }
        } else {
            return this.fontNames;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView imageView = customView.findViewById(IdRes.tab_icon);
            if (imageView != null && this.themeMode != EditorHost.EditMode.DEFAULT) {
                imageView.setColorFilter(this.getResources().getColor(ColorRes.accent));
            }

            // Uses reference equality because each holder keeps the exact view given to
            // setCustomView.
            for (TabHolder tabHolder : this.tabItems) {
                if (customView == tabHolder.tabView) {
                    this.switchMode(tabHolder.index);
                    this.highlightTab(tabHolder.index);
                    break;
                }
            }

            // Any tab change ends a pending preview-circle selection.
            this.onReset();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null && this.themeMode != EditorHost.EditMode.DEFAULT) {
            ImageView imageView = customView.findViewById(IdRes.tab_icon);
            if (imageView != null) {
                imageView.setColorFilter(this.tintColor);
            }

        }
    }

    /**
     * Restores every style field from a TextStyle and then syncs the views. It must be called
     * after onViewCreated, because it calls into the adapters and views directly. The casts narrow
     * the stored values to int.
     */
    public void applyStyleState(TextStyle textStyle) {
        this.fontName = textStyle.getFontName();
        this.offsetX = (int) textStyle.getOffsetX();
        this.offsetY = (int) textStyle.getOffsetY();
        this.fillAlpha = textStyle.getFillAlpha();
        this.strokeWidth = (int) textStyle.getStrokeWidth();
        this.shadowOpacity = textStyle.getShadowOpacity();
        this.backgroundPadding = (int) textStyle.getBackgroundPadding();
        this.fillColor = textStyle.getFillColor();
        this.strokeColor = textStyle.getStrokeColor();
        this.shadowColor = textStyle.getShadowColor();
        this.backgroundColor = textStyle.getBackgroundColor();
        this.textOrientation = textStyle.getTextOrientation();
        this.alignment = textStyle.getAlignment();
        this.lineSpacing = (int) textStyle.getLineSpacing();
        this.letterSpacing = (int) textStyle.getLetterSpacing();
        // Reverses the delta stored by buildStyleState. For example, a delta of 15 with offset 50
        // restores slider position 65.
        this.curveProgress = (int) textStyle.getCurveDelta() + this.curveOffset;
        this.colorIndex = textStyle.getColorIndex();
        // Reverses the position-plus-one encoding. A colorIndex of 0, meaning none, becomes
        // position -1, so no style is selected.
        this.colorAdapter.setSelectedPosition(this.colorIndex - 1);
        this.offsetXProgress.setProgress(this.offsetX);
        this.offsetYProgress.setProgress(this.offsetY);
        this.offsetXValue.setText("" + this.offsetX);
        this.offsetYValue.setText("" + this.offsetY);
        this.letterSpacingValue.setText("" + this.letterSpacing);
        this.lineSpacingValue.setText("" + this.lineSpacing);
        this.curveValue.setText("" + this.fillAlpha);
        // Only the current mode's value goes into the shared slider and palette. The other modes
        // are loaded later by switchMode when their tab is picked.
        if (this.currentMode == 0) {
            this.valueSeekBar.setProgress(this.fillAlpha);
            this.paletteAdapter.selectColor(this.fillColor);
            this.valueText.setText("" + this.fillAlpha);
        } else if (this.currentMode == 1) {
            this.valueSeekBar.setProgress(this.strokeWidth);
            this.paletteAdapter.selectColor(this.strokeColor);
            this.valueText.setText("" + this.strokeWidth);
        } else if (this.currentMode == 3) {
            this.valueSeekBar.setProgress(this.shadowOpacity);
            this.paletteAdapter.selectColor(this.shadowColor);
            this.valueText.setText("" + this.shadowOpacity);
        } else if (this.currentMode == 2) {
            this.valueSeekBar.setProgress(this.backgroundPadding);
            this.paletteAdapter.selectColor(this.backgroundColor);
            this.valueText.setText("" + this.backgroundPadding);
        }

        // ALIGN_NORMAL maps to the left button, ALIGN_CENTER to center, and any other value to
        // right. The explicit assignment covers the case where selectAlignButton skipped the
        // change.
        if (this.alignment == Layout.Alignment.ALIGN_NORMAL) {
            this.selectAlignButton(this.alignLeftButton);
            this.selectedAlignButton = this.alignLeftButton;
        } else if (this.alignment == Layout.Alignment.ALIGN_CENTER) {
            this.selectAlignButton(this.alignCenterButton);
            this.selectedAlignButton = this.alignCenterButton;
        } else {
            this.selectAlignButton(this.alignRightButton);
            this.selectedAlignButton = this.alignRightButton;
        }

        // These setProgress calls do not reach the listener, because onProgressChanged ignores
        // changes that are not from the user.
        this.letterSpacingSeekBar.setProgress(this.letterSpacing);
        this.lineSpacingSeekBar.setProgress(this.lineSpacing);
        this.curveSeekBar.setProgress(this.curveProgress);
        this.curveValue.setText("" + (this.curveProgress - this.curveOffset));
        // Orientation 1 selects horizontal, and any other value selects vertical.
        if (this.textOrientation == 1) {
            this.verticalButton.setSelected(false);
            this.horizontalButton.setSelected(true);
        } else {
            this.verticalButton.setSelected(true);
            this.horizontalButton.setSelected(false);
        }

    }

    /**
     * Puts the curve slider back to position 50 and shows the matching signed value, 0 with the
     * default offset. It does nothing if the slider is already at 50 and never notifies the
     * listener.
     */
    public void resetCurve(int curveOffset) {
        if (this.curveProgress != 50) {
            this.curveProgress = 50;
            this.curveSeekBar.setProgress(50);
            this.curveValue.setText("" + (this.curveProgress - this.curveOffset));
        }
    }

    @Override
    public void onTextProgressStart(TextProgressView textProgressView, int progress) {
    }

    @Override
    public void onTextProgressEnd(TextProgressView textProgressView, int progress) {
        this.onReset();
    }

    @Override
    public void onTextProgressChanged(TextProgressView textProgressView, int progress) {
        if (textProgressView == offsetXProgress) {
            offsetX = progress;
            if (listener != null) {
                listener.setShadowX(this.offsetX);
            }
            offsetXValue.setText("" + progress);
        } else if (textProgressView == offsetYProgress) {
            offsetY = progress;
            if (listener != null) {
                listener.setShadowY(this.offsetY);
            }
            offsetYValue.setText("" + progress);
        }
    }

    @Override
    public void onReset() {
        if (imageChanged) {
            imageChanged = false;
            if (listener != null) {
                listener.onTextPanelClosed();
            }
            previewCircle.setImageResource(DrawableIds.ic_color_preview);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.toolbar = (LinearLayout) view.findViewById(IdRes.text_toolbar);
        this.fontPanel = (LinearLayout) view.findViewById(IdRes.text_font_panel);
        this.backButton = (AppCompatImageButton) view.findViewById(IdRes.text_back);
        this.backButton.setOnClickListener(this);
        this.doneButton = (AppCompatImageButton) view.findViewById(IdRes.text_done);
        this.doneButton.setOnClickListener(this);
        this.undoButton = (AppCompatImageButton) view.findViewById(IdRes.text_undo);
        this.undoButton.setOnClickListener(this);
        this.fillTabRadio = (AppCompatRadioButton) view.findViewById(IdRes.text_fill_tab);
        this.fillTabRadio.setOnClickListener(this);
        this.strokeTabRadio = (AppCompatRadioButton) view.findViewById(IdRes.text_stroke_tab);
        this.strokeTabRadio.setOnClickListener(this);
        this.shadowTabRadio = (AppCompatRadioButton) view.findViewById(IdRes.text_shadow_tab);
        this.shadowTabRadio.setOnClickListener(this);
        this.backgroundTabRadio = (AppCompatRadioButton) view.findViewById(IdRes.text_background_tab);
        this.backgroundTabRadio.setOnClickListener(this);
        this.fontRecycler = (RecyclerView) view.findViewById(IdRes.text_font_list);
        // Only the font list, colour panel and curve panel take part in showPanel.
        this.panelViews.add(this.fontRecycler);
        this.colorPanel = (LinearLayout) view.findViewById(IdRes.text_color_panel);
        this.tabLayout = (TabLayout) view.findViewById(IdRes.text_tab_layout);
        this.tabLayout.addOnTabSelectedListener(this);
        this.colorRecycler = (RecyclerView) view.findViewById(IdRes.text_color_list);
        this.titleText = (TextView) view.findViewById(IdRes.text_title);
        this.offsetXSeekBar = (SeekBar) view.findViewById(IdRes.text_offset_x_seek_bar);
        this.offsetXSeekBar.setOnSeekBarChangeListener(this);
        this.offsetYSeekBar = (SeekBar) view.findViewById(IdRes.text_offset_y_seek_bar);
        this.offsetYSeekBar.setOnSeekBarChangeListener(this);
        this.offsetXValue = (TextView) view.findViewById(IdRes.text_offset_x_value);
        this.offsetYValue = (TextView) view.findViewById(IdRes.text_offset_y_value);
        this.modeTitle = (TextView) view.findViewById(IdRes.text_mode_title);
        this.valueSeekBar = (SeekBar) view.findViewById(IdRes.text_value_seek_bar);
        this.valueSeekBar.setOnSeekBarChangeListener(this);
        this.valueText = (TextView) view.findViewById(IdRes.text_value);
        this.spacingTitlePanel = (LinearLayout) view.findViewById(IdRes.text_spacing_title_panel);
        this.sliderPanel = (LinearLayout) view.findViewById(IdRes.text_slider_panel);
        this.resetImage = (AppCompatImageView) view.findViewById(IdRes.text_reset);
        this.resetImage.setOnClickListener(this);
        this.colorLayerRecycler = (RecyclerView) view.findViewById(IdRes.text_color_layer_list);
        this.offsetXProgress = (TextProgressView) view.findViewById(IdRes.text_offset_x_progress);
        this.offsetXProgress.setSeekBarProgressClickListener(this);
        this.offsetYProgress = (TextProgressView) view.findViewById(IdRes.text_offset_y_progress);
        this.offsetYProgress.setSeekBarProgressClickListener(this);
        this.panelViews.add(this.colorPanel);
        this.letterSpacingPanel = (LinearLayout) view.findViewById(IdRes.text_letter_spacing_panel);
        this.letterSpacingSeekBar = (SeekBar) view.findViewById(IdRes.text_letter_spacing_seek_bar);
        this.letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        this.letterSpacingValue = (TextView) view.findViewById(IdRes.text_letter_spacing_value);
        this.lineSpacingSeekBar = (SeekBar) view.findViewById(IdRes.text_line_spacing_seek_bar);
        this.lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        this.lineSpacingValue = (TextView) view.findViewById(IdRes.text_line_spacing_value);
        this.curveSeekBar = (SeekBar) view.findViewById(IdRes.text_curve_seek_bar);
        this.curveSeekBar.setOnSeekBarChangeListener(this);
        this.curveValue = (TextView) view.findViewById(IdRes.text_curve_value);
        this.alignLeftButton = (AppCompatImageButton) view.findViewById(IdRes.text_align_left);
        this.alignLeftButton.setOnClickListener(this);
        this.alignCenterButton = (AppCompatImageButton) view.findViewById(IdRes.text_align_center);
        this.alignCenterButton.setOnClickListener(this);
        this.alignRightButton = (AppCompatImageButton) view.findViewById(IdRes.text_align_right);
        this.alignRightButton.setOnClickListener(this);
        this.horizontalButton = (AppCompatImageButton) view.findViewById(IdRes.text_horizontal);
        this.horizontalButton.setOnClickListener(this);
        this.verticalButton = (AppCompatImageButton) view.findViewById(IdRes.text_vertical);
        this.verticalButton.setOnClickListener(this);
        this.layoutPanel = (RelativeLayout) view.findViewById(IdRes.text_layout_panel);
        this.spacingPanel = (LinearLayout) view.findViewById(IdRes.text_spacing_panel);
        this.curvePanel = (LinearLayout) view.findViewById(IdRes.text_curve_panel);
        this.panelViews.add(this.curvePanel);
        this.alignLabel = (TextView) view.findViewById(IdRes.text_align_label);
        this.curveLabel = (TextView) view.findViewById(IdRes.text_curve_label);
        this.pickColorIcon = (AppCompatImageView) view.findViewById(IdRes.text_pick_color_icon);
        this.acceptIcon = (AppCompatImageView) view.findViewById(IdRes.text_accept_icon);
        this.pickColorText = (AppCompatTextView) view.findViewById(IdRes.text_pick_color_text);
        this.pickColorIcon.setOnClickListener(this);
        this.pickColorText.setOnClickListener(this);
        this.previewCircle = (CircleImageView) view.findViewById(IdRes.text_preview_circle);
        this.previewCircle.setOnClickListener(this);
        // Set before FontLoadTask starts, because loadFontNames returns only "default" while this
        // is null.
        this.assetManager = this.getActivity().getAssets();
        this.fontAdapter = new FontAdapter(this.getActivity(), this.assetManager);
        this.fontAdapter.setOnFontSelectedListener(this);
        // setupTabs and setupRecyclerViews must both run before applyThemeColors, which recolours
        // views they configure.
        this.setupTabs();
        this.setupRecyclerViews();
        this.applyThemeColors();
        // Loads font names off the main thread. The result reaches the adapter in onPostExecute.
        new FontLoadTask().execute(new String[0]);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back and done both call showFragment on the host with this fragment. They differ only in
        // the callback: back sends onEditFinished and done sends onEditEnd.
        if (id == IdRes.text_back) {
            if (hostActivity != null) {
                hostActivity.showFragment(this);
            }
            if (listener != null) {
                listener.onEditFinished();
            }
        } else if (id == IdRes.text_done) {
            if (hostActivity != null) {
                hostActivity.showFragment(this);
            }
            if (listener != null) {
                listener.onEditEnd();
            }
        } else if (id == IdRes.text_undo) {
            if (listener != null) {
                listener.showKeyboard(true);
            }
            onReset();
        } else if (id == IdRes.text_fill_tab) {
            fillTabRadio.setChecked(true);
            strokeTabRadio.setChecked(false);
            shadowTabRadio.setChecked(false);
            setRadioChecked(fillTabRadio, true, false);
            setRadioChecked(strokeTabRadio, false, true);
            setRadioChecked(shadowTabRadio, false, false);
            showPanel(fontRecycler);
            onReset();
        } else if (id == IdRes.text_stroke_tab) {
            strokeTabRadio.setChecked(true);
            shadowTabRadio.setChecked(false);
            fillTabRadio.setChecked(false);
            setRadioChecked(fillTabRadio, false, false);
            setRadioChecked(strokeTabRadio, true, false);
            setRadioChecked(shadowTabRadio, false, false);
            showPanel(colorPanel);
            // In fill mode the slider maximum is set back to 255 before restoring the alpha, so
            // the value is not clamped by a smaller maximum left over from another mode.
            if (currentMode == 0) {
                valueSeekBar.setMax(255);
                valueSeekBar.setProgress(fillAlpha);
            }
            onReset();
        } else if (id == IdRes.text_shadow_tab) {
            shadowTabRadio.setChecked(true);
            fillTabRadio.setChecked(false);
            strokeTabRadio.setChecked(false);
            setRadioChecked(fillTabRadio, false, false);
            setRadioChecked(strokeTabRadio, false, true);
            setRadioChecked(shadowTabRadio, true, false);
            showPanel(curvePanel);
            curveSeekBar.setProgress(curveProgress);
            onReset();
        } else if (id == IdRes.text_background_tab) {
            if (listener != null) {
                TextStyle textStyle = new TextStyle();
                copyStateTo(textStyle);
                listener.applyStyle(textStyle);
            }
            onReset();
        } else if (id == IdRes.text_horizontal) {
            textOrientation = 1;
            if (listener != null) {
                listener.setOrientation(textOrientation);
            }
            verticalButton.setSelected(false);
            horizontalButton.setSelected(true);
            onReset();
        } else if (id == IdRes.text_vertical) {
            textOrientation = 2;
            if (listener != null) {
                listener.setOrientation(textOrientation);
            }
            verticalButton.setSelected(true);
            horizontalButton.setSelected(false);
            onReset();
        } else if (id == IdRes.text_align_left) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, true);
            tintAlignButton(alignRightButton, false);
            tintAlignButton(alignCenterButton, false);
            selectAlignButton(alignLeftButton);
            onReset();
        } else if (id == IdRes.text_align_center) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, false);
            tintAlignButton(alignRightButton, false);
            tintAlignButton(alignCenterButton, true);
            selectAlignButton(alignCenterButton);
            onReset();
        } else if (id == IdRes.text_align_right) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, false);
            tintAlignButton(alignRightButton, true);
            tintAlignButton(alignCenterButton, false);
            selectAlignButton(alignRightButton);
            onReset();
        } else if (id == IdRes.text_expand) {
            fontPanel.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.VISIBLE);
            strokeTabRadio.setChecked(true);
            onReset();
        } else if (id == IdRes.text_reset) {
            if (currentMode == 0) {
                valueText.setText("" + fillAlpha);
            } else if (currentMode == 1) {
                strokeWidth = 0;
                valueSeekBar.setProgress(0);
                valueText.setText("" + strokeWidth);
                if (listener != null) {
                    listener.setBorderWidth(strokeWidth);
                }
            } else if (currentMode == 3) {
                colorIndex = 0;
                colorAdapter.setSelectedPosition(-1);
                if (listener != null) {
                    listener.setBackgroundType(colorIndex);
                }
            } else if (currentMode == 2) {
                backgroundPadding = 0;
                offsetX = 0;
                offsetY = 0;
                valueSeekBar.setProgress(0);
                valueText.setText("" + backgroundPadding);
                offsetXProgress.setProgress(offsetX);
                offsetYProgress.setProgress(offsetY);
                offsetYValue.setText("" + offsetX);
                offsetXValue.setText("" + offsetY);
                if (listener != null) {
                    listener.setShadow(offsetX, offsetY, backgroundPadding);
                }
            }
        } else if (id == IdRes.text_pick_color_icon || id == IdRes.text_pick_color_text) {
            ColorPopupWindow colorPopupWindow = new ColorPopupWindow(this.getActivity(), getItemForMode(this.currentMode), this.themeMode);
            colorPopupWindow.setListener(new ColorPopupWindow.ColorListener() {
                @Override
                public void onColorChanged(int color, RectBounds item) {
                    if (currentMode == 0) {
                        if (listener != null) {
                            fillItemChosen = true;
                            fillDefaultPending = false;
                            fillItem = item;
                            fillColor = color;
                            listener.setTextColor(color);
                        }
                    } else if (currentMode == 1) {
                        if (listener != null) {
                            strokeItemChosen = true;
                            strokeDefaultPending = false;
                            strokeItem = item;
                            strokeColor = color;
                            listener.setBorderColor(color);
                        }
                    } else if (currentMode == 3) {
                        if (listener != null) {
                            shadowItemChosen = true;
                            shadowDefaultPending = false;
                            shadowItem = item;
                            shadowColor = color;
                            listener.setShadowColor(color);
                        }
                    } else if (currentMode == 2) {
                        if (listener != null) {
                            backgroundItemChosen = true;
                            backgroundDefaultPending = false;
                            backgroundItem = item;
                            backgroundColor = color;
                            listener.setLabelColor(color);
                        }
                    }

                    setConfirmVisible(true);
                    paletteAdapter.setSelectedPosition(-1);
                }

                @Override
                public void onColorConfirmed(int color) {
                }
            });
            colorPopupWindow.show();
            // Called right after show(), so any earlier preview-circle selection ends when the
            // popup opens.
            onReset();
        } else if (id == IdRes.text_preview_circle) {
            if (listener != null) {
                imageChanged = true;
                if (currentMode == 0) {
                    fillItemChosen = false;
                    fillDefaultPending = true;
                    listener.setTextColor(fillPendingColor);
                } else if (currentMode == 1) {
                    strokeItemChosen = false;
                    strokeDefaultPending = true;
                    listener.setBorderColor(strokePendingColor);
                } else if (currentMode == 3) {
                    shadowItemChosen = false;
                    shadowDefaultPending = true;
                    listener.setShadowColor(shadowPendingColor);
                } else if (currentMode == 2) {
                    backgroundItemChosen = false;
                    backgroundDefaultPending = true;
                    listener.setLabelColor(backgroundPendingColor);
                }
                paletteAdapter.setSelectedPosition(-1);
                setConfirmVisible(false);
                previewCircle.setImageResource(DrawableIds.ic_color_preview_selected);
                // Tells the listener which mode the pending colour targets, using the same 0 to 3
                // numbering.
                listener.setColorTarget(currentMode);
            }
        }

    }

    /**
     * Loads font names on a background thread and hands the result to the font adapter on the main
     * thread. It holds an implicit reference to this fragment while it runs.
     */
    class FontLoadTask extends AsyncTask<String, String, List<String>> {
        FontLoadTask() {
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            return fontAdapter != null ? loadFontNames() : null;
        }

        @Override
        protected void onPostExecute(List<String> fontNames) {
            super.onPostExecute(fontNames);
            if (fontAdapter != null) {
                fontAdapter.setFontNames(fontNames);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.letterSpacingSeekBar && fromUser) {
            this.letterSpacing = progress;
            if (this.listener != null) {
                this.listener.setLetterSpacing(progress);
            }
            this.letterSpacingValue.setText("" + progress);
        } else if (seekBar == this.lineSpacingSeekBar && fromUser) {
            this.lineSpacing = progress;
            if (this.listener != null) {
                this.listener.setLineSpacing(progress);
            }
            this.lineSpacingValue.setText("" + progress);
        } else if (seekBar == this.curveSeekBar && fromUser) {
            if (this.listener != null) {
                this.curveProgress = progress;
                this.listener.setTextSize(progress - this.curveOffset);
            }
            this.curveValue.setText("" + (progress - this.curveOffset));
        } else if (seekBar == this.valueSeekBar && fromUser) {
            if (this.currentMode == 0) {
                if (this.listener != null) {
                    this.fillAlpha = progress;
                    this.listener.setTextAlpha(progress);
                }
                this.valueText.setText("" + this.fillAlpha);
            } else if (this.currentMode == 1) {
                if (this.listener != null) {
                    this.strokeWidth = progress;
                    this.listener.setBorderWidth(progress);
                }
                this.valueText.setText("" + this.strokeWidth);
            } else if (this.currentMode == 3) {
                if (this.listener != null) {
                    this.shadowOpacity = progress;
                    this.listener.setShadowRadius(progress);
                }
                this.valueText.setText("" + this.shadowOpacity);
            } else if (this.currentMode == 2) {
                if (this.listener != null) {
                    this.backgroundPadding = progress;
                    this.listener.setLabelAlpha(progress);
                }
                this.valueText.setText("" + this.backgroundPadding);
            }
        } else if (seekBar == this.offsetXSeekBar && fromUser) {
            this.offsetX = progress;
            if (this.listener != null) {
                this.listener.setShadowX(progress);
            }
            this.offsetXValue.setText("" + (progress - 10));
        } else if (seekBar == this.offsetYSeekBar && fromUser) {
            this.offsetY = progress;
            if (this.listener != null) {
                this.listener.setShadowY(progress);
            }
            this.offsetYValue.setText("" + (progress - 10));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.onReset();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(int position) {
        if (listener != null) {
            colorIndex = position + 1;
            listener.setBackgroundType(colorIndex);
        }

    }

    @Override
    public void onStepSelected(int color) {
        previewCircle.setCircleBackgroundColor(color);
        if (currentMode == 0) {
            fillPendingColor = color;
            fillColor = color;
        } else if (currentMode == 1) {
            strokePendingColor = color;
            strokeColor = color;
        } else if (currentMode == 3) {
            shadowPendingColor = color;
            shadowColor = color;
        } else if (currentMode == 2) {
            backgroundPendingColor = color;
            backgroundColor = color;
        }

    }

    private void setRadioChecked(AppCompatRadioButton tabRadio, boolean selected, boolean check) {
    }

    private void setConfirmVisible(boolean visible) {
    }

    /**
     * Links a tab's index (its mode), its custom view, its icon, and its indicator view, which
     * highlightTab shows or hides.
     */
    private class TabHolder {
        int index;
        View tabView;
        ImageView icon;
        View panel;

        public TabHolder(int index, View tabView, ImageView icon, View panel) {
            this.index = index;
            this.tabView = tabView;
            this.icon = icon;
            this.panel = panel;
        }
    }
}
