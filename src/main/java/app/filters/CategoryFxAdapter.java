/*
 * Shows a list of CategoryItem as RecyclerView rows, each with an icon, title and color strip. The
 * one row at selectedPosition gets a highlighted background. The selection changes in two ways:
 * from code through setSelectedPosition, and from row taps in CategoryViewHolder. Both share
 * previousPosition and selectedPosition with the adapter and redraw only the old and new rows.
 * Taps are passed on to an optional CategoryClickListener.
 */
package app.filters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.camera.R;

/**
 * 滤镜分类适配器, 管理特效顶层分类视图.
 */
public class CategoryFxAdapter extends RecyclerView.Adapter<CategoryFxAdapter.CategoryViewHolder> {

    /**
     * Kept as the caller's list object, not copied. getItemCount treats null as empty.
     */
    private final List<CategoryItem> categories;

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The index that was highlighted before the latest change, kept only so its row can be redrawn
     * with the normal background.
     */
    private int previousPosition;
    private int selectedPosition = 0;       // 当前选中项, 0=original filter effect

    private final int itemWidth;

    private final String tag = "CategoryFxAdapter";

    public interface CategoryClickListener {
        void onCategorySelected(int position);
    }

    /**
     * Optional. While it is null, taps still move the highlight but no one is told.
     */
    private CategoryClickListener clickListener;

    public CategoryFxAdapter(Context context, List<CategoryItem> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division fixed at construction. For example, a 1080-pixel-wide display gives
        // 1080 / 5 = 216 pixels for each icon.
        itemWidth = dm.widthPixels / 5;
        categories = list;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Each bind sets the background again from selectedPosition. This is why a
        // notifyItemChanged on a row is enough to turn its highlight on or off.
        if (position != RecyclerView.NO_POSITION) {
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = itemWidth;
            holder.icon.setLayoutParams(params);
            holder.icon.setImageResource(categories.get(position).getIconRes());
            holder.title.setText(categories.get(position).getNameRes());
            // getColorRes is treated as a color resource id and resolved through the context's
            // resources.
            holder.indicator.setBackgroundColor(context.getResources().getColor(
                    categories.get(position).getColorRes()));
            // Both branches set a background because recycled row views may still carry the
            // highlight from another position.
            if (position == selectedPosition) {
                holder.container.setBackgroundResource(R.drawable.rotate_rect_shape_bg);
            } else {
                holder.container.setBackgroundResource(R.drawable.rotate_rect_inner_fx_item_normal);
            }
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_fx, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Sets the selection from code even when the position is unchanged. It passes the new and then
     * the old index to notifyItemChanged.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setClickListener(CategoryClickListener listener) {
        this.clickListener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;
        private final TextView title;
        private final View indicator;
        private final RelativeLayout container;

        /**
         * The holder registers itself as the click listener for the whole row view, not just the
         * icon.
         */
        public CategoryViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            title = view.findViewById(R.id.des_tv);
            indicator = view.findViewById(R.id.indicator_view);
            container = view.findViewById(R.id.item_rl);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or the adapter
            // is updating. The next lines drop such taps.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            previousPosition = selectedPosition;
            // The selection and the notifyItemChanged calls change only on a real move, but the listener is called
            // on every click. Tapping the current category again still reopens its filters.
            if (selectedPosition != position) {
                selectedPosition = position;
                CategoryFxAdapter.this.notifyItemChanged(selectedPosition);
                CategoryFxAdapter.this.notifyItemChanged(previousPosition);
            }
            if (clickListener != null) {
                clickListener.onCategorySelected(position);
            }
        }
    }
}
