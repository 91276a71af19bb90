/*
 * Shows a SparseList of EditorLayout entries as thumbnails, each one fifth of the screen width,
 * and reports a tapped entry to a PanelCallback3 listener through onAddItem. bindListener supplies
 * both the listener and its history list; until it or setItems runs, the adapter reports no items.
 * Adapter positions are converted with toRawIndex before each lookup.
 */
package com.fenvaro.lib.photos.editor.view;

import app.editor.listener.PanelCallback3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.util.EditorUtils;
import app.editor.util.SparseList;

import editor.layout.EditorLayout;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class PhotoThumbAdapter extends RecyclerView.Adapter<PhotoThumbAdapter.ThumbViewHolder> {

    private SparseList<EditorLayout> items;
    private PanelCallback3 listener;
    private int selectedPos = 0;
    /**
     * The selection seen at the most recent bind; the two selection methods redraw it so the old
     * highlight is cleared.
     */
    private int previousPos = 0;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder glideManager;
    private int thumbWidth;

    public PhotoThumbAdapter(Context context, com.bumptech.glide.RequestBuilder glideManager) {
        this.inflater = LayoutInflater.from(context);
        android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide display gives 216-pixel thumbnails.
        thumbWidth = displayMetrics.widthPixels / 5;

        this.glideManager = glideManager;
    }

    /**
     * Updates the selection before notifying the listener, then redraws the old and new rows.
     * Example: with item 2 selected, tapping 4 sets selectedPos to 4 and redraws 2 and 4, because
     * previousPos still holds 2 until the rebind happens.
     */
    private void notifySelected(int pos) {
        selectedPos = pos;
        int rawIndex = items.toRawIndex(pos);
        EditorLayout item = items.get(rawIndex);
        if (listener != null) {
            listener.onAddItem(item, pos);
        }

        notifyItemChanged(previousPos);
        notifyItemChanged(selectedPos);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        int rawIndex = items.toRawIndex(position);
        EditorLayout item = items.get(rawIndex);

        // Entries without an asset path get no image load and no selection state.
        if (item == null || item.getAssetPath() == null) {
            return;
        }
        ThumbViewHolder vh = holder;
        glideManager.load(item.getAssetPath()).into(vh.thumbnail);

        if (position == selectedPos) {
            vh.thumbnail.setSelected(true);
        } else {
            vh.thumbnail.setSelected(false);
        }

        // Every bind records the current selection as the previous one for the next change.
        previousPos = selectedPos;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View root = null;
        if (EditorUtils.isSupported()) {
            root = inflater.inflate(LayoutRes.photoThumbItemSupported, parent, false);
        } else {
            root = inflater.inflate(LayoutRes.photoThumbItem, parent, false);
        }
        // Overrides the inflated width so about five thumbnails span the screen.
        root.getLayoutParams().width = thumbWidth;
        return new ThumbViewHolder(root);
    }

    public final void setItems(SparseList<EditorLayout> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindListener(PanelCallback3 listener) {
        this.listener = listener;
        setItems(listener.getHistory());
    }

    /**
     * Unlike a tap, this does not notify the listener.
     */
    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        notifyItemChanged(pos);
        notifyItemChanged(previousPos);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.thumbImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder can lack an adapter position during layout changes; such clicks are
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            notifySelected(position);
        }
    }


}
