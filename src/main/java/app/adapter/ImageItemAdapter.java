/*
 * Shows ImageLayer items as cells with a name label and a bitmap thumbnail loaded through Glide.
 * The thumbnail uses the layer's preview bitmap when there is one, and otherwise its source
 * bitmap. setBackgroundStyle switches label colors and the indicator between the default look and
 * a styled look. Selection is set only from outside through setSelectedIndex; a click just reports
 * its position to the listener, and only while the adapter is selectable.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.brush.model.ImageLayer;
import app.editor.listener.EditorHost;
import com.bumptech.glide.load.MultiTransformation;

public class ImageItemAdapter extends RecyclerView.Adapter<ImageItemAdapter.ImageItemHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ImageLayer> items;
    private OnItemClickListener onItemClickListener;
    private int selectedIndex = 0;
    /**
     * -1 until the first setSelectedIndex call, which replaces it with the previous selectedIndex.
     */
    private int previousSelectedIndex = -1;
    private int thumbnailSize;
    private EditorHost.EditMode backgroundType = EditorHost.EditMode.DEFAULT;
    private int itemWidth;

    private int textColor = Color.BLACK;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private int padding;
    private Paint strokePaint;
    private boolean selectable = true;

    public ImageItemAdapter(Context context, List<ImageLayer> items, int thumbnailSize) {
        this.items = new ArrayList<>();
        this.context = context;
        this.thumbnailSize = thumbnailSize;
        inflater = LayoutInflater.from(this.context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 5.5 cells per screen width; for example, 1080 / 5.5 gives 196 px.
        itemWidth = (int) (metrics.widthPixels / 5.5);

        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        // Despite its name, this is the corner radius dimension, and it is used for the rounded
        // corners below.
        padding = context.getResources().getDimensionPixelOffset(app.editor.view.DimenRes.cornerRadius);
        requestOptions = new com.bumptech.glide.request.RequestOptions()
            .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(padding)));

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1f);
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(230);
    }

    @Override
    public void onBindViewHolder(ImageItemHolder holder, int index) {
        try {
            // In styled mode while selectable, the indicator is hidden and the label uses the
            // style color before any per-item coloring below.
            if (backgroundType != EditorHost.EditMode.DEFAULT && selectable) {
                holder.selectedIndicator.setVisibility(View.GONE);
                holder.label.setTextColor(textColor);
            }

            if (index != -1) {
                holder.label.setText(items.get(index).getName());

                // This local hides the field, so the square Glide target is the thumbnail's
                // current laid-out width and not the screen-based width.
                int itemWidth = holder.thumbnail.getWidth();
                Bitmap preview = items.get(index).getSourceBitmap();

                // Only layers that have a source bitmap get a thumbnail and selection styling. For
                // other layers, the recycled holder keeps whatever it last showed apart from the
                // label text.
                if (preview != null) {
                    // prefer the preview bitmap when one exists
                    Bitmap previewBitmap = items.get(index).getPreviewBitmap();
                    if (previewBitmap != null) {
                        preview = previewBitmap;
                    }

                    com.bumptech.glide.Glide.with(context)
                        .load(preview)
                        .apply(requestOptions)
                        .override(itemWidth, itemWidth)
                        .into(holder.thumbnail);

                    // The selected cell gets the frame drawable and the selected text color. Other
                    // cells lose the frame and use the style color or the normal color, depending
                    // on the mode.
                    if (index == selectedIndex) {
                        holder.frame.setBackgroundResource(app.editor.view.DrawableIds.resLowerP);
                        holder.label.setTextColor(context.getResources().getColor(app.editor.view.ColorRes.selected));
                    } else {
                        holder.frame.setBackground(null);
                        if (backgroundType != EditorHost.EditMode.DEFAULT) {
                            holder.label.setTextColor(textColor);
                        } else {
                            holder.label.setTextColor(context.getResources().getColor(app.editor.view.ColorRes.normalText));
                        }
                    }
                }
            }
        } catch (OutOfMemoryError o) {
            // An out-of-memory error during the bind is absorbed, a collection is requested, and
            // the cell is left partly bound.
            System.gc();
        }
    }

    @Override
    public ImageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.imageLayerItem, parent, false);
        return new ImageItemHolder(view);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setItems(List<ImageLayer> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }

        // Refreshes even when the list is null, so the current items are redrawn.
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        previousSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        // Both the old and new cells are rebound so that the frame moves.
        notifyItemChanged(previousSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    public void setBackgroundStyle(EditorHost.EditMode backgroundStyle, int color) {
        this.backgroundType = backgroundStyle;
        // Does not refresh by itself, so the new style appears only on later binds. Holders that
        // already exist also keep the look set in their constructor.
        this.textColor = color;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class ImageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView thumbnail;
        private AppCompatImageView frame;
        private AppCompatTextView label;
        private View selectedIndicator;

        public ImageItemHolder(final View item) {
            super(item);

            thumbnail = (AppCompatImageView) itemView.findViewById(app.editor.view.IdRes.layerThumbnail);
            frame = (AppCompatImageView) itemView.findViewById(app.editor.view.IdRes.layerFrame);
            label = (AppCompatTextView) itemView.findViewById(app.editor.view.IdRes.layerLabel);
            selectedIndicator = itemView.findViewById(app.editor.view.IdRes.layerIndicator);

            item.setOnClickListener(this);

            // The mode is read when the holder is created, so the style must be set before the
            // first cells are created for them to start styled.
            if (backgroundType != EditorHost.EditMode.DEFAULT) {
                label.setTextColor(context.getResources().getColor(app.editor.view.ColorRes.styledText));
                selectedIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // While unselectable, clicks are ignored entirely.
                if (selectable) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
