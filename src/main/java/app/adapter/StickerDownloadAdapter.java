/*
 * Shows ProductEntry stickers as cells with a rounded thumbnail, a download icon, a percent label
 * and a selection frame. A shared Glide request built in the constructor loads either a CDN URL
 * built from the description or the entry's origin, depending on the entry's priority and on
 * network access. Selection is shared between setSelectedIndex and cell clicks, and a click
 * rebinds the old and new cells before telling the listener. updateItem stores download progress
 * in the entry so the next bind shows it.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.editor.listener.EditorHost;
import app.ids.ImageRes;
import app.sticker.model.ProductEntry;
import util.ShopExtras;
import com.bumptech.glide.load.MultiTransformation;

public class StickerDownloadAdapter extends RecyclerView.Adapter<StickerDownloadAdapter.StickerItemHolder> {

    private final String tag = "FreeBackgroundAdapter";

    private Context context;

    private LayoutInflater inflater;
    private List<ProductEntry> items;
    private OnStickerClickListener onItemClickListener;

    private int cornerRadius;
    private int selectedIndex = 0;
    private int previousSelectedIndex;

    private com.bumptech.glide.RequestBuilder requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;

    private boolean selectable = true;
    private int itemHeight = 0;
    private int itemWidth = 0;

    private EditorHost.EditMode backgroundType = EditorHost.EditMode.DEFAULT;
    private int defaultColor = Color.BLACK;

    public StickerDownloadAdapter(Context context, List<ProductEntry> items) {

        // The adapter owns this list and copies in the caller's references, so the entries stay
        // shared with the caller.
        this.items = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        Resources resources = context.getResources();
        cornerRadius = resources.getDimensionPixelOffset(app.editor.view.DimenRes.cornerRadius);
        itemHeight = resources.getDimensionPixelOffset(app.editor.view.DimenRes.stickerItemHeight);
        itemWidth = resources.getDimensionPixelOffset(app.editor.view.DimenRes.stickerItemWidth);

        // The image is scaled to fit inside the cell without cropping, and its corners are then
        // rounded by cornerRadius pixels.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new MultiTransformation<>
            (new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)));

        // Every bind reuses this builder, so every load gets the same placeholder, error image and
        // fixed item size.
        requestBuilder = com.bumptech.glide.Glide.with(this.context).asDrawable()
            .error(ImageRes.placeholder)
            .placeholder(ImageRes.placeholder)
            .override(itemWidth, itemHeight)
            .apply(requestOptions);
    }

    @Override
    public void onBindViewHolder(StickerItemHolder holder, int position) {

        if (position != -1) {
            ProductEntry item = items.get(position);
            // Priority selects the case: 1 shows the download state, 0 or 2 shows a loaded
            // sticker, and any other value skips the thumbnail and both icons.
            int version = item.getPriority();
            String preview = "https://cdn.example/library/" + item.getDescription();
            if (version == 1) {
                requestBuilder.load(preview).into(holder.thumbnail);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // With version 1, the position value is shown as a percent; for example, 75 shows
                // "75%".
                if (item.getVersion() == 1) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(item.getPosition() + "%");
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
            } else if (version == 2 || version == 0) {
                // With network access the CDN URL is loaded; without it, the entry's origin is
                // loaded.
                boolean isLocal = ShopExtras.isNetworkAvailable(this.context);
                if (isLocal) {
                    requestBuilder.load(preview).into(holder.thumbnail);
                } else {
                    requestBuilder.load(item.getOrigin()).into(holder.thumbnail);
                }
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }

            // Only the cell at selectedIndex shows the frame.
            if (position == selectedIndex) {
                holder.selectionFrame.setVisibility(View.VISIBLE);
            } else {
                holder.selectionFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public StickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.downloadItem, parent, false);
        return new StickerItemHolder(view);
    }

    public void setItems(List<ProductEntry> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Both indices end up equal; the full refresh is what clears the old frame.
        previousSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void updateItem(ProductEntry entry, int index) {
        // The index must be below the list size; the progress is kept in the position field and
        // the state in the version field.
        if (entry != null && items != null && index < items.size()) {
            int offset = entry.getPosition();
            items.get(index).setPosition(offset);
            items.get(index).setVersion(entry.getVersion());
            // Only the two-argument bind is overridden, so this payload still causes a full rebind
            // of the cell.
            notifyItemChanged(index, app.editor.view.IdRes.downloadProgress);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnStickerClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class StickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView thumbnail;
        private AppCompatImageView selectionFrame;
        private AppCompatTextView progressText;
        private AppCompatImageView downloadIcon;

        public StickerItemHolder(final View view) {
            super(view);

            thumbnail = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadThumbnail);
            selectionFrame = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadSelection);
            downloadIcon = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadIcon);
            progressText = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.downloadProgress);

            view.setOnClickListener(this);

            // The rounded outline is recomputed from the thumbnail's size, and clipping to it
            // makes the view's own drawing rounded.
            thumbnail.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight(), cornerRadius);
                }
            });

            thumbnail.setClipToOutline(true);
        }

        @Override
        public void onClick(View view) {

            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // store previous selected index
                if (selectable) {
                    // Clicking the cell that is already selected does nothing. Otherwise the new
                    // and old cells are rebound, with the old one skipped if it is negative, and
                    // the listener gets the new position and entry.
                    previousSelectedIndex = selectedIndex;
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        notifyItemChanged(selectedIndex);
                        if (previousSelectedIndex >= 0) {
                            notifyItemChanged(previousSelectedIndex);
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onStickerClick(position, items.get(selectedIndex));
                        }
                    }
                }
            }
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position, ProductEntry sticker);
    }
}
