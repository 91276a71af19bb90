/*
 * Runs a white-balance panel that switches the host's single-image view into mode 4 while open and
 * back to mode 0 when it closes. onCreate finds the EditorHost activity and the theme colours.
 * onViewCreated binds the buttons, marks the default one selected and enters the mode. Apply
 * commits the current items and reports the mode change with true. Reset and onDestroyView resend
 * the items, report false and clear the host flag.
 */
package com.fenvaro.lib.photos.editor.view;

import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.editor.listener.ModeCallback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.List;

/**
 * White-balance panel; the applied flag keeps onDestroyView from undoing after reset or apply has already
 * closed the panel.
 */
public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {
    private boolean applied = false;
    private EditorHost editorHost;
    private ConstraintLayout rootLayout;
    private ImageButton resetButton, applyButton, optionButton, defaultButton;
    private AppCompatTextView valueText;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int iconColor = Color.BLACK, panelColor = Color.WHITE;

    /**
     * Resends the current items with the change flag forced to true, whatever the panel did. Reset
     * and onDestroyView call it.
     */
    private void applyDefault() {
        if (editorHost != null) {
            MediaItemSource itemSource = editorHost.getItemSource();
            if (itemSource != null) {
                List<HistoryItem> mediaItemList = itemSource.getMediaItems();
                editorHost.onItemsUpdated(mediaItemList, true);
            }
        }
    }

    /**
     * Switches mode only when the default button was bound, then raises the host flag. applyTheme
     * runs last because it needs every view field, so this method must follow the findViewById
     * calls in onViewCreated.
     */
    private void selectDefaultMode() {
        if (editorHost != null) {
            ModeCallback panel = editorHost.getSingleImageModeCallback();
            if (panel != null) {
                if (defaultButton != null) {
                    // Mode 4 (white balance) is set while the panel is open; buttons and
                    // onDestroyView pass mode 0 on close.
                    panel.onModeChanged(4, false, HistoryManager2.ToolType.WB);
                }
            }
            editorHost.onFlagChanged(true);
        }
        applyTheme();
    }

    private void applyTheme() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            rootLayout.setBackgroundColor(panelColor);
            resetButton.setColorFilter(iconColor);
            applyButton.setColorFilter(iconColor);
            optionButton.setColorFilter(iconColor);
            defaultButton.setColorFilter(iconColor);
            valueText.setTextColor(iconColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorHost = (EditorHost) activity;
        }
        if (editorHost != null) {
            theme = editorHost.getThemeStyle();
        }
        // Only WHITE reads colours from resources. Any other non-DEFAULT mode paints with the
        // black and white field defaults.
        if (theme == EditorHost.EditMode.WHITE) {
            iconColor = getResources().getColor(ColorRes.whiteModeIcon);
            panelColor = getResources().getColor(ColorRes.whiteModeBackground);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentWhiteBalance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = view.findViewById(IdRes.layoutWhiteBalance);
        resetButton = view.findViewById(IdRes.buttonWbReset);
        applyButton = view.findViewById(IdRes.buttonWbApply);
        optionButton = view.findViewById(IdRes.buttonWbOption);
        defaultButton = view.findViewById(IdRes.buttonWbDefault);
        valueText = view.findViewById(IdRes.textWbValue);

        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        // Marks the default button selected before selectDefaultMode, which needs this button to
        // be bound before it switches mode.
        defaultButton.setSelected(true);
        selectDefaultMode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.buttonWbReset) {
            // Set before the host calls, so onDestroyView running during showFragment does not repeat the
            // reset.
            applied = true;
            // Reset restores the items, leaves mode 4 with false, lowers the flag and then hands
            // the fragment back through showFragment, the same order as onDestroyView.
            if (editorHost != null) {
                applyDefault();
                ModeCallback panel = editorHost.getSingleImageModeCallback();
                if (panel != null) {
                    panel.onModeChanged(0, false, HistoryManager2.ToolType.WB);
                }
                editorHost.onFlagChanged(false);
                editorHost.showFragment(this);
            }
        } else if (v.getId() == IdRes.buttonWbApply) {
            applied = true;
            if (editorHost != null) {
                MediaItemSource itemSource = editorHost.getItemSource();
                if (itemSource != null) {
                    List<HistoryItem> mediaItemList = itemSource.getMediaItems();
                    // Apply commits through onMediaListChanged; reset and onDestroyView only resend the items
                    // via applyDefault.
                    editorHost.onMediaListChanged(mediaItemList);
                }
                ModeCallback panel = editorHost.getSingleImageModeCallback();
                if (panel != null) {
                    // Only apply passes true here; reset and onDestroyView pass false.
                    panel.onModeChanged(0, true, HistoryManager2.ToolType.WB);
                }
                // Both buttons lower the flag raised in selectDefaultMode before handing the
                // fragment back.
                editorHost.onFlagChanged(false);
                editorHost.showFragment(this);
            }
        }
    }

    // Restores the editor state unless a button already closed the panel
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any close not caused by the two buttons takes the same steps as reset.
        if (!applied) {
            if (editorHost != null) {
                applyDefault();
                ModeCallback panel = editorHost.getSingleImageModeCallback();
                if (panel != null) {
                    panel.onModeChanged(0, false, HistoryManager2.ToolType.WB);
                }
                editorHost.onFlagChanged(false);
                editorHost.showFragment(this);
            }
        }
    }

    /**
     * These lifecycle hooks only call through to Fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
