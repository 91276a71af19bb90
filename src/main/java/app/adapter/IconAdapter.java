/*
 * Shows FrameAnimation items as a row of icons with a badge, one selected at a time. Binding picks
 * the icon, a background for the selected, tinted or normal state, and a badge from a per-item
 * number. setTint switches on a tint mode in which the first three icons take a color filter.
 * setSelectedPosition and a tap in the holder both move the highlight, and only the tap calls
 * IconClickListener.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.brush.model.FrameAnimation;
import app.editor.listener.EditorHost;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<FrameAnimation> items;

    private int itemWidth;

    private IconClickListener listener;

    private int selectedPosition = 0;

    private int prevPosition;

    private int tintColor;

    private int backgroundColor;

    private boolean clickEnabled = true;

    private EditorHost.EditMode filterMode = EditorHost.EditMode.DEFAULT;


    public IconAdapter(Context context, List<FrameAnimation> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // A fifth of the screen width, e.g. 216 pixels on a 1080-pixel display; each holder
        // applies it once when it is created, not on each bind.
        itemWidth = outMetrics.widthPixels / 5;
        this.items = items;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemIcon, parent,
                false);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, final int position) {
        if (position == -1) {
            return;
        }
        // The value from getFrameDuration is used as the drawable resource id.
        holder.icon.setImageResource(items.get(position).getFrameDuration());
        // The selected background takes precedence over the tinted one, and the tinted one is used
        // only when setTint has set a mode other than DEFAULT.
        if (position == selectedPosition) {
            holder.icon.setBackgroundResource(app.editor.view.DrawableIds.iconSelectedBg);
        } else if (filterMode != EditorHost.EditMode.DEFAULT) {
            holder.icon.setBackgroundResource(app.editor.view.DrawableIds.iconTintedBg);
        } else {
            holder.icon.setBackgroundResource(app.editor.view.DrawableIds.iconNormalBg);
        }
        // getLoopCount picks the badge: 0 hides it, 1 shows the primary badge and 2 the secondary
        // one.
        int fxType = items.get(position).getLoopCount();
        if (fxType == 0) {
            holder.badge.setVisibility(View.GONE);
        } else if (fxType == 1) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(app.editor.view.DrawableRes.badgePrimary);
        } else if (fxType == 2) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(app.editor.view.DrawableRes.badgeSecondary);
        }
        // In tint mode positions 0, 1 and 2 get the tint color and later positions have their
        // filter cleared, so a recycled holder does not carry a tint to a later row.
        if (filterMode != EditorHost.EditMode.DEFAULT) {
            if (position < 3) {
                holder.icon.setColorFilter(tintColor);
            } else {
                holder.icon.clearColorFilter();
            }
        }
    }

    /**
     * Sets the highlight and redraws all rows without calling the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        prevPosition = position;

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind; rows already shown change only after a refresh such as
     * setSelectedPosition.
     */
    public void setTint(EditorHost.EditMode filterType, int color, int backgroundColor) {
        this.filterMode = filterType;
        this.tintColor = color;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    public interface IconClickListener {
        void onItemSelected(int position);
    }

    public class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;

        private ImageView badge;

        public IconHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(app.editor.view.IdRes.iconImage);
            badge = (ImageView) view.findViewById(app.editor.view.IdRes.iconBadge);
            view.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = itemWidth;
            icon.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1 && clickEnabled) {
                prevPosition = selectedPosition;
                // A tap on the already-selected icon, or any tap while clicks are disabled, is
                // ignored and sends no callback.
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(prevPosition);
                    if (listener != null) {
                        listener.onItemSelected(pos);
                    }
                }
            }
        }
    }
}
