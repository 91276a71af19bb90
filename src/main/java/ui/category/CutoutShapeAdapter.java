/*
 * Shows ShapePath entries as image tiles, each a fifth of the screen's shorter side wide, with one
 * marked as selected. Taps reach updateSelection, which tells the listener and refreshes the old
 * and new tiles; onBindViewHolder shows the mark and records the bound selection in
 * lastSelectedPosition. setShapes replaces the list, and setSelectedPosition changes the selection
 * from code without calling the listener.
 */
package ui.category;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.shape.ShapePath;
import cutout.Layouts;
import cutout.ViewIds;

public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ShapeViewHolder> {
    private Context context;
    private final String tag = "CategoryCutoutShapeAdapter";
    private LayoutInflater inflater;
    private OnShapeSelectedListener listener;
    private int selectedPosition = 0;
    private int lastSelectedPosition = 0;
    /**
     * Pixel width applied to every tile in onCreateViewHolder.
     */
    private int itemWidth;
    private List<ShapePath> shapes = new ArrayList<>();
    private RequestBuilder<Drawable> requestManager;

    public CutoutShapeAdapter(Context context, RequestBuilder<Drawable> requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Uses the shorter side so tiles keep the same width in both orientations; e.g. 1080×2340
        // pixels gives 1080 / 5 = 216.
        this.itemWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 5;
        this.requestManager = requestManager;
    }

    private void updateSelection(int position) {
        selectedPosition = position;
        if (listener != null) {
            listener.onShapeSelected(position);
        }
        // lastSelectedPosition is refreshed in onBindViewHolder, so it holds the selection that was
        // bound most recently, not necessarily the one before this call.
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
        // getStartIndex is passed as the drawable resource id for the tile's image.
        holder.shapeImage.setImageResource(shapes.get(position).getStartIndex());
        if (position == selectedPosition) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }
        lastSelectedPosition = selectedPosition;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.ITEM_CUTOUT_SHAPE, parent, false);
        // Inflating with the parent and attachToRoot false gives the view layout params, whose
        // width is then fixed to itemWidth before the holder is built.
        view.getLayoutParams().width = itemWidth;
        return new ShapeViewHolder(view);
    }



    public void setShapes(List<ShapePath> newShapes) {
        // A null list leaves the current shapes shown.
        if (newShapes != null) {
            this.shapes.clear();
            this.shapes.addAll(newShapes);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Saves the current selection first, so both the old and new tiles rebind whatever was
        // bound last.
        this.lastSelectedPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }



    @Override
    public int getItemCount() {
        // Zero when the list is empty.
        return (shapes != null && shapes.size() > 0) ? shapes.size() : 0;
    }

    public void setOnShapeSelectedListener(OnShapeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnShapeSelectedListener {
        void onShapeSelected(int position);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView shapeImage;
        private AppCompatImageView selectedIndicator;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            shapeImage = itemView.findViewById(ViewIds.SHAPE_IMAGE);
            selectedIndicator = itemView.findViewById(ViewIds.SHAPE_SELECTED_MARK);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The click handler takes the position from getBindingAdapterPosition(); NO_POSITION is
            // skipped so a click on a detached item changes nothing.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                updateSelection(position);
            }
        }
    }
}
