/*
 * Shows a row of brush color swatches read once from the bundled editor_color.json asset and
 * tracks which one is selected. The constructor loads hex strings into colors, and
 * onBindViewHolder parses them to draw either a plain swatch or, for the selected row, a mark plus
 * a border in that color. Three paths share selectedPosition and previousPosition: a tap in the
 * holder, selectColor with an ARGB int, and setSelectedPosition with an index. Each refreshes the
 * old and new rows with notifyItemChanged, and only a tap reports the color to the listener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.editor.listener.EditorHost;
import app.editor.util.RoundedOutlineProvider;
import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BrushColorAdapter extends RecyclerView.Adapter<BrushColorAdapter.BrushColorHolder> {

    private final String tag = "BrushColorAdapter";

    private LayoutInflater inflater;

    private List<String> colors;

    private BrushColorListener listener;

    /**
     * Starts at 1, the index that selectColor maps white to and that onBindViewHolder draws with a
     * drawable background instead of a flat color.
     */
    private int selectedPosition = 1;

    private int previousPosition;

    private int defaultColor;

    private int selectedColor = Color.WHITE;

    private boolean clickEnabled = true;

    private EditorHost.EditMode filterMode = EditorHost.EditMode.DEFAULT;

    public BrushColorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        defaultColor = context.getResources().getColor(app.editor.view.ColorRes.selectedAccent);
        loadColors(context);
    }

    /**
     * Keys are read as color0, color1 and so on, up to one less than the number of entries in the
     * JSON object, so colors must be numbered from 0 without gaps. Example:
     * {"color0":"#FFFFFF","color1":"#000000","name":"x"} has three entries, so color0, color1 and
     * color2 are tried; color2 is absent and skipped, giving two colors. Any exception while
     * reading or parsing is caught and keeps whatever was added before it, possibly nothing.
     */
    private void loadColors(Context context) {
        colors = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            try {
                InputStream open = assetManager.open("editor_color.json");
                String body = IOUtils.toString(open, "UTF-8");
                JSONObject data = JSON.parseObject(body);
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        String key = "color" + i;
                        String color = data.getString(key);
                        if (color != null) {
                            colors.add(color);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the color at pos. An
     * out-of-range pos gives white.
     */
    public int getColorAt(int pos) {
        int color = Color.WHITE;
        if (colors != null && pos < colors.size() && pos >= 0) {
            // Strings are parsed on every call, and Color.parseColor throws
            // IllegalArgumentException for a string it does not recognize.
            color = Color.parseColor(colors.get(pos));
        }
        return color;
    }

    @Override
    public BrushColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(app.editor.view.LayoutRes.itemBrushColor,
                parent, false);
        return new BrushColorHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrushColorHolder holder, final int position) {
        if (position == -1) {
            return;
        }
        int color = Color.parseColor(colors.get(position));
        // The selected row hides the swatch and shows the mark and the border, which carries the
        // color; other rows show only the swatch.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.borderView.setVisibility(View.VISIBLE);
            holder.swatch.setVisibility(View.GONE);
        } else {
            holder.swatch.setVisibility(View.VISIBLE);
            holder.selectedMark.setVisibility(View.GONE);
            holder.borderView.setVisibility(View.GONE);
        }

        // Row 1 uses the drawable background whether or not it is selected.
        if (position == 1) {
            holder.swatch.setBackgroundResource(app.editor.view.DrawableIds.swatchBackground);
        } else {
            holder.swatch.setBackgroundColor(color);
        }
        holder.borderView.setBackgroundColor(color);
    }

    public void selectColor(int color) {
        if (color == Color.WHITE) {
            previousPosition = this.selectedPosition;
            notifyItemChanged(previousPosition);
            selectedPosition = 1;
            notifyItemChanged(1);
            return;
        }

        // The hex string has its first two characters, the alpha byte, replaced with "#":
        // 0xFF336699 gives "ff336699" and then "#336699". A stored entry matches when it appears
        // anywhere in that string, and the first match wins; with no match the selection is left
        // as it was.
        String hexColor = Integer.toHexString(color);
        StringBuilder builder = new StringBuilder(hexColor);
        String preFix = "#";
        builder.replace(0, 2, preFix);
        String argb = builder.toString();

        int size = colors.size();
        for (int i = 0; i < size; i++) {
            String one = colors.get(i);
            if (argb.contains(one)) {
                // Re-selecting the current row does nothing; otherwise the old row is refreshed
                // before the index moves, so both rows redraw.
                if (selectedPosition != i) {
                    previousPosition = selectedPosition;
                    notifyItemChanged(selectedPosition);
                    selectedPosition = i;
                    notifyItemChanged(selectedPosition);
                }
                break;
            }
        }
    }

    /**
     * Selects by index with no listener call; -1 clears the highlight, and a second -1 in a row
     * returns early.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == -1 && position == -1) {
            return;
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setListener(BrushColorListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the ones it needs.
     */
    public interface BrushColorListener {

        default void onColorSelected(int color, int position, String argb) {
        }

        default void onColorPreview(int color, int position) {
        }
    }

    public class BrushColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView swatch;

        private AppCompatTextView borderView;

        private AppCompatTextView selectedMark;

        public BrushColorHolder(View view) {
            super(view);
            this.swatch = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.colorSwatch);
            this.selectedMark = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.colorSelectedMark);
            this.borderView = (AppCompatTextView) view.findViewById(app.editor.view.IdRes.colorBorder);
            view.setOnClickListener(this);

            this.swatch.setOutlineProvider(new RoundedOutlineProvider());
            this.swatch.setClipToOutline(true);

            this.selectedMark.setOutlineProvider(new RoundedOutlineProvider());
            this.selectedMark.setClipToOutline(true);

            this.borderView.setOutlineProvider(new RoundedOutlineProvider());
            this.borderView.setClipToOutline(true);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 while the holder has no position, for example during
            // removal, so such taps are dropped, as are all taps while setClickEnabled(false) is
            // in force.
            int pos = getAdapterPosition();
            if (pos != -1 && clickEnabled) {
                previousPosition = selectedPosition;
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                    notifyItemChanged(selectedPosition);
                    // previousPosition can be -1 after setSelectedPosition(-1), so that row is
                    // refreshed only when it is a real index.
                    if (previousPosition >= 0) {
                        notifyItemChanged(previousPosition);
                    }
                    // A tap on the already-selected row sends nothing; otherwise the listener gets
                    // onColorPreview and then onColorSelected with the same color and position,
                    // and selectedColor is updated only when a listener is set.
                    if (listener != null) {
                        String argb = colors.get(selectedPosition);
                        int color = Color.parseColor(argb);
                        selectedColor = color;
                        listener.onColorPreview(color, pos);
                        listener.onColorSelected(color, pos, argb);
                    }
                }
            }
        }
    }
}
