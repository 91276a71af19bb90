/*
 * Shows a grid of free background images from ChannelEntry values, reading each entry's order as a
 * download status. The constructor copies the entries and builds one Glide request that every bind
 * reuses. That request loads a bitmap with a placeholder and error drawable, a fixed decode size,
 * a center crop and rounded corners. Rows with status 0 or 2 load the entry's URL. Status-1 rows
 * load the local file at PathUtils.getBasePath() plus the entry's name and may show a progress
 * ring, a percentage and an action button. updateItem copies new progress values into a stored
 * entry and rebinds it; taps go to a FreeBackgroundListener with the entry and its position.
 */
package app.sticker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

import app.ids.ResourceIds;
import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.sticker.model.ChannelEntry;
import common.PathUtils;

public class FreeBackgroundAdapter extends RecyclerView.Adapter<FreeBackgroundAdapter.FreeBackgroundViewHolder> {
    private final String TAG = "FreeBackgroundAdapter";
    private Context context;
    private LayoutInflater inflater;
    private FreeBackgroundListener listener;
    private RequestBuilder requestManager;
    /**
     * The adapter's own list; its order defines the positions used by binds and by both click
     * handlers.
     */
    private List<ChannelEntry> items = new ArrayList<>();
    private RequestOptions requestOptions;
    private int imageWidth;
    private boolean showProgress = true;

    /**
     * Null or empty items leave the adapter empty; otherwise the entries are copied into the
     * adapter's own list.
     */
    public FreeBackgroundAdapter(Context context, RequestManager requestManager, List<ChannelEntry> items, boolean showProgress) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.showProgress = showProgress;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        int radius = context.getResources().getDimensionPixelOffset(ResourceIds.secondaryId);
        MultiTransformation transformation = new MultiTransformation(
                new CenterCrop(),
                new RoundedCorners(radius)
        );

        requestOptions = new RequestOptions().transform(transformation);
        // imageWidth is half the default display's width in pixels and sets the decode size below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        imageWidth = metrics.widthPixels / 2;
        // Images are decoded at imageWidth by imageWidth times 1.3, truncated to an int: on a
        // screen 1080 pixels wide that gives 540 by 702.
        this.requestManager = requestManager
                .asBitmap()
                .error(ShopDrawables.placeholder)
                .placeholder(ShopDrawables.placeholder).override(imageWidth, (int) (imageWidth * 1.3f))
                .apply(requestOptions);

    }

    @NonNull
    @Override
    public FreeBackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(ShopLayouts.freeBackgroundItemLayout, parent, false);
        return new FreeBackgroundViewHolder(view);
    }

    /**
     * Ignores null or empty lists, keeping the old entries without signalling a change; otherwise
     * replaces them and rebinds all rows.
     */
    public void setItems(List<ChannelEntry> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * One view type per position, so a holder is reused only for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull FreeBackgroundViewHolder holder, int position) {
        ChannelEntry file = items.get(position);
        if (file != null) {
            // The order field is the status: 0 and 2 hide all progress controls and load the
            // remote URL, 1 loads the local file, and any other value leaves the holder as it was
            // last bound.
            int downloadStatus = file.getOrder();
            String path = PathUtils.getBasePath() + file.getName();

            if (downloadStatus == 2) {
                holder.textView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                requestManager.load(file.getUrl()).into(holder.thumbnail);

            } else if (downloadStatus == 0) {
                holder.textView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                requestManager.load(file.getUrl()).into(holder.thumbnail);
            } else if (downloadStatus == 1) {
                if (showProgress) {
                    // A subscriber count of exactly 1 shows progress, with the view count used as
                    // the percentage: 72 sets the ring to 72 and the text to "72%".
                    if (file.getSubscribers() == 1) {
                        int percent = file.getViews();
                        holder.progressView.setProgress(percent);
                        holder.textView.setText(percent + "%");
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.textView.setVisibility(View.VISIBLE);
                    } else {
                        holder.textView.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                    }
                    // While showProgress is on, the action button is shown on every status-1 row,
                    // whether or not the ring is visible.
                    holder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.GONE);
                }
                // Status 1 loads from the local base path rather than from the URL used by the
                // other statuses.
                requestManager.load(path).into(holder.thumbnail);
            }
        }
    }

    /**
     * Copies only views and subscribers into the stored entry, then rebinds the row; the payload
     * is not read here, so the full bind runs. Positions at or past the list size are ignored.
     */
    public void updateItem(ChannelEntry file, int position) {
        if (file != null && items != null && position < items.size()) {
            items.get(position).setViews(file.getViews());
            items.get(position).setSubscribers(file.getSubscribers());
            notifyItemChanged(position, ShopIds.progressView);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(FreeBackgroundListener listener) {
        this.listener = listener;
    }

    public interface FreeBackgroundListener {
        void onItemClick(ChannelEntry file, int adapterPosition);

        void onActionClick(ChannelEntry file, int adapterPosition);
    }


    /**
     * An inner class, so its handlers read the adapter's current items and listener.
     */
    protected class FreeBackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public AppCompatImageView thumbnail;
        private AppCompatImageView actionButton;
        private CircleProgressView progressView;
        private AppCompatTextView textView;

        public FreeBackgroundViewHolder(View itemView) {
            super(itemView);
            thumbnail = (AppCompatImageView) itemView.findViewById(ShopIds.freeBackgroundThumbnail);
            actionButton = (AppCompatImageView) itemView.findViewById(ShopIds.freeBackgroundAction);
            progressView = (CircleProgressView) itemView.findViewById(ShopIds.progressView);
            textView = (AppCompatTextView) itemView.findViewById(ShopIds.freeBackgroundProgressText);
            itemView.setOnClickListener(this);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the row is being removed or before layout settles;
                    // those taps are dropped.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        ChannelEntry file = items.get(position);
                        if (file != null && listener != null) {
                            if (listener != null) {
                                listener.onActionClick(file, position);
                            }
                        }
                    }
                }
            });
        }

        // 选择照片
        @Override
        public void onClick(View v) {
            // Uses the same position and listener checks as the action button, but reports
            // onItemClick.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                ChannelEntry file = items.get(position);
                if (file != null && listener != null) {
                    if (listener != null) {
                        listener.onItemClick(file, position);
                    }
                }
            }
        }
    }
}
