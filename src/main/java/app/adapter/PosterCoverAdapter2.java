/*
 * RecyclerView adapter that shows a cover thumbnail for each DeviceEntry and marks the one at
 * selectedPosition. Every bind loads the entry's note string through one Glide request builder,
 * built once in the constructor, that scales images into the cover dimensions and rounds their
 * corners. A click only reports the position to the listener; the mark moves only when the caller
 * then calls setSelectedPosition, which rebinds both the old and the new row.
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

import app.editor.view.DimenRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.ids.ImageIds;
import app.sticker.model.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

public class PosterCoverAdapter2 extends RecyclerView.Adapter<PosterCoverAdapter2.PosterViewHolder> {

    private final String TAG = "PosterCoverAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list: the constructor and setData copy the caller's elements into
     * it, so later changes to the caller's list only show after another setData.
     */
    private List<DeviceEntry> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    /**
     * Built once and reused on every bind; each load() call starts from these placeholder, size
     * and transform settings.
     */
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;

    private int cornerRadius;
    private boolean firstLoad = true;
    private int coverWidth = 0;
    private int coverHeight = 0;
    /**
     * Starts at 0, so the first item is marked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private int previousPosition = 0;

    public PosterCoverAdapter2(Context context, List<DeviceEntry> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes.poster_cover_radius);
        coverWidth = context.getResources().getDimensionPixelOffset(DimenRes.poster_cover_width);
        coverHeight = context.getResources().getDimensionPixelOffset(DimenRes.poster_cover_height);

        // CenterInside runs before RoundedCorners, so the corners are cut on the already-fitted
        // bitmap and keep the same pixel radius whatever the source size.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(
                new com.bumptech.glide.load.MultiTransformation<>(
                        new com.bumptech.glide.load.resource.bitmap.CenterInside(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)
                ));


        // The override box is the cover width and height from dimension resources, and the same
        // image serves as both placeholder and error image.
        requestBuilder = com.bumptech.glide.Glide.with(context).asDrawable()
                .error(ImageIds.placeholder)
                .placeholder(ImageIds.placeholder)
                .override(coverWidth,coverHeight)
                .apply(requestOptions);
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, final int position) {
        if(items != null){
            requestBuilder
                    .load(items.get(position).getNote())
                    .into(holder.coverImage);
            // Both branches are needed because holders are recycled; without the GONE branch a
            // reused holder would keep a mark from an earlier position.
            if(position == selectedPosition){
                holder.selectedMark.setVisibility(View.VISIBLE);
            }else{
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutRes.item_poster_cover, parent, false);
        return new PosterViewHolder(itemView);
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AppCompatImageView coverImage;
        private AppCompatImageView selectedMark;

        public PosterViewHolder(View root) {
            super(root);

            coverImage = root.findViewById(IdRes.iv_poster_cover);
            selectedMark = root.findViewById(IdRes.iv_poster_selected);

            root.setOnClickListener(this);

            // The outline reads the view's current width and height each time it is asked for, so
            // clipping follows layout changes and uses the same radius as the Glide transform.
            coverImage.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, coverImage.getWidth(), coverImage.getHeight(), cornerRadius);
                }
            });

            coverImage.setClipToOutline(true);

            selectedMark.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, selectedMark.getWidth(), selectedMark.getHeight(), cornerRadius);
                }
            });

            selectedMark.setClipToOutline(true);

        }



        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips holders with no adapter position and taps on the item that is already
            // selected; the listener always gets true as its second argument.
            if(position != RecyclerView.NO_POSITION && selectedPosition != position){
                if(listener != null){
                    listener.onItemSelected(position, true);
                }
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, boolean isItem);
    }
    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public void setData(List<DeviceEntry> list){
        if(list != null){
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Both rows are notified so the old mark is hidden and the new one shown; if the position
        // is unchanged, the same row is simply notified twice.
        previousPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
