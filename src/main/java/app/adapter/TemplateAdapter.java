/*
 * Shows TemplateItem entries as a thumbnail and a title, loading thumbnails with a Glide
 * RequestBuilder, and reports taps by position. The constructor copies the given list into its
 * own, so the adapter's items do not change with the caller's list. A row is drawn with the
 * selected background only when its position equals selectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import app.brush.model.TemplateItem;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    private List<TemplateItem> items = new ArrayList<>();

    /**
     * Starts at -1, which matches no row, so every row starts with the normal background.
     */
    private int selectedPosition = -1;

    private int lastPosition = -1;

    private LayoutInflater inflater;

    private RequestBuilder requestManager;

    private TemplateClickListener listener;

    public TemplateAdapter(Context context, RequestBuilder manager, List<TemplateItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = manager;
        items.clear();
        items.addAll(list);
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemTemplate, parent, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        TemplateItem item = items.get(position);

        // Each bind starts a new load into the same ImageView; Glide cancels any load still
        // pending on that view before starting the next, so a recycled row does not show an older
        // thumbnail.
        requestManager.load(item.getThumbnail()).into(holder.thumbnail);
        holder.title.setText(item.getTitle());

        if (position == selectedPosition) {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.itemSelectedBg);
        } else {
            holder.container.setBackgroundResource(app.editor.view.DrawableIds.itemNormalBg);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    public interface TemplateClickListener {
        void onItemClick(int position);
    }

    class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView thumbnail;

        private AppCompatTextView title;

        private LinearLayoutCompat container;

        public TemplateHolder(View view) {
            super(view);

            thumbnail = (AppCompatImageView) view.findViewById(app.editor.view.IdRes.templateThumbnail);
            title = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.templateTitle);
            container = (LinearLayoutCompat) view.findViewById(app.editor.view.IdRes.templateContainer);

            // Clicks are taken on the container only, and onClick checks its id.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == app.editor.view.IdRes.templateContainer) {
                int position = getAdapterPosition();
                // Taps while the holder has no adapter position, such as during removal, are
                // dropped.
                if (position != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        }
    }
}
