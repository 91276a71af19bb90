/*
 * Lists files from a list of paths, showing each by its file name with a checkbox. At most one
 * name can be checked at a time. The checked name lives in selectedName. The checkbox listener
 * updates it and reports checks to OnFileListener, while onBindViewHolder redraws every checkbox
 * from it. Row taps report only the position. The colors given to setTheme are read when each
 * holder is created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.view.DrawableIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> files = new ArrayList<>();
    private int color;
    private int highlightColor;
    private String theme;
    private String selectedName = null;
    private OnFileListener listener;

    /**
     * A null or empty list leaves the adapter empty.
     */
    public FileAdapter(Context context, List<String> files) {
        this.context = context;
        if (files != null && files.size() > 0) {
            this.files.clear();
            this.files.addAll(files);
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(FileAdapter.FileHolder holder, int position) {
        // Each entry is a full path, but only its last component is shown and used as the
        // selection key. Two paths ending in the same name are therefore checked together.
        String filePath = files.get(position);
        final File file = new File(filePath);
        String name = file.getName();
        // The tag is set before setChecked because the checked-change listener also fires on
        // programmatic changes. Setting it first means the listener reads this row's name rather
        // than one left over from a recycled row.
        holder.checkBox.setTag(name);
        holder.nameText.setText(name);
        if (selectedName != null && selectedName.equals(name)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.itemFile, parent, false);
        return new FileHolder(view);
    }

    /**
     * A null list keeps the current files, but the refresh runs either way.
     */
    public void setFiles(List<String> files) {
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
        }

        notifyDataSetChanged();
    }

    /**
     * These values are applied in the FileHolder constructor, so this must be called before rows
     * are created for them to show.
     */
    public void setTheme(String theme, int color, int highlightColor) {
        this.theme = theme;
        this.color = color;
        this.highlightColor = highlightColor;
    }

    @Override
    public int getItemCount() {
        return (files != null && files.size() > 0) ? files.size() : 0;
    }

    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView icon;
        public TextView nameText;
        public CheckBox checkBox;

        public FileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.fileIcon);
            nameText = itemView.findViewById(IdRes.fileName);
            checkBox = itemView.findViewById(IdRes.fileCheckBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With no listener set, selectedName is never changed, so selection is tracked
                    // only after setOnFileListener.
                    if (listener != null) {
                        String name = (String) buttonView.getTag();
                        if (isChecked) {
                            // Checking a name other than the selected one refreshes all rows so
                            // the old checkbox is unchecked on rebind. That rebind's
                            // setChecked(false) on the old row does not clear selectedName,
                            // because the names differ.
                            boolean changed = selectedName != null && !selectedName.equals(name);
                            selectedName = name;
                            if (changed) {
                                notifyDataSetChanged();
                            }
                        } else if (selectedName != null && selectedName.equals(name)) {
                            selectedName = null;
                        }

                        // Only check events reach the listener. Unchecking the selected name sets
                        // selectedName to null, so this test fails.
                        if (selectedName != null && selectedName.equals(name)) {
                            listener.onFileChecked(buttonView, getAdapterPosition(), isChecked, selectedName);
                        }
                    }

                }
            });
            itemView.setOnClickListener(this);

            //set the style
            if (!"default".equals(theme) && context != null) {
                // This runs only for a theme other than "default" when a context exists. The text
                // and icon take color, and the checkbox gets the custom button drawable.
                nameText.setTextColor(color);
                icon.setColorFilter(color);
                checkBox.setButtonDrawable(context.getResources().getDrawable(DrawableIds.checkBoxButton));
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onFileClick(getAdapterPosition());
            }
        }
    }

    /**
     * Returns the file name of the checked row, not its full path, or null when none is checked.
     */
    public String getSelectedName() {
        return selectedName;
    }

    public void setOnFileListener(OnFileListener listener) {
        this.listener = listener;
    }

    public interface OnFileListener {
        void onFileClick(int position);

        void onFileChecked(View view, int position, boolean isCheck, String filename);
    }

}
