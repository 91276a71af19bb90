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
     * Which editing mode the host is running in; None means no tool is active.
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
     * Colour scheme choice returned by getColorPanel.
     */
    enum EditMode {
        DEFAULT,
        WHITE
    }

    EditorCurvesView getCurvesView();

    EditHistory loadItem(Uri sourceUri);

    EditTool getSelectionMode();

    void showFragment(Fragment fragment);

    EditMode getColorPanel();

    SeekBarCallback2 getSplicePanel();

    OverlayListener getMosaicPanel();

    /**
     * Default methods are optional notifications; a host overrides only the ones it needs.
     */
    default void onSelectionChanged(PipelineRequest pipelineRequest) {
    }

    FlagCallback getStrokePanel();

    ModeCallback getSkyPanel();

    MediaItemSource getItemSource();

    ToolCallback getSizePanel();

    ItemSource getBackgroundPanel();

    PanelCallback4 getStickerPanel();

    default void onItemSelected(HistoryStep dataHolder) {
    }

    default void onLayerChanged(int mode, int position, RectBounds bounds) {
    }

    PanelCallback3 getTemplatePanel();

    void setLoading(boolean loading);

    /**
     * Sends both the new task list and the filter items it came from in a single call.
     */
    default void onItemsReplaced(List<EditTask> itemList, List<AdvancedFilterItem> advancedItems) {
    }

    default void onReset() {
    }

    boolean isEnabled();

    StyleCallback getPaintPanel();

    SelectionListener getTextureChange();

    SeekBarCallback getCropPanel();

    default void onImageUri(Uri imageUri) {
    }

    SeekBarCallback3 getTextPanel();

    EditorPanelListener getRotatePanel();

    default void onVisibilityChanged(boolean visible) {
    }

    BackgroundLayer getShapePanel();

    default void onFlagChanged(boolean flag) {
    }

    PanelCallback getEraserPanel();

    PageListener getAspectPanel();

    ProgressCallback getWatermarkPanel();

    GeneralCallback getCutoutPanel();

    StartStopCallback getAdjustPanel();

    ToolListener getBrushPanel();

    PanelCallback2 getEffectPanel();

    ItemListCallback getDrawPanel();

    CropCallback getCropCallback();

    /**
     * When append is true, itemList adds to the current items; otherwise it replaces them.
     */
    default void onItemsUpdated(List<HistoryItem> itemList, boolean append) {

    }

    SeekBarCallback4 getToolPanel();

    default void onCancel() {
    }

    SimpleCallback getFilterPanel();

    default void onItemsChanged(List<EditTask> tasks) {
    }

    TextEditCallback getFrostPanel();

    OnLayerSelected getPosterPanel();

    default void onProgressChanged(int progress) {
    }

    HistoryManager2 getHistoryManager();

    CollageLayer getCollageLayer();

    LifecycleListener getLightPanel();

    default void onMediaListChanged(List<HistoryItem> mediaList) {
    }

    default void onPositionChanged(int page, int aspect) {
    }

    /**
     * Passes both the old and the new size, so a receiver can work out the change.
     */
    default void onSizeChanged(int oldSize, int newSize) {
    }
}
