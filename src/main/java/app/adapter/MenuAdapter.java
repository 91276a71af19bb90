/*
 * Shows a fixed list of OperateData entries as menu items, each with an icon and a name, and
 * reports taps. The constructor copies the given list, so later changes to the caller's list do
 * not appear. There is no selection state; a tap passes the item's container view and its layout
 * position to MenuClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.OperateData;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private LayoutInflater inflater;

    private MenuClickListener listener;

    private Context context;

    private List<OperateData> items = new ArrayList<>();

    public MenuAdapter(Context context, List<OperateData> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items.clear();
        items.addAll(list);
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemMenu,
                parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, final int position) {
        // getName supplies the label and getIcon a drawable resource id.
        holder.label.setText(items.get(position).getName());
        holder.icon.setImageResource(items.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    protected class MenuHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView icon;

        private TextView label;

        private LinearLayout container;

        public MenuHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(app.editor.view.IdRes.menuIcon);
            label = (TextView) itemView.findViewById(app.editor.view.IdRes.menuLabel);
            container = (LinearLayout) itemView.findViewById(app.editor.view.IdRes.menuContainer);
            // Only the container listens for clicks, so a tap must land inside it; onClick checks
            // the id to confirm the event came from it.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == app.editor.view.IdRes.menuContainer) {
                if (listener != null) {
                    // getLayoutPosition gives the position as currently laid out, which can differ
                    // from the adapter position while updates are pending.
                    listener.onItemClick(container, getLayoutPosition());
                }
            }
        }
    }

    public interface MenuClickListener {
        void onItemClick(View v, int pos);
    }
}
