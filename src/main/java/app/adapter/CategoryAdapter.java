/*
 * Lists LabelGroup categories as tiles, each with an icon, a label and a color strip, and
 * highlights one selected tile. The list passed in is kept by reference rather than copied, so the
 * caller's changes show on the next refresh. Selection is shared between setSelectedPosition, used
 * by the code driving the adapter, and a tap in the holder, which also reports the position to
 * CategoryClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brush.model.LabelGroup;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    private final String tag = "CategoryFxAdapter";

    private Context context;

    private LayoutInflater inflater;

    private List<LabelGroup> items;

    private int itemWidth;

    private CategoryClickListener listener;

    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private int selectedPosition = 0;

    private int prevSelected;

    public CategoryAdapter(Context context, List<LabelGroup> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Each icon is a fifth of the screen width, so about five tiles fit across: a
        // 1080-pixel-wide display gives 216 pixels.
        itemWidth = outMetrics.widthPixels / 5;
        this.items = items;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemCategory, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        if (position == -1) return;

        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.icon.setLayoutParams(layoutParams);

        // The values of getRows, getColumns and getSelectedIndex are used as a drawable resource
        // id, the label and a color resource id; getColor throws Resources.NotFoundException if
        // that id is not found.
        holder.icon.setImageResource(items.get(position).getRows());
        holder.label.setText(items.get(position).getColumns());
        holder.colorSwatch.setBackgroundColor(context.getResources().getColor(items.get(position).getSelectedIndex()));
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.categorySelectedBg);
        } else {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.categoryNormalBg);
        }
    }

    /**
     * Moves the highlight without calling the listener; both the new and the old tiles are
     * redrawn.
     */
    public void setSelectedPosition(int pos) {
        prevSelected = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(prevSelected);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    public interface CategoryClickListener {
        void onCategorySelected(int position);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

        private ImageView icon;

        private TextView label;

        private View colorSwatch;

        private RelativeLayout container;

        public CategoryHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(app.editor.view.IdRes.categoryIcon);
            this.label = (TextView) view.findViewById(app.editor.view.IdRes.categoryLabel);
            this.colorSwatch = view.findViewById(app.editor.view.IdRes.categoryColor);
            this.container = (RelativeLayout) view.findViewById(app.editor.view.IdRes.categoryContainer);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a holder with no adapter position (-1) are ignored.
            int pos = getAdapterPosition();
            if (pos != -1) {
                prevSelected = selectedPosition;
                // Only a change of position redraws tiles, but the listener is called on every
                // tap, including a tap on the tile that is already selected.
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(prevSelected);
                }
                if (listener != null) {
                    listener.onCategorySelected(pos);
                }
            }
        }
    }
}
