/*
 * Shows a row of background thumbnails from a list of ChannelEntry and tracks one selected
 * position. The constructor copies the list and builds one Glide request with a size override and
 * a center-inside plus rounded-corner transform. Every bind reuses that request with a different
 * source. With showFirstItem on, position 0 becomes an add tile and entries are read from index 1;
 * otherwise each position shows its own entry. Taps go through BackgroundHolder.onClick, which
 * updates selectedPosition, rebinds the old and new rows and reports the new position to
 * OnBackgroundSelectedListener, while setStyle values are read when holders are created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.editor.listener.EditorHost.EditMode;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.view.LayerType;
import app.sticker.model.ChannelEntry;
import util.ShopExtras;
import com.bumptech.glide.load.MultiTransformation;
import common.PathUtils;
import app.ids.ImageIds;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter2 extends RecyclerView.Adapter<BackgroundAdapter2.BackgroundHolder> {
    private boolean clickable = true;
    private Context context;
    private RequestBuilder imageRequest;
    private RequestOptions imageOptions;
    private OnBackgroundSelectedListener listener;
    private LayoutInflater inflater;
    private List<ChannelEntry> items;
    private EditMode styleMode = EditMode.DEFAULT;
    /**
     * Index of the row showing selectedMark. It starts at 0, so with showFirstItem on, the add
     * tile is marked until something else is chosen.
     */
    private int selectedPosition = 0;
    private int previousPosition;
    private int thumbnailSize;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * When true, position 0 is drawn as the add tile and the entry at index 0 is never read,
     * though it still counts in getItemCount.
     */
    private boolean showFirstItem;
    private final String tag = "FreeBackgroundAdapter";
    private int textColor;

    public BackgroundAdapter2(Context context, List<ChannelEntry> list) {
        this.horizontalPadding = 0;
        this.verticalPadding = 0;
        this.selectedPosition = 0;
        this.items = new ArrayList();
        this.showFirstItem = true;
        this.textColor = -16777216;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
        // These three sizes feed the shared request. thumbnailSize becomes the corner radius, and
        // the other two go to override, which takes width then height, so verticalPadding sets the
        // decoded width and horizontalPadding the height.
        this.thumbnailSize = context.getResources().getDimensionPixelOffset(DimenRes.background_thumb_corner);
        this.horizontalPadding = context.getResources().getDimensionPixelOffset(DimenRes.background_thumb_height);
        this.verticalPadding = context.getResources().getDimensionPixelOffset(DimenRes.background_thumb_width);
        this.imageOptions = new RequestOptions().transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(this.thumbnailSize)));
        // Built once and reused by every bind; only the load source changes per row. The same
        // placeholder drawable is shown while loading and on error.
        this.imageRequest = Glide.with(context).asDrawable().error(ImageIds.placeholder).placeholder(ImageIds.placeholder).override(this.verticalPadding, this.horizontalPadding).apply(this.imageOptions);
    }

    @Override
    public void onBindViewHolder(BackgroundHolder backgroundHolder, int position) {
        // A position of -1 skips binding entirely.
        if (position != -1) {
            if (this.showFirstItem) {
                if (position == 0) {
                    backgroundHolder.backgroundLabel.setText(this.context.getResources().getString(LayerType.background_add_label));
                    // The add tile gets a label and icon and hides the thumbnail view, while the
                    // thumbnail branches reverse both visibilities, so each bind leaves exactly
                    // one of the two visible.
                    Glide.with(this.context).load(DrawableIds.ic_background_add).into(backgroundHolder.addIcon);
                    backgroundHolder.placeholderContainer.setVisibility(View.VISIBLE);
                    backgroundHolder.backgroundImage.setVisibility(View.GONE);
                } else {
                    backgroundHolder.backgroundLabel.setText("");
                    ChannelEntry channelEntry = this.items.get(position);
                    // Type 0 loads getPath() as is. Type 2 loads the full image under the base
                    // path only when unlocked, otherwise its preview. Any other type loads
                    // nothing, and the view is cleared.
                    if (channelEntry.getOrder() == 0) {
                        this.imageRequest.load(channelEntry.getUrl()).into(backgroundHolder.backgroundImage);
                    } else if (channelEntry.getOrder() == 2) {
                        if (ShopExtras.isNetworkAvailable(this.context)) {
                            this.imageRequest.load(PathUtils.getBasePath() + channelEntry.getName()).into(backgroundHolder.backgroundImage);
                        } else {
                            this.imageRequest.load(channelEntry.getNote()).into(backgroundHolder.backgroundImage);
                        }
                    } else {
                        // Clearing cancels any pending load and drops the image, so a recycled
                        // holder does not keep the previous row's thumbnail.
                        Glide.with(this.context).clear(backgroundHolder.backgroundImage);
                    }
                    backgroundHolder.placeholderContainer.setVisibility(View.GONE);
                    backgroundHolder.backgroundImage.setVisibility(View.VISIBLE);
                }
            } else {
                backgroundHolder.backgroundLabel.setText("");
                // Without the add tile the position indexes items directly. The loading rules
                // match the branch above: order 0 loads getUrl(), and order 2 loads the base path
                // plus getName() when the network is available and getNote() otherwise.
                ChannelEntry channelEntry2 = this.items.get(position);
                if (channelEntry2.getOrder() == 0) {
                    this.imageRequest.load(channelEntry2.getUrl()).into(backgroundHolder.backgroundImage);
                } else if (channelEntry2.getOrder() == 2) {
                    if (ShopExtras.isNetworkAvailable(this.context)) {
                        this.imageRequest.load(PathUtils.getBasePath() + channelEntry2.getName()).into(backgroundHolder.backgroundImage);
                    } else {
                        this.imageRequest.load(channelEntry2.getNote()).into(backgroundHolder.backgroundImage);
                    }
                } else {
                    Glide.with(this.context).clear(backgroundHolder.backgroundImage);
                }
                backgroundHolder.placeholderContainer.setVisibility(View.GONE);
                backgroundHolder.backgroundImage.setVisibility(View.VISIBLE);
            }
            // Applies to both layouts, so the mark follows selectedPosition whether or not
            // position 0 is the add tile.
            if (position == this.selectedPosition) {
                backgroundHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                backgroundHolder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BackgroundHolder(this.inflater.inflate(LayoutRes.item_free_background, viewGroup, false));
    }

    public void setItems(List<ChannelEntry> list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets both fields to the same value and redraws every row, unlike a tap, which rebinds only
     * the two changed rows; it also does not call the listener.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        previousPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Only stored: holders read styleMode and textColor in their constructor, so a call affects
     * views inflated afterwards and nothing is redrawn.
     */
    public void setStyle(EditMode mode, int color) {
        styleMode = mode;
        textColor = color;
    }

    @Override
    public int getItemCount() {
        List<ChannelEntry> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * When false, taps are ignored and no selection change or callback happens.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowFirstItem(boolean showFirstItem) {
        this.showFirstItem = showFirstItem;
    }

    public void setOnBackgroundSelectedListener(OnBackgroundSelectedListener onBackgroundSelectedListener) {
        this.listener = onBackgroundSelectedListener;
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView backgroundImage;
        private LinearLayout placeholderContainer;
        private AppCompatTextView backgroundLabel;
        private AppCompatImageView selectedMark;
        private AppCompatImageView addIcon;

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1 && clickable) {
                // Re-tapping the selected row does nothing. Otherwise the new row and the previous
                // one are rebound, though a negative previous value, for example after
                // setSelectedPosition(-1), skips the second refresh. The listener is told only on
                // a real change.
                previousPosition = selectedPosition;
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                    BackgroundAdapter2.this.notifyItemChanged(selectedPosition);
                    if (previousPosition >= 0) {
                        BackgroundAdapter2.this.notifyItemChanged(previousPosition);
                    }
                    if (listener != null) {
                        listener.onBackgroundSelected(pos);
                    }
                }
            }
        }

        public BackgroundHolder(View view) {
            super(view);
            this.backgroundImage = (AppCompatImageView) view.findViewById(IdRes.background_image);
            this.backgroundLabel = (AppCompatTextView) view.findViewById(IdRes.background_label);
            this.selectedMark = (AppCompatImageView) view.findViewById(IdRes.background_selected);
            this.addIcon = (AppCompatImageView) view.findViewById(IdRes.background_add_icon);
            this.placeholderContainer = (LinearLayout) view.findViewById(IdRes.background_add_container);
            view.setOnClickListener(this);
            // Styling is applied once per holder at creation, so rebinding never restores the
            // default look.
            if (styleMode != EditMode.DEFAULT) {
                this.backgroundLabel.setTextColor(BackgroundAdapter2.this.textColor);
                placeholderContainer.setBackground(context.getResources().getDrawable(DrawableIds.background_add_frame));
                addIcon.setColorFilter(context.getResources().getColor(ColorRes.background_add_icon_tint));
            }
        }
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }
}
