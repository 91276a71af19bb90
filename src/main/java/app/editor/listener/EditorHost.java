/*
 * Gives each editor panel a single host to talk to. Getters hand out per-tool callback objects,
 * such as the crop, text, brush, layout and seek-bar controls, along with shared state such as the
 * history manager, collage and background layers, curves view and item source. Event hooks such as
 * onReset, onCancel and onItemsChanged have empty default bodies, so an implementer overrides only
 * the ones it handles and the others do nothing. Because the interface extends
 * StickerClickListener, the same host object also receives sticker clicks.
 */
package app.editor.listener;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;

import java.util.List;

import app.brush.model.RectBounds;
import app.collage.EditTask;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.layer.BackgroundLayer;
import app.layer.CollageLayer;
import app.pipeline.PipelineRequest;
import app.sticker.listener.StickerClickListener;
import filter.params.AdvancedFilterItem;

/**
 * Aggregate callback interface for an editor host implementation.
 */
public interface EditorHost extends StickerClickListener {

    /**
     * Values returned by getSelectionMode; each names the editing layout or tool the host is
     * currently in.
     */
    enum EditTool {
        None,
        Single,
        Collage,
        Free,
        Poster,
        Splicing,
        Cutout
    }

    /**
     * Colour scheme choice returned by getThemeStyle.
     */
    enum EditMode {
        DEFAULT,
        WHITE
    }

    EditorCurvesView getCurvesView();

    EditHistory loadItem(Uri sourceUri);

    EditTool getSelectionMode();

    void showFragment(Fragment fragment);

    EditMode getThemeStyle();

    SeekBarCallback2 getPosterItemControls();

    OverlayListener getMainPanelListener();

    /**
     * Empty by default, so a host that does not override it ignores the selection change.
     */
    default void onSelectionChanged(PipelineRequest pipelineRequest) {
    }

    FlagCallback getIndicatorCallbacks();

    ModeCallback getSingleImageModeCallback();

    MediaItemSource getItemSource();

    ToolCallback getDualExposureCallbacks();

    ItemSource getSkinBrushCallbacks();

    PanelCallback4 getFreeLayoutListener();

    default void onItemSelected(HistoryStep dataHolder) {
    }

    default void onLayerChanged(int mode, int position, RectBounds bounds) {
    }

    PanelCallback3 getCollageLayoutListener();

    void setLoading(boolean loading);

    default void onItemsReplaced(List<EditTask> itemList, List<AdvancedFilterItem> advancedItems) {
    }

    default void onReset() {
    }

    boolean isEnabled();

    StyleCallback getBrushStyleCallback();

    SelectionListener getMultipleCollageListener();

    SeekBarCallback getCollageItemControls();

    default void onImageUri(Uri imageUri) {
    }

    SeekBarCallback3 getSplicingItemControls();

    EditorPanelListener getMosaicBrushCallbacks();

    default void onVisibilityChanged(boolean visible) {
    }

    BackgroundLayer getBackgroundLayer();

    default void onFlagChanged(boolean flag) {
    }

    PanelCallback getPosterLayoutListener();

    PageListener getCollageEditListener();

    ProgressCallback getCollageBorderCallback();

    GeneralCallback getBackgroundListener();

    StartStopCallback getBackgroundStateCallback();

    ToolListener getLayoutToolListener();

    PanelCallback2 getSplicingLayoutListener();

    ItemListCallback getFocusBrushCallbacks();

    /**
     * Hands out the crop tool's CropCallback, so crop updates, previews and resets reach the host
     * through that object.
     */
    CropCallback getCropCallback();

    default void onItemsUpdated(List<HistoryItem> itemList, boolean append) {

    }

    SeekBarCallback4 getFreeElementControls();

    default void onCancel() {
    }

    SimpleCallback getSavePanelCallback();

    default void onItemsChanged(List<EditTask> tasks) {
    }

    TextEditCallback getTextEditCallback();

    OnLayerSelected getLayerSelectedListener();

    default void onProgressChanged(int progress) {
    }

    /**
     * Shared history manager; the ToolType values used by ItemListCallback and ModeCallback are
     * declared on its type.
     */
    HistoryManager2 getHistoryManager();

    CollageLayer getCollageLayer();

    LifecycleListener getStickerModeListener();

    default void onMediaListChanged(List<HistoryItem> mediaList) {
    }

    default void onPositionChanged(int page, int aspect) {
    }

    default void onSizeChanged(int oldSize, int newSize) {
    }
}
