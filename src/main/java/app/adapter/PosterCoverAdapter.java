/*
 * Shows poster layer covers as rounded thumbnails in a regular or compact layout. The compact
 * flag, fixed at construction, chooses both the layout and the size and radius dimensions. Each
 * bind picks an image source from the poster's opacity value and current network availability,
 * then marks the selected index with an icon. Selection changes by tap, setSelectedPosition,
 * restoreSelection or setPosters, each rebinding the rows whose mark must change. A tap on a new
 * poster reports it, with its PosterLayerInfo, to OnPosterSelectedListener, and setClickEnabled
 * can block taps.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ids.FrameItem;
import common.PathUtils;
import app.poster.PosterLayerInfo;
import app.editor.view.DimenRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import util.ShopExtras;
import com.bumptech.glide.load.MultiTransformation;
import app.editor.util.EditorUtils;

import java.util.ArrayList;
import java.util.List;

public class PosterCoverAdapter extends RecyclerView.Adapter<PosterCoverAdapter.PosterCoverHolder> {
    private final String tag = "PosterCoverAdapter";
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private int selectedPosition = 0;
    private int previousPosition;
    private List<PosterLayerInfo> posters = new ArrayList<>();
    private OnPosterSelectedListener listener;
    private boolean clickEnabled = true;
    private int cornerRadius;
    private int height = 0;
    private int width = 0;
    private boolean compact;
    private int pendingPosition = 0;
    private int boundPosition = 0;

    /**
     * compact cannot change later, because it decides both the dimensions built into the image
     * request here and the layout inflated for every holder.
     */
    public PosterCoverAdapter(Context context, List<PosterLayerInfo> posters, boolean compact) {
        this.context = context;
        this.compact = compact;
        this.inflater = LayoutInflater.from(context);
        if (posters != null) {
            this.posters.clear();
            this.posters.addAll(posters);
            notifyDataSetChanged();
        }
        if (!compact) {
            this.cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.posterCornerRadius);
            this.height = context.getResources().getDimensionPixelOffset(DimenRes.posterHeight);
            this.width = context.getResources().getDimensionPixelOffset(DimenRes.posterWidth);
        } else {
            this.cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.posterCornerRadiusCompact);
            this.height = context.getResources().getDimensionPixelOffset(DimenRes.posterHeightCompact);
            this.width = context.getResources().getDimensionPixelOffset(DimenRes.posterWidthCompact);
        }
        // CenterInside runs first and RoundedCorners second, so rounding applies to the scaled
        // bitmap at cornerRadius pixels.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new MultiTransformation<>(
                new com.bumptech.glide.load.resource.bitmap.CenterInside(),
                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)));
        // One request is shared by every bind. The placeholder also serves as the error image, and
        // override fixes the decoded size at width by height.
        this.requestBuilder = Glide.with(context).asDrawable()
                .error(FrameItem.placeholder)
                .placeholder(FrameItem.placeholder)
                .override(width, height)
                .apply(requestOptions);
    }

    @Override
    public void onBindViewHolder(PosterCoverHolder holder, int position) {
        if (posters != null) {
            PosterLayerInfo poster = posters.get(position);
            // Opacity values 2 and 0 always load from getName. Any other value loads from the base
            // path joined with getDescription when a network is available, and falls back to
            // getName when offline.
            if (poster.getOpacity() == 2 || poster.getOpacity() == 0) {
                requestBuilder
                        .load(posters.get(position).getName())
                        .into(holder.image);
            } else {
                if (ShopExtras.isNetworkAvailable(context)) {
                    // The two strings are concatenated directly, so base path "/a/" and
                    // description "b.png" give "/a/b.png". Any separator must already sit at the
                    // end of the base path or the start of the description.
                    String thumbPath = PathUtils.getBasePath() + poster.getDescription();
                    requestBuilder
                            .load(thumbPath)
                            .into(holder.image);
                } else {
                    requestBuilder
                            .load(posters.get(position).getName())
                            .into(holder.image);
                }
            }

            // GONE removes the mark's space on unselected posters.
            if (position == selectedPosition) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            boundPosition = pendingPosition;
        }
    }

    @Override
    public PosterCoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (compact) {
            view = inflater.inflate(LayoutRes.itemPosterCoverCompact, parent, false);
        } else {
            view = inflater.inflate(LayoutRes.itemPosterCover, parent, false);
        }
        return new PosterCoverHolder(view);
    }

    /**
     * The selected index is set before the full refresh so the rebind marks the new index. A null
     * list is ignored along with the position.
     */
    public void setPosters(List<PosterLayerInfo> posters, int position) {
        if (posters != null) {
            selectedPosition = position;
            previousPosition = selectedPosition;
            this.posters.clear();
            this.posters.addAll(posters);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the two-argument onBindViewHolder is overridden, so RecyclerView's default payload
     * handling still fully rebinds both rows. previousPosition is set last so the next call
     * unmarks this row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position, IdRes.selectedIcon);
        notifyItemChanged(previousPosition, IdRes.selectedIcon);
        previousPosition = selectedPosition;
    }

    /**
     * Both indices become equal and every row is refreshed, since the previously marked row is not
     * tracked here.
     */
    public void restoreSelection(int position) {
        this.selectedPosition = position;
        this.previousPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return posters != null ? posters.size() : 0;
    }

    public class PosterCoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView image;
        private AppCompatImageView selectedMark;

        public PosterCoverHolder(View view) {
            super(view);
            image = view.findViewById(IdRes.posterImage);
            selectedMark = view.findViewById(IdRes.posterSelectedIcon);
            view.setOnClickListener(this);

            // The outline is a rounded rectangle with a 5 dp radius. Its size is taken from the
            // view's current bounds each time the outline is queried, so it follows layout
            // changes.
            image.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), EditorUtils.dpToPx(context, 5.0F));
                }
            });

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && clickEnabled) {
                // A tap on the poster that is already selected, or any tap while clicks are
                // disabled, changes nothing and skips the listener.
                previousPosition = selectedPosition;
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition, IdRes.selectedIcon);

                    // previousPosition is only ever assigned from selectedPosition, so this passes
                    // unless a caller has set a negative selection.
                    if (previousPosition >= 0) {
                        notifyItemChanged(previousPosition, IdRes.selectedIcon);
                    }

                    if (listener != null) {
                        // The listener receives the PosterLayerInfo stored at the tapped position
                        // along with the index.
                        listener.onPosterSelected(position, posters.get(position));
                    }
                }
            }
        }
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setOnPosterSelectedListener(OnPosterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPosterSelectedListener {
        void onPosterSelected(int position, PosterLayerInfo poster);
    }


}
