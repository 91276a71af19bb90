/*
 * Shows three sliders for outer border width, inner border width and corner rounding, and forwards
 * user changes to a ProgressCallback obtained from the hosting activity. onCreate resolves the
 * host, the callback and the theme colours. onViewCreated finds the views, restores slider values
 * from the arguments, shows the corner controls only for quadrangle shapes, and then attaches
 * listeners and applies the theme. The callback is dropped in onDestroyView and fetched again when
 * a new view is created. All slider output goes through onProgressChanged, which reacts only to
 * user drags.
 */
package com.fenvaro.lib.photos.editor.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import editor.layout.ShapeType;
import app.editor.listener.EditorHost;
import app.editor.listener.ProgressCallback;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class BorderFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private final String tag = "BorderPageFragment";

    // 外边框宽度
    private SeekBar outerBorderSeek;
    // 内边框宽度
    private SeekBar innerBorderSeek;

    private SeekBar filletSeek;

    private Group quadrangleGroup;
    private ProgressCallback borderConfig;
    private LinearLayout rootLayout, regularLayout, cornerLayout;
    private TextView outerValueText, innerValueText, filletValueText;
    private AppCompatImageView outerIcon, innerIcon, filletIcon;
    private EditorHost host;
    /**
     * Theme mode taken from the host; it stays DEFAULT when the activity is not an EditorHost, and
     * then no recolouring is applied.
     */
    private EditorHost.EditMode style = EditorHost.EditMode.DEFAULT;
    /**
     * Default colours are replaced only in WHITE mode, so any other non-DEFAULT mode is themed
     * with black on white.
     */
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Host and callback stay null when the activity does not implement EditorHost; every later
        // use checks for null.
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
            borderConfig = host.getCollageBorderCallback();
        }

        if (host != null) {
            style = host.getThemeStyle();
        }
        if (style == EditorHost.EditMode.WHITE) {
            foregroundColor = requireContext().getColor(ColorRes.white_mode_foreground);
            backgroundColor = requireContext().getColor(ColorRes.white_mode_background);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback reference is dropped here so the fragment does not keep it while it has
        // no view. It is taken from the host again in onViewCreated.
        if (null != borderConfig) {
            borderConfig = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_border, container, false);
    }

    private void tintSeekBar(SeekBar seekBar) {
        // SRC_ATOP paints the foreground colour over the thumb's opaque pixels only, so its shape
        // is kept.
        Drawable thumbDrawable = seekBar.getThumb();
        if (thumbDrawable != null) {
            thumbDrawable.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
        // Tint the progress drawable (the bar itself)
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        outerBorderSeek = view.findViewById(IdRes.border_outer_seek);
        innerBorderSeek = view.findViewById(IdRes.border_inner_seek);
        filletSeek = view.findViewById(IdRes.border_fillet_seek);
        quadrangleGroup = view.findViewById(IdRes.border_quadrangle_group);
        outerValueText = view.findViewById(IdRes.border_outer_value);
        innerValueText = view.findViewById(IdRes.border_inner_value);
        filletValueText = view.findViewById(IdRes.border_fillet_value);
        regularLayout = view.findViewById(IdRes.border_regular_layout);
        cornerLayout = view.findViewById(IdRes.border_corner_layout);
        rootLayout = view.findViewById(IdRes.border_root_layout);
        outerIcon = view.findViewById(IdRes.border_outer_icon);
        innerIcon = view.findViewById(IdRes.border_inner_icon);
        filletIcon = view.findViewById(IdRes.border_fillet_icon);
        // Re-fetches the callback that onDestroyView cleared, once the view is recreated.
        if (null == borderConfig && host != null) {
            borderConfig = host.getCollageBorderCallback();
        }
        if (null != borderConfig) {
            // Corner controls are shown only when the callback reports a quadrangle shape; with no
            // callback, the layout's own visibility is kept.
            boolean visible = borderConfig.getTextStyle() == ShapeType.QUADRANGLE;
            quadrangleGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
            cornerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0 and false.
            int outerBorderWidth = bundle.getInt("outerBorderWidth");
            int innerBorderWidth = bundle.getInt("innerBorderWidth");
            int filletBorderWidth = bundle.getInt("filletBorderWidth");
            boolean isRegular = bundle.getBoolean("isRegular");
            outerBorderSeek.setProgress(outerBorderWidth);
            outerValueText.setText("" + outerBorderWidth);
            innerBorderSeek.setProgress(innerBorderWidth);
            // Inner width is shown scaled so that 37 reads as 100; integer division truncates,
            // e.g. 10 becomes 1000 / 37 = 27.
            innerValueText.setText("" + innerBorderWidth * 100 / 37);
            filletSeek.setProgress(filletBorderWidth);
            filletValueText.setText("" + filletBorderWidth);
            regularLayout.setVisibility(isRegular ? View.VISIBLE : View.GONE);
        }
        // Listeners are attached after the restored progress is set, and onProgressChanged also
        // ignores non-user changes, so restoring never reaches the callback.
        outerBorderSeek.setOnSeekBarChangeListener(this);
        innerBorderSeek.setOnSeekBarChangeListener(this);
        filletSeek.setOnSeekBarChangeListener(this);
        applyTheme();
    }

    private void applyTheme() {
        // Any mode other than DEFAULT recolours the panel background, the icons, the value labels
        // and all three sliders.
        if (style != EditorHost.EditMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            outerIcon.setColorFilter(foregroundColor);
            outerValueText.setTextColor(foregroundColor);
            innerIcon.setColorFilter(foregroundColor);
            innerValueText.setTextColor(foregroundColor);
            filletIcon.setColorFilter(foregroundColor);
            filletValueText.setTextColor(foregroundColor);
            tintSeekBar(filletSeek);
            tintSeekBar(innerBorderSeek);
            tintSeekBar(outerBorderSeek);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded. Each slider updates its own label and then calls its own
        // callback method: outer calls onProgress, inner calls onStartProgress and fillet calls
        // onStopProgress.
        if (fromUser && null != borderConfig) {
            if (seekBar == outerBorderSeek) {
                outerValueText.setText("" + progress);
                borderConfig.onProgress(progress);
            } else if (seekBar == innerBorderSeek) {
                // Same 37-to-100 scaling as the restored label, e.g. progress 37 shows 100.
                innerValueText.setText("" + progress * 100 / 37);
                borderConfig.onStartProgress(progress);
            } else if (seekBar == filletSeek) {
                filletValueText.setText("" + progress);
                borderConfig.onStopProgress(progress);
            }
        }
    }

    /**
     * Touch start and stop carry no action; values are sent continuously from onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
