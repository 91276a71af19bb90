/*
 * Shows ShapePath entries as text rows and keeps one of them selected. A tap goes from
 * TextViewHolder.onClick to updateSelection, which informs the listener and asks RecyclerView to
 * rebind the previous and new rows; onBindViewHolder then sets the colour and indicator and
 * records the bound selection in lastSelectedPosition. setSelectedPosition moves the selection
 * from code without calling the listener.
 */
package ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.shape.ShapePath;
import cutout.Colors;
import cutout.Layouts;
import cutout.ViewIds;

public class CategoryTextAdapter extends RecyclerView.Adapter<CategoryTextAdapter.TextViewHolder> {
    private Context context;
    private final String tag = "CategoryCutoutShapeAdapter";
    private LayoutInflater inflater;
    private OnTextSelectedListener listener;
    private int selectedPosition = 0;
    private int lastSelectedPosition = 0;

    private List<ShapePath> items = new ArrayList<>();

    public CategoryTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Relies on lastSelectedPosition still holding the selection from the last bind; e.g. with row
     * 2 selected and row 5 tapped, rows 2 and 5 are refreshed.
     */
    private void updateSelection(int position) {
        selectedPosition = position;
        if (listener != null) {
            listener.onItemSelected(position);
        }
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        // Each row's label comes from getInnerSize of its ShapePath.
        holder.titleText.setText(items.get(position).getInnerSize());
        if (position == selectedPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(Colors.CATEGORY_TEXT_SELECTED));
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
            holder.titleText.setTextColor(context.getResources().getColor(Colors.CATEGORY_TEXT_NORMAL));
        }
        // Set on every bind, whatever the row, so after any bind it equals selectedPosition.
        lastSelectedPosition = selectedPosition;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.ITEM_CUTOUT_CATEGORY, parent, false);
        return new TextViewHolder(view);
    }

    public void setItems(List<ShapePath> newItems) {
        // A null list is ignored; selectedPosition is kept as it is when the items change.
        if (newItems != null) {
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        this.lastSelectedPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    public void setOnTextSelectedListener(OnTextSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTextSelectedListener {
        void onItemSelected(int position);
    }

    class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView titleText;
        private AppCompatTextView selectedIndicator;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.CATEGORY_TITLE);
            selectedIndicator = itemView.findViewById(ViewIds.CATEGORY_INDICATOR);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position read at tap time; a row no longer bound reports NO_POSITION and the tap is
            // dropped.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                updateSelection(position);
            }
        }
    }
}
