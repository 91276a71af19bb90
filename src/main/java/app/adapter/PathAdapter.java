/*
 * Shows an absolute path as a breadcrumb of its segments; tapping a segment jumps to the path up
 * to and including it. setPath splits the path, stores the segment list and the current path, and
 * refreshes the list. A tap rebuilds the prefix path, calls setPath itself, then reports the new
 * path to OnPathChangedListener. The theme is read when holders are created.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import java.util.Arrays;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathHolder> {
    private String theme = "default";
    private int textColor = Color.WHITE;
    private int tintColor = Color.WHITE;
    private List<String> segments;
    private OnPathChangedListener listener;
    private String currentPath;

    @Override
    public void onBindViewHolder(PathHolder holder, int position) {
        String segment = segments.get(position);
        holder.nameView.setText(segment);
    }

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemPath, parent, false);
        return new PathHolder(view);
    }

    public void setPath(String path) {
        // The path must begin with "/" because the first element of the split is always dropped.
        // For example, "/storage/emulated/0" splits to "", storage, emulated, 0, leaving three
        // segments. split also discards trailing empty strings, so "/" gives no segments.
        String[] array = path.split("/");
        // skip the empty segment before the leading slash
        String[] arrays = new String[Math.max(array.length - 1, 0)];
        for (int i = 0; i < array.length - 1; i++) {
            arrays[i] = (array[i + 1]);
        }

        segments = Arrays.asList(arrays);
        currentPath = path;
        notifyDataSetChanged();
    }

    /**
     * Colors are applied as each holder is created, so this must be called before rows exist.
     */
    public void setTheme(String theme, int textColor, int tintColor) {
        this.theme = theme;
        this.textColor = textColor;
        this.tintColor = tintColor;
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return segments == null ? 0 : segments.size();
    }

    public class PathHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView icon;

        public PathHolder(View view) {
            super(view);
            bindViews(view);
        }

        /**
         * Rebuilds an absolute path by prefixing each segment with "/", so [storage, emulated]
         * gives "/storage/emulated"; an empty list gives "".
         */
        private String joinPath(List<String> list) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append("/").append(list.get(i));
            }
            return builder.toString();
        }

        private void bindViews(View view) {
            nameView = view.findViewById(IdRes.pathName);
            icon = view.findViewById(IdRes.pathIcon);
            nameView.setOnClickListener(this);
            // A non-default theme tints both the text and the icon with textColor; the default
            // theme only sets white text.
            if (!"default".equals(theme)) {
                nameView.setTextColor(textColor);
                icon.setColorFilter(textColor);
            } else {
                nameView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View v) {
            // Joins the segments up to the tapped one. Tapping "emulated" in /storage/emulated/0
            // yields "/storage/emulated", which the check below rejects.
            String path = joinPath(segments.subList(0, getAdapterPosition() + 1));
            // the current path and the storage roots are not navigable
            if (!path.equals(currentPath) && !"/storage/emulated".equals(path) && !"/storage"
                    .equals(path)) {
                // setPath refreshes the breadcrumb before the listener runs, so the adapter
                // already shows the new path when the listener is called.
                setPath(path);
                if (listener != null) {
                    listener.onPathChanged(path);
                }
            }
        }
    }

    public interface OnPathChangedListener {
        void onPathChanged(String path);
    }
}
