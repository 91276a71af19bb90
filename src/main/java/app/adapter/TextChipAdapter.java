/*
 * Shows ToggleOption labels as equal-width chips and tracks one selected position. The list is
 * held by reference, and the theme string decides the colors. "white" loads two color resources in
 * the constructor, and any theme other than "default" applies them to each holder when it is
 * created. Binding picks the selected, white or default chip background, and a tap changes the
 * selection, rebinds the two affected chips and reports the position to OnChipSelectedListener.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.model.ToggleOption;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.List;

public class TextChipAdapter extends RecyclerView.Adapter<TextChipAdapter.TextChipHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnChipSelectedListener listener;
    private String theme;
    /**
     * Held by reference, not copied; a null list gives zero items.
     */
    private List<ToggleOption> items;
    /**
     * Starts at 0, so the first chip is drawn selected until changed.
     */
    private int selectedPosition = 0;
    private int previousPosition;
    private int itemWidth;
    private int selectedTextColor;
    private int normalTextColor;

    public TextChipAdapter(Context context, List<ToggleOption> list, String theme) {
        this.context = context;
        this.theme = theme;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // A quarter of the screen width, e.g. 1080 px gives 270 px per chip.
        this.itemWidth = displayMetrics.widthPixels / 4;
        this.items = list;
        // Only the white theme sets these; for any other theme both stay 0.
        if ("white".equals(this.theme)) {
            this.selectedTextColor = context.getResources().getColor(ColorRes.chip_white_text);
            this.normalTextColor = context.getResources().getColor(ColorRes.chip_white_background);
        }
    }

    @Override
    public void onBindViewHolder(TextChipHolder textChipHolder, int position) {
        textChipHolder.chipText.setText(this.items.get(position).getLabel());
        // The selected chip gets the same drawable in every theme; only unselected chips depend on
        // the theme.
        if (position == this.selectedPosition) {
            textChipHolder.chipText.setBackgroundResource( DrawableIds.chip_selected_bg);
        } else if ("white".equals(this.theme)) {
            textChipHolder.chipText.setBackgroundResource(DrawableIds.chip_white_bg);
        } else {
            textChipHolder.chipText.setBackgroundResource(DrawableIds.chip_default_bg);
        }
    }

    @Override
    public TextChipHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TextChipHolder(this.inflater.inflate(LayoutRes.item_text_chip, viewGroup, false));
    }

    /**
     * Sets both fields and redraws every chip without calling the listener, unlike a tap.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.previousPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<ToggleOption> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setOnChipSelectedListener(OnChipSelectedListener onChipSelectedListener) {
        this.listener = onChipSelectedListener;
    }

    public class TextChipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView chipText;
        private RelativeLayout chipContainer;

        public TextChipHolder(View view) {
            super(view);
            this.chipText = (AppCompatTextView) view.findViewById(IdRes.chip_text);
            this.chipContainer = (RelativeLayout) view.findViewById(IdRes.chip_container);
            view.setOnClickListener(this);
            // Each chip's text view is fixed to itemWidth, so every chip has the same width.
            ViewGroup.LayoutParams layoutParams = this.chipText.getLayoutParams();
            layoutParams.width = TextChipAdapter.this.itemWidth;
            this.chipText.setLayoutParams(layoutParams);
            // Applied once at creation. normalTextColor fills the container and selectedTextColor
            // colors the text of every chip, selected or not.
            if (!"default".equals(TextChipAdapter.this.theme)) {
                this.chipContainer.setBackgroundColor(TextChipAdapter.this.normalTextColor);
                this.chipText.setTextColor(TextChipAdapter.this.selectedTextColor);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Re-tapping the selected chip does nothing; otherwise both chips rebind and the
                // listener gets the new position.
                TextChipAdapter.this.previousPosition = TextChipAdapter.this.selectedPosition;
                if (TextChipAdapter.this.selectedPosition != position) {
                    TextChipAdapter.this.selectedPosition = position;
                    TextChipAdapter.this.notifyItemChanged(TextChipAdapter.this.selectedPosition);
                    TextChipAdapter.this.notifyItemChanged(TextChipAdapter.this.previousPosition);
                    if (TextChipAdapter.this.listener != null) {
                        TextChipAdapter.this.listener.onChipSelected(position);
                    }
                }
            }
        }
    }

    public interface  OnChipSelectedListener {
        void onChipSelected(int position);
    }
}
