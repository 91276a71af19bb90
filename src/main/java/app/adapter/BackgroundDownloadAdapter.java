/*
 * Shows a list of VideoEntry items as cells with a rounded thumbnail, a download icon, a percent
 * label and a selection frame. The constructor reads the item size and corner radius from
 * resources and builds one Glide request that every bind reuses with a different CDN URL.
 * Selection lives in selectedIndex, which both setSelectedIndex and a cell click write; a click
 * rebinds the old and new cells and then reports the new item to the listener. updateItem writes
 * download progress into the stored entry and asks for that cell to be rebound, so
 * onBindViewHolder always draws from the stored entries.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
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
import app.sticker.model.VideoEntry;
import com.bumptech.glide.load.MultiTransformation;

public class BackgroundDownloadAdapter extends RecyclerView.Adapter<BackgroundDownloadAdapter.DownloadItemHolder> {

    private final String tag = "FreeBackgroundAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<VideoEntry> items;
    private OnBackgroundClickListener onItemClickListener;

    private int cornerRadius;
    /**
     * Starts at 0, so the first cell shows the selection frame before anything is clicked.
     */
    private int selectedIndex = 0;
    private int previousSelectedIndex;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private boolean selectable = true;
    private int itemHeight = 0;
    private int itemWidth = 0;

    private EditorHost.EditMode backgroundType = EditorHost.EditMode.DEFAULT;
    private int defaultColor = Color.BLACK;

    public BackgroundDownloadAdapter(Context context, List<VideoEntry> items) {

        // The adapter keeps its own list and copies in the caller's references, so replacing the
        // caller's list later has no effect here, while the entries themselves stay shared.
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
        itemHeight = resources.getDimensionPixelOffset(app.editor.view.DimenRes.backgroundItemHeight);
        itemWidth = resources.getDimensionPixelOffset(app.editor.view.DimenRes.backgroundItemWidth);

        // CenterInside scales the image to fit inside the target without cropping, and
        // RoundedCorners then rounds its corners by cornerRadius pixels.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new MultiTransformation<>
            (new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)));

        // A single builder is shared by all binds, so each load(url) inherits the placeholder, the
        // error image and the fixed item size set here.
        requestBuilder = com.bumptech.glide.Glide.with(this.context).asDrawable()
            .error(ImageRes.placeholder)
            .placeholder(ImageRes.placeholder)
            .override(itemWidth, itemHeight)
            .apply (requestOptions);
    }

    @Override
    public void onBindViewHolder(DownloadItemHolder holder, int position) {

        if (position != -1) {
            VideoEntry item = items.get(position);
            // The entry's width value decides the download state: 1 shows the download icon, and
            // any other value hides both the icon and the percent label.
            int version = item.getWidth();
            String url = "";
            // A non-empty token takes precedence, and the path is used only when the token is null
            // or empty.
            if (!TextUtils.isEmpty(item.getToken())) {
                url = "https://cdn.example/library/" + item.getToken();
            } else {
                url = "https://cdn.example/library/" + item.getPath();
            }
            requestBuilder.load(url).into(holder.thumbnail);

            if (version == 1) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Progress is shown only when retries equals 1; for example, an offset of 40 shows
                // "40%".
                if (item.getRetries() == 1) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(item.getOffset() + "%");
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }

            if (position == selectedIndex) {
                holder.selectionFrame.setVisibility(View.VISIBLE);
            } else {
                holder.selectionFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public DownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.downloadItem, parent, false);
        return new DownloadItemHolder(view);
    }

    public void setItems(List<VideoEntry> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Both indices end up equal, and the full refresh redraws every cell, which clears the
        // frame on the old one.
        previousSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void updateItem(VideoEntry entry, int index) {
        // The index must be below the list size; the offset and retries are copied into the stored
        // entry because the next bind reads them from there.
        if (entry != null && items != null && index < items.size()) {
            int offset = entry.getOffset();
            items.get(index).setOffset(offset);
            items.get(index).setRetries(entry.getRetries());
            // The payload does not reach onBindViewHolder here, because only the two-argument
            // overload is overridden and RecyclerView's default passes through to it, so the whole
            // cell is rebound.
            notifyItemChanged(index, app.editor.view.IdRes.downloadProgress);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnBackgroundClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class DownloadItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView thumbnail;
        private AppCompatImageView selectionFrame;
        private AppCompatTextView progressText;
        private AppCompatImageView downloadIcon;

        public DownloadItemHolder(final View view) {

            super(view);

            thumbnail = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadThumbnail);
            selectionFrame = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadSelection);
            downloadIcon = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.downloadIcon);
            progressText = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.downloadProgress);

            view.setOnClickListener(this);

            // The outline follows the thumbnail's current size on every query, so the rounded clip
            // keeps up with layout changes.
            thumbnail.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight(), cornerRadius);
                }
            });

            // Without clipping to the outline, the provider would only shape the shadow and not
            // what the view draws.
            thumbnail.setClipToOutline(true);
        }

        @Override
        public void onClick(View view) {

            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // store previous selected index
                if (selectable) {
                    // Clicking the cell that is already selected changes nothing and does not call
                    // the listener. For example, with 2 selected, a tap on 5 rebinds cells 5 and 2
                    // and reports (5, items[5]).
                    previousSelectedIndex = selectedIndex;
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        notifyItemChanged(selectedIndex);
                        // Skips the refresh when the old index is negative, as after
                        // setSelectedIndex(-1).
                        if (previousSelectedIndex >= 0) {
                            notifyItemChanged(previousSelectedIndex);
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onBackgroundClick(position, items.get(selectedIndex));
                        }
                    }
                }
            }
        }
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClick(int position, VideoEntry sticker);
    }
}
