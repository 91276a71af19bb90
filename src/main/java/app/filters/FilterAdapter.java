/*
 * Shows one category's filters as RecyclerView rows. The row at selectedPosition gets a check
 * mark, and the filter's own color is used for its background and label. The adapter keeps its own
 * list of items, which updateFilters replaces. The selection is set from code through
 * setSelectedPosition and from row taps through FilterViewHolder. Only a tap that moves the
 * selection is reported to the optional FilterClickListener; setting it from code reports nothing.
 */
package app.filters;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.camera.R;

/**
 * 滤镜二级分类图片适配器.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * -1 means no row is highlighted, since no adapter index is negative.
     */
    private int selectedPosition = -1;
    private int previousSelected;
    /**
     * The constructor and updateFilters copy items into this list, so adding to or removing from
     * the caller's list later does not change what is shown.
     */
    private final List<FilterItem> filters = new ArrayList<>();

    private final Context context;
    private final LayoutInflater inflater;
    private final int itemWidth;

    private int textColor = 0xFF000000;
    private int highlightColor = 0xFFFFFFFF;

    public interface FilterClickListener {
        void onFilterSelected(int position);
    }

    private FilterClickListener clickListener;

    public FilterAdapter(Context context, List<FilterItem> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        itemWidth = (int) (dm.widthPixels / 7.5f);
        // With a null or empty list, the adapter starts with no items.
        if (list != null && list.size() > 0) {
            filters.clear();
            filters.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        if (position != RecyclerView.NO_POSITION) {
            // The name is shown with one trailing space added.
            holder.icon.setImageResource(filters.get(position).getIcon());
            holder.label.setText(filters.get(position).getName() + " ");
            if (selectedPosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
                // getColor is resolved as a color resource id. The same color fills the background
                // and the label text.
                int color = context.getResources().getColor(filters.get(position).getColor());
                holder.background.setBackgroundColor(color);
                holder.label.setTextColor(color);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
                holder.background.setBackgroundColor(Color.TRANSPARENT);
                // Rows that are not selected get a clear background and the shared normal text
                // color, which undoes a highlight left on a recycled view.
                holder.label.setTextColor(context.getResources().getColor(R.color.filter_text_normal));
            }
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    public void updateFilters(List<FilterItem> list) {
        // A null or empty list is ignored: the old items stay and nothing is redrawn.
        if (list != null && list.size() > 0) {
            filters.clear();
            filters.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Nothing happens when the position is unchanged. Otherwise notifyItemChanged is called on the old index
        // and then on the new one.
        if (position != selectedPosition) {
            previousSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() : 0;
    }

    public void setClickListener(FilterClickListener listener) {
        this.clickListener = listener;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView icon;
        private final TextView label;
        private final AppCompatImageView selectedMark;        // 选中标记
        private final View background;                        // 背景

        public FilterViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.filter_icon);
            label = view.findViewById(R.id.filter_label);
            selectedMark = view.findViewById(R.id.mark_icon);
            background = view.findViewById(R.id.filter_bg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // Clicks without a valid adapter position are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Unlike CategoryFxAdapter, tapping the filter that is already selected neither
            // redraws nor calls the listener.
            previousSelected = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
                // The whole list is redrawn here, whereas setSelectedPosition redraws only the old
                // and new rows.
                FilterAdapter.this.notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onFilterSelected(position);
                }
            }
        }
    }
}
