/*
 * Shows SimpleThumbItem thumbnails loaded by path through a request builder the caller supplies,
 * with a border drawn on the selected index. A tap only forwards the adapter position to
 * OnSimpleThumbClickListener. The selection moves when the owner calls selectPosition, which
 * rebinds the new and old rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;
import app.search.SimpleThumbItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleThumbAdapter extends RecyclerView.Adapter<SimpleThumbAdapter.SimpleThumbHolder>

{
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestManager;
    private List<SimpleThumbItem> items = new ArrayList<>();
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private OnSimpleThumbClickListener listener;

    public SimpleThumbAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(SimpleThumbHolder holder, int position) {
        SimpleThumbItem item = items.get(position);
        // A null item or path returns before the image load and the border update, so the holder
        // keeps whatever it last showed.
        if (item == null || item.getPath() == null) {
            return;
        }
        requestManager
                .load(item.getPath())
                .into(holder.image);

        // The selection is shown through the border view; the loaded image itself is not altered.
        if (position == selectedPosition) {
            holder.borderImage.setShowBorder(true);
        } else {
            holder.borderImage.setShowBorder(false);
        }
        previousPosition = selectedPosition;
    }

    @Override
    public SimpleThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemSimpleThumb, parent, false);
        return new SimpleThumbHolder(view);
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter; the selected index is
     * never reset here.
     */
    public void setItems(List<SimpleThumbItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();

    }

    /**
     * The old index is saved before it is overwritten, so both rows can be rebound: one clears its
     * border and the other draws it.
     */
    public void selectPosition(int position) {
        this.previousPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    public void setOnSimpleThumbClickListener(OnSimpleThumbClickListener listener) {
        this.listener = listener;
    }

    class SimpleThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView image;
        private BorderImageView borderImage;

        public SimpleThumbHolder(View view) {
            super(view);
            image = view.findViewById(IdRes.simpleThumbImage);
            borderImage = view.findViewById(IdRes.simpleThumbBorder);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tap itself changes no selection; whether the highlight moves is left to the
            // listener calling selectPosition.
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onSimpleThumbClick(position);
            }
        }
    }

    public interface OnSimpleThumbClickListener {
        void onSimpleThumbClick(int position);
    }
}
