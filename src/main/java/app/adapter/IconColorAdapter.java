/*
 * Shows a row of TextLabel items, each with an icon, a text label and a color bar, and tracks one
 * selected position. The selected row takes its bar and label color from the item, while other
 * rows get a transparent bar and the styled or resource text color. Taps on rows after the first
 * select them, redraw everything and report the position and item to OnIconSelectedListener.
 * setSelectedPosition moves the selection without a callback.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.model.TextLabel;
import app.editor.listener.EditorHost.EditMode;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class IconColorAdapter extends RecyclerView.Adapter<IconColorAdapter.IconColorHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnIconSelectedListener listener;
    private EditMode styleMode = EditMode.DEFAULT;
    private List<TextLabel> items = new ArrayList();
    /**
     * -1 means nothing is selected, so every row is drawn unselected until a tap or
     * setSelectedPosition.
     */
    private int selectedPosition = -1;
    private int previousPosition;
    private int itemWidth;
    private int selectedTextColor = Color.WHITE;
    private int textColor = Color.BLACK;

    public IconColorAdapter(Context context, List<TextLabel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width divided by 7.5, e.g. 1080 px gives 144 px.
        this.itemWidth = (int) (((float) displayMetrics.widthPixels) / 7.5f);
        // A null or empty list leaves items empty.
        if (list != null && list.size() > 0 ) {
            this.items.clear();
            this.items.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(IconColorHolder iconColorHolder, int position) {
        if (position != -1) {
            // The item's getFontSize() value is used as a drawable resource id here, and
            // getLineCount() below as a color resource id.
            iconColorHolder.iconView.setImageResource(this.items.get(position).getFontSize());
            // A trailing space is appended to every label.
            iconColorHolder.labelView.setText(this.items.get(position).getText() + " ");
            if (this.selectedPosition == position) {
                // For a selected item whose isBold() is true the check icon is made visible, and
                // the color bar and label share the item's color.
                if (this.items.get(position).isBold()) {
                    iconColorHolder.checkIcon.setVisibility(View.VISIBLE);
                }
                int color = this.context.getResources().getColor(this.items.get(position).getLineCount());
                iconColorHolder.colorView.setBackgroundColor(color);
                iconColorHolder.labelView.setTextColor(color);
            } else {
                iconColorHolder.checkIcon.setVisibility(View.GONE);
                iconColorHolder.colorView.setBackgroundColor(Color.TRANSPARENT);
                // Unselected rows use textColor under a non-default style and the icon_label_text
                // resource otherwise.
                if (this.styleMode != EditMode.DEFAULT) {
                    iconColorHolder.labelView.setTextColor(this.textColor);
                } else {
                    iconColorHolder.labelView.setTextColor(this.context.getResources().getColor(ColorRes.icon_label_text));
                }
            }
        }
    }

    @Override
    public IconColorHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new IconColorHolder(this.inflater.inflate(LayoutRes.item_icon_color, viewGroup, false));
    }

    /**
     * Null or empty input is ignored, so the list cannot be emptied through here.
     */
    public void setItems(List<TextLabel> list) {
        if (list != null && list.size() > 0) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Stored only. textColor is read when rows bind unselected under a non-default style, so
     * existing rows change at their next bind.
     */
    public void setStyle(EditMode editMode, int textColor, int selectedTextColor) {
        this.styleMode = editMode;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Rebinds only the old and new rows and does not call the listener; passing the current
     * position does nothing.
     */
    public void setSelectedPosition(int position) {
        if (position != this.selectedPosition) {
            this.previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(this.previousPosition);
            notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        List<TextLabel> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setOnIconSelectedListener(OnIconSelectedListener onIconSelectedListener) {
        this.listener = onIconSelectedListener;
    }

    public class IconColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView iconView;
        private AppCompatImageView checkIcon;
        private TextView labelView;
        private View colorView;

        public IconColorHolder(View view) {
            super(view);
            this.iconView = (AppCompatImageView) view.findViewById(IdRes.icon_image);
            this.labelView = (TextView) view.findViewById(IdRes.icon_label);
            this.checkIcon = (AppCompatImageView) view.findViewById(IdRes.icon_check);
            this.colorView = view.findViewById(IdRes.icon_color_bar);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Position 0 cannot be selected by tapping, and re-tapping the selected row does
            // nothing. On a change all rows are redrawn, then the listener gets the position and
            // the item.
            if (position != RecyclerView.NO_POSITION && position != 0) {
                IconColorAdapter.this.previousPosition = IconColorAdapter.this.selectedPosition;
                if (IconColorAdapter.this.selectedPosition != position) {
                    IconColorAdapter.this.selectedPosition = position;
                    IconColorAdapter.this.notifyDataSetChanged();
                    if (IconColorAdapter.this.listener != null) {
                        IconColorAdapter.this.listener.onIconSelected(position, IconColorAdapter.this.items.get(position));
                    }
                }
            }
        }
    }

    public interface OnIconSelectedListener {
        void onIconSelected(int position, TextLabel textLabel);
    }
}
