/*
 * Shows PathSegment categories as fixed-width cells, each an image resource with a mark over the
 * selected one. A click goes through selectPosition, which records the choice, tells the listener,
 * and rebinds the old and new cells. The old cell is found through previousPosition, which
 * onBindViewHolder resets to the current selection each time it binds. setSelectedPosition is the
 * path for outside code and does not call the listener.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.shape.PathSegment;

public class CategoryCutoutShapeAdapter extends RecyclerView.Adapter<CategoryCutoutShapeAdapter.CategoryHolder> {

    private final String tag = "CategoryCutoutShapeAdapter";

    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private List<PathSegment> categories;
    private OnCategorySelectedListener onCategorySelectedListener;
    /**
     * -1 means nothing is selected, so no cell shows the mark.
     */
    private int selectedPosition = -1;
    private int previousPosition = 0;
    private com.bumptech.glide.RequestBuilder requestManager;

    public CategoryCutoutShapeAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager) {
        this.categories = new ArrayList<>();

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // One sixth of the screen width; for example, a 1080 px wide display gives 180 px per
        // cell.
        itemWidth = metrics.widthPixels / 6;

        this.requestManager = requestManager;
    }

    /**
     * Relies on previousPosition still holding the selection from the last bind. The listener is
     * told before the two cells are rebound.
     */
    private void selectPosition(int position) {
        selectedPosition = position;

        if (onCategorySelectedListener != null) {
            onCategorySelectedListener.onCategorySelected(position);
        }

        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // The segment's start index is used directly as a drawable resource id.
        holder.cutoutImage.setImageResource(categories.get(position).getStartIndex());
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Records the selection seen at bind time so the next selectPosition can clear the old
        // mark.
        previousPosition = selectedPosition;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.cutoutCategoryItem, parent, false);
        // Overrides the inflated width so that every cell takes the same share of the screen.
        view.getLayoutParams().width = itemWidth;
        return new CategoryHolder(view);
    }

    public void setItems(List<PathSegment> list) {
        if (list != null) {
            categories.clear();
            categories.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Same refresh as selectPosition, but the old index is taken here instead of from the last
        // bind, and no listener is called.
        previousPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (categories == null || categories.size() <= 0) {
            return 0;
        }
        return categories.size();
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener;
    }

    class CategoryHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        private AppCompatImageView cutoutImage;
        private AppCompatImageView selectedMark;
        private RelativeLayout container;
        private View borderView;

        public CategoryHolder(View itemView) {
            super(itemView);

            cutoutImage = (AppCompatImageView) itemView.findViewById(app.editor.view.IdRes.cutoutImage);
            selectedMark = (AppCompatImageView) itemView.findViewById(app.editor.view.IdRes.cutoutSelected);
            container = (RelativeLayout) itemView.findViewById(app.editor.view.IdRes.cutoutContainer);
            borderView = itemView.findViewById(app.editor.view.IdRes.cutoutBorder);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selectPosition(position);
            }
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }
}
