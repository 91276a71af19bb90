/*
 * Shows a brush-settings panel for a photo editor and forwards each choice (color, brush type,
 * size or opacity, eraser, undo/redo, compare, color picking) to a StyleCallback taken from the
 * host activity. The lifecycle sets things up in order: onAttach builds the category tabs, the
 * animated brush items and their adapters; onCreate gets the controller and theme colors;
 * onViewCreated looks up the views and then calls initViews to wire listeners. The click and list
 * handlers share brushColor, brushType, alphaValue, sizeValue and selectedMode, and selectedMode
 * decides whether seek bars and setBrush calls use the size or the opacity value. A global-layout
 * listener moves the bottom panel above the soft keyboard. Close or confirm sets a flag so that
 * onDestroy does not call the controller's onStop.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.brush.BrushListener;
import com.fenvaro.lib.photos.editor.widget.CircleImageView;

import app.adapter.BrushColorAdapter;
import app.adapter.FilterAdapter;
import app.adapter.IconAdapter;
import app.brush.model.FrameAnimation;
import app.brush.model.RectBounds;
import app.editor.listener.EditorHost;
import app.editor.listener.StyleCallback;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import res.ImageRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the listener for its adapters, seek bars, clicks, brush events and layout
 * changes, so every callback reads and writes the same fields.
 */
public class CategoryBrushFragment extends Fragment implements
        View.OnClickListener,
        BrushColorAdapter.BrushColorListener,
        FilterAdapter.FilterSelectListener,
        IconAdapter.IconClickListener,
        SeekBar.OnSeekBarChangeListener,
        BrushListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final String tag = "CategoryBrushFragment";
    /**
     * Stays null when the activity is not an EditorHost; most handlers check it before calling, so
     * the panel then changes only its own views.
     */
    private StyleCallback brushController;
    private BrushColorAdapter colorAdapter;
    private FilterAdapter categoryAdapter;
    private RecyclerView brushRecycler;
    private RecyclerView colorRecycler;
    /**
     * Built in onAttach; a category list position indexes this list to pick the brush type code.
     */
    private List<TabItem2> tabItems;
    private AppCompatImageButton closeButton;
    private AppCompatImageButton confirmButton;
    private AppCompatImageButton colorTabButton;
    private AppCompatImageButton shapeTabButton;
    private AppCompatImageButton subToolButton;
    private AppCompatImageButton eraserButton;
    private AppCompatImageButton brushTabButton;

    private LinearLayout toolbarLayout;
    private LinearLayout bottomPanel;
    /**
     * One FrameAnimation per brushIds entry, in the same order, so a brush-list position doubles
     * as an index here.
     */
    private List<FrameAnimation> brushItems = new ArrayList<>();
    private IconAdapter brushAdapter;
    /**
     * Rows line up with brushIds by index; the first five rows are empty, so the built-in brushes
     * carry no animation frames.
     */
    public Drawable[][] brushDrawables;
    /**
     * The order of these icon ids sets the order of the brush list, which is not numeric (type7
     * comes before type6).
     */
    int[] brushIds;
    /**
     * Stored as each item's loop count and read back by updateSubToolVisibility: 2 shows the
     * sub-tool row and 0 hides it. Only the first brushIds.length values are read by the loop in
     * onAttach.
     */
    int[] brushLevels;
    /**
     * Set from the "isContainEraser" argument in onAttach; when false, onViewCreated hides the
     * eraser button.
     */
    public boolean containsEraser = false;
    private ImageView eyedropperIcon;
    private ImageView compareButton;
    private AppCompatImageButton undoButton;
    private AppCompatImageButton redoButton;
    /**
     * Tab codes used by onClick: 0 color, 1 shape, 2 sub tool, 3 eraser, 9 brush style.
     * toggleListVisibility compares against it before the click updates it.
     */
    private int currentTab = 0;
    private CircleImageView colorCircle;
    private LinearLayout subToolLayout;
    private AppCompatTextView titleText;
    private EditText textInput;
    private LinearLayout panelLayout;
    private AppCompatImageView opacityIcon;
    private AppCompatImageView sizeIcon;
    private SeekBar alphaSeekBar;
    private SeekBar sizeSeekBar;
    /**
     * Code sent to the controller; onClick and applyBrushType set values from 5 to 12, and
     * category tabs set 0 to 4.
     */
    private int brushType = 0;
    /**
     * Opacity value equal to seek bar progress plus 5, so the default of 10 puts the bar at
     * progress 5.
     */
    private int alphaValue = 10;
    private int brushColor = Color.RED;
    /**
     * Tracks whether brushRecycler is visible, so a second tap on the same tab can flip it.
     */
    private boolean listVisible = true;
    /**
     * Position of the selected brush-list item, or -1 before any is chosen. Position 0 (the text
     * brush) makes the seek bar and setBrush use sizeValue; any other value uses alphaValue.
     */
    private int selectedMode = -1;
    /**
     * Last category brush type, restored when the user returns to the color tab after using the
     * eraser or brush list.
     */
    private int lastBrushType = 0;
    /**
     * Size value equal to seek bar progress plus 20; the default of 35 puts the bar at progress
     * 15.
     */
    private int sizeValue = 35;
    /**
     * Replaced in onViewCreated with 5 dp converted to pixels.
     */
    private float minDp = 10f;
    private String textValue = "";
    private EditorHost editorHost;
    /**
     * Passed into each ColorPopupWindow and replaced by the bounds it reports in onColorChanged.
     */
    private RectBounds selectedTexture;
    private int selectedTab = 0;
    /**
     * Set by close and confirm; onDestroy calls the controller's onStop only while it is false.
     */
    private boolean confirmed = false;
    /**
     * Last margin applied by setBottomMargin; onGlobalLayout compares against it to skip redundant
     * layout changes.
     */
    private int bottomMargin = 0;
    /**
     * The last scale sent for the size and opacity modes, kept so applySavedRatio can replay it
     * when the mode switches.
     */
    private float sizeRatio = 0f;
    private float alphaRatio = 0f;
    /**
     * Set in onViewCreated to alphaValue times 2, which is 20 with the default opacity.
     */
    private float sizeScale = 10f;


    /**
     * Fills the icon and level arrays at construction, so they already exist when onAttach pairs
     * them with the drawables.
     */
    public CategoryBrushFragment() {
        brushIds = new int[]{
                ImageRes.ic_brush_type1,
                ImageRes.ic_brush_type2,
                ImageRes.ic_brush_type3,
                ImageRes.ic_brush_type7,
                ImageRes.ic_brush_type6,
                ImageRes.ic_brush_type4,
                ImageRes.ic_brush_type5,
                ImageRes.ic_brush_type8,
                ImageRes.ic_brush_type9,
                ImageRes.ic_brush_type10,
                ImageRes.ic_brush_type11
        };
        // Index i holds the level of brushIds[i]; the first five are 2 (sub-tool row shown), the
        // rest 0.
        brushLevels = new int[]{2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * 显示或隐藏画笔列表。
     */
    private void toggleListVisibility(int type) {
        // 切换Tab时显示list
        if (currentTab == type) {
            /**
             * 再次点击时，List显示状态进行切换。
             */
            if (listVisible) {
                listVisible = false;
                brushRecycler.setVisibility(View.GONE);
            } else {
                listVisible = true;
                brushRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            listVisible = true;
            brushRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the text field's window token to close the soft keyboard; does nothing when the
     * fragment is not attached to an activity.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplication()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Converts stored values to progress with the inverse of the offsets in
        // onStopTrackingTouch: opacity 10 becomes 5 and size 35 becomes 15.
        alphaSeekBar.setProgress(alphaValue - 5);
        sizeSeekBar.setProgress(sizeValue - 20);

        LinearLayoutManager llm = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(llm);

        // Both lists scroll horizontally; the color list gets the swatch adapter and the brush
        // list starts on the category adapter.
        colorRecycler.setAdapter(colorAdapter);

        LinearLayoutManager llm2 = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // The cast below assumes the RecyclerView still has its default item animator; turning off
        // change animations lets selection updates rebind items without a cross-fade.
        brushRecycler.setLayoutManager(llm2);

        ((androidx.recyclerview.widget.DefaultItemAnimator) brushRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        /**设置图标，适配当前背景颜色*/
        categoryAdapter.setTint(theme, foregroundColor, backgroundColor);
        // Starts on the category list to match the color tab, which onViewCreated marks as
        // selected.
        brushRecycler.setAdapter(categoryAdapter);
        // The brush-icon adapter is tinted now, although it is attached only when the brush style
        // tab is tapped.
        brushAdapter.setTint(theme, foregroundColor, backgroundColor);
        // Each edit re-sends the text brush with the current color, type and size. Empty text
        // falls back to the default string resource, so the brush never gets an empty label.
        textInput.addTextChangedListener(new TextWatcher() {

            /**
             * This method is called to notify you that, somewhere within s, the text has been changed.
             * It is legitimate to make further changes to s from this callback, but be careful not to get yourself into an infinite loop,
             * because any changes you make will cause this method to be called again recursively.
             * (You are not told where the change took place because other afterTextChanged() methods may already have made other changes and invalidated the offsets.
             * But if you need to know here, you can use setSpan in onTextChanged(CharSequence, int, int, int) to mark your place and then look up from here
             * where the span ended up.
             */
            @Override
            public void afterTextChanged(Editable s) {
                textValue = s.toString();
                if (TextUtils.isEmpty(textValue)) {
                    textValue = getContext().getString(LayerType.brush_default_text);
                }
                brushController.setTextBrush(textValue, brushColor, brushType, sizeValue);
            }

            /**
             * This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
             * It is an error to attempt to make changes to s from this callback.
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
             * It is an error to attempt to make changes to s from this callback.
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Closes the keyboard on Done or on an Enter key (IME_NULL). Returning true for every
        // action consumes it, so the IME's default action never runs.
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    hideKeyboard();
                }
                return true;
            }
        });

        // Returns false, so the EditText still handles focus and cursor placement.
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        // Press-and-hold compare: down turns comparing on and up turns it off. ACTION_MASK strips
        // the pointer index bits. Returning false lets the view's click listener still receive the
        // gesture.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (brushController != null) {
                            brushController.setComparing(true);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (brushController != null) {
                            brushController.setComparing(false);
                        }
                        break;
                    }

                    default:
                        break;
                }
                return false;
            }
        });
        // Removed in onDestroy. Without that removal, the observer would keep a reference to this
        // fragment.
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 禁用撤销、恢复操作。
        disableUndoRedo();
        // Sends the starting scale to the controller and then applies theme colors; both need the
        // views looked up above.
        applyCurrentRatio();
        applyThemeColors();
    }

    /**
     * Computes the starting scale from the stored value. In size mode with a max of 100, size 35
     * gives 35 × 1.2 / 100 = 0.42; in opacity mode, alpha 10 gives (10 + 10) × 0.8 / 100 = 0.16.
     * The size branch uses a different formula than onProgressChanged, whose result replaces it on
     * the next seek.
     */
    private void applyCurrentRatio() {
        if (brushController != null) {
            if (selectedMode == 0) {
                sizeRatio = (sizeValue * 1.2f) / sizeSeekBar.getMax();
                brushController.setScale(sizeRatio, false);
            } else {
                alphaRatio = ((alphaValue + 10) * 0.8f) / alphaSeekBar.getMax();
                brushController.setScale(alphaRatio, false);
            }
        }
    }

    /**
     * Passes the eraser flag through fragment arguments so it survives re-creation; onAttach reads
     * it back under the same key.
     */
    public static CategoryBrushFragment newInstance(boolean containsEraser) {
        CategoryBrushFragment panel = new CategoryBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContainEraser", containsEraser);
        panel.setArguments(bundle);
        return panel;
    }

    /**
     * Leaves icons alone in the default theme. Otherwise it tints with the selected color resource
     * or with the theme foreground.
     */
    private void tintButton(AppCompatImageButton button, boolean selected) {
        if (theme != EditorHost.EditMode.DEFAULT) {
            if (selected) {
                button.setColorFilter(getResources().getColor(ColorRes.icon_selected));
            } else {
                button.setColorFilter(foregroundColor);
            }
        }
    }

    /**
     * Applies the brush at the given position of the brush list; positions below 5 are built-in types.
     */
    @SuppressLint("WrongConstant")
    private void applyBrushType(int position) {
        // 默认不显示文本输入框
        textInput.setVisibility(View.INVISIBLE);
        // Positions 0–4 map to fixed type codes: 0 to 5 (text), 1 to 6, 2 to 7, 3 to 10, 4 to 9.
        // Any higher position becomes a type-11 brush built from that item's frames.
        if (position < 5) {
            if (brushController != null) {
                switch (position) {
                    case 0:
                        textInput.setVisibility(View.VISIBLE);
                        brushType = 5;
                        // Reuses whatever is already typed and falls back to the default text when
                        // it is empty, the same as the text watcher.
                        textValue = textInput.getText().toString();
                        if (TextUtils.isEmpty(textValue)) {
                            textValue = getContext().getString(LayerType.brush_default_text);
                        }
                        brushController.setTextBrush(textValue, brushColor, brushType, sizeValue);
                        break;
                    case 1:
                        brushType = 6;
                        brushController.setBrush(brushColor, brushType, alphaValue);
                        break;
                    case 2:
                        brushType = 7;
                        brushController.setBrush(brushColor, brushType, alphaValue);
                        break;
                    case 3:
                        brushType = 10;
                        brushController.setBrush(brushColor, brushType, alphaValue);
                        break;
                    case 4:
                        brushType = 9;
                        brushController.setBrush(brushColor, brushType, alphaValue);
                        break;
                    case 5:
                        brushType = 8;
                        brushController.setBrush(brushColor, brushType, alphaValue);
                        break;
                    default:
                }
            }

        } else {
            if (brushController != null) {
                brushType = 11;
                // Uses the position as an index into brushItems, so it must be below
                // brushItems.size().
                brushController.setMagicBrush(position, brushColor, brushType, alphaValue, brushItems.get(position).getFrames());
            }
        }
    }


    /**
     * Replaces the view's layout params with new LinearLayout params (match-parent width,
     * wrap-content height, top margin 10 px) and records the bottom margin for onGlobalLayout's
     * comparison.
     */
    private void setBottomMargin(View view, int value) {
        bottomMargin = value;
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        previewLp.setMargins(0, 10, 0, value);
        view.setLayoutParams(previewLp);
    }

    /**
     * SRC_ATOP tints only the opaque pixels of the thumb and track, so their shapes stay the same.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(trackColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The default theme keeps XML colors. Any other mode repaints the panels and icons with the
     * theme colors chosen in onCreate.
     */
    private void applyThemeColors() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            toolbarLayout.setBackgroundColor(backgroundColor);
            brushRecycler.setBackgroundColor(backgroundColor);
            confirmButton.setColorFilter(foregroundColor);
            closeButton.setColorFilter(foregroundColor);
            colorTabButton.setColorFilter(foregroundColor);
            brushTabButton.setColorFilter(foregroundColor);
            eyedropperIcon.setColorFilter(foregroundColor);
            eraserButton.setColorFilter(foregroundColor);

            // Swaps in the style2 disabled images for undo and redo, matching disableUndoRedo in
            // initViews.
            compareButton.setImageResource(ImageRes.undo_redo_no_level_compare);
            undoButton.setImageResource(DrawableIds.undo_redo_undo_disable_style2);
            redoButton.setImageResource(DrawableIds.undo_redo_redo_disable_style2);
            bottomPanel.setBackgroundColor(backgroundColor);
            textInput.setTextColor(foregroundColor);
            textInput.setHintTextColor(foregroundColor);
            tintSeekBar(alphaSeekBar);
            tintSeekBar(sizeSeekBar);
            // Marks the color tab as selected, matching the state onViewCreated sets.
            tintButton(colorTabButton, true);
        }
    }

    /**
     * Re-sends the ratio stored for the chosen mode without recomputing it, so switching tabs
     * restores the last scale set in that mode.
     */
    private void applySavedRatio(boolean isSizeMode) {
        if (brushController != null) {
            if (isSizeMode) {
                brushController.setScale(sizeRatio, false);
            } else {
                brushController.setScale(alphaRatio, false);
            }
        }
    }

    /**
     * Defaults that apply when there is no host or the mode is DEFAULT; only the WHITE mode in
     * onCreate replaces them.
     */
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private int thumbColor = Color.BLACK;
    private int trackColor = Color.BLACK;

    /**
     * The panel starts with both history buttons off; onSizeChanged and the undo/redo clicks turn
     * them on later.
     */
    private void disableUndoRedo() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
    }


    /**
     * Runs before onCreate and onViewCreated, so adapters and brush items built here are ready
     * when the views are wired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tabItems = new ArrayList<>();
        // The last argument is the size step stored in TabItem2. The third argument is the brush
        // type that onFilterSelected sends.
        tabItems.add(new TabItem2(DrawableIds.brush_tab_0, DrawableIds.brush_tab_0_selected, 0, 1));
        tabItems.add(new TabItem2(DrawableIds.brush_tab_1, DrawableIds.brush_tab_1_selected, 1, 5));
        tabItems.add(new TabItem2(DrawableIds.brush_tab_2, DrawableIds.brush_tab_2_selected, 2, 10));
        tabItems.add(new TabItem2(DrawableIds.brush_tab_3, DrawableIds.brush_tab_3_selected, 3, 15));
        tabItems.add(new TabItem2(DrawableIds.brush_tab_4, DrawableIds.brush_tab_4_selected, 4, 20));

        // The fragment listens to both adapters. Their positions come back through
        // onFilterSelected and onModeChanged/onColorPreview.
        categoryAdapter = new FilterAdapter(context, tabItems);
        categoryAdapter.setListener(this);
        colorAdapter = new BrushColorAdapter(context);

        Resources res = context.getResources();
        // Replaces the Color.RED field default with the color resource, so every brush starts in
        // that color.
        brushColor = res.getColor(ColorRes.brush_default);
        textValue = res.getString(LayerType.brush_default_text);
        colorAdapter.setListener(this);
        // Rows are indexed like brushIds; rows 5 and later hold the animation frames of the
        // animated brushes.
        brushDrawables = new Drawable[][]{new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_mengfu_0),
                        res.getDrawable(ImageRes.brush_mengfu_5),
                        res.getDrawable(ImageRes.brush_mengfu_1),
                        res.getDrawable(ImageRes.brush_mengfu_5),
                        res.getDrawable(ImageRes.brush_mengfu_2),
                        res.getDrawable(ImageRes.brush_mengfu_5)
                },
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_mengfu_0),
                        res.getDrawable(ImageRes.brush_mengfu_2),
                        res.getDrawable(ImageRes.brush_doodle_bg0_0),
                        res.getDrawable(ImageRes.brush_doodle_bg0_1),
                        res.getDrawable(ImageRes.brush_doodle_bg0_2),
                        res.getDrawable(ImageRes.brush_doodle_bg0_3),
                        res.getDrawable(ImageRes.brush_doodle_bg0_4),
                        res.getDrawable(ImageRes.brush_doodle_bg0_5),
                        res.getDrawable(ImageRes.brush_doodle_bg0_6)
                },
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_paint_0),
                        res.getDrawable(ImageRes.brush_paint_1),
                        res.getDrawable(ImageRes.brush_paint_2),
                        res.getDrawable(ImageRes.brush_paint_3),
                        res.getDrawable(ImageRes.brush_paint_4)
                },
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_splash_0),
                        res.getDrawable(ImageRes.brush_splash_1),
                        res.getDrawable(ImageRes.brush_splash_2)
                },
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_swirl_0),
                        res.getDrawable(ImageRes.brush_swirl_1),
                        res.getDrawable(ImageRes.brush_swirl_2),
                        res.getDrawable(ImageRes.brush_swirl_3)
                },
                new Drawable[]{
                        res.getDrawable(ImageRes.brush_3d_0),
                        res.getDrawable(ImageRes.brush_3d_1),
                        res.getDrawable(ImageRes.brush_3d_2),
                        res.getDrawable(ImageRes.brush_3d_3),
                        res.getDrawable(ImageRes.brush_3d_4),
                        res.getDrawable(ImageRes.brush_3d_5),
                        res.getDrawable(ImageRes.brush_3d_6),
                        res.getDrawable(ImageRes.brush_3d_7),
                        res.getDrawable(ImageRes.brush_3d_8)
                }
        };

        // Pairs each icon with its frames and level by index. The icon id goes into
        // setFrameDuration and the level into setLoopCount, which onItemSelected and the brush
        // style tab read back.
        for (int i = 0; i < brushIds.length; i++) {
            FrameAnimation item = new FrameAnimation();
            item.setFrameDuration(brushIds[i]);
            item.setFrames(brushDrawables[i]);
            item.setLoopCount(brushLevels[i]);
            brushItems.add(item);
        }

        brushAdapter = new IconAdapter(context, brushItems);
        brushAdapter.setListener(this);
        // Reads the eraser flag here so it is set before onViewCreated decides whether to hide the
        // eraser button.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            containsEraser = arguments.getBoolean("isContainEraser");
        }
    }


    /**
     * Called when a swatch is chosen: stores the color and re-sends the brush, passing sizeValue
     * in size mode and alphaValue otherwise. onReset then restores the color-circle icon if
     * picking mode was pending.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onColorPreview(int color, int opacity) {
        if (brushController != null) {
            brushColor = color;
            if (selectedMode == 0) {
                brushController.setBrush(brushColor, brushType, sizeValue);
            } else {
                brushController.setBrush(brushColor, brushType, alphaValue);
            }


            refreshPreview(false);

            onReset();
        }
    }

    /**
     * The controller and theme come from the activity only when it implements EditorHost;
     * otherwise the controller stays null and the theme stays DEFAULT.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof EditorHost) {
            editorHost = (EditorHost) getActivity();
            brushController = editorHost.getBrushStyleCallback();
        }
        if (editorHost != null) {
            theme = editorHost.getThemeStyle();
        }

        // Only the WHITE theme loads its own colors; any other theme keeps the black/white
        // defaults.
        if (theme == EditorHost.EditMode.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.white_theme_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_theme_background);
            thumbColor = getResources().getColor(ColorRes.white_theme_thumb);
            trackColor = getResources().getColor(ColorRes.white_theme_track);
        }

    }

    /**
     * Calls the controller's onStop only when the panel was not closed through close or confirm.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (brushController != null && !confirmed) {
            brushController.onStop();
        }
        if (this.textInput != null) {
            // The panel's views are already detached here, so the window's observer is reached
            // through the decor view.
            requireActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Maps a category position to its tab's brush type and remembers it in lastBrushType, so the
     * color tab can restore it later. It also leaves eraser mode visually.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onFilterSelected(int position) {
        selectedTab = position;
        brushType = tabItems.get(position).brushType;
        if (brushController != null) {
            brushController.setBrush(brushColor, brushType, alphaValue);
        }

        lastBrushType = brushType;

        if (eraserButton.isSelected()) {
            eraserButton.setSelected(false);
            tintButton(eraserButton, false);
        }
    }

    /**
     * Maps the controller's history state to the buttons: 2 enables only undo, 1 only redo, 3
     * neither, and any other value both.
     */
    @Override
    public void onSizeChanged(int type) {
        if (type == 2) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        } else if (type == 1) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(true);
        } else if (type == 3) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
        }
    }

    /**
     * Every view must be found here before initViews runs, because initViews and the click
     * handlers use them without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(IdRes.brush_close);
        closeButton.setOnClickListener(this);
        confirmButton = view.findViewById(IdRes.brush_confirm);
        confirmButton.setOnClickListener(this);
        colorTabButton = view.findViewById(IdRes.brush_color_tab);
        colorTabButton.setOnClickListener(this);
        // The color tab starts selected, which matches currentTab 0 and the category adapter that
        // initViews attaches.
        colorTabButton.setSelected(true);
        shapeTabButton = view.findViewById(IdRes.brush_shape_tab);
        shapeTabButton.setOnClickListener(this);
        subToolButton = view.findViewById(IdRes.brush_sub_tool);
        subToolButton.setOnClickListener(this);
        eraserButton = view.findViewById(IdRes.brush_eraser);
        brushTabButton = view.findViewById(IdRes.brush_style_tab);
        brushTabButton.setOnClickListener(this);
        eyedropperIcon = view.findViewById(IdRes.brush_eyedropper);
        eyedropperIcon.setOnClickListener(this);
        alphaSeekBar = view.findViewById(IdRes.brush_alpha_seek_bar);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        textInput = view.findViewById(IdRes.brush_text_input);
        undoButton = view.findViewById(IdRes.brush_undo);
        redoButton = view.findViewById(IdRes.brush_redo);
        compareButton = view.findViewById(IdRes.brush_compare);
        panelLayout = view.findViewById(IdRes.brush_panel);
        bottomPanel = view.findViewById(IdRes.brush_bottom_panel);
        sizeSeekBar = view.findViewById(IdRes.brush_size_seek_bar);
        toolbarLayout = view.findViewById(IdRes.brush_toolbar);
        subToolLayout = view.findViewById(IdRes.brush_sub_tool_layout);
        sizeIcon = view.findViewById(IdRes.brush_size_icon);
        opacityIcon = view.findViewById(IdRes.brush_opacity_icon);
        titleText = view.findViewById(IdRes.brush_title);
        colorCircle = view.findViewById(IdRes.brush_color_circle);
        titleText.setOnClickListener(this);
        sizeIcon.setOnClickListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);
        colorCircle.setOnClickListener(this);
        colorRecycler = view.findViewById(IdRes.brush_color_list);
        colorAdapter.setListener(this);
        // The eraser is hidden but still gets a click listener, so showing it later needs no extra
        // wiring.
        if (!containsEraser) {
            eraserButton.setVisibility(View.GONE);
        }

        eraserButton.setOnClickListener(this);
        brushRecycler = view.findViewById(IdRes.brush_list);

        // The color-pick circle is shown only when the host is in the Single selection tool.
        if (this.editorHost != null && this.editorHost.getSelectionMode() == EditorHost.EditTool.Single) {
            colorCircle.setVisibility(View.VISIBLE);
        }
        minDp = EditorUtils.dpToPx(getContext(), 5.0f);

        // With the default opacity of 10 this gives 20.
        sizeScale = alphaValue * 2;
        initViews();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        int id = view.getId();
        // Close and confirm share one path: mark confirmed, let the host handle this fragment
        // through showFragment, and call the controller's onStart.
        if (id == IdRes.brush_close) {
            // Close and confirm act the same way. Both set confirmed, so onDestroy does not discard the
            // strokes.
            confirmed = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
            }
            if (brushController != null) {
                brushController.onStart();
            }
        } else if (id == IdRes.brush_confirm) {
            confirmed = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
            }
            if (brushController != null) {
                brushController.onStart();
            }
        } else if (id == IdRes.brush_color_tab) {
            // The color tab restores the category list and lastBrushType and shows the opacity
            // bar. Resetting selectedMode from 0 to -1 makes later seek callbacks use opacity
            // instead of size.
            subToolLayout.setVisibility(View.VISIBLE);
            brushRecycler.setAdapter(categoryAdapter);
            brushRecycler.setVisibility(View.VISIBLE);
            textInput.setVisibility(View.INVISIBLE);
            currentTab = 0;
            brushType = lastBrushType;
            categoryAdapter.setMode(0);
            colorTabButton.setSelected(true);
            shapeTabButton.setSelected(false);
            subToolButton.setSelected(false);
            eraserButton.setSelected(false);
            brushTabButton.setSelected(false);

            tintButton(colorTabButton, true);
            tintButton(brushTabButton, false);
            tintButton(eraserButton, false);

            if (brushController != null) {
                brushController.setBrush(brushColor, brushType, alphaValue);
            }
            sizeSeekBar.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.VISIBLE);
            categoryAdapter.setSelectedPosition(selectedTab);
            if (selectedMode == 0) {
                selectedMode = -1;
            }
            applySavedRatio(false);
        } else if (id == IdRes.brush_shape_tab) {
            // toggleListVisibility runs before currentTab changes, so a repeated tap on the shape
            // tab hides the list. The brush list then shows the color swatches.
            toggleListVisibility(1);
            currentTab = 1;
            brushRecycler.setAdapter(colorAdapter);
            colorTabButton.setSelected(false);
            shapeTabButton.setSelected(true);
            subToolButton.setSelected(false);
            eraserButton.setSelected(false);
            brushTabButton.setSelected(false);
            tintButton(eraserButton, false);

            if (brushController != null) {
                brushController.setBrush(brushColor, brushType, alphaValue);
            }
        } else if (id == IdRes.brush_sub_tool) {
            // Shows the category list in mode 2. The button counts as selected only while the list
            // is visible after the toggle.
            brushRecycler.setAdapter(categoryAdapter);
            toggleListVisibility(2);
            currentTab = 2;
            categoryAdapter.setMode(2);
            colorTabButton.setSelected(false);
            shapeTabButton.setSelected(false);
            // 当RecycleView隐藏时，点击后应处于未选择状态。
            if (brushRecycler.getVisibility() == View.GONE) {
                subToolButton.setSelected(false);
            } else {
                subToolButton.setSelected(true);
            }
            eraserButton.setSelected(false);
            tintButton(eraserButton, false);
            brushTabButton.setSelected(false);

            if (brushController != null) {
                brushController.setBrush(brushColor, brushType, alphaValue);
            }
        } else if (id == IdRes.brush_eraser) {
            // The eraser uses type 12 with twice the opacity value as its size; for example,
            // opacity 10 gives 20. It clears the selection in both lists and switches to the
            // opacity bar.
            currentTab = 3;
            brushType = 12;
            if (brushController != null) {
                brushController.setEraser(brushType, alphaValue * 2);
            }

            eraserButton.setSelected(true);
            tintButton(eraserButton, true);
            brushAdapter.setSelectedPosition(-1);
            categoryAdapter.setSelectedPosition(-1);
            // 画笔大小/透明度
            sizeSeekBar.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.VISIBLE);
            if (selectedMode == 0) {
                selectedMode = -1;
            }
            applySavedRatio(false);
        } else if (id == IdRes.brush_style_tab) {
            // The list is made visible first; the toggle runs only when arriving from another tab,
            // so repeated taps keep the list shown.
            brushRecycler.setAdapter(brushAdapter);
            brushRecycler.setVisibility(View.VISIBLE);
            if (currentTab != 9) {
                toggleListVisibility(9);
            }
            currentTab = 9;
            colorTabButton.setSelected(false);
            shapeTabButton.setSelected(false);
            subToolButton.setSelected(false);
            eraserButton.setSelected(false);
            tintButton(eraserButton, false);
            tintButton(colorTabButton, false);
            tintButton(brushTabButton, true);
            if (brushRecycler.getVisibility() == View.GONE) {
                brushTabButton.setSelected(false);
            } else {
                brushTabButton.setSelected(true);
            }
            // On the first visit this picks brush 0, so selectedMode is a valid index for the
            // brushItems.get call below.
            if (selectedMode == -1) {
                selectedMode = 0;
            }
            if (selectedMode == 0) {
                sizeSeekBar.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.GONE);
            } else {
                sizeSeekBar.setVisibility(View.GONE);
                alphaSeekBar.setVisibility(View.VISIBLE);
            }

            applySavedRatio(selectedMode == 0);
            applyBrushType(selectedMode);
            updateSubToolVisibility(brushItems.get(selectedMode).getLoopCount());
            brushAdapter.setSelectedPosition(selectedMode);
            // Restores the normal color-circle icon if a color pick was pending.
            onReset();

        } else if (id == IdRes.brush_eyedropper) {
            // Marks the eyedropper as selected and calls the controller's onReset.
            eyedropperIcon.setSelected(true);
            if (brushController != null) {
                brushController.onReset();
            }

        } else if (id == IdRes.brush_undo) {
            if (brushController != null) {
                // A return of 1 turns undo off; after any undo, redo is turned on.
                int undoCount = brushController.undo();
                if (undoCount == 1) {
                    //Disable undo action
                    undoButton.setEnabled(false);
                }
                //Enable redo action
                redoButton.setEnabled(true);
            }
        } else if (id == IdRes.brush_redo) {

            if (brushController != null) {
                //Redo
                int redoCount = brushController.redo();
                undoButton.setEnabled(true);
                //Disable redo action
                if (redoCount == 2) {
                    redoButton.setEnabled(false);
                }
            }

        } else if (id == IdRes.brush_size_icon || id == IdRes.brush_title) {
            // Opens a color popup from the size icon or the title. Each change stores the reported
            // bounds and color, clears the swatch selection and re-sends the brush with the value
            // for the current mode. The confirm callback does nothing.
            ColorPopupWindow popWindow = new ColorPopupWindow(getActivity(), this.selectedTexture, theme);
            ColorPopupWindow.ColorListener mColorListener = new ColorPopupWindow.ColorListener() {
                @Override
                public void onColorConfirmed(int color) {

                }

                @Override
                public void onColorChanged(int color, RectBounds rectBounds) {
                    if (editorHost != null) {
                        selectedTexture = rectBounds;
                        brushColor = color;
                        colorAdapter.setSelectedPosition(-1);
                        refreshPreview(true);

                        if (selectedMode == 0) {
                            brushController.setBrush(brushColor, brushType, sizeValue);
                        } else {
                            brushController.setBrush(brushColor, brushType, alphaValue);
                        }
                    }
                }
            };
            popWindow.setListener(mColorListener);
            popWindow.show();
        } else if (id == IdRes.brush_color_circle) {
            if (brushController != null) {
                // Starts on-image color picking. The pending flag makes onReset put back the
                // normal circle icon later.
                pendingIconReset = true;
                colorAdapter.setSelectedPosition(-1);
                refreshPreview(false);
                colorCircle.setImageResource(DrawableIds.ic_pick_image_selected);
                brushController.setColorPicking(true);
            }
        }


    }

    private boolean pendingIconReset = false;

    private void refreshPreview(boolean b) {
    }

    /**
     * Treats the keyboard as open when the visible frame ends above two thirds of the decor
     * height. Example: decor 1920, visible bottom 1100 (1280 > 1100), so the gap is 820; with a
     * 150 px toolbar the panel margin becomes 670. Each margin change causes another layout pass,
     * so the equality checks stop this method from setting the same margin again.
     */
    @Override
    public void onGlobalLayout() {
        if (this.getActivity() == null) {
            return;
        }

        int screenHeight = this.getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        this.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int heightDiff = screenHeight - rect.bottom;
        boolean isKeyboardShown = screenHeight * 2 / 3 > rect.bottom;
        if (isKeyboardShown) {
            if (heightDiff > this.toolbarLayout.getHeight()
                    && this.bottomMargin != heightDiff - this.toolbarLayout.getHeight()) {
                this.setBottomMargin(this.bottomPanel,
                        heightDiff - this.toolbarLayout.getHeight()
                );
            }
        } else {
            if (this.bottomMargin != 0) {
                this.setBottomMargin(bottomPanel, 0);
            }
        }
    }

    /**
     * Both seek bars share this callback, and selectedMode (not which bar moved) decides which
     * stored ratio is updated. Example with a max of 100: progress 15 gives (15 + 10) × 0.8 / 100
     * = 0.2.
     */
    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        if (brushController != null) {
            float ratio = ((progress + 10) * 0.8f) / seekBar.getMax();
            if (selectedMode == 0) {
                sizeRatio = ratio;
            } else {
                alphaRatio = ratio;
            }
            brushController.setScale(ratio, false);
        }
    }

    /**
     * Sends scale 0 with the flag set to true when a drag starts; onProgressChanged then sends
     * values with the flag false.
     */
    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        if (brushController != null) {
            brushController.setScale(0, true);
        }
    }

    /**
     * Commits the value only when the drag ends, adding back the offsets: size progress 15 becomes
     * 35 and opacity progress 5 becomes 10. It then re-sends the brush with that value.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        if (brushController != null) {

            if (selectedMode == 0) {
                sizeValue = seekBar.getProgress() + 20;
                brushController.setBrush(brushColor, brushType, sizeValue);
            } else {
                alphaValue = seekBar.getProgress() + 5;
                brushController.setBrush(brushColor, brushType, alphaValue);
            }
        }
    }

    /**
     * A brush-list tap stores its position as selectedMode. Position 0 switches to the size bar
     * and the others to the opacity bar, and the stored ratio and the brush follow. The sub-tool
     * row follows the item's level.
     */
    @Override
    public void onItemSelected(int position) {
        selectedMode = position;
        if (brushItems != null && brushItems.size() > 0) {
            if (selectedMode == 0) {
                sizeSeekBar.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.GONE);
            } else {
                sizeSeekBar.setVisibility(View.GONE);
                alphaSeekBar.setVisibility(View.VISIBLE);
            }
            applySavedRatio(position == 0);
            applyBrushType(position);
            updateSubToolVisibility(brushItems.get(position).getLoopCount());

            if (eraserButton.isSelected()) {
                eraserButton.setSelected(false);
                tintButton(eraserButton, false);
            }
        }
    }

    /**
     * Updates the brush color and the circle's fill without re-sending the brush; the next
     * setBrush call uses the new color.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onModeChanged(int modeColor) {
        brushColor = modeColor;
        colorCircle.setCircleBackgroundColor(modeColor);
    }

    /**
     * Restores the normal color-circle icon only if a color pick set the pending flag, and clears
     * the flag so it runs once.
     */
    @Override
    public void onReset() {
        if (pendingIconReset) {
            pendingIconReset = false;
            colorCircle.setImageResource(DrawableIds.ic_pick_image);
        }
    }


    /**
     * One entry of the category list. brushType here is the code sent by onFilterSelected.
     */
    public class TabItem2 {
        int iconRes;
        int selectedIconRes;
        int brushType;
        int sizeStep;

        public TabItem2(int icon, int selectedIcon, int brushType, int sizeStep) {
            this.iconRes = icon;
            this.selectedIconRes = selectedIcon;
            this.brushType = brushType;
            this.sizeStep = sizeStep;
        }

        public int getSelectedIcon() {
            return selectedIconRes;
        }

        public int getIcon() {
            return iconRes;
        }
    }

    /**
     * A true value turns off clicks on both lists and the main buttons; false turns them back on.
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {
        if (isEnabled) {
            categoryAdapter.setClickEnabled(false);
            brushAdapter.setClickEnabled(false);

            eraserButton.setClickable(false);
            eyedropperIcon.setClickable(false);
            brushTabButton.setClickable(false);
            colorTabButton.setClickable(false);
            compareButton.setClickable(false);

        } else {
            categoryAdapter.setClickEnabled(true);
            brushAdapter.setClickEnabled(true);

            eraserButton.setClickable(true);
            eyedropperIcon.setClickable(true);
            brushTabButton.setClickable(true);
            colorTabButton.setClickable(true);
            compareButton.setClickable(true);
        }
    }

    /**
     * Closes the soft keyboard whenever the controller reports it is visible.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            hideKeyboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(LayoutRes.fragment_category_brush, container, false);

    }

    /**
     * 根据画笔模式更新副工具栏的显示
     */
    private void updateSubToolVisibility(int loopCount) {
        // Levels 0 and 1 hide the sub-tool row and 2 shows it; any other value leaves its
        // visibility unchanged.
        switch (loopCount) {
            case 0:
            case 1:
                subToolLayout.setVisibility(View.GONE);
                break;
            case 2:
                subToolLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
