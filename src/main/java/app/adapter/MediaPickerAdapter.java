/*
 * Shows a row of EditorLayout thumbnails loaded with a Glide RequestBuilder and highlights one
 * selected item. Items arrive through setItems as a SparseList, and each adapter position is
 * turned into a list index with toRawIndex before use, both when binding and on a click. Taps do
 * not move the highlight themselves; they hand the tapped layout and its position to
 * MediaClickListener, and the caller moves the highlight with setSelectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import app.editor.util.EditorUtils;
import app.editor.util.SparseList;
import editor.layout.EditorLayout;

public class MediaPickerAdapter extends RecyclerView.Adapter<MediaPickerAdapter.MediaHolder> {

    private LayoutInflater inflater;

    /**
     * Null until setItems runs; getItemCount returns 0 while it is null, so no row is bound before
     * then.
     */
    private SparseList<EditorLayout> items;

    private int itemWidth;

    private MediaClickListener listener;

    private int selectedPosition = 0;

    private int previousPosition = 0;

    private RequestBuilder<Drawable> requestManager;

    /**
     * The same RequestBuilder serves every row, so options set on it before it is passed in apply
     * to all thumbnails.
     */
    public MediaPickerAdapter(Context context, RequestBuilder<Drawable> manager) {
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        itemWidth = outMetrics.widthPixels / 5;

        this.requestManager = manager;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // EditorUtils.isSupported chooses between two item layouts; both must contain the image,
        // label and container ids the holder looks up.
        if (EditorUtils.isSupported()) {
            view = inflater.inflate(app.editor.view.LayoutRes.itemMediaVariant,
                    parent, false);
        } else {
            view = inflater.inflate(app.editor.view.LayoutRes.itemMedia,
                    parent, false);
        }
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaHolder holder, final int position) {
        int index = items.toRawIndex(position);
        final EditorLayout editing = this.items.get(index);
        // A layout that is not visible is loaded by its id and labeled with its file name; a
        // visible one with an asset path is loaded from that path and shown without a label.
        if (!editing.isVisible()) {
            this.requestManager.load(editing.getId()).into(holder.image);
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(editing.getFileName());
        } else if (editing.getAssetPath() != null) {
            this.requestManager.load(editing.getAssetPath()).into(holder.image);
            holder.label.setVisibility(View.GONE);
        }
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.itemSelectedBg);
        } else {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.itemNormalBg);
        }
        previousPosition = selectedPosition;
    }

    /**
     * Replaces the whole list and the selected position together and rebinds every row.
     */
    public final void setItems(SparseList<EditorLayout> items, int position) {
        this.items = items;
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Redraws the new row and the one selected before it; the listener is not called.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    /**
     * position is an adapter position and is converted with toRawIndex before replaceAt, as in
     * onBindViewHolder.
     */
    public void updateItem(int position, EditorLayout item) {
        if (item != null) {
            items.replaceAt(items.toRawIndex(position), item);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    public interface MediaClickListener {
        void onItemClick(EditorLayout layout, int position);
    }

    class MediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;

        private AppCompatTextView label;

        private LinearLayoutCompat container;

        public MediaHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(app.editor.view.IdRes.mediaImage);
            this.label = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.mediaLabel);
            this.container = (LinearLayoutCompat) view.findViewById(app.editor.view.IdRes.mediaContainer);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1) {
                dispatchClick(pos);
            }
        }
    }


    /**
     * Uses the same index conversion as onBindViewHolder, so the listener receives the layout
     * shown in the tapped row together with its adapter position.
     */
    private void dispatchClick(int position) {
        int index = items.toRawIndex(position);
        EditorLayout media = this.items.get(index);
        if (listener != null) {
            listener.onItemClick(media, position);
        }
    }

}
