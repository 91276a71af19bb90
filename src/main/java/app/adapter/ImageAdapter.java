/*
 * Shows thumbnails from a SparseList of ImageItem2 using a Glide request supplied by the caller,
 * and highlights one selected position with a background drawable. Each adapter position is
 * converted with toRawIndex before the list is read. A tap records the position and reports the
 * item to OnImageSelectedListener but requests no redraw. The highlight moves when
 * setSelectedPosition or setItemsWithSelection is called, and each bind records the current
 * selection as previousPosition for the next setSelectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import app.editor.util.SparseList;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.item.ImageItem2;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private LayoutInflater inflater;

    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int itemWidth;
    private RequestBuilder imageRequest;

    private SparseList<ImageItem2> items;
    private OnImageSelectedListener listener;

    public ImageAdapter(Context context, RequestBuilder imageRequest) {
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // One fifth of the screen width, e.g. 1080 px gives 216 px.
        itemWidth = displayMetrics.widthPixels / 5;
        this.imageRequest = imageRequest;
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private AppCompatTextView labelView;
        private LinearLayoutCompat itemContainer;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(IdRes.image_thumb);
            labelView = (AppCompatTextView) view.findViewById(IdRes.image_label);
            itemContainer = (LinearLayoutCompat) view.findViewById(IdRes.image_container);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1) {
                selectItem(pos);
            }
        }
    }

    /**
     * selectedPosition changes before the listener runs. So a listener that calls
     * setSelectedPosition with the same position rebinds that row and the one recorded at the last
     * bind.
     */
    private void selectItem(int pos) {
        selectedPosition = pos;
        // adapter positions are mapped to the list's own index before lookup
        int idx = items.toRawIndex(pos);
        ImageItem2 item = items.get(idx);
        if (listener != null) {
            listener.onImageSelected(item, pos);
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder imageHolder, int position) {
        int idx = items.toRawIndex(position);
        ImageItem2 item = items.get(idx);
        // A null item or path skips the load and leaves the label's visibility as it was; the
        // background below is still set.
        if (item != null && item.getImagePath() != null) {
            imageRequest.load(item.getImagePath()).into(imageHolder.imageView);
            imageHolder.labelView.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            imageHolder.itemContainer.setBackgroundResource(DrawableIds.image_item_selected_bg);
        } else {
            imageHolder.itemContainer.setBackgroundResource(DrawableIds.image_item_bg);
        }

        // Recording the selection at every bind lets setSelectedPosition refresh the row that was
        // highlighted before. For example, with rows bound while 2 was selected,
        // setSelectedPosition(5) rebinds 5 and 2.
        previousPosition = selectedPosition;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageHolder(inflater.inflate(LayoutRes.item_image, viewGroup, false));
    }

    /**
     * Keeps the given list itself, not a copy, and redraws everything with the new selection.
     */
    public final void setItemsWithSelection(SparseList<ImageItem2> list, int selected) {
        items = list;
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener onImageSelectedListener) {
        listener = onImageSelectedListener;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(ImageItem2 item, int pos);
    }
}
