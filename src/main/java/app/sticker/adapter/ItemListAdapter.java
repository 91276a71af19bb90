/*
 * Lists PlaylistEntry categories in a RecyclerView, loading each image from PathUtils.getBaseUrl()
 * plus the entry's genre and showing a title, and sends the tapped entry to a StickerCallback. The
 * layout comes from the viewType field set through setViewType, not from the type RecyclerView
 * passes in, so it should be set before cells are created; holders already made keep their old
 * layout. setItems keeps the caller's list and refreshes every cell.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.sticker.model.PlaylistEntry;
import app.util.AppConfig;
import common.PathUtils;
import splicing.config.SplicingConfigManager;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    private LayoutInflater inflater;
    private StickerCallback listener;
    private List<PlaylistEntry> items;
    private RequestBuilder requestManager;
    private int viewType = 0;

    public ItemListAdapter(Context context, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);
        RequestOptions options = new RequestOptions();
        // Requests show the placeholder while loading and use the memory and disk caches; the
        // final apply adds no options.
        this.requestManager = ((RequestBuilder)((RequestBuilder)((RequestBuilder)requestManager
                .asBitmap().apply(options)
                .placeholder(ShopDrawables.placeholder))
                .skipMemoryCache(false))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(new RequestOptions());
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        PlaylistEntry item = items.get(position);
        if (item != null) {
            this.requestManager.load(PathUtils.getBaseUrl() + item.getGenre()).into(holder.image);
            // A title found in the config for the item's group name takes precedence, and the creator is
            // used only when the lookup returns null.
            String title = SplicingConfigManager.getInstance(SplicingConfigManager.appContext, AppConfig.overseas).getValue(item.getHash());
            if (title != null) {
                holder.titleText.setText(title);
            } else {
                holder.titleText.setText(item.getCreator());
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = null;
        // Only 0 and 1 pick a layout: 0, the default, gives the list row and 1 gives the grid
        // cell.
        if (viewType == 0) {
            view = inflater.inflate(ShopLayouts.itemCategory, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(ShopLayouts.itemCategoryGrid, parent, false);
        }

        return new ItemHolder(view);
    }

    public void setItems(List<PlaylistEntry> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setListener(StickerCallback listener) {
        this.listener = listener;
    }

    protected class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        AppCompatTextView titleText;

        public ItemHolder(View view) {
            super(view);
            this.image = view.findViewById(ShopIds.categoryImage);
            this.titleText = view.findViewById(ShopIds.categoryTitle);
            view.setOnClickListener(this);
            // Both the root view and its categoryLayout child handle taps, so a tap on either
            // reaches onItemPicked.
            view.findViewById(ShopIds.categoryLayout).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition gives the position within this adapter, and taps with
            // NO_POSITION or no listener are dropped.
            int pos = getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                PlaylistEntry item = items.get(pos);
                if (item != null) {
                    listener.onItemPicked(item);
                }
            }
        }
    }
}
