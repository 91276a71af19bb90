/*
 * Shows a popup that lists the editor's sticker, brush and text layers as rows under a preview of
 * the source image, and lets the user hide, delete or drag-reorder them. The constructor inflates
 * the view, finds its children and starts a background load. LoadLayersTask snapshots the
 * manager's layers on the main thread, builds the row items off it, then on the main thread drops
 * empty sticker and brush layers from the manager and refills the single layers list that the
 * adapter was built with. Adapter callbacks change the Layer objects directly, while the drag
 * callback swaps rows during a move and then passes the final order to the manager and reloads.
 * isLoading keeps loads from overlapping, and needsRefresh marks the first load, which alone sets
 * the empty state and list height.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.adapter.LayerAdapter;
import editor.brush.BrushView;
import app.collage.Layer;
import app.collage.LayerList;
import app.crop.BaseTransformItem;
import app.crop.LayerBitmapSource;
import app.crop.TextElement;
import app.layer.BaseOverlayLayer;
import app.layer.BrushNewLayer;
import app.layer.StickerLayer;
import app.layer.TextLayer;
import app.brush.model.LoadedItem;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import com.bumptech.glide.load.MultiTransformation;
import app.editor.util.EditorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own adapter listener for visibility and close actions, and as the click listener for
 * the add button.
 */
public class LayerPopupWindow extends PopupWindow implements LayerAdapter.OnLayerActionListener, View.OnClickListener {
    private final String tag = "LayerPopup";
    private Activity activity;
    private AppCompatImageView emptyIcon;
    private AppCompatTextView emptyText;
    private LinearLayoutCompat addButton;
    private RecyclerView recyclerView;
    private Uri imageUri;
    private ItemTouchHelper touchHelper;
    private LayerAdapter layerAdapter;
    /**
     * The same list instance is handed to the adapter, swapped in place during drags and cleared
     * and refilled after each load, so the field is never reassigned and the adapter and popup
     * always see the same rows.
     */
    private List<LoadedItem<Object>> layers = new ArrayList<>();
    /**
     * fromPosition and toPosition are rewritten on every onMove step, so after a drag toPosition
     * holds the row where the item finally landed.
     */
    private int fromPosition = 0;
    private int dragStartPosition = 0;
    private int toPosition = 0;
    /**
     * Holds the item count only when a load capped the list height; removal uses it to tell
     * whether the cap must be lifted.
     */
    private int visibleCount = 0;
    private boolean isLoading = false;
    private LayerList layerManager;
    /**
     * True only for the load started from setupAdapter; the reload after a drag clears it.
     */
    private boolean needsRefresh = false;
    private View contentView;
    private AppCompatImageView previewImage;
    private OnAddListener addListener;
    private Bitmap sourceBitmap;
    private int popupWidth;

    /**
     * sourceBitmap may be null, in which case the preview is loaded from imageUri instead.
     */
    public LayerPopupWindow(Activity context, Uri imageUri, LayerList layerManager, Bitmap sourceBitmap) {
        super();
        this.sourceBitmap = sourceBitmap;
        this.layerManager = layerManager;
        this.activity = context;
        this.imageUri = imageUri;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.layerPopup, null);
        this.setContentView(contentView);
        popupWidth = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        this.setWidth(EditorUtils.dpToPx(context, 140.0f));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A non-null background lets touches outside the popup dismiss it on older platform
        // versions.
        this.setBackgroundDrawable(new ColorDrawable());
        // findViews must run first, because setupAdapter uses recyclerView and previewImage, and
        // the load it starts later uses the empty-state views.
        findViews();
        setupAdapter();
    }

    // Convert Drawable into Bitmap
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, 200, 200), null);
            }
            return bitmap;
        }

        Bitmap bitmap = null;
        Rect bounds = drawable.copyBounds();
        if (bounds != null) {
            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void setupAdapter() {
        int roundCorner = EditorUtils.dpToPx(activity, 5.0f);
        // Glide applies center crop first and then rounds the corners by 5dp, so the rounding
        // follows the cropped square.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<Bitmap>(
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundCorner)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        layerAdapter = new LayerAdapter(activity, layers);

        recyclerView.setAdapter(layerAdapter);

        layerAdapter.setOnLayerActionListener(this);
        LayerDragCallback callback = new LayerDragCallback();
        touchHelper = new ItemTouchHelper(callback);
        // Long-press dragging is enabled by the callback, so the helper starts drags on long
        // press.
        touchHelper.attachToRecyclerView(recyclerView);

        // Load hiển thị preview ảnh trên menu layer
        if (sourceBitmap == null) {
            Glide.with(activity).load(imageUri).centerCrop().apply(options).into(previewImage);
        } else {
            // With disk and memory caches skipped, each load decodes the passed bitmap instead of
            // reusing a cached result for the same source.
            Glide.with(activity).load(sourceBitmap).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).apply(options).into(previewImage);
        }

        // isLoading is set in onPreExecute, which runs before execute returns, so a second load
        // started right after sees it.
        if (!isLoading) {
            needsRefresh = true;
            new LoadLayersTask().execute();

        }
    }

    private void findViews() {
        addButton = (LinearLayoutCompat) contentView.findViewById(IdRes.layerAddButton);
        recyclerView = contentView.findViewById(IdRes.layerList);
        previewImage = contentView.findViewById(IdRes.layerPreview);
        emptyText = contentView.findViewById(IdRes.layerEmptyText);
        emptyIcon = contentView.findViewById(IdRes.layerEmptyIcon);
        addButton.setOnClickListener(this);
    }

    /**
     * Assumes the view sits in a LinearLayout; other layout params make the cast throw.
     */
    private void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * offsetY is moved down a further 5dp. In viewer mode the popup shifts left a fixed 70 pixels;
     * otherwise it shifts left 40% of its width, e.g. a 280 pixel wide popup is offset by -112.
     */
    public void showAt(View anchor, int offsetY, boolean isViewer) {
        offsetY += EditorUtils.dpToPx(activity, 5.0f);
        if (isViewer) {
            showAsDropDown(anchor, -70, offsetY);
        } else {
            showAsDropDown(anchor, (int) (-getWidth() * 0.4f), offsetY);
        }
    }

    /**
     * The incoming flag is inverted before use, and that same inverted value goes to both the
     * layer and the adapter row so they stay in step. The processor must be a BaseOverlayLayer or
     * the cast throws.
     */
    @Override
    public void onLayerVisibilityChanged(boolean isVisible, LoadedItem<Object> item, int position) {
        Layer layer = item.getProcessor();
        ((BaseOverlayLayer) layer).setVisible(!isVisible);
        BaseTransformItem baseTransformItem = (BaseTransformItem) item.getElement();
        if (baseTransformItem != null) baseTransformItem.setState(16);
        layer.recycle();
        layerAdapter.setLayerVisible(position, !isVisible);
    }

    /**
     * Does nothing at all when no layer manager was given. The element is cast to the type
     * matching its layer, so a mismatched pair throws; a layer of any other type is only removed
     * from the list.
     */
    @Override
    public void onLayerCloseRequested(LoadedItem<Object> item, int position) {
        if (layerManager != null) {
            Layer layer = item.getProcessor();
            if (layer instanceof StickerLayer) {
                StickerLayer stickerLayer = (StickerLayer) layer;
                stickerLayer.removeElement((LayerBitmapSource) item.getElement());
                stickerLayer.recycle();
            } else if (layer instanceof BrushNewLayer) {
                BrushNewLayer brushLayer = (BrushNewLayer) layer;
                brushLayer.removeElement((BrushView) item.getElement());
                brushLayer.recycle();
            } else if (layer instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layer;
                textLayer.removeElement((TextElement) item.getElement());
                textLayer.recycle();
            }
            layerAdapter.removeLayer(position);
            // Lifts the height cap once fewer than five rows remain after the list had been
            // capped; e.g. seven rows capped at 310dp and deleted down to four switch back to
            // wrap_content, while five rows keep the fixed height.
            if (layers.size() < 5 && visibleCount > 5) {
                visibleCount = layers.size();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(params);
            }
            // Deleting the last row greys out the empty-state text and icon and disables the add
            // button.
            if (layers.size() == 0) {
                int color = activity.getResources().getColor(ColorRes.disabledText);
                emptyText.setTextColor(color);
                emptyIcon.setColorFilter(activity.getResources().getColor(ColorRes.disabledIcon));
                addButton.setEnabled(false);
            }
        }
    }

    public void setOnAddListener(OnAddListener listener) {
        this.addListener = listener;
    }

    /**
     * The listener is only notified after confirmation, and only if one is set and at least one
     * row exists when the user confirms.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.layerAddButton) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (addListener != null && layers.size() > 0) {
                        addListener.onAdd();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    public interface OnAddListener {
        void onAdd();
    }

    /**
     * Allows vertical dragging only; the swipe flags are zero, so onSwiped is never triggered.
     */
    public class LayerDragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0); // không swipe
        }

        /**
         * Adjacent swaps shift the dragged row to toPosition while keeping the others in order;
         * e.g. from 1 to 3 swaps (1,2) then (2,3), so the item at 1 lands at 3 and the items at 2
         * and 3 move up to 1 and 2.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            fromPosition = source.getAdapterPosition();
            toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(layers, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(layers, i, i - 1);
                }
            }
            layerAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Recording the start and resetting toPosition at drag start means a drag that never
         * crosses a row leaves both equal, so clearView skips reordering.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                dragStartPosition = viewHolder.getAdapterPosition();
                toPosition = dragStartPosition;
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After a drag, dragStartPosition holds where the drag began and toPosition where it
            // ended. The layer now at toPosition is moved from its old index to the index of the
            // item that was at toPosition before the drag, which now sits next to it. The list is
            // then rebuilt with needsRefresh false, so the adapter keeps its locally swapped order.
            if (dragStartPosition != toPosition) {
                // E.g. a drag from row 0 to row 2 takes toIndex from row 1 and fromIndex from row
                // 2; a drag from 3 to 1 takes toIndex from row 2.
                int toIndex = layers.get(toPosition + (dragStartPosition < toPosition ? -1 : 1)).getLayerIndex();
                int fromIndex = layers.get(toPosition).getLayerIndex();
                Layer layer = layers.get(toPosition).getProcessor();
                layerManager.reorder(layer, fromIndex, toIndex);
            }
            // If a load is already running, no reload starts and the rows keep their swapped
            // order.
            if (!isLoading) {
                needsRefresh = false;
                new LoadLayersTask().execute();
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    }

    /**
     * Must be started on the main thread, because onPreExecute and onPostExecute touch views and
     * the shared fields.
     */
    class LoadLayersTask extends AsyncTask<String, String, List<LoadedItem<Object>>> {
        private List<Layer> recyclerList;
        private final List<Layer> emptyLayers = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            isLoading = true;
            // Copying the manager's list here gives the background loop a snapshot that later
            // changes to the manager do not affect.
            recyclerList = new ArrayList<>(layerManager.getLayers());
        }

        @Override
        protected List<LoadedItem<Object>> doInBackground(String... strings) {
            // doInBackground fills a new list; it is copied into the list the adapter was built
            // with on the main thread in onPostExecute.
            List<LoadedItem<Object>> layers = new ArrayList<>();
            //  Duyệt và load list layer từ trên xuống, bỏ qua layer đầu tiên (index 0)
            for (int i = recyclerList.size() - 1; i > 0; i--) {
                Layer proccess = recyclerList.get(i);
                if (proccess instanceof StickerLayer) {
                    LayerBitmapSource layerBitmapSource = ((StickerLayer) proccess).getFirstElement();
                    if (layerBitmapSource == null) {
                        // Sticker and brush layers with no first element are removed from the
                        // manager after loading rather than listed. Removal is deferred until the
                        // load finishes, so the indices visited here are unaffected.
                        emptyLayers.add(proccess);
                    } else {
                        // Sticker rows show the first element's drawable as their thumbnail and
                        // store the loop index i with the item.
                        LoadedItem<Object> loadedItem = new LoadedItem<>(toBitmap(layerBitmapSource.getDrawable()), null, true, proccess.isEnabled(), proccess, layerBitmapSource, i);
                        layers.add(loadedItem);
                    }
                } else if (proccess instanceof BrushNewLayer) {
                    BrushView brushView = ((BrushNewLayer) proccess).getFirstElement();
                    if (brushView == null) {
                        emptyLayers.add(proccess);
                    } else {
                        // The thumbnail bitmap takes the layer's width and height, both truncated
                        // to int. Bitmap.createBitmap throws if either
                        // value is zero or negative.
                        Bitmap bitmap = Bitmap.createBitmap(((int) proccess.getWidth()), ((int) proccess.getHeight()), Bitmap.Config.ARGB_4444);
                        // Brush and text rows use the shared layer icon plus a blank layer-sized
                        // bitmap in ARGB_4444, which takes half the memory of ARGB_8888.
                        LoadedItem<Object> loadedItem = new LoadedItem<>(DrawableIds.layerIcon, bitmap, true, proccess.isEnabled(), proccess, brushView, i);
                        layers.add(loadedItem);
                    }

                } else if (proccess instanceof TextLayer) {
                    // Text layers are always listed, even when getFirstText returns null, since
                    // that value is not checked.
                    TextElement textElement = ((TextLayer) proccess).getFirstText();
                    Bitmap bitmap = Bitmap.createBitmap(((int) proccess.getWidth()), ((int) proccess.getHeight()), Bitmap.Config.ARGB_4444);
                    LoadedItem<Object> loadedItem = new LoadedItem<>(DrawableIds.layerIcon, bitmap, true, proccess.isEnabled(), proccess, textElement, i);
                    layers.add(loadedItem);
                }
            }
            return layers;
        }

        @Override
        protected void onPostExecute(List<LoadedItem<Object>> loadedItems) {
            super.onPostExecute(loadedItems);
            // Empty layers are removed only now, on the main thread, after the snapshot has been
            // fully read.
            for (Layer emptyLayer : emptyLayers) {
                layerManager.remove(emptyLayer);
            }
            layers.clear();
            layers.addAll(loadedItems);
            layerAdapter.notifyDataSetChanged();
            // Only the load started from setupAdapter sets needsRefresh, so only that load hands
            // the list to the adapter and updates the empty state and height.
            if (needsRefresh) {
                // The adapter is given the same list it already holds, so this mainly lets it
                // reset from the refilled contents.
                layerAdapter.setLayers(layers);
                if (loadedItems != null && loadedItems.size() == 0) {
                    int color = activity.getResources().getColor(ColorRes.disabledText);
                    emptyText.setTextColor(color);
                    emptyIcon.setColorFilter(activity.getResources().getColor(ColorRes.disabledIcon));
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
                // Giới hạn 5 layer show trên màn hình, còn lại cho scroll
                if (loadedItems != null && loadedItems.size() > 5) {
                    // Storing the count lets a later removal know the height cap is active and
                    // lift it.
                    visibleCount = loadedItems.size();
                    setViewHeight(recyclerView, EditorUtils.dpToPx(activity, 310.0f));
                }
            }
            // Cleared last, so any load or drag reload requested while this task ran was skipped
            // and is not queued.
            isLoading = false;
        }
    }


}
