/*
 * Runs the photo editor's crop screen. It loads a working CropParameter from the host's edit
 * history and lets the user change the straighten angle, horizontal and vertical skew, mirror
 * state and aspect ratio. Each change goes to the host's CropCallback so the preview updates live.
 * The host activity must implement EditorHost; without it most handlers do nothing. onCreate
 * prepares cropInfo and the theme colors, and onViewCreated binds the views and calls
 * setupCropState, which snapshots the starting straighten, skew, mirror and ratio. Confirm turns
 * the edits into a history step and a task list; cancel, or a pause without confirming, writes the
 * snapshot back and notifies the callback again.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.EditTask;
import app.editor.crop.CropParameter;
import app.editor.crop.Mirror;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.editor.listener.CropCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.brush.model.ShapeLayer;
import app.collage.AspectRatio;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.util.EditorUtils;

import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import filter.params.AdvancedFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every toolbar button and as the listener for the straighten bar.
 * The two skew bars get their own anonymous listeners in setupSkewSeekBars.
 */
public class CropFragment extends Fragment implements
        View.OnClickListener,
        TextProgressView.OnSeekBarProgressClickListener {
    /**
     * Process list copied from the current history step in onCreate, then handed to the saved crop
     * step as its extra processes on confirm.
     */
    private List<AdvancedFilterItem> cropItems = new ArrayList<>();
    /**
     * Crop steps created by confirm. The whole list is passed to the item source to build edit
     * tasks, and it grows by one for each saved crop.
     */
    private List<HistoryStep> historyItems = new ArrayList<>();

    /**
     * Pixel size read from the thumb dimension resource in onAttach.
     */
    private int thumbSizePx = 0;
    /**
     * Image size taken from the fragment arguments and passed to computeRotatedBounds on confirm.
     * It stays 0 when no arguments were supplied.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Working straighten angle in degrees, refreshed from cropInfo at setup, on touch start and in
     * onResume. savedRotation is the value captured at setup, and cancel and an unconfirmed pause
     * restore it.
     */
    private float rotationAngle = 0.0F;
    private float savedRotation = 0.0F;

    /**
     * Set by cancel and confirm so that onPause does not restore the setup snapshot over the
     * outcome. It stays false when the fragment is paused any other way.
     */
    private boolean stateSaved = false;
    /**
     * Set to true by the slider, flip and ratio edits, and cleared by the single-skew resets and
     * by the full reset.
     */
    private boolean userChanged = false;

    /**
     * Both rects are filled by setCropBounds. cropRect is replayed to onRectChanged when the
     * editor opens with an existing crop.
     */
    private RectF initialBounds = new RectF();
    private RectF cropRect = new RectF();

    /**
     * Working crop parameter that every control mutates in place before sending it to the
     * callback. After onCreate it is never null.
     */
    private CropParameter cropInfo;
    private HistoryManager2 editHistory;

    private EditorHost host;
    /**
     * Mirror state captured in setupCropState and written back on cancel or on an unconfirmed
     * pause.
     */
    private Mirror flipState;

    /**
     * Live skew values follow the skew bars (0..50). The saved pair is the setup snapshot that is
     * used for restore.
     */
    private int verticalSkew;
    private int savedSkewY;
    private int horizontalSkew;
    private int savedSkewX;

    /**
     * Read from the arguments. When false, setup forces the Free ratio; when true, setup replays
     * cropRect instead.
     */
    private boolean hasCrop;
    /**
     * currentRatio tracks the working ratio. savedRatio is the ratio that cancel and an
     * unconfirmed pause send back to the callback, and it is skipped when null.
     */
    private AspectRatio currentRatio;
    private AspectRatio savedRatio;

    private TextProgressView rotateSeekBar;
    private TextProgressView skewXSeekBar;
    private TextProgressView skewYSeekBar;

    private LinearLayout adjustPanel;
    private LinearLayout aspectPanel;
    private LinearLayout resetAllLayout;
    private LinearLayout bottomContainer;
    private LinearLayout bottomBar;

    private ImageButton cancelButton;
    private ImageButton confirmButton;
    private ImageButton resetAllButton;
    private ImageButton rotateResetButton;

    private AppCompatRadioButton aspectButton;
    private AppCompatRadioButton flipHorizontalButton;
    private AppCompatRadioButton flipVerticalButton;
    private AppCompatRadioButton presetButton;
    private AppCompatRadioButton adjustButton;

    private AppCompatImageButton skewXResetButton;
    private AppCompatImageButton skewYResetButton;

    private AppCompatTextView aspectLabel;
    private AppCompatTextView skewXText;
    private AppCompatTextView skewYText;
    private TextView rotateValueText;

    private ConstraintLayout editorLayout;
    private RecyclerView presetList;
    /**
     * Ratio actually applied when a preset item is tapped; each item stores it as its fill style.
     */
    private final AspectRatio[] ratioOptions;
    private RatioAdapter ratioAdapter;

    /**
     * Preset index; resetCrop sets it to 0, the Free entry.
     */
    private int ratioIndex;
    /**
     * Guards confirm. Once set it is never cleared, so later confirm taps on this instance are
     * ignored and the crop is applied and recorded at most once.
     */
    private boolean applying;

    /**
     * Copied from the host in onCreate. DEFAULT skips all custom tinting in applyThemeColors and
     * applyButtonTint.
     */
    private EditorHost.EditMode themeStyle;
    private int tintColor;
    private int backgroundColor;

    /**
     * Preset items shown by the adapter; the adapter keeps this same list object.
     */
    private List<ShapeLayer> ratioItems;

    /**
     * Ratio whose icons each preset item shows, stored as its stroke style. buildRatioItems
     * indexes this array and ratioOptions with one counter, so both must keep the same length and
     * order.
     */
    private final AspectRatio[] ratioTypes;

    public CropFragment() {
        currentRatio = AspectRatio.Free;
        ratioIndex = 0;
        applying = false;
        hasCrop = false;

        themeStyle = EditorHost.EditMode.DEFAULT;
        tintColor = -16777216;  // black
        backgroundColor = -1;   // white

        ratioItems = new ArrayList<>();

        ratioTypes = new AspectRatio[]{
                AspectRatio.Free,
                AspectRatio.Origin,
                AspectRatio.OneToOne,
                AspectRatio.OneToTwo,
                AspectRatio.TwoToOne,
                AspectRatio.TwoToThree,
                AspectRatio.ThreeToTwo,
                AspectRatio.ThreeToFour,
                AspectRatio.FourToThree,
                AspectRatio.NineToSixteen,
                AspectRatio.SixteenToNine
        };

        ratioOptions = new AspectRatio[]{
                AspectRatio.Free,
                AspectRatio.Origin,
                AspectRatio.OneToOne,
                AspectRatio.OneToTwo,
                AspectRatio.TwoToOne,
                AspectRatio.TwoToThree,
                AspectRatio.ThreeToTwo,
                AspectRatio.ThreeToFour,
                AspectRatio.FourToThree,
                AspectRatio.NineToSixteen,
                AspectRatio.SixteenToNine
        };
    }

    /**
     * Marks the state as handled, writes the setup snapshot of mirror, straighten and skew back
     * into cropInfo, and sends it to the callback along with the saved ratio. It then turns crop
     * state off and passes this fragment to the host's showFragment. Nothing happens without a
     * host or cropInfo, and the callback steps are skipped when there is no callback.
     */
    private void cancelCrop() {
        stateSaved = true;
        EditorHost hostActivity = this.host;
        if (hostActivity != null) {
            CropParameter currentParam = this.cropInfo;
            if (currentParam != null) {
                currentParam.setMirror(this.flipState);
                currentParam.setStraighten(this.savedRotation);
                currentParam.setStretchX(this.savedSkewX);
                currentParam.setStretchY(this.savedSkewY);

                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    cropCallback.onCropUpdated(currentParam);
                    AspectRatio savedRatio = this.savedRatio;
                    if (savedRatio != null) {
                        cropCallback.onAspectRatioChanged(savedRatio);
                    }
                    cropCallback.setCropState(false);
                }
                hostActivity.showFragment(this);
            }
        }
    }


    /**
     * Bundle getters return 0 or false for missing keys. Without arguments, the fields keep their
     * defaults: size 0 and hasCrop false.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.imageWidth = args.getInt("key_image_width");
            this.imageHeight = args.getInt("key_image_height");
            this.hasCrop = args.getBoolean("key_has_crop");
        }
    }

    /**
     * Closes the preset strip only when its button is selected, so calling it on a closed strip
     * does nothing. The aspect and adjust variants below follow the same pattern, and together
     * they let the toggles keep at most one panel open.
     */
    private void collapsePresetList() {
        if (presetButton.isSelected()) {
            presetButton.setSelected(false);
            applyButtonTint(presetButton, false, false);
            presetButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
            setPanelVisible(presetList, false);
        }
    }

    private void collapseAspectPanel() {
        if (aspectButton.isSelected()) {
            aspectButton.setSelected(false);
            aspectButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
            applyButtonTint(aspectButton, false, false);
            setPanelVisible(aspectPanel, false);
        }
    }

    private void collapseAdjustPanel() {
        if (adjustButton.isSelected()) {
            adjustButton.setSelected(false);
            applyButtonTint(adjustButton,false, false);
            adjustButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
            setPanelVisible(adjustPanel, false);
        }
    }

    /**
     * Called once from onViewCreated after every view is bound. It relies on cropInfo from
     * onCreate and on cropRect from setCropBounds.
     */
    private void setupCropState() {
        float newRotation;
        AspectRatio presetRatio;

        // Rotation reset button
        CropParameter params = this.cropInfo;
        // The straighten reset button is enabled only when there is a non-zero angle to clear.
        if (params != null && params.getStraighten() != 0.0f) {
            rotateResetButton.setEnabled(true);
        } else {
            rotateResetButton.setEnabled(false);
        }

        // Aspect ratio application
        EditorHost hostActivity = this.host;
        if (hostActivity != null) {
            CropCallback cropCallback = hostActivity.getCropCallback();
            if (cropCallback != null) {
                // Without an existing crop, the ratio is forced to Free and also stored as
                // savedRatio, so cancel returns to Free too. With a crop, the stored cropRect is
                // sent with false as the second argument.
                if (!this.hasCrop) {
                    presetRatio = AspectRatio.Free;
                    this.currentRatio = presetRatio;
                    this.savedRatio = presetRatio;
                    cropCallback.onAspectRatioChanged(presetRatio);
                    cropCallback.onEnabledChanged(true);
                } else {
                    cropCallback.onEnabledChanged(true);
                    cropCallback.onRectChanged(this.cropRect, false);
                }
            }
        }
        // The values captured here are the snapshot that cancelCrop and onPause restore.
        CropParameter cropParams = this.cropInfo;
        if (cropParams != null) {
            newRotation = cropParams.getStraighten();
            this.savedSkewX = cropParams.getStretchX();
            this.savedSkewY = cropParams.getStretchY();
            this.savedRotation = newRotation; // Save Rotation state
            this.rotationAngle = newRotation;
            this.flipState = cropParams.getMirror();
        } else {
            newRotation = this.rotationAngle;
        }

        // Casting to int truncates toward zero, so a stored angle of 12.7 shows as 12 and sets the
        // bar to 12.
        rotateSeekBar.setMax(45);
        rotateSeekBar.setProgress((int) newRotation);
        rotateValueText.setText(String.valueOf((int) newRotation));

        // Items must exist before the adapter is built, because the adapter holds this same list
        // rather than a copy.
        buildRatioItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        presetList.setLayoutManager(layoutManager);
        ratioAdapter = new RatioAdapter(getContext(), ratioItems);
        presetList.setAdapter(ratioAdapter);

        setupSkewSeekBars();
        applyThemeColors();

        // Sets a 10dp top and 15dp bottom margin on the bottom container, whose layout params must
        // be LinearLayout params.
        setPanelMargins(bottomContainer, EditorUtils.dpToPx(requireContext(), 10.0F), EditorUtils.dpToPx(requireContext(), 15.0F));
    }

    /**
     * Loads skew from cropInfo and shows it on the 0..50 bars and labels. Each reset button is
     * enabled only for a non-zero value. The method then installs listeners that write every
     * change into cropInfo and push it to the callback.
     */
    private void setupSkewSeekBars() {
        CropParameter params = this.cropInfo;
        if (params != null) {
            this.horizontalSkew = params.getStretchX();
            this.verticalSkew = params.getStretchY();
        }

        this.skewXSeekBar.setMax(50);
        this.skewXSeekBar.setProgress(horizontalSkew);

        this.skewYSeekBar.setMax(50);
        this.skewYSeekBar.setProgress(verticalSkew);

        this.skewXText.setText("" + horizontalSkew);
        this.skewYText.setText("" + verticalSkew);

        if (horizontalSkew == 0) {
            this.skewXResetButton.setEnabled(false);
        } else {
            this.skewXResetButton.setEnabled(true);
        }

        if (verticalSkew == 0) {
            this.skewYResetButton.setEnabled(false);
        } else {
            this.skewYResetButton.setEnabled(true);
        }

        this.skewXSeekBar.setSeekBarProgressClickListener(new TextProgressView.OnSeekBarProgressClickListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView textProgressView, int progress) {
                // nothing to do
            }

            @Override
            public void onProgressChanged(TextProgressView textProgressView, int progress) {
                // The field and label update even without a host. cropInfo, the callback and the
                // reset button change only when both host and callback exist.
                horizontalSkew = progress;
                skewXText.setText("" + horizontalSkew);
                EditorHost hostActivity = host;
                if (hostActivity != null) {
                    userChanged = true;
                    CropCallback cropCallback = hostActivity.getCropCallback();
                    if (cropCallback != null) {
                        cropInfo.setStretchX(horizontalSkew);
                        cropCallback.onCropUpdated(cropInfo);
                        skewXResetButton.setEnabled(horizontalSkew != 0);
                        skewXText.setText("" + horizontalSkew);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(TextProgressView textProgressView, int progress) {
                // nothing to do
            }
        });

        this.skewYSeekBar.setSeekBarProgressClickListener(new TextProgressView.OnSeekBarProgressClickListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView textProgressView, int progress) {
                // nothing to do
            }

            @Override
            public void onProgressChanged(TextProgressView textProgressView, int progress) {
                // Unlike the X bar, the Y label updates only when a host and callback exist.
                verticalSkew = progress;
                EditorHost hostActivity = host;
                if (hostActivity != null) {
                    userChanged = true;
                    CropCallback cropCallback = hostActivity.getCropCallback();
                    if (cropCallback != null) {
                        cropInfo.setStretchY(verticalSkew);
                        cropCallback.onCropUpdated(cropInfo);
                        skewYResetButton.setEnabled(verticalSkew != 0);
                        skewYText.setText("" + verticalSkew);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(TextProgressView textProgressView, int progress) {
                // nothing to do
            }
        });
    }

    /**
     * Rebuilds the preset list in place. Item i shows ratioTypes[i] as its icon through the stroke
     * style, applies ratioOptions[i] when tapped through the fill style, and gets z order i.
     * Clearing first keeps repeated calls from duplicating entries.
     */
    private void buildRatioItems() {
        this.ratioItems.clear();
        for (int i = 0; i < ratioTypes.length; i++) {
            ShapeLayer shapeLayer = new ShapeLayer();
            shapeLayer.setStrokeStyle(ratioTypes[i]);
            shapeLayer.setZOrder(i);
            shapeLayer.setFillStyle(ratioOptions[i]);
            this.ratioItems.add(shapeLayer);
        }
    }

    /**
     * Passes the item source's current media list back to the host. It is skipped when the host or
     * its item source is null.
     */
    private void syncCropHistory() {
        if (host != null) {
            MediaItemSource mediaItemSource = host.getItemSource();
            if (mediaItemSource != null) {
                List<HistoryItem> mediaItems = mediaItemSource.getMediaItems();
                host.onMediaListChanged(mediaItems);
            }
        }
    }

    /**
     * Records the current crop as a new CROP history step. It returns early when there is no host
     * or history manager, or when cropInfo reports no modification. A separate CropParameter built
     * by copyCropInfo goes into the step instead of cropInfo itself.
     */
    private void saveCropHistory() {
        if (host == null || !cropInfo.isModified() || editHistory == null) return;

        // Create a crop step and store a copy of the current crop parameter
        HistoryStep cropStep = new HistoryStep();
        CropParameter copiedParam = copyCropInfo(cropInfo);
        copiedParam.setOriginBounds(cropInfo.getOriginBounds());

        cropStep.setTool(HistoryManager2.ToolType.CROP);
        cropStep.setParameter(copiedParam);
        // The step's extra processes are those taken from the current step in onCreate, and its
        // own process list starts empty.
        cropStep.setExtraProcesses(cropItems);
        cropStep.setProcessList(new ArrayList<>());

        // Add the crop step into history list and manager
        historyItems.add(cropStep);
        editHistory.addStep(cropStep);
    }

    /**
     * Returns every control to neutral: skew 0, straighten 0, the Free ratio at index 0 and no
     * mirror. It then sends one update and syncs the bars, labels and reset buttons. Without a
     * host only the local fields change, and the remaining steps also need a callback.
     */
    private void resetCrop() {
        this.horizontalSkew = 0;
        this.verticalSkew = 0;
        this.rotationAngle = 0.0F;
        this.ratioIndex = 0;

        EditorHost hostActivity = this.host;
        if (hostActivity != null) {
            userChanged = false;
            CropCallback cropCallback = hostActivity.getCropCallback();
            if (cropCallback != null) {
                currentRatio = AspectRatio.Free;
                // Index 0 is Free in both ratio arrays, so the highlighted item matches the ratio
                // sent next.
                ratioAdapter.setSelectedPosition(ratioIndex);
                cropCallback.onAspectRatioChanged(currentRatio);

                cropInfo.setMirror(Mirror.NONE);
                cropInfo.setStraighten(rotationAngle);

                rotateResetButton.setEnabled(rotationAngle != 0.0f);
                rotateValueText.setText("" + (int) rotationAngle);

                cropInfo.setStretchX(horizontalSkew);
                cropInfo.setStretchY(verticalSkew);

                cropCallback.onCropUpdated(cropInfo);
                skewYResetButton.setEnabled(verticalSkew != 0);
                skewYSeekBar.setProgress(verticalSkew);
                skewYText.setText("" + verticalSkew);

                skewXResetButton.setEnabled(horizontalSkew != 0);
                skewXSeekBar.setProgress(horizontalSkew);
                skewXText.setText("" + horizontalSkew);
                rotateSeekBar.setProgress((int) rotationAngle);
            }
        }
    }

    /**
     * Sets both the current and the saved ratio, so cancel and an unconfirmed pause restore this
     * ratio. setupCropState overwrites both with Free when hasCrop is false.
     */
    public void setCurrentRatio(AspectRatio ratio) {
        this.currentRatio = ratio;
        this.savedRatio = ratio;
    }

    /**
     * RectF.set copies the values, so later changes to the argument are not seen. cropRect reaches
     * the callback only from setupCropState, so this call must come before the view is created to
     * have an effect.
     */
    public void setCropBounds(RectF bounds) {
        if (bounds != null && this.initialBounds != null) {
            this.initialBounds.set(bounds);
            this.cropRect.set(bounds);
        }
    }

    /**
     * Tints the top compound drawable, index 1 of left, top, right, bottom. A selected button gets
     * the selected-icon color, clearTint removes the filter, and otherwise the theme tint is
     * applied. The button must have a top drawable. In the DEFAULT theme nothing changes.
     */
    private void applyButtonTint(AppCompatRadioButton button, boolean isSelected, boolean clearTint) {
        if (this.themeStyle != EditorHost.EditMode.DEFAULT) {
            Drawable drawable = button.getCompoundDrawables()[1];
            if (isSelected) {
                drawable.setColorFilter(getResources().getColor(ColorRes.iconSelected), PorterDuff.Mode.SRC_ATOP);
            } else if (clearTint) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams; other types fail the cast with a
     * ClassCastException.
     */
    private void setPanelMargins(View view, int newTopMargin, int newBottomMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = newTopMargin;
        params.bottomMargin = newBottomMargin;
        view.setLayoutParams(params);
    }

    /**
     * Builds a new parameter property by property through the getters and setters, carrying over
     * exactly the eleven properties listed. It returns null for a null source.
     */
    private CropParameter copyCropInfo(CropParameter source) {
        if (source != null) {
            CropParameter n = new CropParameter();
            n.setCropBounds(source.getCropBounds());
            n.setViewBounds(source.getViewBounds());
            n.setMirror(source.getMirror());
            n.setRotation(source.getRotation());
            n.setZoom(source.getZoom());
            n.setOffset(source.getOffset());
            n.setScale(source.getScale());
            n.setStraighten(source.getStraighten());
            n.setStretchX(source.getStretchX());
            n.setStretchY(source.getStretchY());
            n.setOriginBounds(source.getOriginBounds());
            return n;
        }
        return null;
    }

    /**
     * Runs only for non-DEFAULT themes. It applies tintColor to icons and labels, backgroundColor
     * to the panels, and the accent and track colors to the three bars. Every view it touches must
     * already be bound, which is why setupCropState calls it.
     */
    private void applyThemeColors() {
        if (this.themeStyle != EditorHost.EditMode.DEFAULT) {
            int trackColor = getResources().getColor(ColorRes.progressBackground);

            cancelButton.setColorFilter(this.tintColor);
            confirmButton.setColorFilter(this.tintColor);
            aspectPanel.setBackgroundColor(backgroundColor);
            rotateResetButton.setColorFilter(this.tintColor);

            applyButtonTint(aspectButton, false, false);
            applyButtonTint(flipHorizontalButton, false, false);
            applyButtonTint(flipVerticalButton, false, false);
            applyButtonTint(presetButton, false, false);
            applyButtonTint(adjustButton, false, false);
            aspectButton.setTextColor(this.tintColor);
            flipHorizontalButton.setTextColor(this.tintColor);
            flipVerticalButton.setTextColor(this.tintColor);
            presetButton.setTextColor(this.tintColor);
            adjustButton.setTextColor(this.tintColor);
            resetAllButton.setColorFilter(this.tintColor);
            skewXResetButton.setColorFilter(this.tintColor);
            skewYResetButton.setColorFilter(this.tintColor);
            aspectLabel.setTextColor(this.tintColor);
            skewYText.setTextColor(this.tintColor);
            skewXText.setTextColor(this.tintColor);
            editorLayout.setBackgroundColor(this.backgroundColor);
            adjustPanel.setBackgroundColor(this.backgroundColor);
            bottomBar.setBackgroundColor(this.backgroundColor);

            skewXSeekBar.setProgressColor(getResources().getColor(ColorRes.accent));
            skewXSeekBar.setBgColor(trackColor);

            skewYSeekBar.setProgressColor(getResources().getColor(ColorRes.accent));
            skewYSeekBar.setBgColor(trackColor);

            rotateSeekBar.setProgressColor(getResources().getColor(ColorRes.accent));
            rotateSeekBar.setBgColor(trackColor);
            rotateSeekBar.setThumbColor(getResources().getColor(ColorRes.accent));

            rotateValueText.setTextColor(this.tintColor);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
     */
    private void setPanelVisible(View panel, boolean isVisible) {
        panel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * ViewHolder for each preset thumbnail item.
     */
    class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Preset icon that both shows the ratio and receives the tap.
         */
        private final ImageView iconView;

        /**
         * Each holder listens for taps on its icon, not the whole row. Non-DEFAULT themes also
         * give the icon the ratio item background.
         */
        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.ratioIcon);
            iconView.setOnClickListener(this);
            if (themeStyle != EditorHost.EditMode.DEFAULT) {
                iconView.setBackgroundResource(DrawableIds.ratioItemBackground);
            }
        }

        @Override
        public void onClick(View view) {
            // A holder that is not bound to a current adapter position reports NO_POSITION, and
            // such taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || ratioAdapter == null) return;
            ratioAdapter.selectRatio(position);
        }
    }

    /**
     * RecyclerView Adapter for preset thumbnails.
     */
    public class RatioAdapter extends RecyclerView.Adapter<RatioViewHolder> {
        private final LayoutInflater inflater;
        private List<ShapeLayer> items = new ArrayList<>();
        private int selectedPosition = -1;   // Currently selected item
        private int lastSelectedPosition = -1; // Previously selected item

        /**
         * Keeps a reference to the fragment's ratioItems, so items rebuilt by buildRatioItems
         * appear after a notify.
         */
        public RatioAdapter(Context context, List<ShapeLayer> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @NonNull
        @Override
        public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(LayoutRes.itemCropRatio, parent, false);
            return new RatioViewHolder(itemView);
        }

        /**
         * The selected position gets its selected icon and is recorded as lastSelectedPosition.
         * Every other position gets its normal icon.
         */
        @Override
        public void onBindViewHolder(@NonNull RatioViewHolder holder, int position) {
            ShapeLayer item = items.get(position);
            AspectRatio aspectRatio = item.getStrokeStyle();

            if (selectedPosition == position) {
                lastSelectedPosition = selectedPosition;
                holder.iconView.setImageResource(aspectRatio.resSelectIconId);
            } else {
                holder.iconView.setImageResource(aspectRatio.resIconId);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Marks the tapped item and applies its fill-style ratio through the callback, followed by
         * a preview and an update with the current cropInfo. It then refreshes the new and old
         * items. The notify calls only schedule rebinding, so lastSelectedPosition still holds the
         * previous choice when it is passed. For example, selecting 5 after 2 refreshes 5 and 2,
         * and binding 5 then moves lastSelectedPosition to 5.
         */
        void selectRatio(int position){
            userChanged = true;
            AspectRatio ratio = items.get(position).getFillStyle();
            this.selectedPosition = position;

            EditorHost hostActivity = host;
            if (hostActivity != null) {
                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    cropCallback.onAspectRatioChanged(ratio);
                    cropCallback.onCropPreview(cropInfo);
                    cropCallback.onCropUpdated(cropInfo);
                }
            }

            // Notify new selection to highlight
            notifyItemChanged(selectedPosition);
            // Notify previous selection to deselect
            notifyItemChanged(lastSelectedPosition);
        }

        /**
         * Rebinds every item, because this path does not know which item was previously
         * highlighted.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Resources are available here because the fragment now has a context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Resources resources = context.getResources();
        this.thumbSizePx = resources.getDimensionPixelSize(DimenRes.thumbSize);
    }

    /**
     * Resolves the host, builds cropInfo, picks the theme colors and reads the arguments. This
     * runs before onViewCreated, so setupCropState finds all of them ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.host = (EditorHost) activity;
        }

        if (this.host != null) {
            this.editHistory = this.host.getHistoryManager();
            if (this.editHistory != null) {
                // The current step's process list is kept for the crop step that confirm saves.
                HistoryStep step = this.editHistory.getCurrentStep();
                this.cropItems.addAll(step.getProcessList());
                CropParameter param = step.getParameter();

                // Only the crop and view bounds come from the stored parameter. If the current
                // step has none, the step the history manager finds for the CROP tool supplies
                // them.
                if (param != null) {
                    this.cropInfo = new CropParameter();
                    this.cropInfo.initialize(param.getCropBounds(), param.getViewBounds());
                } else {
                    HistoryStep cropStep = this.editHistory.findStepById(HistoryManager2.ToolType.CROP);
                    CropParameter cropParam = cropStep.getParameter();
                    if (cropParam != null) {
                        this.cropInfo = new CropParameter();
                        this.cropInfo.initialize(cropParam.getCropBounds(), cropParam.getViewBounds());
                    }
                }
            }
        }
        // Falls back to a fresh parameter so that later code can use cropInfo without null checks.
        // rotationAngle then follows that parameter's default straighten.
        if (this.cropInfo == null) {
            this.cropInfo = new CropParameter();
            this.rotationAngle = this.cropInfo.getStraighten();
        }

        if (this.host != null) {
            this.themeStyle = this.host.getThemeStyle();
        }

        // Only the WHITE theme replaces the default black tint and white background. Other
        // non-DEFAULT themes keep those defaults.
        if (this.themeStyle == EditorHost.EditMode.WHITE) {
            this.tintColor = getResources().getColor(ColorRes.whiteThemeForeground);
            this.backgroundColor = getResources().getColor(ColorRes.whiteThemeBackground);
        }
        // Reads the arguments last; they set the image size and hasCrop, which setup and confirm
        // use.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentCrop, container, false);
    }

    /**
     * All views must be bound and given listeners before setupCropState, which writes to them
     * directly.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.cancelButton = view.findViewById(IdRes.cropCancel);
        this.confirmButton = view.findViewById(IdRes.cropConfirm);
        this.aspectButton = view.findViewById(IdRes.cropAspect);
        this.flipHorizontalButton = view.findViewById(IdRes.cropFlipHorizontal);
        this.flipVerticalButton = view.findViewById(IdRes.cropFlipVertical);
        this.presetButton = view.findViewById(IdRes.cropPreset);
        this.resetAllButton = view.findViewById(IdRes.cropResetAll);
        this.adjustButton = view.findViewById(IdRes.cropAdjust);
        this.adjustPanel = view.findViewById(IdRes.adjustPanel);
        this.skewXResetButton = view.findViewById(IdRes.skewXReset);
        this.skewYResetButton = view.findViewById(IdRes.skewYReset);
        this.resetAllLayout = view.findViewById(IdRes.resetAllLayout);
        this.aspectLabel = view.findViewById(IdRes.aspectLabel);
        this.editorLayout = view.findViewById(IdRes.editorLayout);
        this.bottomBar = view.findViewById(IdRes.bottomBar);
        this.skewXSeekBar = view.findViewById(IdRes.skewXSeekBar);
        this.skewYSeekBar = view.findViewById(IdRes.skewYSeekBar);
        this.skewXText = view.findViewById(IdRes.skewXText);
        this.skewYText = view.findViewById(IdRes.skewYText);
        this.rotateSeekBar = view.findViewById(IdRes.rotateSeekBar);
        this.aspectPanel = view.findViewById(IdRes.aspectPanel);
        this.rotateResetButton = view.findViewById(IdRes.rotateReset);
        this.rotateValueText = view.findViewById(IdRes.rotateValue);
        this.bottomContainer = view.findViewById(IdRes.bottomContainer);
        this.presetList = view.findViewById(IdRes.presetList);

        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.aspectButton.setOnClickListener(this);
        this.flipHorizontalButton.setOnClickListener(this);
        this.flipVerticalButton.setOnClickListener(this);
        this.presetButton.setOnClickListener(this);
        this.resetAllButton.setOnClickListener(this);
        this.adjustButton.setOnClickListener(this);
        this.skewXResetButton.setOnClickListener(this);
        this.skewYResetButton.setOnClickListener(this);
        this.resetAllLayout.setOnClickListener(this);
        // The straighten bar reports to this fragment's own progress and touch callbacks.
        this.rotateSeekBar.setSeekBarProgressClickListener(this);
        this.rotateResetButton.setOnClickListener(this);

        setupCropState();
    }

    /**
     * Writes the integer progress straight into cropInfo as the straighten angle; dragging to 30
     * sets 30.0. The reset button is enabled for any non-zero value. The value is not applied when
     * there is no host or callback.
     */
    @Override
    public void onProgressChanged(TextProgressView textProgressView, int progress) {
        EditorHost hostActivity = host;
        if (hostActivity != null) {
            userChanged = true;
            CropCallback cropCallback = hostActivity.getCropCallback();
            if (cropCallback != null) {
                cropInfo.setStraighten(progress);
                cropCallback.onCropUpdated(cropInfo);
                rotateResetButton.setEnabled(progress != 0);
                rotateValueText.setText(String.valueOf(progress));
            }
        }
    }

    /**
     * Shows the host's loading state for the length of the drag and snapshots the current angle
     * into rotationAngle.
     */
    @Override
    public void onStartTrackingTouch(TextProgressView textProgressView, int progress) {
        EditorHost hostActivity = this.host;
        if (hostActivity != null) {
            hostActivity.setLoading(true);
        }
        CropParameter currentParam = this.cropInfo;
        if (currentParam != null) {
            this.rotationAngle = currentParam.getStraighten();
        }
    }

    /**
     * Ends the loading state that onStartTrackingTouch began.
     */
    @Override
    public void onStopTrackingTouch(TextProgressView textProgressView, int progress) {
        EditorHost hostActivity = this.host;
        if (hostActivity != null) {
            hostActivity.setLoading(false);
        }
    }

    /**
     * Refreshes the angle label from cropInfo when the fragment returns, truncated to a whole
     * number. It is skipped before the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.rotateValueText != null && this.cropInfo != null) {
            float rotation = this.cropInfo.getStraighten();
            this.rotationAngle = rotation;
            this.rotateValueText.setText(String.valueOf((int) rotation));
        }
    }

    /**
     * Tells the callback that the crop session is reset. Unless cancel or confirm already ran, it
     * then writes the setup snapshot back and resends it with the saved ratio, like cancelCrop but
     * without showFragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        EditorHost hostActivity = host;
        if (hostActivity != null) {
            CropCallback cropCallback = hostActivity.getCropCallback();
            if (cropCallback != null) {
                cropCallback.onCropReset();
            }
        }
        if (!stateSaved) {
            EditorHost hostActivity1 = host;
            if (hostActivity1 != null) {
                CropParameter currentParam = cropInfo;
                if (currentParam != null) {
                    EditorHost hostActivity2 = host;
                    if (hostActivity2 != null && currentParam != null) {
                        currentParam.setMirror(flipState);
                        cropInfo.setStraighten(savedRotation);
                        cropInfo.setStretchX(savedSkewX);
                        cropInfo.setStretchY(savedSkewY);

                        CropCallback cropCallback = hostActivity2.getCropCallback();
                        if (cropCallback != null) {
                            AspectRatio oldRatio = savedRatio;
                            if (oldRatio != null) cropCallback.onAspectRatioChanged(oldRatio);
                            cropCallback.onCropUpdated(cropInfo);
                            cropCallback.setCropState(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the aspect panel and the preset strip first, so at most one panel is open. It then
     * flips the adjust panel along with its button's selected state, color and tint.
     */
    private void toggleAdjustPanel() {
        collapseAspectPanel();
        collapsePresetList();

        if (adjustButton.isSelected()) {
            adjustButton.setSelected(false);
            adjustButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
            applyButtonTint(adjustButton,false, false);
            setPanelVisible(adjustPanel, false);
        } else {
            adjustButton.setSelected(true);
            adjustButton.setTextColor(requireActivity().getResources().getColor(ColorRes.accent));
            applyButtonTint(adjustButton,true, false);
            setPanelVisible(adjustPanel, true);
        }
    }

    /**
     * Dispatches by view id. The aspect and preset branches repeat the open-one-close-the-others
     * pattern of toggleAdjustPanel.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == IdRes.cropCancel) {
            cancelCrop();

        } else if (viewId == IdRes.cropConfirm) {
            EditorHost hostActivity = this.host;
            // applying blocks repeat taps, and stateSaved stops onPause from undoing the confirmed
            // edit.
            if (hostActivity != null && !this.applying) {
                this.applying = true;
                stateSaved = true;

                CropCallback cropCallback = hostActivity.getCropCallback();
                hostActivity.onVisibilityChanged(true);
                hostActivity.onCancel();

                if (cropCallback != null) {
                    // Compute the rotated bounds and reset the origin bounds to them
                    RectF croppedBounds = cropInfo.computeRotatedBounds(this.imageWidth, this.imageHeight);
                    cropInfo.setOriginBounds(new RectF(0f, 0f, croppedBounds.width(), croppedBounds.height()));
                    // The clone sent to onCropApplied has mirror and straighten set to neutral
                    // while cropInfo keeps them. cropInfo then takes the clone's view and crop
                    // bounds.
                    CropParameter cloned = copyCropInfo(cropInfo);

                    cloned.setMirror(Mirror.NONE);
                    cloned.setStraighten(0f);

                    cropCallback.onCropApplied(cloned);
                    cropInfo.setViewAndCrop(cloned.getViewBounds(), cloned.getCropBounds());

                    // Only a modified parameter is saved, turned into tasks and synced. Otherwise
                    // the overlay is hidden and cancelCrop restores the snapshot.
                    if (cropInfo.isModified()) {
                        saveCropHistory();

                        MediaItemSource itemSource = hostActivity.getItemSource();
                        // Tasks are built from every crop step collected in historyItems, with
                        // true and false as the two flags.
                        List<EditTask> tasks = itemSource.buildOperationItems(historyItems, true, false);
                        hostActivity.onItemsChanged(tasks);

                        cropCallback.setCropState(false);
                        syncCropHistory();
                    } else {
                        hostActivity.onVisibilityChanged(false);
                        cancelCrop();
                    }
                }
            }

        } else if (viewId == IdRes.cropAspect) {
            // Closing the other two panels first keeps the aspect panel the only one open when it
            // toggles on.
            collapsePresetList();
            collapseAdjustPanel();

            if (aspectButton.isSelected()) {
                aspectButton.setSelected(false);
                aspectButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
                applyButtonTint(aspectButton,false, false);
                setPanelVisible(aspectPanel, false);
            } else {
                aspectButton.setSelected(true);
                aspectButton.setTextColor(requireActivity().getResources().getColor(ColorRes.accent));
                applyButtonTint(aspectButton,true, false);
                setPanelVisible(aspectPanel, true);
            }

        } else if (viewId == IdRes.cropFlipHorizontal) {
            // Horizontal flip
            userChanged = true;
            EditorHost hostActivity = this.host;
            if (hostActivity != null) {
                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    // Toggles the horizontal part of the mirror: NONE and HORIZONTAL swap with
                    // each other, and VERTICAL and BOTH swap with each other.
                    Mirror current = this.cropInfo.getMirror();
                    Mirror newMirror;

                    if (current == Mirror.VERTICAL) {
                        newMirror = Mirror.BOTH;
                    } else if (this.cropInfo.getMirror() == Mirror.HORIZONTAL) {
                        newMirror = Mirror.NONE;
                    } else if (this.cropInfo.getMirror() == Mirror.BOTH) {
                        newMirror = Mirror.VERTICAL;
                    } else {
                        newMirror = Mirror.HORIZONTAL;
                    }

                    this.cropInfo.setMirror(newMirror);
                    cropCallback.onCropUpdated(this.cropInfo);
                }
            }

        } else if (viewId == IdRes.cropFlipVertical) {
            // Vertical flip
            userChanged = true;
            EditorHost hostActivity = this.host;
            if (hostActivity != null) {
                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    // Toggles the vertical part of the mirror: NONE and VERTICAL swap with each
                    // other, and HORIZONTAL and BOTH swap with each other.
                    Mirror current = this.cropInfo.getMirror();
                    Mirror newMirror;

                    if (current == Mirror.HORIZONTAL) {
                        newMirror = Mirror.BOTH;
                    } else if (this.cropInfo.getMirror() == Mirror.VERTICAL) {
                        newMirror = Mirror.NONE;
                    } else if (this.cropInfo.getMirror() == Mirror.BOTH) {
                        newMirror = Mirror.HORIZONTAL;
                    } else {
                        newMirror = Mirror.VERTICAL;
                    }

                    this.cropInfo.setMirror(newMirror);
                    cropCallback.onCropUpdated(this.cropInfo);
                }
            }

        } else if (viewId == IdRes.cropPreset) {
            collapseAspectPanel();
            collapseAdjustPanel();

            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                presetButton.setTextColor(requireActivity().getResources().getColor(ColorRes.textNormal));
                applyButtonTint(presetButton,false, false);
                setPanelVisible(presetList, false);
            } else {
                presetButton.setSelected(true);
                presetButton.setTextColor(requireActivity().getResources().getColor(ColorRes.accent));
                applyButtonTint(presetButton,true, false);
                setPanelVisible(presetList, true);
            }

        } else if (viewId == IdRes.rotateReset) {
            // Reset straighten rotation
            CropParameter currentParam = this.cropInfo;
            // reset() runs and the button is disabled whenever there is a host. Setting straighten
            // to 0, sending the update and syncing the label and bar happen only when a callback
            // exists.
            if (currentParam != null && this.host != null) {
                currentParam.reset();
                rotateResetButton.setEnabled(false);
                CropCallback cropCallback = this.host.getCropCallback();
                if (cropCallback != null) {
                    cropInfo.setStraighten(0f);
                    cropCallback.onCropUpdated(cropInfo);
                    rotateValueText.setText(String.valueOf(0));
                    rotateSeekBar.setProgress(0);
                }
            }
        } else if (viewId == IdRes.cropAdjust) {
            toggleAdjustPanel();
        } else if (viewId == IdRes.skewXReset) {
            // Reset horizontal skew
            this.horizontalSkew = 0;
            // Also clears userChanged. The update, bar, label and reset button sync only when a
            // callback exists, while the field is zeroed regardless.
            EditorHost hostActivity = this.host;
            if (hostActivity != null) {
                userChanged = false;
                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    cropInfo.setStretchX(horizontalSkew);
                    cropCallback.onCropUpdated(cropInfo);
                    skewXResetButton.setEnabled(horizontalSkew != 0);
                    skewXSeekBar.setProgress(horizontalSkew);
                    skewXText.setText("" + horizontalSkew);
                }
            }
        } else if (viewId == IdRes.skewYReset) {
            // Reset vertical skew
            this.verticalSkew = 0;
            // Mirrors the X reset for the vertical skew, zeroing the field first and syncing the
            // UI only with a callback.
            EditorHost hostActivity = this.host;
            if (hostActivity != null) {
                userChanged = false;
                CropCallback cropCallback = hostActivity.getCropCallback();
                if (cropCallback != null) {
                    cropInfo.setStretchY(verticalSkew);
                    cropCallback.onCropUpdated(cropInfo);
                    skewYResetButton.setEnabled(verticalSkew != 0);
                    skewYSeekBar.setProgress(verticalSkew);
                    skewYText.setText("" + verticalSkew);
                }
            }
        }else if (viewId == IdRes.cropResetAll || viewId == IdRes.resetAllLayout){
            // Both the reset-all button and its surrounding layout trigger the same full reset.
            resetCrop();
        }
    }
}
