/*
 * Lists OptionItem labels as selectable rows. It tells an OptionListener, along with the item's
 * type, when a tap picks a row other than the last one reported. Selection state lives in the
 * adapter's selected and lastSelected fields, which each ItemViewHolder reads in bind and writes
 * in onClick. Taps do not rebind any row, so the highlight follows only after setSelected or some
 * other rebind.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;

import java.util.List;

import option.OptionItem;
import option.OptionItem.OptionType;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ItemViewHolder> {

    public interface OptionListener {
        void onSelectionChanged(int lastSelected, int selected, OptionType type);
    }

    private List<OptionItem> items;

    private Context context;

    private OptionListener listener;

    /**
     * Only "default" sets label backgrounds; any other value, null included, changes the text
     * colour only.
     */
    private String style;

    /**
     * Both fields start at 0, so row 0 counts as selected and a first tap on it fires no callback.
     */
    private int lastSelected = 0, selected = 0;

    public OptionAdapter(Context context, List<OptionItem> items, OptionListener listener, String style) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.style = style;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ShopLayouts.optionItemLayout, parent, false);
        return new ItemViewHolder(view, context, items, listener);
    }

    /**
     * Saves the current selection into lastSelected, then rebinds every row; a later tap is
     * compared against that saved value.
     */
    public void setSelected(int selected) {
        lastSelected = this.selected;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Changes selected only, with no rebind and no update to lastSelected. Example: with
     * lastSelected at 0, a call with 4 followed by a tap on row 0 makes selected 0 again, equal to
     * lastSelected, so nothing is reported.
     */
    public void setSelectedSilently(int selected) {
        this.selected = selected;

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;

        private List<OptionItem> items;

        private OptionListener listener;

        private ConstraintLayout container;

        private TextView label;

        public ItemViewHolder(@NonNull View itemView, Context context, final List<OptionItem> items, OptionListener listener) {
            super(itemView);

            this.context = context;
            this.items = items;
            this.listener = listener;

            container = itemView.findViewById(ShopIds.optionContainer);

            label = itemView.findViewById(ShopIds.optionLabel);

            container.setOnClickListener(this);
        }

        public void bind(int position) {
            // A null label falls back to getFallbackLabel.
            if (items.get(position).getLabel() == null) {
                label.setText(items.get(position).getFallbackLabel());
            } else {
                label.setText(items.get(position).getLabel());
            }

            if ("default".equals(style)) {
                // 选中的状态
                if (selected == position) {
                    label.setBackgroundResource(ShopDrawables.selectedBackground);
                    label.setTextColor(context.getResources().getColor(StickerColors.defaultSelectedText));
                } else {
                    label.setBackgroundResource(ShopDrawables.unselectedBackground);
                    label.setTextColor(context.getResources().getColor(StickerColors.defaultUnselectedText));
                }
            } else {
                if (selected == position) {
                    label.setTextColor(context.getResources().getColor(StickerColors.selectedText));
                } else {
                    label.setTextColor(context.getResources().getColor(StickerColors.unselectedText));
                }
            }

            // Sets the container's selected state so that any state-based drawable matches the
            // colours set above.
            container.setSelected(selected == position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Stored in the adapter's shared field, so later binds of every row see it.
            selected = position;

            // The callback fires only for a valid position that differs from the last one
            // reported.
            if (lastSelected != selected && position != RecyclerView.NO_POSITION) {
                OptionType type = items.get(position).getType();

                if (listener != null) {
                    listener.onSelectionChanged(lastSelected, selected, type);
                }

                // Updated after the callback, so the listener receives both the previous and the
                // new position.
                lastSelected = selected;
            }
        }
    }
}
