/*
 * Lets the user edit tone curves for the RGB, red, green and blue channels of a photo, while the
 * drawing happens in a curves view that the host activity owns. onCreate takes the host, that view
 * and the current history step, whose filter list and curve state seed this panel. onViewCreated
 * binds the buttons, and then restoreCurves pushes the saved state into the view. Each curve
 * change from the view arrives in onCurvesChanged, which updates the working filter list and
 * previews it. Undo applies the curves and records a history step, while reset and onDestroyView
 * hand the source items back to the host.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.brush.model.FlagSet;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.history.CurvesHistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess;
import app.editor.util.EditorUtils;
import filter.params.AdvancedFilterItem;
import filter.params.CurvesItem;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.media.matrix.proc.base.CurveEditor;

import java.util.ArrayList;
import java.util.Collections;

public class CurvesEditorFragment extends Fragment implements
        View.OnClickListener, EditorCurvesView.OnCurveUpdateListener {
    /**
     * Set by the reset and undo buttons; onDestroyView hands the items back to the host only while
     * this is still false.
     */
    private boolean skipRestore = false;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private EditorHost editorListener;
    private EditorCurvesView curvesView;
    private ConstraintLayout rootLayout;
    private ImageButton resetButton;
    private ImageButton undoButton;
    private AppCompatTextView titleText;
    private AppCompatImageView clearCurveButton, deletePointButton, compareButton;
    private AppCompatImageView rgbButton, redButton, greenButton, blueButton;
    private AppCompatImageView rgbIndicator, redIndicator, greenIndicator, blueIndicator;
    private LinearLayoutCompat controlsLayout, rgbChannelLayout, redChannelLayout, greenChannelLayout, blueChannelLayout;
    /**
     * Colors used for a non-DEFAULT theme; only the WHITE theme replaces these black and white
     * defaults with theme resources in onCreate.
     */
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    /**
     * Working copy of the step's filter list; onCurvesChanged replaces or appends its CURVES
     * entry, and submitCurves records the whole list in the new step.
     */
    private ArrayList<AdvancedFilterItem> curvePoints = new ArrayList<>();
    /**
     * The curve filter being edited: the step's param at first, then a fresh CURVES item after
     * every change; restoreCurves feeds its curve to the view.
     */
    private AdvancedFilterItem curveState = new AdvancedFilterItem();
    /**
     * Curve history data from the current step, passed unchanged to the view in restoreCurves; it
     * stays null when there is no step.
     */
    private CurvesHistoryItem curveParams;
    /**
     * Selected channel: 0 RGB, 1 red, 2 green, 3 blue, matching the cases of
     * updateChannelSelection; it starts as the view's own type.
     */
    private int curvesType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_curves_panel, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorListener = (EditorHost) activity;
            // The curves view comes from the host, not from this panel's layout, so it can be
            // fetched here before onCreateView has built any views.
            curvesView = editorListener.getCurvesView();
            if (curvesView != null) {
                curvesType = curvesView.getCurvesType();
                curvesView.setOnCurveUpdateListener(this);
            }
            HistoryManager2 layerManager = editorListener.getHistoryManager();
            if (layerManager != null) {
                HistoryStep step = layerManager.getCurrentStep();
                if (step != null) {
                    // addAll copies the entries into this panel's own list, so the replacing and
                    // appending in onCurvesChanged do not change the step's list.
                    curvePoints.addAll(step.getProcessList());
                    // onCurvesChanged swaps in a new item rather than changing this one, so the
                    // step's param object keeps its values.
                    curveState = step.getParam();
                    curveParams = step.getCurvesHistoryItem();
                }
            }
        }
        if (editorListener != null) {
            theme = editorListener.getThemeStyle();
        }
        if (theme == EditorHost.EditMode.WHITE) {
            foregroundColor = requireContext().getColor(ColorRes.white_theme_foreground);
            backgroundColor = requireContext().getColor(ColorRes.white_theme_background);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped once the reset or undo button has already handled the items
        if (!skipRestore) {
            if (editorListener != null) {
                MediaItemSource previewList = editorListener.getItemSource();
                if (previewList != null) {
                    // These are the source's items, not the preview that onCurvesChanged builds,
                    // so leaving without undo hands the photo back as the source holds it.
                    editorListener.onItemsUpdated(previewList.getMediaItems(), true);
                }
                editorListener.showFragment(this);
                if (curvesView != null) {
                    // curvesType is the channel last picked in this panel, so the view keeps that
                    // channel after the panel goes.
                    curvesView.setCurvesType(curvesType);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause hides the curves view and onResume shows it again, so the overlay follows this fragment's
        // visibility.
        if (curvesView != null) {
            curvesView.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (curvesView != null) {
            curvesView.setVisible(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // updateChannelSelection and applyTheme use these fields without null checks, so the
        // layout must supply each id.
        rootLayout = view.findViewById(IdRes.curves_root);
        resetButton = view.findViewById(IdRes.curves_reset);
        undoButton = view.findViewById(IdRes.curves_undo);
        titleText = view.findViewById(IdRes.curves_title);
        clearCurveButton = view.findViewById(IdRes.curves_clear);
        deletePointButton = view.findViewById(IdRes.curves_delete_point);
        compareButton = view.findViewById(IdRes.curves_compare);
        rgbChannelLayout = view.findViewById(IdRes.curves_rgb_layout);
        rgbButton = view.findViewById(IdRes.curves_rgb_icon);
        rgbIndicator = view.findViewById(IdRes.curves_rgb_indicator);
        redChannelLayout = view.findViewById(IdRes.curves_red_layout);
        redButton = view.findViewById(IdRes.curves_red_icon);
        redIndicator = view.findViewById(IdRes.curves_red_indicator);
        greenChannelLayout = view.findViewById(IdRes.curves_green_layout);
        greenButton = view.findViewById(IdRes.curves_green_icon);
        greenIndicator = view.findViewById(IdRes.curves_green_indicator);
        blueChannelLayout = view.findViewById(IdRes.curves_blue_layout);
        blueButton = view.findViewById(IdRes.curves_blue_icon);
        blueIndicator = view.findViewById(IdRes.curves_blue_indicator);
        controlsLayout = view.findViewById(IdRes.curves_controls_layout);

        redChannelLayout.setOnClickListener(this);
        greenChannelLayout.setOnClickListener(this);
        blueChannelLayout.setOnClickListener(this);
        rgbChannelLayout.setOnClickListener(this);

        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        clearCurveButton.setOnClickListener(this);
        deletePointButton.setOnClickListener(this);
        // Holding the compare button turns the view's processor on, and lifting the finger turns
        // it off again; returning true consumes every touch event, including ones other than down
        // and up.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (null != curvesView) {
                            curvesView.setProcessorEnabled(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (null != curvesView) {
                            curvesView.setProcessorEnabled(false);
                        }
                        break;
                }
                return true;
            }
        });

        // This runs last because updateChannelSelection and applyTheme use the views bound above.
        restoreCurves();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.curves_reset) {
            // Reset sends the original items back to the host and shows this fragment. It also
            // sets skipRestore so onDestroyView does not repeat the same work.
            skipRestore = true;
            if (editorListener != null) {
                MediaItemSource previewList = editorListener.getItemSource();
                if (previewList != null) {
                    editorListener.onItemsUpdated(previewList.getMediaItems(), true);
                }

                editorListener.showFragment(this);
                if (curvesView != null) {
                    curvesView.setCurvesType(curvesType);
                }
            }
        } else if (id == IdRes.curves_undo) {
            // Undo commits: applyCurves hands the final curves to onCurvesChanged and submitCurves
            // records them. Unlike reset, it calls onMediaListChanged instead of onItemsUpdated.
            skipRestore = true;
            if (editorListener != null) {
                if (curvesView != null) {
                    curvesView.setCurvesType(curvesType);
                    curvesView.applyCurves();
                }
                submitCurves();
                MediaItemSource previewList = editorListener.getItemSource();
                if (previewList != null) {
                    editorListener.onMediaListChanged(previewList.getMediaItems());
                }
                editorListener.showFragment(this);
            }
        } else if (id == IdRes.curves_clear) {
            if (null != curvesView) {
                // Clears the curves and goes back to the RGB channel; curvesType is set to 0 to
                // match, so undo and onDestroyView pass RGB on to the view.
                curvesView.resetCurves();
                curvesView.setCurveType(CurveEditor.ColorChannel.RGB);
                curvesType = 0;
            }
        } else if (id == IdRes.curves_delete_point) {
            if (null != curvesView) {
                curvesView.deleteSelectedPoint();
            }
        } else if (id == IdRes.curves_rgb_layout) {
            if (null != curvesView) {
                // Each channel row sets the view's channel and stores its number in curvesType.
                // For example, tapping green stores 2, which selects only greenButton and shows
                // only greenIndicator.
                curvesView.setCurveType(CurveEditor.ColorChannel.RGB);
                curvesType = 0;
                updateChannelSelection(curvesType);
            }
        } else if (id == IdRes.curves_red_layout) {
            if (null != curvesView) {
                curvesView.setCurveType(CurveEditor.ColorChannel.RED);
                curvesType = 1;
                updateChannelSelection(curvesType);
            }
        } else if (id == IdRes.curves_green_layout) {
            if (null != curvesView) {
                curvesView.setCurveType(CurveEditor.ColorChannel.GREEN);
                curvesType = 2;
                updateChannelSelection(curvesType);
            }
        } else if (id == IdRes.curves_blue_layout) {
            if (null != curvesView) {
                curvesView.setCurveType(CurveEditor.ColorChannel.BLUE);
                curvesType = 3;
                updateChannelSelection(curvesType);
            }
        }
    }

    /**
     * Each change of the curves becomes the CURVES filter among the step's filters (in the place
     * of an earlier one) and is previewed on the photo; confirming records it.
     */
    @Override
    public void onCurvesChanged(int[] r, int[] g, int[] b, int channel) {
        // The four color values carry over from the previous curve, or come from a new CurvesItem
        // when there is no state yet; only the r, g and b arrays come from the view.
        CurvesItem colors = curveState != null ? curveState.getCurve() : new CurvesItem();
        // A new object is made on every change, so the item seeded from the history step is never
        // modified in place.
        curveState = new AdvancedFilterItem();
        curveState.setFilterId(ImageProcess.FilterType.CURVES);
        curveState.setCurve(new CurvesItem(r, g, b, colors.getGrayColor(), colors.getRedColor(), colors.getGreenColor(), colors.getBlueColor()));
        // indexOf gives the slot of the item findType picks out for CURVES, or -1 when that item
        // is not in the list. A hit at slot 1 replaces that slot; a miss appends curveState, so a
        // one-item list grows to two.
        int index = curvePoints.indexOf(EditorUtils.findType(ImageProcess.FilterType.CURVES, curvePoints));
        if (index >= 0) {
            curvePoints.set(index, curveState);
        } else {
            curvePoints.add(curveState);
        }
        MediaItemSource previewList = editorListener.getItemSource();
        if (previewList != null) {
            // The preview is built from the single new curve item, not from the whole curvePoints
            // list.
            editorListener.onItemsChanged(previewList.buildItemsFromSource(Collections.singletonList(curveState), new FlagSet(false, false, false)));
        }
    }

    private void submitCurves() {
        // Only a curve this panel changed is recorded, with every filter of the step beside it.
        if (curveState != null && curveState.getFilterId() == ImageProcess.FilterType.CURVES) {
            HistoryStep step = new HistoryStep();
            step.setTool(HistoryManager2.ToolType.CURVES);
            step.setParam(curveState);
            step.setProcessList(curvePoints);
            editorListener.onItemSelected(step);
        }
    }

    /**
     * The view state is set only when there is both a host and a curves view; the channel buttons
     * and theme are applied in either case.
     */
    private void restoreCurves() {
        if (editorListener != null && curvesView != null) {
            // With no state, or a state without a curve, the view gets the filter list and an
            // empty item.
            if (curveState == null || curveState.getCurve() == null) {
                curvesView.setCurveParameters(curvePoints, new AdvancedFilterItem());
            } else {
                CurvesItem curve = curveState.getCurve();
                // The order passed is green, blue, red, gray, and it must match restoreState's
                // parameter order. A state without a curve takes the branch above.
                curvesView.restoreState(curve.getGreenColor(), curve.getBlueColor(), curve.getRedColor(), curve.getGrayColor(), curvePoints, curveParams);
            }
        }
        // curvesType came from the view in onCreate, so the highlighted channel matches the view's
        // channel.
        updateChannelSelection(curvesType);
        applyTheme();
    }

    private void applyTheme() {
        // DEFAULT keeps the layout's own colors. Any other mode tints these views, using black and
        // white unless the WHITE theme loaded its colors in onCreate.
        if (theme != EditorHost.EditMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(foregroundColor);
            undoButton.setColorFilter(foregroundColor);
            titleText.setTextColor(foregroundColor);
            clearCurveButton.setColorFilter(foregroundColor);
            deletePointButton.setColorFilter(foregroundColor);
            compareButton.setColorFilter(foregroundColor);
            rgbIndicator.setColorFilter(foregroundColor);
            redIndicator.setColorFilter(foregroundColor);
            greenIndicator.setColorFilter(foregroundColor);
            blueIndicator.setColorFilter(foregroundColor);
        }
    }

    /**
     * Selects one channel icon and shows only its indicator; a position outside 0 to 3 matches no
     * case and changes nothing.
     */
    private void updateChannelSelection(int position) {
        switch (position) {
            case 0:
                rgbButton.setSelected(true);
                redButton.setSelected(false);
                greenButton.setSelected(false);
                blueButton.setSelected(false);

                rgbIndicator.setVisibility(View.VISIBLE);
                redIndicator.setVisibility(View.INVISIBLE);
                greenIndicator.setVisibility(View.INVISIBLE);
                blueIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rgbButton.setSelected(false);
                redButton.setSelected(true);
                greenButton.setSelected(false);
                blueButton.setSelected(false);

                rgbIndicator.setVisibility(View.INVISIBLE);
                redIndicator.setVisibility(View.VISIBLE);
                greenIndicator.setVisibility(View.INVISIBLE);
                blueIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                rgbButton.setSelected(false);
                redButton.setSelected(false);
                greenButton.setSelected(true);
                blueButton.setSelected(false);

                rgbIndicator.setVisibility(View.INVISIBLE);
                redIndicator.setVisibility(View.INVISIBLE);
                greenIndicator.setVisibility(View.VISIBLE);
                blueIndicator.setVisibility(View.INVISIBLE);
                break;
            case 3:
                rgbButton.setSelected(false);
                redButton.setSelected(false);
                greenButton.setSelected(false);
                blueButton.setSelected(true);

                rgbIndicator.setVisibility(View.INVISIBLE);
                redIndicator.setVisibility(View.INVISIBLE);
                greenIndicator.setVisibility(View.INVISIBLE);
                blueIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }
}
