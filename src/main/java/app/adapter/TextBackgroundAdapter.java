/*
 * Shows a row of drawable resource ids as backgrounds for fixed-width cells, with one of them
 * selected. In styled mode each cell's background is tinted, using the selected color for the
 * selected cell and filterColor for the rest. In default mode the view's selected state is set
 * instead. A click selects the cell, redraws every cell, and reports the position, but only when a
 * listener is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.editor.listener.EditorHost;

public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.BackgroundHolder> {

    private final String tag = "TextBackgroundAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Integer> colors;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private EditorHost.EditMode backgroundType;
    private int filterColor;

    public TextBackgroundAdapter(Context context, List<Integer> colors) {
        this.colors = new ArrayList<>();
        backgroundType = EditorHost.EditMode.DEFAULT;
        filterColor = Color.BLACK;

        this.context = context;
        inflater = LayoutInflater.from(context);

        if (colors != null) {
            this.colors.clear();
            this.colors.addAll(colors);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // about 5.3 items fit across the screen
        itemWidth = (int) (metrics.widthPixels / 5.3f);
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        // The list holds drawable resource ids, not color values.
        int backgroundRes = colors.get(position);

        holder.imageView.setBackgroundResource(backgroundRes);

        if (backgroundType != EditorHost.EditMode.DEFAULT) {
            Drawable drawable = holder.imageView.getBackground();

            if (drawable != null) {
                if (position == selectedPosition) {
                    // SRC_ATOP tints only the drawable's painted pixels, so its shape is kept.
                    drawable.setColorFilter(context.getResources().getColor(app.editor.view.ColorRes.selected), PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            // In default mode the highlight depends on the view's selected state, not on a tint.
            holder.imageView.setSelected(position == selectedPosition);
        }
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.textBackgroundItem, parent, false);
        return new BackgroundHolder(view);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The previous position is not tracked, so every cell is redrawn.
        notifyDataSetChanged();
    }

    public void setBackgroundStyle(EditorHost.EditMode editMode, int filterColor) {
        this.backgroundType = editMode;
        // Does not refresh; the new mode and color show on later binds.
        this.filterColor = filterColor;
    }

    @Override
    public int getItemCount() {
        return (colors != null) ? colors.size() : 0;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView imageView;
        private LinearLayout colorLine;

        public BackgroundHolder(View itemView) {
            super(itemView);

            imageView = (AppCompatImageView)itemView.findViewById(app.editor.view.IdRes.textBackgroundImage);
            colorLine = (LinearLayout)itemView.findViewById(app.editor.view.IdRes.textBackgroundContainer);

            // The width is set on the container when the holder is created, so every cell gets the
            // screen-based width.
            ViewGroup.LayoutParams params = colorLine.getLayoutParams();
            params.width = itemWidth;
            colorLine.setLayoutParams(params);

            colorLine.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Without a listener, a click neither selects the cell nor redraws anything.
            if (onItemSelectedListener != null) {
                setSelectedPosition(position);
                onItemSelectedListener.onItemSelected(position);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
