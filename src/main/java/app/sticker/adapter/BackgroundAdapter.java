/*
 * Shows a grid of background images from a list of EpisodeEntry values, reading each entry's
 * episode number as a download status that decides how its row looks. The constructor copies the
 * entries and builds one Glide request: a bitmap with a placeholder and error drawable,
 * center-cropped and then given rounded corners. Every bind reuses that request, loading
 * PathUtils.getBasePath() plus the entry's note. updateItem writes new progress numbers into a
 * stored entry and asks for that row to be rebound. Taps on a row or on its action button go to
 * the BackgroundListener set through setListener, with the entry and its adapter position.
 */
package app.sticker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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
import app.sticker.model.EpisodeEntry;
import common.PathUtils;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private final String TAG = "FreeBackgroundAdapter";
    private Context context;
    private LayoutInflater inflater;
    private BackgroundListener listener;
    private RequestBuilder requestManager;
    /**
     * The adapter's own list; its order defines the positions used by binds and by both click
     * handlers.
     */
    private List<EpisodeEntry> items = new ArrayList<>();
    private RequestOptions requestOptions;
    private int imageWidth;
    /**
     * When false, status-1 rows show the overlay but hide the progress ring, the percentage text
     * and the action button.
     */
    private boolean showProgress = true;

    /**
     * A null or empty items list leaves the adapter empty. Otherwise the entries are copied into
     * the adapter's list, so later adds or removes on the caller's list do not reach the adapter
     * until setItems is called.
     */
    public BackgroundAdapter(Context context, RequestManager requestManager, List<EpisodeEntry> items, boolean showProgress) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.showProgress = showProgress;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        // Corner radius in pixels comes from a dimension resource; CenterCrop runs first, so the
        // rounding is applied to the already cropped bitmap.
        int radius = context.getResources().getDimensionPixelOffset(ResourceIds.secondaryId);
        MultiTransformation transformation = new MultiTransformation(
                new CenterCrop(),
                new RoundedCorners(radius)
        );

        requestOptions = new RequestOptions().transform(transformation);
        // imageWidth is half the default display's width in pixels, e.g. 540 on a screen 1080
        // pixels wide.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        imageWidth = metrics.widthPixels / 2;
        // Built once here; each bind calls load on this same builder, so every thumbnail shares
        // the placeholder, the error image and the transforms.
        this.requestManager = requestManager
                .asBitmap()
                .error(ShopDrawables.placeholder)
                .placeholder(ShopDrawables.placeholder).apply(requestOptions);

    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(ShopLayouts.backgroundItemLayout, parent, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * Null or empty lists are ignored: the old entries stay and no change is signalled. Otherwise
     * the whole list is replaced and every row is rebound.
     */
    public void setItems(List<EpisodeEntry> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the position
     * it was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        EpisodeEntry file = items.get(position);
        if (file != null) {
            // The episode number acts as a status: 0 and 2 show the plain thumbnail, 1 shows the
            // overlay, and any other value leaves the holder as it was last bound.
            int downloadStatus = file.getEpisodeNumber();
            String path = PathUtils.getBasePath() + file.getNote();

            Log.e(TAG, "");

            // Statuses 2 and 0 only hide the overlay; the progress ring, the text and the action
            // button are not touched here.
            if (downloadStatus == 2) {
                holder.overlay.setVisibility(View.GONE);
                requestManager.load(path).into(holder.thumbnail);

            } else if (downloadStatus == 0) {
                holder.overlay.setVisibility(View.GONE);
                requestManager.load(path).into(holder.thumbnail);
            } else if (downloadStatus == 1) {
                holder.overlay.setVisibility(View.VISIBLE);
                // The duration value is shown as a percentage: 45 sets the ring to 45 and the text
                // to "45%".
                int duration = file.getDurationSec();
                if (showProgress) {
                    // A watch count of exactly 1 shows the progress ring and text; any other count
                    // shows the action button instead.
                    if (file.getWatchCount() == 1) {
                        holder.progressView.setProgress(duration);
                        holder.textView.setText(duration + "%");
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.textView.setVisibility(View.VISIBLE);
                        holder.actionButton.setVisibility(View.GONE);
                    } else {
                        holder.textView.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.actionButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    holder.textView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }
                requestManager.load(path).into(holder.thumbnail);
            }
        }
    }

    /**
     * Copies only the duration and the watch count into the stored entry, then rebinds that row.
     * This adapter does not read the payload, so RecyclerView's default falls back to the full
     * onBindViewHolder. A position at or beyond the list size is ignored.
     */
    public void updateItem(EpisodeEntry file, int position) {
        if (file != null && items != null && position < items.size()) {
            int duration = file.getDurationSec();
            items.get(position).setDurationSec(duration);
            items.get(position).setWatchCount(file.getWatchCount());
            notifyItemChanged(position, ShopIds.progressView);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a tap on the whole row and for a tap on its action button.
     */
    public interface BackgroundListener {
        void onItemClick(EpisodeEntry file, int adapterPosition);

        void onActionClick(EpisodeEntry file, int adapterPosition);
    }


    /**
     * An inner class, so its click handlers read the adapter's current items and listener.
     */
    protected class BackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public AppCompatImageView thumbnail;
        private AppCompatImageView actionButton;
        private CircleProgressView progressView;
        private AppCompatTextView textView;
        private RelativeLayout overlay;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            thumbnail = (AppCompatImageView) itemView.findViewById(ShopIds.backgroundThumbnail);
            actionButton = (AppCompatImageView) itemView.findViewById(ShopIds.backgroundAction);
            progressView = (CircleProgressView) itemView.findViewById(ShopIds.progressView);
            textView = (AppCompatTextView) itemView.findViewById(ShopIds.backgroundProgressText);
            overlay = (RelativeLayout) itemView.findViewById(ShopIds.backgroundOverlay);
            itemView.setOnClickListener(this);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before layout settles; such taps are dropped.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        EpisodeEntry file = items.get(position);
                        if (file != null && listener != null) {
                            if (listener != null) {
                                listener.onActionClick(file, position);
                            }
                        }
                    }
                }
            });
        }

        // 選擇照片
        @Override
        public void onClick(View v) {
            // Uses the same position and listener checks as the action button, but reports
            // onItemClick.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                EpisodeEntry file = items.get(position);
                if (file != null && listener != null) {
                    if (listener != null) {
                        listener.onItemClick(file, position);
                    }
                }
            }
        }
    }
}
