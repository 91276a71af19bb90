/*
 * Lists ChoiceItem labels as selectable rows and reports when a tapped row differs from the last
 * one reported. The adapter holds the selection state in selected and lastSelected, along with a
 * style string. Each ChoiceViewHolder reads that state when it binds and writes it when it is
 * clicked. A tap does not rebind any row, so the highlight changes only after setSelectedAndNotify
 * or some other rebind.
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

import option.ChoiceItem;
import option.ChoiceItem.ChoiceType;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    public interface ChoiceListener {
        void onChoiceChanged(int lastItem, int selectedItem, ChoiceType type);
    }

    private List<ChoiceItem> items;

    private Context context;

    private ChoiceListener listener;

    /**
     * Only "default" also sets background drawables on the label; any other value, null included,
     * changes the text colour only.
     */
    private String style;

    /**
     * Both fields start at 0, so the first row counts as selected, and a first tap on row 0
     * triggers no callback.
     */
    private int lastSelected = 0, selected = 0;

    public ChoiceAdapter(Context context, List<ChoiceItem> items, ChoiceListener listener, String style) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.style = style;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ShopLayouts.choiceItemLayout, parent, false);
        return new ChoiceViewHolder(view, context, items, listener);
    }

    /**
     * Moves the previous selection into lastSelected and rebinds every row. Example: with selected
     * at 1, a call with 2 gives lastSelected 1; a later tap on row 2 still reports (1, 2), because
     * the click compares against lastSelected.
     */
    public void setSelectedAndNotify(int selected) {
        lastSelected = this.selected;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Changes selected without rebinding and without touching lastSelected. Example: with
     * lastSelected at 0, a call with 3 followed by a tap on row 0 sets selected back to 0, which
     * equals lastSelected, so no callback fires.
     */
    public void setSelectedSilently(int selected) {
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;

        private List<ChoiceItem> items;

        private ChoiceListener listener;

        private ConstraintLayout container;

        private TextView label;

        /**
         * items and listener are the adapter's own references, passed in when the holder is
         * created.
         */
        public ChoiceViewHolder(@NonNull View itemView, Context context, final List<ChoiceItem> items, ChoiceListener listener) {
            super(itemView);

            this.context = context;
            this.items = items;
            this.listener = listener;

            container = itemView.findViewById(ShopIds.choiceContainer);

            label = itemView.findViewById(ShopIds.choiceLabel);

            container.setOnClickListener(this);
        }

        public void bind(int position) {

            label.setText(items.get(position).getLabel());

            // Sets the container's selected state, which drives any state-based drawable under
            // either style.
            container.setSelected(selected == position);

            // 默认的样式
            if ("default".equals(style)) {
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
        }

        @Override
        public void onClick(View v) {
            // As in OptionAdapter, a missing position is ignored before items.get is
            // called.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Written to the adapter's shared field, so the next bind of any row sees the new
            // selection.
            selected = position;

            if (lastSelected != selected) {
                ChoiceType type = items.get(position).getType();

                if (listener != null) {
                    listener.onChoiceChanged(lastSelected, selected, type);
                }

                // Updated only after the callback, so the listener receives both the old and the
                // new position.
                lastSelected = selected;
            }
        }
    }
}
