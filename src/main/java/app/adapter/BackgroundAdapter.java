/*
 * Shows a row of background swatches from a list of PaintConfig entries, each sized to a sixth of
 * the screen width. Each swatch is loaded into an image through a request builder the caller
 * supplies. The selected index lives in selectedPosition and is drawn on bind. A tap does not move
 * the selection; it only reports the tapped position to OnBackgroundSelectedListener, so the owner
 * calls selectPosition to move the highlight. setItems replaces the whole list and refreshes every
 * row.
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

import app.brush.model.PaintConfig;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private final String tag = "BackgroundAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<PaintConfig> items = new ArrayList<>();
    private com.bumptech.glide.RequestBuilder requestManager;
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private OnBackgroundSelectedListener listener;
    private int itemWidth;

    public BackgroundAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The width is the default display's pixel width divided by six. For example, 1080 px
        // gives 180 px per item, and integer division drops the remainder, so 1000 px gives 166
        // px.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int sw = metrics.widthPixels;
        itemWidth = sw / 6;
        this.requestManager = requestManager;
    }

    private void notifySelected(int position) {
        if (listener != null) {
            listener.onBackgroundSelected(position);
        }
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        // The image source is whatever getStrokeColor returns, handed straight to the request
        // builder passed into the constructor.
        requestManager
                .load(items.get(position).getStrokeColor())
                .into(holder.image);

        // The image's selected state and the mark follow the same test. INVISIBLE keeps the mark's
        // space, so unselected items keep the same size as the selected one.
        if (position == selectedPosition) {
            holder.image.setSelected(true);
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.image.setSelected(false);
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        previousPosition = selectedPosition;
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemBackground, parent, false);
        // Replaces the layout width from the inflated XML with itemWidth, so every item has the
        // same computed width.
        view.getLayoutParams().width = itemWidth;
        return new BackgroundHolder(view);
    }

    /**
     * A null list is ignored and the current items stay; an empty list clears them.
     */
    public void setItems(List<PaintConfig> backgrounds) {
        if (backgrounds != null) {
            items.clear();
            items.addAll(backgrounds);
            notifyDataSetChanged();
        }
    }

    /**
     * Both the new and the old position are rebound so the old highlight is cleared. If the
     * position is unchanged, the same row is simply notified twice.
     */
    public void selectPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);

    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout container;
        private AppCompatImageView image, selectedMark, checkMark;

        public BackgroundHolder(View view) {
            super(view);
            image = view.findViewById(IdRes.backgroundImage);
            selectedMark = view.findViewById(IdRes.backgroundSelectedIcon);
            container = view.findViewById(IdRes.backgroundLayout);
            checkMark = view.findViewById(IdRes.backgroundCheckIcon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is skipped because it would not index items, for example while the
            // holder is being removed.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                notifySelected(position);
            }
        }
    }

    public void setOnBackgroundSelectedListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }
}
