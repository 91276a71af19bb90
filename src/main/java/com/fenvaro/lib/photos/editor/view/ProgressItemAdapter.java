/*
 * Adapter that shows each ItemData as a labelled ProgressView, with one selected position
 * highlighted. Items are copied into the adapter's own list, so later changes to the caller's list
 * are not seen until replaceItems or updateItems is called. Each row is one fifth of the screen
 * width. A click selects the tapped item, reports it to the ItemClickListener and redraws every
 * row; selectPosition changes the selection from outside without calling the listener.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.ProgressView;

import app.editor.listener.EditorHost;
import app.brush.model.ItemData;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ProgressItemAdapter extends RecyclerView.Adapter<ProgressItemAdapter.ItemViewHolder> {
    private EditorHost.EditMode style = EditorHost.EditMode.DEFAULT;
    private List<ItemData> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener listener;
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is selected before any
     * click.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int itemWidth;
    private int styleIconColor;

    public ProgressItemAdapter(Context context, List<ItemData> item) {
        this.context = context;
        this.items.clear();
        this.items.addAll(item);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width split into five, e.g. 1080 px gives 216 px per item; onCreateViewHolder
        // forces each row to this width.
        itemWidth = dm.widthPixels / 5;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ItemData itemData = items.get(position);
        holder.bind(itemData, position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.item_progress, parent, false);
        view.getLayoutParams().width = itemWidth;
        return new ItemViewHolder(view);
    }

    public void onItemClicked(int position) {
        ItemData itemData = items.get(position);
        if (listener != null) {
            listener.onItemClick(position, itemData);
        }
    }

    public void replaceItems(List<ItemData> newItems) {
        if (items != null && newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void selectPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new rows are rebound, so only their highlight changes.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }


    /**
     * Read only when a view holder is created, so call this before the list is laid out; rows
     * created earlier keep their styling.
     */
    public void setStyle(EditorHost.EditMode style, int styleIconColor) {
        this.style = style;
        this.styleIconColor = styleIconColor;
    }

    /**
     * Swaps the data but rebinds only the selected row, so other rows show old values until they
     * are rebound; replaceItems does a full refresh.
     */
    public void updateItems(List<ItemData> newItems) {
        if (items != null && newItems != null) {
            items.clear();
            items.addAll(newItems);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private ProgressView progressView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.item_name_text);
            progressView = itemView.findViewById(IdRes.item_progress_view);
            itemView.setOnClickListener(this);
            // Non-default modes recolour the progress circle, the reverse progress and the icon,
            // and pass the mode to the view.
            if (style != EditorHost.EditMode.DEFAULT) {
                progressView.setCircleBgColor(context.getResources().getColor(ColorRes.progress_circle_background));
                progressView.setReverseProgressColor(context.getResources().getColor(ColorRes.progress_reverse));
                progressView.setStyleIconColor(styleIconColor);
                progressView.setTypeStyle(style);
            }
        }

        private void bind(ItemData itemData, int position) {
            nameText.setText(itemData.getLabel());
            if (position == selectedPosition) {
                progressView.setSelect(true);
                nameText.setTextColor(context.getResources().getColor(ColorRes.item_text_selected));
            } else {
                progressView.setSelect(false);
                nameText.setTextColor(context.getResources().getColor(ColorRes.item_text_normal));
            }
            progressView.setResource(itemData.getIcon());
            // Progress values are drawn against a fixed maximum of 100.
            progressView.setMaxValue(100);
            progressView.setProgressValue(itemData.getProgress());
        }

        @Override
        public void onClick(View v) {
            // When the holder has no current adapter position, NO_POSITION comes back and the
            // listener is skipped, but the whole list is still redrawn.
            int position = getAdapterPosition();
            selectedPosition = position;
            if (position != RecyclerView.NO_POSITION) {
                ProgressItemAdapter.this.onItemClicked(position);
            }
            // A full refresh clears the old highlight wherever it was and draws the new one.
            ProgressItemAdapter.this.notifyDataSetChanged();
            previousPosition = position;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, ItemData itemData);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
