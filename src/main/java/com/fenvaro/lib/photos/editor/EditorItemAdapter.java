/*
 * Shows a LayerList as rows in a RecyclerView and writes a tapped row's index back to the list as
 * its selected index. The adapter registers itself as the list's listener when it is built. Each
 * LayerList callback is forwarded to the matching RecyclerView notify call, so rows are rebound
 * from the same list that getItemCount and onBindViewHolder read. A tap goes from the holder's
 * onClick through onItemTapped and selectItem to setSelectedIndex. A row's look comes only from
 * bind, which reads the layer's mode and z-index.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.Layer;
import app.collage.LayerList;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class EditorItemAdapter extends RecyclerView.Adapter<EditorItemAdapter.ItemViewHolder>
        implements LayerList.LayerListener {

    private final LayoutInflater inflater;
    private final Resources resources;

    /**
     * Held by reference, not copied, so every count and bind reads the list's current contents.
     * Rows refresh only when the list reports a change through one of the listener methods below.
     */
    private final LayerList items;

    public EditorItemAdapter(
            @NonNull Context context,
            @NonNull LayerList items
    ) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.items = items;
        // Registered in the constructor so that list changes made after creation reach the notify
        // calls below.
        items.addListener(this);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EditorItemAdapter.ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // Every row uses the same thumbnail layout, since viewType is ignored. attachToRoot is
        // false because RecyclerView adds the view itself, while parent still supplies the layout
        // params.
        View itemView = inflater.inflate(LayoutRes.item_collage_thumbnail, parent, false);
        return new ItemViewHolder(itemView);
    }

    private void selectItem(int position) {
        items.setSelectedIndex(position);
    }

    /**
     * A tap only sets the list's selected index; the row's look changes only when it is rebound.
     */
    private void onItemTapped(int position) {
        selectItem(position);
    }

    @Override
    public void onLayerMoved(int from, int to) {
        notifyItemMoved(from, to);
    }

    @Override
    public void onLayersChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onLayerAdded(int index) {
        notifyItemInserted(index);
    }

    @Override
    public void onLayerRemoved(int from, int to) {
        notifyItemRangeRemoved(from, to);
    }

    @Override
    public void onVisibilityChanged(int from, int to) {
        notifyItemRangeChanged(from, to);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private ImageButton toggleButton;

        private AppCompatCheckedTextView checkedTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkedTextView = itemView.findViewById(IdRes.tv_thumbnail);
            toggleButton = itemView.findViewById(IdRes.tb_thumbnail);
            // Only the text view takes clicks; the toggle button gets no listener here.
            checkedTextView.setOnClickListener(this);
        }

        public void bind(Layer layer) {
            checkedTextView.setText(layer.getMode());
            // Both states are cleared first; z-index 4 then checks the row and 8 selects it,
            // and any other value leaves both cleared.
            checkedTextView.setSelected(false);
            checkedTextView.setChecked(false);
            switch (layer.getZIndex()) {
                case 0:
                    checkedTextView.setSelected(false);
                    checkedTextView.setChecked(false);
                    break;
                case 4:
                    checkedTextView.setChecked(true);
                    break;
                case 8:
                    checkedTextView.setChecked(false);
                    checkedTextView.setSelected(true);
                    break;
            }
        }

        /**
         * Flips the toggle button between VISIBLE and GONE; GONE, unlike INVISIBLE, also frees the
         * button's space in the row.
         */
        public void toggleVisibility(int position) {
            if (toggleButton.getVisibility() == View.VISIBLE) {
                toggleButton.setVisibility(View.GONE);
            } else {
                toggleButton.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the holder's row was removed or the adapter has pending
            // updates, so the tap is dropped rather than selecting a wrong index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == IdRes.tv_thumbnail) {
                onItemTapped(position);
            }
        }
    }

}
