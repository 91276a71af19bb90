/*
 * Shows search result thumbnails loaded by path through a request builder the caller supplies,
 * with a border drawn on the selected index. A tap moves the selection itself, then notifies
 * OnThumbClickListener with the position. It then passes the tapped SearchResult to the PosterItem
 * given to setSelectionHandler. setItems replaces the list and the selected index together.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;
import model.PosterItem;
import app.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestManager;
    private List<SearchResult> items = new ArrayList<>();
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private OnThumbClickListener listener;
    private PosterItem selectionHandler;


    public ThumbAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        SearchResult result = items.get(position);
        // A null result or an empty path skips both the load and the border update, leaving a
        // recycled holder as it was.
        if (result == null || TextUtils.isEmpty(result.getPath())) {
            return;
        }
        requestManager
                .load(result.getPath())
                .into(holder.image);

        if (position == selectedPosition) {
            holder.borderImage.setShowBorder(true);
        } else {
            holder.borderImage.setShowBorder(false);
        }
        previousPosition = selectedPosition;

    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemThumb, parent, false);
        return new ThumbHolder(view);
    }

    /**
     * A null or empty list is ignored entirely, including the new position. Otherwise the list and
     * the selection change together and all rows rebind.
     */
    public void setItems(List<SearchResult> items, int position) {
        if (items == null || items.size() <= 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        this.previousPosition = selectedPosition;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Called from taps as well as by the owner. The old index is captured first so its border can
     * be cleared on rebind.
     */
    public void selectPosition(int position) {
        this.previousPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnThumbClickListener(OnThumbClickListener listener) {
        this.listener = listener;
    }

    public void setSelectionHandler(PosterItem selectionHandler) {
        this.selectionHandler = selectionHandler;
    }


    class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView image;
        private BorderImageView borderImage;

        public ThumbHolder(View view) {
            super(view);
            image = view.findViewById(IdRes.thumbImage);
            borderImage = view.findViewById(IdRes.thumbBorder);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps without a valid position are dropped because the position would not index
            // items.
            if (position == RecyclerView.NO_POSITION) return;
            // Selection, the callback and the handler all run only when an OnThumbClickListener is
            // set; without one a tap changes nothing.
            if (null != listener) {
                // The selection is updated before the listener runs, so the rebind of both rows is
                // already requested when the listener is called.
                selectPosition(position);
                listener.onThumbClick(position);

                SearchResult searchResult = items.get(position);
                // Runs after the listener, with the SearchResult at the tapped position.
                // setSelectionHandler must have been called before any tap reaches this line.
                selectionHandler.onItemSelected(searchResult);

            }

        }
    }

    public interface OnThumbClickListener {
        void onThumbClick(int position);
    }

}
