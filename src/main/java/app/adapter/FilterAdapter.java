/*
 * Shows a strip of filter thumbnails from TabItem2 entries in one of two modes, with a separate
 * remembered selection for each. Mode 0 draws each item's icon and any other mode its selected
 * icon; setMode switches the mode and restores that mode's last tapped position. Taps in the
 * holder update both the shared selectedPosition and the current mode's slot, then tell
 * FilterSelectListener. setTint turns on a color filter that marks the selected thumbnail with the
 * accent color and the rest with a given color.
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

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.EditorHost;
import com.fenvaro.lib.photos.editor.view.CategoryBrushFragment;


import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<CategoryBrushFragment.TabItem2> items;

    private int itemWidth;

    private FilterSelectListener listener;

    private int selectedPosition = 0;

    private int prevPosition;

    /**
     * Last position tapped in mode 0 and in any other mode; setMode copies one of them into
     * selectedPosition, and the non-zero mode starts at index 2.
     */
    private int normalPosition = 0;

    private int alternatePosition = 2;

    private boolean clickEnabled = true;

    private int mode;

    private EditorHost.EditMode filterType = EditorHost.EditMode.DEFAULT;

    private int unselectedColor;

    private int backgroundColor;

    public FilterAdapter(Context context, List<CategoryBrushFragment.TabItem2> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Thumbnails are a sixth of the screen width, for example 180 pixels on a 1080-pixel-wide
        // display.
        itemWidth = outMetrics.widthPixels / 6;

        this.mode = 0;
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            selectedPosition = normalPosition;
        } else {
            selectedPosition = alternatePosition;
        }
        // Rebinds every row, since both the drawable and the highlight can change with the mode.
        notifyDataSetChanged();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemFilter, parent,
                false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, final int position) {
        if (position == -1) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.thumbnail.setLayoutParams(layoutParams);
        CategoryBrushFragment.TabItem2 item = items.get(position);
        if (mode == 0) {
            holder.thumbnail.setImageResource(item.getIcon());
        } else {
            holder.thumbnail.setImageResource(item.getSelectedIcon());
        }
        // Color filters are applied only after setTint has set a mode other than DEFAULT; in
        // DEFAULT mode the thumbnail relies on its selected state alone.
        if (position == selectedPosition) {
            holder.thumbnail.setSelected(true);
            if (filterType != EditorHost.EditMode.DEFAULT) {
                holder.thumbnail.setColorFilter(context.getResources().getColor(app.editor.view.ColorRes.selectedAccent));
            }
        } else {
            holder.thumbnail.setSelected(false);
            if (filterType != EditorHost.EditMode.DEFAULT) {
                holder.thumbnail.setColorFilter(unselectedColor);
            }
        }
    }

    /**
     * Sets the highlight without touching normalPosition or alternatePosition, so a later setMode
     * goes back to the last tapped position of that mode, not to this one. The listener is not
     * called.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        prevPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Stores the tint without refreshing; rows pick it up on their next bind, such as after
     * setMode or setSelectedPosition.
     */
    public void setTint(EditorHost.EditMode filterType, int color, int backgroundColor) {
        this.filterType = filterType;
        this.unselectedColor = color;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setListener(FilterSelectListener filterSelectListener) {
        this.listener = filterSelectListener;
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;

        public FilterHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(app.editor.view.IdRes.filterThumbnail);
            view.setOnClickListener(this);
            // filterType is read when the holder is created, so only holders made after setTint
            // with a non-DEFAULT mode clear their filter here.
            if (filterType != EditorHost.EditMode.DEFAULT) {
                thumbnail.clearColorFilter();
            }
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1 && clickEnabled) {
                prevPosition = selectedPosition;
                if (selectedPosition != pos) {
                    selectedPosition = pos;

                    // The tapped position is saved for the current mode so that setMode can
                    // restore it later.
                    if (mode == 0) {
                        normalPosition = selectedPosition;
                    } else {
                        alternatePosition = selectedPosition;
                    }

                    notifyItemChanged(selectedPosition);
                    if (prevPosition >= 0) {
                        notifyItemChanged(prevPosition);
                    }
                    if (listener != null) {
                        listener.onFilterSelected(pos);
                    }
                }
            }
        }
    }
}
