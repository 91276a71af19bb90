/*
 * Runs the dual-exposure tool of a photo editor. The user picks one overlay image, and the tool
 * blends it over a scaled copy of the source bitmap once for each blend mode to build a row of
 * thumbnails. `ComposeTask` builds and draws those thumbnails off the main thread, then hands the
 * selected layer to the editor controller. Seek bars, mode icons and radio buttons send opacity,
 * brush size and brush mode to the same controller, and the choices collect in `exposureState`.
 * Confirm records a history step and rebuilds the host's items, then refreshes the host through
 * `WeakHandler`. Cancel, or leaving without confirming, restores the host's items and unlocks the
 * editor.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import app.adapter.ImageItemAdapter;
import app.brush.model.ImageLayer;
import app.collage.EditTask;
import app.editor.crop.ShapeParameter;
import filter.params.AdvancedFilterItem;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.editor.listener.ToolCallback;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;
import app.sticker.model.GameEntry;
import com.bumptech.glide.load.MultiTransformation;
import app.editor.util.EditorUtils;

/**
 * Handles every click, radio change, thumbnail click and seek-bar event of its own layout, and
 * tells them apart by view id inside each callback.
 */
public class DualExposureFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ImageItemAdapter.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private final String tag = "CategoryDualExposureFragment";
    private WeakHandler handler;
    private EditorHost host;
    private ToolCallback editorController;

    /**
     * Overlay image decoded by Glide at thumbnail size; stays null until a sticker path exists and
     * a background build has loaded it.
     */
    private Bitmap overlayBitmap;
    private Bitmap sourceBitmap;
    /**
     * Thumbnail entries, one per blend label. `buildThumbnails` rebuilds the list on a background
     * thread, and the adapter is handed this same list object.
     */
    private List<ImageLayer> items = new ArrayList<>();
    private Paint blendPaint;
    private String stickerPath;
    private ImageItemAdapter thumbAdapter;
    private RecyclerView thumbList;
    /**
     * The layer handed to the controller by `onLayerSelected`, taken from `items` at
     * `selectedIndex`.
     */
    private ImageLayer selectedItem;
    /**
     * `cornerRadius` is set from a dimension resource in `onCreate` and rounds thumbnail corners.
     */
    private int opacity = 204, // 透明度 0 ~ 255
            cornerRadius;

    private int thumbSize;
    /**
     * Bitmap request bound to this fragment's lifecycle; each load applies `glideOptions` on top.
     */
    private RequestBuilder<Bitmap> glideRequests;
    /**
     * Center-inside plus rounded-corner transform, resized to `thumbSize` square.
     */
    private RequestOptions glideOptions;

    // UI 界面
    private AppCompatImageView modeFirstIcon, modeSecondIcon, previewImage;
    private AppCompatImageButton cancelButton, confirmButton;
    private AppCompatTextView valueText, statusText, hintText, loadingText, titleText;
    private RadioGroup blendGroup;
    private AppCompatRadioButton radioNormal, radioLighten, radioClear;
    private AppCompatSeekBar opacitySeek;
    private AppCompatSeekBar sizeSeek;
    private LinearLayout opacityPanel, nextContainer;
    private View editPanel, placeholderView;
    private LottieAnimationView animationView;
    private ProgressBar loadingBar;
    private ConstraintLayout rootLayout;

    /**
     * `brushSize` is the raw size-seek progress shown as text; `blurRadius` is that progress
     * divided by 3 (integer division) and turned from dp to pixels, e.g. progress 50 gives 16 dp.
     */
    private int brushSize = 50, blurRadius = 10;
    private final int modeFirst = 1, modeSecond = 2;
    private String[] blendLabels;
    /**
     * `blendMode` is 1 for the normal brush and 2 for the lighten brush. `mode` is 0 for the
     * opacity tool and 1 for the brush tool, and both go to `onToolChanged`.
     */
    private int blendMode = 1, selectedIndex = 0, textColor = -16777216, backgroundColor = -1, mode, thumbTint = -16777216, trackTint = -16777216;
    /**
     * Set by confirm or cancel so `onDestroy` skips restoring the host's items and unlocking the
     * editor.
     */
    private boolean saved = false;
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    /**
     * Indexed in step with `blendLabels`; entry 0 is null, so the paint falls back to its default
     * drawing mode for the "normal" thumbnail.
     */
    public Xfermode[] blendModes = {
            null,
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    };

    /**
     * Collects the result of the tool: alpha from opacity, name from the sticker path, and flags
     * from the tapped thumbnail index. Confirm sends it to the controller and stores it in the
     * history step.
     */
    private ShapeParameter exposureState = new ShapeParameter();
    /**
     * History manager from the host; when null, no history step is recorded on confirm.
     */
    private HistoryManager2 exposureData;
    /**
     * Steps passed to `buildOperationItems` on confirm; `addExposureLayer` fills it.
     */
    private List<HistoryStep> exposureLayers = new ArrayList<>();
    /**
     * Copy of the current history step's process list taken at creation, later attached as the new
     * step's extra processes.
     */
    private List<AdvancedFilterItem> layerInfos = new ArrayList<>();

    // 是否已选择叠加图片
    private boolean hasSticker = false;

    /**
     * Reads the host's controller, theme and history, prepares theme colors, labels, Glide options
     * and the blend paint, then starts a first thumbnail build before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定主页面
        FragmentActivity context = getActivity();
        // Nothing is wired when the activity does not implement `EditorHost`; every host call
        // below is skipped while `host` is null.
        if (context instanceof EditorHost) {
            host = (EditorHost) context;
        }

        if (host != null) {
            editorController = host.getDualExposureCallbacks();
            theme = host.getThemeStyle();
            exposureData = host.getHistoryManager();
            if (exposureData != null) {
                // The current step is used without a null check, so the history manager must have
                // a current step whenever it exists.
                HistoryStep layerInfo = exposureData.getCurrentStep();
                layerInfos.addAll(layerInfo.getProcessList()); // 保存一份效果状态到图层添加中。
            }
        }

        // 字体颜色和背景
        if (theme == EditorHost.EditMode.WHITE) {
            // Only the WHITE theme overrides the default text, background, thumb and track colors.
            textColor = getResources().getColor(app.editor.view.ColorRes.white_theme_text_color);
            backgroundColor = getResources().getColor(app.editor.view.ColorRes.white_theme_background_color);

            thumbTint = getResources().getColor(app.editor.view.ColorRes.white_theme_thumb_color);
            trackTint = getResources().getColor(app.editor.view.ColorRes.white_theme_track_color);
        }

        // 混合模式的标题，与 blendModes 一一对应
        blendLabels = new String[]{
                getString(LayerType.blend_normal),
                getString(LayerType.blend_screen),
                getString(LayerType.blend_lighten),
                getString(LayerType.blend_darken),
                getString(LayerType.blend_overlay),
                getString(LayerType.blend_add),
                getString(LayerType.blend_multiply)
        };

        // 缩略图参数
        thumbSize = getResources().getDimensionPixelSize(app.editor.view.DimenRes.dual_exposure_thumb_size);
        // These empty options are the base of every bitmap request; the thumbnail transform is
        // added per load through `glideOptions`.
        RequestOptions baseRequestOptions = new RequestOptions();
        glideRequests = Glide.with(this).asBitmap().apply(baseRequestOptions);

        cornerRadius = getResources().getDimensionPixelOffset(DimenRes.dual_exposure_thumb_corner_radius);
        MultiTransformation<Bitmap> transformers = new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(),
                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius));
        // Center-inside runs before rounded corners, so the corners are cut on the scaled image.
        baseRequestOptions = new RequestOptions()
                .transform(transformers);
        // `override` is typed as returning `BaseRequestOptions`, so the cast below restores the
        // `RequestOptions` type the field needs.
        @SuppressLint("CheckResult") BaseRequestOptions<?> trRequestOptions = baseRequestOptions.override(thumbSize, thumbSize);
        glideOptions = (RequestOptions) trRequestOptions;

        // Shared by every thumbnail draw in `ComposeTask`; its transfer mode is swapped for each
        // item.
        blendPaint = new Paint();
        blendPaint.setStrokeWidth(1f);
        blendPaint.setAntiAlias(true);
        // Fixed alpha for overlay draws in thumbnails, separate from the `opacity` field the user
        // adjusts.
        blendPaint.setAlpha(230);

        // Runs here before a sticker path exists, so this first build makes thumbnails with no
        // overlay.
        new ComposeTask().execute();
    }

    /**
     * Inflates without attaching; the fragment manager adds the view to `container`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_dual_exposure, container, false);
    }

    /**
     * Binds views and listeners, sets up the thumbnail row, sets the initial opacity and brush
     * radius, and shows either the placeholder or the selected-state text.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbList = view.findViewById(IdRes.dual_exposure_thumb_list);
        modeFirstIcon = view.findViewById(IdRes.dual_exposure_mode_first_icon);
        modeSecondIcon = view.findViewById(IdRes.dual_exposure_mode_second_icon);
        cancelButton = view.findViewById(IdRes.dual_exposure_cancel_button);
        confirmButton = view.findViewById(IdRes.dual_exposure_confirm_button);
        blendGroup = view.findViewById(IdRes.dual_exposure_blend_group);
        opacityPanel = view.findViewById(IdRes.dual_exposure_opacity_panel);

        radioNormal = view.findViewById(IdRes.dual_exposure_radio_normal);
        radioLighten = view.findViewById(IdRes.dual_exposure_radio_lighten);
        radioClear = view.findViewById(IdRes.dual_exposure_radio_clear);
        opacitySeek = view.findViewById(IdRes.dual_exposure_opacity_seek);
        sizeSeek = view.findViewById(IdRes.dual_exposure_size_seek);
        valueText = view.findViewById(IdRes.dual_exposure_value_text);
        previewImage = view.findViewById(IdRes.dual_exposure_preview_image);
        statusText = view.findViewById(IdRes.dual_exposure_status_text);
        placeholderView = view.findViewById(IdRes.dual_exposure_placeholder_view);
        loadingBar = view.findViewById(IdRes.dual_exposure_loading_bar);
        animationView = view.findViewById(IdRes.dual_exposure_animation_view);
        loadingText = view.findViewById(IdRes.dual_exposure_loading_text);
        editPanel = view.findViewById(IdRes.dual_exposure_edit_panel);
        nextContainer = view.findViewById(IdRes.dual_exposure_next_container);
        rootLayout = view.findViewById(IdRes.dual_exposure_root_layout);
        titleText = view.findViewById(IdRes.dual_exposure_title_text);
        hintText = view.findViewById(IdRes.dual_exposure_hint_text);

        // The fragment itself receives every widget event and tells them apart by view id.
        blendGroup.setOnCheckedChangeListener(this);
        modeFirstIcon.setOnClickListener(this);
        modeFirstIcon.setSelected(true);
        modeSecondIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        opacitySeek.setOnSeekBarChangeListener(this);
        sizeSeek.setOnSeekBarChangeListener(this);
        previewImage.setOnClickListener(this);

        // 缩略图列表
        thumbList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter shares the `items` list that background builds refill.
        thumbAdapter = new ImageItemAdapter(getActivity(), items, thumbSize);
        thumbAdapter.setBackgroundStyle(theme, textColor);
        thumbList.setAdapter(thumbAdapter);
        // Keeps up to ten off-screen thumbnail views, which is enough for all seven blend entries.
        thumbList.setItemViewCacheSize(10);
        thumbAdapter.setOnItemClickListener(this);

        // Shows the raw 0–255 value first. If `setProgress` below changes the progress, the
        // listener replaces it with the percentage: 80 gives 80 × 255 / 100 = 204.
        valueText.setText(opacity + "");
        exposureState.setAlpha(opacity);
        // Opacity starts disabled until a sticker is chosen; the sticker result handler enables
        // it.
        opacitySeek.setProgress(80);
        // Reads the size seek bar's current progress, so the starting brush radius follows the
        // layout's initial progress.
        blurRadius = EditorUtils.dpToPx(getActivity(), (sizeSeek.getProgress() / 3));
        // Created here and removed in `onDestroyView`, so confirm can post a message only while a
        // view exists.
        handler = new WeakHandler(this);

        // 根据叠加图片显示 占位图和 文本说明
        if (!TextUtils.isEmpty(stickerPath)) {
            // `stickerPath` is normally null here because it is set later by the picker result;
            // this branch covers a path set before the view was created.
            statusText.setText(getResources().getString(app.editor.view.LayerType.dual_exposure_status_selected));
            placeholderView.setVisibility(View.GONE);
            opacitySeek.setEnabled(true);
        } else {
            statusText.setText(getResources().getString(app.editor.view.LayerType.dual_exposure_status_empty));
            placeholderView.setVisibility(View.VISIBLE);
            opacitySeek.setEnabled(false);
        }

        // 适配阿拉伯语动画
        if (null != Locale.getDefault().getLanguage()
                && "ar".equals(Locale.getDefault().getLanguage().trim())) {
            // Mirrors the animation horizontally for Arabic locales.
            animationView.setScaleX(-1.0F);
        }

        // 主题
        applyTheme();

        // 编辑按钮
        modeSecondIcon.setColorFilter(ContextCompat.getColor(getActivity(), ColorRes.disabled_icon_color));
    }

    /**
     * Closing without confirm or cancel rolls the host back to its media items, removes the
     * overlay stickers and unlocks the editor, the same as cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!saved) {
            if (host != null) {
                MediaItemSource itemSource = host.getItemSource();
                if (itemSource != null) {
                    List<HistoryItem> newItems = itemSource.getMediaItems();
                    host.onItemsUpdated(newItems, true);
                }
                if (editorController != null) {
                    editorController.removeSelectedStickers(true);
                    editorController.setLocked(false);
                }
            }
        }
        // Drops the controller so no later callback reaches it.
        if (editorController != null) {
            editorController = null;
        }
    }

    /**
     * Handles the picker result for request code 88, the code passed in `openStickerPicker`; other
     * codes and canceled results are ignored.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null &&
                (requestCode == 88)) {
            // Reads the key the picker fills with its chosen paths. Only the first path is used,
            // since the picker was asked for one item.
            ArrayList<String> selectPaths = data.getStringArrayListExtra("key-select-paths");
            if (selectPaths == null || selectPaths.isEmpty()) {
                return;
            }

            stickerPath = selectPaths.get(0);
            // 设置叠加贴图
            GameEntry entry = new GameEntry(0L, "sticker", stickerPath);
            // Builds a sticker entry from the chosen path for the editor controller to show.
            entry.setLevel(2);
            entry.setUrl(stickerPath);
            // Input to the main editor is disabled while the overlay sticker is active, and onDestroy or
            // cancel turns it back on.
            if (editorController != null) {
                // Old stickers are removed before the new entry is shown, so only one overlay is
                // active at a time.
                editorController.removeSelectedStickers(false);
                editorController.onEntrySelected(entry);
                editorController.setLocked(true);
            }
            // Records the overlay path in the result that confirm will store.
            if (exposureState != null) {
                exposureState.setName(stickerPath);
            }

            // Unlocks the brush mode icon and shows the loading bar that
            // `ComposeTask.onPostExecute` hides.
            hasSticker = true;
            loadingBar.setVisibility(View.VISIBLE);
            // Thumbnails are rebuilt with the overlay and the edit panel is shown only when a
            // source bitmap has been supplied.
            if (sourceBitmap != null) {
                new ComposeTask().execute();
                // 显示编辑面板，隐藏占位图
                if (stickerPath != null) {
                    // Exceptions from these view updates are swallowed, so a failure here leaves
                    // the panel partly updated with no sign.
                    try {
                        editPanel.setVisibility(View.VISIBLE);
                        opacitySeek.setEnabled(true);
                        placeholderView.setVisibility(View.GONE);
                        thumbAdapter.setSelectable(true);
                        modeSecondIcon.clearColorFilter();
                        tintImage(modeSecondIcon, false);
                    } catch (Exception ignore) {

                    }
                }
            }
        }
    }

    /**
     * Removes pending messages so `bindHostData` cannot run after the view is torn down; clearing
     * `handler` also stops confirm from posting.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 选中效果项
    @SuppressLint("LongLogTag")
    @Override
    public void onItemClick(int position) {
        // Records the tapped index in `exposureState` and sends that layer to the controller.
        // Index 0 also resends the current opacity.
        if (items != null && items.size() > 0) {
            exposureState.setFlags(position);
            selectedIndex = position;
            selectedItem = items.get(selectedIndex);
            if (position == 0) {
                if (editorController != null) {
                    editorController.onOpacityChanged(opacity);
                    editorController.onLayerSelected(selectedItem);
                }
            } else {
                // 更新指定位置的视图叠加
                if (editorController != null) {
                    editorController.onLayerSelected(selectedItem);
                }
            }

            // 更新图集的选中框
            thumbAdapter.setSelectedIndex(position);

            // 更新透明度（数据、UI）
            if (position == items.size() - 1) {
                // The last entry, the multiply layer, disables the opacity slider and hides the
                // next container; any other index shows and enables them.
                opacitySeek.setEnabled(false);
                nextContainer.setVisibility(View.GONE);
            } else {
                nextContainer.setVisibility(View.VISIBLE);
                opacitySeek.setEnabled(true);
            }
        }
    }

    /**
     * Must be set before a build runs: `buildThumbnails` reads and replaces this bitmap with a
     * version scaled by `EditorUtils.scaleBitmap` with 200.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    // 底部按钮与模式切换
    @Override
    public void onClick(View v) {
        // Routes each button by view id: cancel, confirm, opacity mode, brush mode and the preview
        // that opens the picker.
        int id = v.getId();
        if (id == app.editor.view.IdRes.dual_exposure_cancel_button) {
            // Setting saved first keeps onDestroy from restoring host state a second time.
            saved = true;
            if (host != null) {
                MediaItemSource itemSource = host.getItemSource();
                if (itemSource != null) {
                    List<HistoryItem> newItems = itemSource.getMediaItems();
                    host.onItemsUpdated(newItems, true);
                }
                if (editorController != null) {
                    editorController.removeSelectedStickers(true);
                    editorController.setLocked(false);
                }
                // Passes this fragment back to the host once the items are restored.
                host.showFragment(this);
            }
        } else if (id == app.editor.view.IdRes.dual_exposure_confirm_button) {
            // 应用双重曝光
            saved = true;
            // The loading bar stays up until `bindHostData` hides it after the posted message is
            // handled.
            loadingBar.setVisibility(View.VISIBLE);
            if (host != null) {
                if (editorController != null) {
                    // The controller gets the final alpha, overlay name and thumbnail index before
                    // the operation items are built.
                    editorController.onShapeChanged(exposureState);
                }
                // Must come before `buildOperationItems`, which reads `exposureLayers` that this
                // call fills.
                addExposureLayer();
                MediaItemSource itemSource = host.getItemSource();
                if (itemSource != null) {
                    List<EditTask> taskGroups = itemSource.buildOperationItems(exposureLayers, true, false);
                    host.onItemsChanged(taskGroups);
                }
                if (handler != null) {
                    // Message 1 is the only one `WeakHandler` handles; it runs `bindHostData` on
                    // the main looper after this click returns.
                    handler.sendEmptyMessage(1);
                }
            }
        } else if (id == app.editor.view.IdRes.dual_exposure_mode_first_icon) {
            // Switches to opacity mode and turns stored opacity back into a percentage, e.g. 204 ×
            // 100 / 255 = 80.
            tintImage(modeSecondIcon, false);
            tintImage(modeFirstIcon, true);

            valueText.setText((int) (opacity * 100f / 255f) + "");
            titleText.setText(getResources().getText(LayerType.dual_exposure_title_opacity));
            modeFirstIcon.setSelected(true);
            modeSecondIcon.setSelected(false);

            opacityPanel.setVisibility(View.VISIBLE);
            blendGroup.setVisibility(View.GONE);
            opacitySeek.setVisibility(View.VISIBLE);
            sizeSeek.setVisibility(View.GONE);

            // 切换到透明度模式
            mode = 0;
            // Sends mode 0 together with the current brush mode so the controller leaves brush
            // drawing.
            if (editorController != null) {
                editorController.onToolChanged(mode, blendMode);
            }
        } else if (id == app.editor.view.IdRes.dual_exposure_mode_second_icon) {
            // Brush mode needs an overlay; with none chosen, only a toast is shown.
            if (hasSticker) {
                hideAnimation();

                tintImage(modeFirstIcon, false);
                tintImage(modeSecondIcon, true);

                opacitySeek.setVisibility(View.GONE);
                sizeSeek.setVisibility(View.VISIBLE);
                valueText.setText(brushSize + "");
                titleText.setText(getResources().getText(LayerType.dual_exposure_title_brush));
                modeFirstIcon.setSelected(false);
                modeSecondIcon.setSelected(true);

                opacityPanel.setVisibility(View.GONE);
                blendGroup.setVisibility(View.VISIBLE);

                // Entering brush mode always resets to the normal brush and its radio state, then
                // sends radius, brush mode and tool to the controller.
                blendMode = 1;
                mode = 1; // 笔刷模式
                setRadioChecked(radioNormal, true);
                setRadioChecked(radioLighten, false);

                if (editorController != null) {
                    editorController.onBrushSizeChanged(blurRadius);
                    editorController.setBrushDrawMode(blendMode);
                    editorController.onToolChanged(mode, blendMode);
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), getResources().getText(app.editor.view.LayerType.dual_exposure_select_image_first), Toast.LENGTH_SHORT).show();
            }
        } else if (id == app.editor.view.IdRes.dual_exposure_preview_image) {
            // Tapping the preview hides the hint animation and opens the one-item picker.
            hideAnimation();
            openStickerPicker();
        }
    }

    // 添加占位图时，隐藏动画
    private void hideAnimation() {
        // Runs only while the animation is visible, so repeated calls do nothing.
        if (animationView.getVisibility() != View.GONE) {
            animationView.playAnimation();
            animationView.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    // 添加图层贴图
    private void openStickerPicker() {
        // Nothing opens when no picker provider, launcher or activity is available.
        PickerProvider provider = MediaPicker.getProvider();
        if (provider != null) {
            PickerLauncher launcher = provider.getLauncher();
            if (launcher != null && getActivity() != null) {
                // Asks for one item with request code 88, which `onActivityResult` checks.
                launcher.selectMedia(getActivity(), this, 88, 1);
            }
        }
    }

    // 添加双重曝光步骤
    private void addExposureLayer() {
        // Builds a double-exposure history step from `exposureState` and the processes captured in
        // `onCreate`, then adds it both to `exposureLayers` and to the history manager.
        if (exposureData != null) {
            HistoryStep layerInfo = new HistoryStep(); // 最终图层对应的数据
            layerInfo.setTool(HistoryManager2.ToolType.DOUBLE_EXPOSURE);
            layerInfo.setAdjustment(exposureState);
            // The processes captured in onCreate are attached as extra processes, and the step's own
            // process list starts empty.
            layerInfo.setExtraProcesses(layerInfos);
            layerInfo.setProcessList(new ArrayList<>());
            exposureLayers.add(layerInfo); // 额外用于构建最终结果的图层
            exposureData.addStep(layerInfo);
        }
    }

    /**
     * The radio group is only a trigger: the choice is kept in `blendMode` and shown through
     * `setSelected`, text color and icon tint. Each branch clears the group's check afterwards.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Normal sends the mode through `onModeChanged`, while lighten uses `setBrushDrawMode`.
        if (checkedId == app.editor.view.IdRes.dual_exposure_radio_normal) {
            blendMode = 1; // 正常模式
            setRadioChecked(radioNormal, true);
            setRadioChecked(radioLighten, false);
            tintRadio(radioLighten, false, false);
            tintRadio(radioNormal, true, false);
            if (editorController != null) {
                editorController.onModeChanged(blendMode);
            }
            // Checking an already checked button changes nothing, so this call fires no second
            // callback.
            radioNormal.setChecked(true);
            // Clearing fires this listener again with -1, which matches no branch, and lets the
            // same button report a tap next time.
            blendGroup.clearCheck();
        } else if (checkedId == app.editor.view.IdRes.dual_exposure_radio_lighten) {
            blendMode = 2; // 变亮模式
            setRadioChecked(radioNormal, false);
            setRadioChecked(radioLighten, true);
            tintRadio(radioLighten, true, false);
            tintRadio(radioNormal, false, false);
            if (editorController != null) {
                editorController.setBrushDrawMode(blendMode);
            }
            radioLighten.setChecked(true);
            blendGroup.clearCheck();
        } else if (checkedId == app.editor.view.IdRes.dual_exposure_radio_clear) {
            // Clear only tells the controller to clear; `blendMode` and the selection stay as they
            // were.
            if (editorController != null) {
                editorController.onClear();
            }
        }
    }

    // 设置单选按钮选中状态
    private void setRadioChecked(AppCompatRadioButton radioButton, boolean isChecked) {
        // A null button is ignored. Checked buttons always get the selected color; unchecked ones
        // get the text color in themed modes and the background color in the default theme.
        if (radioButton != null) {
            radioButton.setSelected(isChecked);
            if (theme != EditorHost.EditMode.DEFAULT) {
                if (isChecked) {
                    radioButton.setTextColor(ContextCompat.getColor(getActivity(), ColorRes.selected_text_color));
                } else {
                    radioButton.setTextColor(textColor);
                }
            } else {
                if (isChecked) {
                    radioButton.setTextColor(ContextCompat.getColor(getActivity(), ColorRes.selected_text_color));
                } else {
                    radioButton.setTextColor(backgroundColor);
                }
            }
        }
    }

    // 绑定数据到首页
    private void bindHostData() {
        // Runs when `WeakHandler` handles message 1 after confirm. It hides the loading bar, sends
        // the host its current media items and passes this fragment back through `showFragment`.
        if (host != null) {
            loadingBar.setVisibility(View.GONE);
            MediaItemSource itemSource = host.getItemSource();
            if (itemSource != null) {
                List<HistoryItem> newItems = itemSource.getMediaItems();
                host.onMediaListChanged(newItems);
            }
            host.showFragment(this);
        }
    }

    /**
     * Opacity progress 0–100 becomes 0–255, e.g. 50 gives (int) 127.5 = 127, while the label keeps
     * the percentage. Size progress becomes a pixel radius from progress / 3 in dp.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == app.editor.view.IdRes.dual_exposure_opacity_seek) {
            opacity = (int) (progress * 255f / 100f);
            valueText.setText(progress + "");
            if (exposureState != null) {
                exposureState.setAlpha(opacity);
            }
            if (editorController != null) {
                editorController.onOpacityChanged(opacity);
            }
        } else if (seekBar.getId() == app.editor.view.IdRes.dual_exposure_size_seek) {
            blurRadius = EditorUtils.dpToPx(getActivity(), (progress / 3));
            if (editorController != null) {
                editorController.onBrushSizeChanged(blurRadius);
            }
            brushSize = progress;
            valueText.setText(brushSize + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // 构建缩略图
    public void buildThumbnails() {
        // Blocks on a Glide load, so it must run off the main thread, as `ComposeTask` does. It
        // refills `items` with one entry per blend label and picks `selectedItem` at
        // `selectedIndex`.
        items.clear();
        if (stickerPath != null) {
            // A failed load is only printed; `overlayBitmap` keeps its earlier value, which may be
            // null.
            Future<Bitmap> futureTarget = glideRequests.load(stickerPath).apply(glideOptions).submit();
            try {
                overlayBitmap = futureTarget.get();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        // Replaces the field itself, so every later build starts from the bitmap returned by the
        // previous build.
        sourceBitmap = EditorUtils.scaleBitmap(sourceBitmap, 200);

        // Loops over `blendLabels`, which `blendModes` matches index for index.
        for (int i = 0; i < blendLabels.length; i++) {
            ImageLayer item = new ImageLayer();
            item.setSourceBitmap(sourceBitmap);
            if (overlayBitmap != null) {
                item.setMaskBitmap(overlayBitmap);
            }
            item.setName(blendLabels[i]);
            // Each entry carries the current opacity through `setOffset`, and its own index
            // through `setOpacity`.
            item.setOffset(opacity);
            item.setTag(stickerPath);
            item.setBlendMode(blendModes[i]);
            item.setOpacity(i);
            items.add(item);
        }

        // `selectedIndex` must be below the label count, or this lookup fails.
        selectedItem = items.get(selectedIndex);
    }

    // 混合图片
    @SuppressLint("StaticFieldLeak")
    class ComposeTask extends AsyncTask<String, String, List<ImageLayer>> {

        /**
         * Builds the entries, then for each one draws the overlay over a mutable copy of its
         * source, stretched to the source's full bounds with that entry's blend mode. Without an
         * overlay, no previews are made.
         */
        @Override
        protected List<ImageLayer> doInBackground(String... strings) {
            buildThumbnails();

            if (overlayBitmap != null) {
                Bitmap bitmap;
                ImageLayer item;
                RectF destRect;
                Canvas canvas;
                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    bitmap = item.getSourceBitmap();

                    if (bitmap != null) {
                        // The target rectangle is the full source bitmap, so the overlay is scaled
                        // to fill it whatever its own aspect ratio.
                        destRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        // 复制为可变位图
                        try {
                            // Each entry gets its own mutable copy, so drawing does not touch the
                            // source bitmap that every entry shares. On out-of-memory the uncopied
                            // bitmap is kept.
                            bitmap = bitmap.copy(bitmap.getConfig(), true);
                        } catch (OutOfMemoryError ignore) {
                        }
                        Bitmap thumbnail = item.getMaskBitmap();

                        // 创建画布
                        if (thumbnail != null) {
                            canvas = new Canvas(bitmap);
                            // 画笔设置
                            blendPaint.setXfermode(item.getBlendMode());
                            // A null source rectangle draws the whole overlay.
                            canvas.drawBitmap(thumbnail, null, destRect, blendPaint);
                        }

                        // 缩略图
                        item.setPreviewBitmap(bitmap);
                    }
                }
            }
            return items;
        }

        /**
         * Runs on the main thread. It refreshes the adapter, resets the selection to the first
         * entry, shows the overlay as the preview background and sends opacity and the selected
         * layer to the controller.
         */
        @Override
        protected void onPostExecute(List<ImageLayer> result) {
            super.onPostExecute(result);

            // 刷新缩略图
            if (thumbAdapter != null) {
                thumbAdapter.setItems(items);
                // The index resets to 0 here, but `selectedItem` is the entry picked during the
                // build at the earlier index.
                selectedIndex = 0;
                thumbList.smoothScrollToPosition(selectedIndex);
            }
            loadingBar.setVisibility(View.GONE); // 隐藏加载进度条
            if (overlayBitmap != null) {
                // 显示背景图
                if (getActivity() != null) {
                    // 显示叠加图片
                    BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), overlayBitmap);
                    previewImage.setBackgroundDrawable(drawable);
                }
            }

            if (editorController != null) {
                editorController.onOpacityChanged(opacity);
                editorController.onLayerSelected(selectedItem);
            }
        }
    }

    // 根据状态改变指定图片颜色
    private void tintImage(AppCompatImageView imageView, boolean tint) {
        // Only the WHITE theme tints icons; in other themes the call has no effect.
        if (theme == EditorHost.EditMode.WHITE) {
            if (tint) {
                imageView.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.selected_text_color));
            } else {
                imageView.setColorFilter(textColor);
            }
        }
    }

    // 根据状态改变指定图片颜色
    private void tintRadio(AppCompatRadioButton radioButton, boolean tint, boolean hasDefaultTheme) {
        // Does nothing in the default theme. `hasDefaultTheme` chooses between clearing the tint
        // and tinting with the text color when `tint` is false.
        if (theme != EditorHost.EditMode.DEFAULT) {
            // Index 1 of the compound drawables is the top drawable, which must exist or the tint
            // call fails.
            Drawable drawable = radioButton.getCompoundDrawables()[1];
            if (tint) {
                drawable.setColorFilter(getResources().getColor(ColorRes.selected_icon_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                if (hasDefaultTheme) {
                    drawable.clearColorFilter();
                } else {
                    drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    // 尺寸或者透明度滑动条着色
    private void tintSeekBar(SeekBar seekBar) {
        // 圆点
        Drawable ring = seekBar.getThumb();
        // Thumb and track are each tinted only if the seek bar has that drawable.
        if (ring != null) {
            ring.setColorFilter(thumbTint, PorterDuff.Mode.SRC_ATOP);
        }

        // 进度
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable != null) {
            drawable.setColorFilter(trackTint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Applies the theme colors to the layout; the default theme keeps the layout's own styling.
     */
    private void applyTheme() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            // 背景颜色
            rootLayout.setBackgroundColor(backgroundColor);

            // 设置标题
            titleText.setTextColor(textColor);

            // 设置进度
            valueText.setTextColor(textColor);

            // 图片和文本
            previewImage.setColorFilter(textColor);
            statusText.setTextColor(textColor);

            // 按钮
            cancelButton.setColorFilter(textColor);
            confirmButton.setColorFilter(textColor);
            hintText.setTextColor(textColor);

            modeSecondIcon.setColorFilter(textColor);
            // Themed modes hide the placeholder and make thumbnails unselectable until a sticker
            // result turns selection back on.
            placeholderView.setVisibility(View.GONE);

            // 单选按钮
            radioClear.setTextColor(textColor);
            tintSeekBar(opacitySeek);
            tintSeekBar(sizeSeek);
            thumbAdapter.setSelectable(false);

            tintRadio(radioLighten, false, false);
            tintRadio(radioClear, false, false);
        }
    }

    /**
     * Posts confirm's follow-up work to the main looper and reaches the fragment only through a
     * weak reference, so a queued message does not keep the fragment alive.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<DualExposureFragment> fragmentReference;

        public WeakHandler(DualExposureFragment fragment) {
            super(Looper.getMainLooper());
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DualExposureFragment fragment = fragmentReference.get();
            if (fragment != null) {
                // Only message 1 is handled; other codes and messages sent after the fragment is
                // collected are dropped.
                switch (msg.what) {
                    case 1:
                        // 刷新首页数据
                        fragment.bindHostData();
                        break;
                }
            }
        }
    }
}
