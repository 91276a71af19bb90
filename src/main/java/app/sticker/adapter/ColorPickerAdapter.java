/*
 * Shows a list of ColorItem cells in a RecyclerView and reports taps to an OnColorActionListener.
 * Cell 0 is drawn as an icon whose look depends on whether it is selected and on the name and
 * colour given to setSelection, while every other cell shows its image path. The holder picks its
 * listener arguments from the visibility of the lock icon, so the visibility rules in
 * onBindViewHolder and the click handling are tied together. setSelection does not refresh the
 * list, so a caller must notify changes for a new name or colour to appear.
 */
package app.sticker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import bean.ColorItem;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorHolder> {

    private LayoutInflater inflater;
    private List<ColorItem> colors;
    private RequestBuilder requestManager;

    private OnColorActionListener listener;
    private int selectedIndex = 0;
    private String selectedName = "default";
    private int selectedColor = Color.BLACK;

    public ColorPickerAdapter(Context context, RequestManager requestManager) {
        colors = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        RequestOptions options = new RequestOptions();
        // One Glide bitmap request is built here and reused for every load: errors show the
        // placeholder, results go to the memory and disk caches, and images are fit inside the
        // view.
        this.requestManager = ((RequestBuilder)((RequestBuilder)((RequestBuilder)requestManager
                .asBitmap().apply(options)
                .error(ShopDrawables.placeholder))
                .skipMemoryCache(false))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(RequestOptions.fitCenterTransform());
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        ColorItem item = colors.get(position);
        // Both image views are set on every bind because holders are recycled, and a view left
        // visible by another position would otherwise stay shown.
        if (position == 0) {
            holder.secondaryImage.setVisibility(View.VISIBLE);
            holder.primaryImage.setVisibility(View.GONE);
            // For a selected cell 0 the checked drawable follows selectedName: the name default
            // gives colorCheckedDefault, any other name gives colorChecked, both without a tint.
            if (item.isSelected()) {
                if (!"default".equals(selectedName)) {
                    holder.secondaryImage.clearColorFilter();
                    this.requestManager.load(ShopDrawables.colorChecked).into(holder.secondaryImage);
                } else {
                    holder.secondaryImage.clearColorFilter();
                    this.requestManager.load(ShopDrawables.colorCheckedDefault).into(holder.secondaryImage);
                }
            } else {
                if (!"default".equals(selectedName)) {
                    // An unselected cell 0 is tinted with selectedColor whenever a non-default
                    // name is selected, so its icon shows the current colour.
                    holder.secondaryImage.setColorFilter(selectedColor);
                    this.requestManager.load(item.getIconRes()).into(holder.secondaryImage);
                } else {
                    // The colour filter is cleared so a tint set by an earlier bind does not stay
                    // on the icon.
                    holder.secondaryImage.clearColorFilter();
                    this.requestManager.load(item.getIconRes()).into(holder.secondaryImage);
                }
            }
        } else {
            holder.primaryImage.setVisibility(View.VISIBLE);
            holder.secondaryImage.setVisibility(View.GONE);
            this.requestManager.load(item.getImagePath()).into(holder.primaryImage);
        }

        // The lock icon shows only on selected cells past position 0; the click handlers read its
        // visibility as the inserted or isCustom flag.
        if (item.isSelected() && position != 0) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(ShopLayouts.itemColor, parent, false);
        return new ColorHolder(v);
    }

    public void setColors(List<ColorItem> data) {
        if (data != null) {
            colors.clear();
            colors.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public void setSelection(String selected, int selectedColor) {
        this.selectedName = selected;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getItemCount() {
        return colors != null && colors.size() > 0 ? colors.size() : 0;
    }

    public void setListener(OnColorActionListener listener) {
        this.listener = listener;
    }

    public interface OnColorActionListener {
        void onItemRemove(int position);

        void onItemToggle(int position, boolean inserted);

        void onItemLongClick(int position, boolean isCustom);
    }

    protected class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView primaryImage;
        private AppCompatImageView lockIcon;
        private AppCompatImageView secondaryImage;

        public ColorHolder(View itemView) {
            super(itemView);
            primaryImage = itemView.findViewById(ShopIds.colorImage);
            lockIcon = itemView.findViewById(ShopIds.lockIcon);
            secondaryImage = itemView.findViewById(ShopIds.colorIcon);

            primaryImage.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
            secondaryImage.setOnClickListener(this);

            primaryImage.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // Returning false leaves the long click unconsumed.
                        listener.onItemLongClick(getAdapterPosition(), lockIcon.getVisibility() == View.VISIBLE);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            final int pos = getAdapterPosition();
            // A tap on either image toggles the cell and passes whether the lock icon is visible;
            // a tap on the lock icon asks for removal.
            if (id == ShopIds.colorImage || id == ShopIds.colorIcon) {
                if (listener != null) {
                    listener.onItemToggle(pos, lockIcon.getVisibility() == View.VISIBLE);
                }
            } else if (id == ShopIds.lockIcon) {
                if (listener != null) {
                    listener.onItemRemove(pos);
                }
            }
        }
    }
}
