/*
 * Shows a grid row of thumbnails from a SparseList of ImageItem2, sized to one fifth of the screen
 * width and loaded with a caller-supplied Glide request. Items come from
 * PanelCallback4.getHistory() when the listener is set, and adapter positions go through
 * toRawIndex before lookup. A tap selects the position and passes the item to onAddItem. It then
 * rebinds the new row and the one recorded as previousPosition at the last bind.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import app.editor.listener.PanelCallback4;
import app.editor.util.EditorUtils;
import app.editor.util.SparseList;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.item.ImageItem2;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridHolder> {
    private Context context;
    private PanelCallback4 listener;
    private LayoutInflater inflater;

    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int itemWidth;
    private RequestBuilder imageRequest;

    private SparseList<ImageItem2> items;

    public ImageGridAdapter(Context context, RequestBuilder imageRequest) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.itemWidth = displayMetrics.widthPixels / 5;
        this.imageRequest = imageRequest;
    }

    class ImageGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView imageView;
        private AppCompatImageView selectedMark;

        public ImageGridHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(IdRes.grid_image);
            this.selectedMark = (AppCompatImageView) view.findViewById(IdRes.grid_selected_mark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selectItem(position);
            }
        }
    }

    /**
     * The listener runs before the rebinds. previousPosition still holds the selection seen at the
     * last bind, so that row loses its mark; e.g. moving from 1 to 4 rebinds 1 and 4.
     */
    private void selectItem(int pos) {
        selectedPosition = pos;
        // adapter positions are mapped to the list's own index before lookup
        int idx = items.toRawIndex(pos);
        ImageItem2 item = items.get(idx);
        if (listener != null) {
            listener.onAddItem(item, pos);
        }
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ImageGridHolder imageGridHolder, int position) {
        int idx = items.toRawIndex(position);
        ImageItem2 item = items.get(idx);
        // A null item or path returns before the load, leaving the holder's image, mark and
        // previousPosition as they were.
        if (item == null || item.getImagePath() == null) return;

        imageRequest.load(item.getImagePath()).into(imageGridHolder.imageView);

        if (position == selectedPosition) {
            imageGridHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            imageGridHolder.selectedMark.setVisibility(View.GONE);
        }

        previousPosition = selectedPosition;
    }

    @Override
    public ImageGridHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Inflating with the parent but without attaching gives the view layout params, which the
        // width override below edits in place.
        if (EditorUtils.isSupported()) {
            view = this.inflater.inflate(LayoutRes.item_image_grid, viewGroup, false);
        } else {
            view = this.inflater.inflate(LayoutRes.item_image_grid_fallback, viewGroup, false);
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // e.g. a 1080 px wide screen gives 216 px cells.
        layoutParams.width = this.itemWidth;
        return new ImageGridHolder(view);
    }

    public final void setItems(SparseList<ImageItem2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Also replaces the items with the listener's getHistory(), so the listener must not be null.
     */
    public void setOnSelectListener(PanelCallback4 listener) {
        this.listener = listener;
        setItems(listener.getHistory());
    }

    /**
     * Rebinds the given row and the one recorded at the last bind, without calling the listener.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(this.previousPosition);
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }
}
