/*
 * Lists splicing template covers as rounded thumbnails. Each cover is loaded by the template's
 * name through one prebuilt image request with a fixed size, placeholder and error image. A single
 * selected index is marked by a visible icon. Taps, setSelectedPosition, restoreSelection and
 * setItems all change that index, and each of them rebinds the rows whose mark must flip. Taps can
 * be blocked with setClickEnabled, and a tap on a new cover reports it to OnCoverSelectedListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.editor.view.DimenRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import ids.FrameItem;
import splicing.SplicingTemplate;
import com.bumptech.glide.load.MultiTransformation;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverHolder> {
    private final String tag = "PosterCoverAdapter";
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private int selectedPosition = 0;
    private int previousPosition;
    private List<SplicingTemplate> items = new ArrayList<>();
    private OnCoverSelectedListener listener;
    private boolean clickEnabled = true;
    private int cornerRadius;
    private int height = 0;
    private int width = 0;
    private int pendingPosition = 0;
    private int boundPosition = 0;

    /**
     * Copies a non-null list, then reads the corner radius and poster size in pixels before
     * building the image request, because the request fixes those values once for every later
     * bind.
     */
    public CoverAdapter(Context context, List<SplicingTemplate> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        this.cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.posterCornerRadius);
        this.height = context.getResources().getDimensionPixelOffset(DimenRes.posterHeight);
        this.width = context.getResources().getDimensionPixelOffset(DimenRes.posterWidth);

        // CenterInside runs before RoundedCorners, so the corners are rounded on the already
        // scaled bitmap and keep a radius of cornerRadius pixels.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new MultiTransformation<>(
                new com.bumptech.glide.load.resource.bitmap.CenterInside(),
                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)));
        // The same drawable is shown while loading and on failure. override fixes the decoded size
        // at width by height, so every cover decodes to the poster dimensions.
        this.requestBuilder = Glide.with(context).asDrawable()
                .error(FrameItem.placeholder)
                .placeholder(FrameItem.placeholder)
                .override(width, height)
                .apply(requestOptions);
    }

    @Override
    public void onBindViewHolder(CoverHolder holder, int position) {
        if (items != null) {
            requestBuilder
                    .load(items.get(position).getName())
                    .into(holder.image);

            // GONE rather than INVISIBLE, so the mark takes no space on unselected covers.
            if (position == selectedPosition) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            boundPosition = pendingPosition;
        }
    }

    @Override
    public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(LayoutRes.itemCover, parent, false);
        return new CoverHolder(view);
    }

    /**
     * The selected index is set before the refresh, so the full rebind draws the mark at the new
     * position. A null list leaves both the items and the selection unchanged.
     */
    public void setItems(List<SplicingTemplate> items, int position) {
        if (items != null) {
            selectedPosition = position;
            previousPosition = selectedPosition;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * The payload does not limit binding here. Only the two-argument onBindViewHolder is
     * overridden, and RecyclerView's default payload variant calls it, so both rows are fully
     * rebound. previousPosition is updated last so the next call unmarks this row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position, IdRes.selectedIcon);
        notifyItemChanged(previousPosition, IdRes.selectedIcon);
        previousPosition = selectedPosition;
    }

    /**
     * Sets both indices to the same value so a later setSelectedPosition unmarks only this row.
     * Every row is refreshed because the previously marked row is not known here.
     */
    public void restoreSelection(int position) {
        this.selectedPosition = position;
        this.previousPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView image;
        private AppCompatImageView selectedMark;

        public CoverHolder(View view) {
            super(view);
            image = view.findViewById(IdRes.coverImage);
            selectedMark = view.findViewById(IdRes.selectedIcon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on the cover that is already selected, or any tap while clicks are disabled,
            // changes nothing and skips the listener.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && clickEnabled) {
                previousPosition = selectedPosition;
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition, IdRes.selectedIcon);

                    // previousPosition starts at 0 and is only assigned from selectedPosition, so
                    // this check passes unless a caller has set a negative selection.
                    if (previousPosition >= 0) {
                        notifyItemChanged(previousPosition, IdRes.selectedIcon);
                    }

                    if (listener != null) {
                        // On this tap path the second argument is always true.
                        listener.onCoverSelected(position, true);
                    }
                }
            }
        }
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setOnCoverSelectedListener(OnCoverSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCoverSelectedListener {
        void onCoverSelected(int position, boolean isSplit);
    }


}
