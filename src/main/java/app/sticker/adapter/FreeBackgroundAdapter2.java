/*
 * Shows a grid of DeviceEntry backgrounds whose thumbnail and download overlay follow each entry's
 * storage value: 2 loads the file under PathUtils.getBasePath() plus the note, 0 loads the note as
 * given, and 1 shows the progress container with a ring and percent, or a download icon, over the
 * base-path image. The constructor and setItems copy entries into the adapter's own list, and
 * updateItem writes new progress into that copy before asking for a rebind of one cell. Taps on
 * the cell and on the download icon go to an OnItemActionListener with the entry and its adapter
 * position.
 */
package app.sticker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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

import app.ids.ShopDrawables;
import app.ids.ResourceIds;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.sticker.model.DeviceEntry;
import common.PathUtils;

public class FreeBackgroundAdapter2 extends RecyclerView.Adapter<FreeBackgroundAdapter2.BackgroundHolder> {

    private final String TAG = "FreeBackgroundAdapter";

    private LayoutInflater inflater;
    private RequestBuilder requestManager;
    private List<DeviceEntry> items;
    private OnItemActionListener listener;
    private Context context;
    private int itemWidth;
    private RequestOptions requestOptions;
    private boolean showProgress = true;

    public FreeBackgroundAdapter2(Context context, RequestManager requestManager, List<DeviceEntry> freeThemeEntries, boolean showProgress) {
        items = new ArrayList();
        this.showProgress = true;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.showProgress = showProgress;
        // A null or empty list leaves the adapter empty instead of failing.
        if (freeThemeEntries != null && freeThemeEntries.size() > 0) {
            this.items.clear();
            this.items.addAll(freeThemeEntries);
        }

        // Thumbnails are centre-cropped and then given rounded corners whose radius is a dimension
        // resource in pixels.
        int smallPadding = context.getResources().getDimensionPixelOffset(ResourceIds.secondaryId);
        this.requestOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(smallPadding)));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Half the screen width, e.g. 540 px on a display 1080 px wide.
        this.itemWidth = metrics.widthPixels / 2;
        this.requestManager = ((RequestBuilder)((RequestBuilder)requestManager.asBitmap().error(ShopDrawables.placeholder)).placeholder(ShopDrawables.placeholder)).apply(this.requestOptions);
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        DeviceEntry item = items.get(position);
        if (item != null) {
            int downloadStatus = item.getStorage();
            String src = PathUtils.getBasePath() + item.getNote();
            // A storage value other than 0, 1 or 2 leaves the thumbnail and progress container as
            // the recycled holder last had them.
            if (downloadStatus == 2) {
                holder.progressContainer.setVisibility(View.GONE);
                this.requestManager.load(src).into(holder.thumbnail);
            } else if (downloadStatus == 0) {
                holder.progressContainer.setVisibility(View.GONE);
                this.requestManager.load(item.getNote()).into(holder.thumbnail);
            } else if (downloadStatus == 1) {
                holder.progressContainer.setVisibility(View.VISIBLE);
                int progress = item.getUptime();
                // With showProgress off all three progress controls are hidden, so only the
                // container stays visible. When on, a battery level of 1 shows the ring and
                // percent text, e.g. an uptime of 42 gives "42%", and any other level shows only
                // the download icon.
                if (showProgress) {
                    if (item.getBatteryLevel() == 1) {
                        holder.progressView.setProgress(progress);
                        holder.percentText.setText(progress + "%");
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.percentText.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.percentText.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.percentText.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                this.requestManager.load(src).into(holder.thumbnail);
            }
            // The badge is shown for charging items and hidden for all others, so a recycled
            // holder does not keep a badge from an earlier item.
            if (item.isCharging()) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(ShopLayouts.itemFreeBackground, parent, false);
        return new BackgroundHolder(v);
    }

    public void setItems(List<DeviceEntry> items) {
        // Null or empty input is ignored, so this method cannot clear the list.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    public void updateItem(DeviceEntry deviceItem, int position) {
        // Only progress and battery level are copied into the stored entry. The payload passed to
        // notifyItemChanged is ignored by the two-argument onBindViewHolder here, so the whole
        // cell is rebound.
        if (deviceItem != null && this.items != null && position < items.size()) {
            int downloadProgress = deviceItem.getUptime();
            this.items.get(position).setUptime(downloadProgress);
            this.items.get(position).setBatteryLevel(deviceItem.getBatteryLevel());
            this.notifyItemChanged(position, ShopIds.progressView);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and onCreateViewHolder runs for each position that has none yet.
        return position;
    }

    protected class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView thumbnail;
        private AppCompatImageView downloadIcon;
        private CircleProgressView progressView;
        private AppCompatTextView percentText;
        private RelativeLayout progressContainer;
        private AppCompatImageView badge;


        public BackgroundHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ShopIds.backgroundImage);
            downloadIcon = itemView.findViewById(ShopIds.downloadButton);
            progressView = itemView.findViewById(ShopIds.progressView);
            percentText = itemView.findViewById(ShopIds.progressText);
            progressContainer = itemView.findViewById(ShopIds.progressLayout);
            badge = itemView.findViewById(ShopIds.badgeImage);

            // The whole cell reports clicks, while the download icon has its own listener that
            // reports a download instead.
            itemView.setOnClickListener(this);
            downloadIcon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps that arrive while the holder has no adapter position, or with no
                    // listener set, are dropped.
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        DeviceEntry item = items.get(position);
                        if (item != null && listener != null && listener != null) {
                            listener.onItemDownload(item, position);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                DeviceEntry item = items.get(pos);
                if (item != null && listener != null) {
                    listener.onItemClick(item, pos);
                }
            }
        }
    }


    public interface OnItemActionListener {
        void onItemClick(DeviceEntry entry, int adapterPosition);

        void onItemDownload(DeviceEntry entry, int adapterPosition);
    }
}
