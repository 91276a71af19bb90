/*
 * Lists font names, each row showing a label resource drawn in that font, and hands the tapped
 * font name to OnFontSelectedListener. setFontNames replaces the list and redraws. Binding pairs
 * each position with the entry of fontStyleRes at that index for the text and with the font name
 * at the same index for the typeface, and row 0 uses the system default typeface.
 */
package app.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.EditorHost.EditMode;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private AssetManager assets;
    private LayoutInflater inflater;
    private OnFontSelectedListener listener;
    private EditMode styleMode = EditMode.DEFAULT;
    private int textColor;
    private int textSizeHint;
    /**
     * Label resources by position. Because bind reads this array at the same index as the font
     * list, the font list must hold at most these ten entries.
     */
    private int[] fontStyleRes = new int[]{LayerType.font_label_default, LayerType.font_label_second, LayerType.font_label_third, LayerType.font_label_fourth, LayerType.font_label_fifth, LayerType.font_label_sixth, LayerType.font_label_seventh, LayerType.font_label_eighth, LayerType.font_label_ninth, LayerType.font_label_tenth};
    private List<String> fonts = new ArrayList();

    public FontAdapter(Context context, AssetManager assetManager) {
        this.inflater = LayoutInflater.from(context);
        this.assets = assetManager;
    }

    @Override
    public void onBindViewHolder(FontHolder fontHolder, int position) {
        // Without an AssetManager binding is skipped. Positions above 0 treat the name as an asset
        // path and build a new Typeface on each bind. Position 0's name is never loaded as an
        // asset, yet a tap on row 0 still reports it.
        if (position != -1 && this.assets != null) {
            fontHolder.fontText.setText(this.fontStyleRes[position]);
            if (position != 0) {
                fontHolder.fontText.setTypeface(Typeface.createFromAsset(this.assets, this.fonts.get(position)));
            } else {
                fontHolder.fontText.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FontHolder(this.inflater.inflate(LayoutRes.item_font, viewGroup, false));
    }

    public void setFontNames(List<String> list) {
        if (list != null) {
            this.fonts.clear();
            this.fonts.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Stored only. FontHolder reads styleMode and textColor when it is created, so call this
     * before rows are inflated.
     */
    public void setStyle(EditMode editMode, int textColor, int textSizeHint) {
        this.styleMode = editMode;
        this.textColor = textColor;
        this.textSizeHint = textSizeHint;
    }

    @Override
    public int getItemCount() {
        List<String> list = this.fonts;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setOnFontSelectedListener(OnFontSelectedListener onFontSelectedListener) {
        this.listener = onFontSelectedListener;
    }

    protected class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fontText;

        public FontHolder(View view) {
            super(view);
            this.fontText = (TextView) view.findViewById(IdRes.font_text);
            // The click listener sits on the text view rather than the whole row, so only taps on
            // the text register.
            this.fontText.setOnClickListener(this);
            if (FontAdapter.this.styleMode != EditMode.DEFAULT) {
                this.fontText.setTextColor(FontAdapter.this.textColor);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && FontAdapter.this.listener != null) {
                FontAdapter.this.listener.onFontSelected(FontAdapter.this.fonts.get(position));
            }
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String fontName);
    }
}
