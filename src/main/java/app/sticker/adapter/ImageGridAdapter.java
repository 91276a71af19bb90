/*
 * Shows GameEntry images in a RecyclerView grid and reports taps through a StickerClickListener.
 * setItems keeps the caller's list itself, not a copy, so changes to that list appear on the next
 * refresh. In square mode each cell is inflated from the square layout and sized to the width
 * given to setWidth, so setWidth must come before the first cells are created or they are sized 0
 * by 0.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.ids.ShopDrawables;
import common.PathUtils;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.sticker.model.GameEntry;
import app.sticker.listener.StickerClickListener;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {

    private LayoutInflater inflater;
    private StickerClickListener listener;
    private RequestBuilder requestManager;
    private List<GameEntry> items;
    private boolean square;
    private int width;

    public ImageGridAdapter(Context context, RequestManager requestManager, boolean square) {
        this.inflater = LayoutInflater.from(context);
        RequestOptions options = new RequestOptions();
        // Images are fit into the view, use the memory cache but never the disk cache, and show
        // the placeholder on error.
        this.requestManager = ((RequestBuilder) ((RequestBuilder)((RequestBuilder)requestManager.asBitmap().apply(options)
                .skipMemoryCache(false))
                .error(ShopDrawables.placeholder))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .apply(RequestOptions.fitCenterTransform());
        this.square = square;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        GameEntry item = items.get(position);
        if (item != null) {
            if (item.isEnabled()) {
                // Downloaded entries are loaded from their file, and remote ones by their preview
                // path.
                this.requestManager.load(item.getUrl()).into(holder.image);
            } else {
                this.requestManager.load(PathUtils.getBaseUrl() + item.getNote()).into(holder.image);
            }
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = null;
        if (square) {
            view = inflater.inflate(ShopLayouts.itemStickerSquare, parent, false);
            // Width and height take the same value, so a width of 270 px gives a 270 by 270 px
            // cell.
            view.getLayoutParams().width = getItemWidth();
            view.getLayoutParams().height = getItemWidth();
        } else {
            // The non-square layout keeps its own size from the layout file.
            view = inflater.inflate(ShopLayouts.itemSticker, parent, false);
        }
        return new ImageHolder(view);
    }

    public void setItems(List<GameEntry> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    protected int getItemWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setListener(StickerClickListener listener) {
        this.listener = listener;
    }

    protected class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;

        public ImageHolder(View view) {
            super(view);
            this.image = view.findViewById(ShopIds.stickerImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // Taps while the holder has no adapter position, or with no listener set, are ignored.
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                GameEntry item = items.get(pos);
                if (item != null) {
                    // Clicks from this grid always pass 0 as the second argument.
                    listener.onStickerClick(item, 0);
                }
            }
        }
    }
}
