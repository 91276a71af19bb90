/*
 * Shows a dialog that browses the device's external storage, starting at its root, and reports a
 * chosen path to an OnFileSelectedListener. Tapping a directory moves currentPath into it and
 * reloads the list through loadFiles. loadFiles fills the inner FileAdapter with directories
 * first, then files whose path ends in one of the filters, plus a parent entry at the top whenever
 * the folder is not the root. Long-pressing a file marks it as the selection. The confirm button
 * then passes the listener either that file's path or, when no filters were given, the current
 * directory path. Without filters no files are listed, so the dialog works as a directory picker.
 */
package com.fenvaro.camera.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import camera.DrawableIds;
import app.camera.LayoutIds;
import camera.ViewIds;

public class FileChooserDialog extends Dialog {
    /**
     * Root of the browsing tree, read once when the class loads; isRootPath compares against this
     * exact string, and no parent entry is added while it is the current path.
     */
    private static final String externalStorageRoot;
    /**
     * A first filter equal to this accepts every file, whatever the other filters say.
     */
    private final String wildcard = "*";
    private final int selectedColor = 0xff0000ff;
    private OnFileSelectedListener listener;
    private Button confirmButton;
    private Button cancelButton;
    private TextView pathText;
    private String currentPath;
    private String[] filters;
    private ListView listView;
    private FileAdapter adapter;

    static {
        externalStorageRoot = Environment.getExternalStorageDirectory().toString();
    }

    public FileChooserDialog(Context context, OnFileSelectedListener listener, String... filters) {
        super(context);
        this.listener = listener;
        // Filters are stored before initViews(), so the first loadFiles() call already lists the
        // matching files.
        this.filters = (filters == null || filters.length == 0) ? null : filters;
        initViews();
    }

    private void initViews() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutIds.fileChooser);
        pathText = this.findViewById(ViewIds.fcd_title);
        listView = this.findViewById(ViewIds.fcd_list);
        confirmButton = this.findViewById(ViewIds.fcd_btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
                dismiss();
            }
        });
        confirmButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        cancelButton = this.findViewById(ViewIds.fcd_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCurrentPath(externalStorageRoot);
        // loadFiles writes into the adapter, so it has to exist before the first load.
        adapter = new FileAdapter();
        loadFiles();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for directories leaves the selection unchanged, so only plain
                // files can be selected.
                if (isRootPath(adapter.getItem(position).getAbsolutePath()) || adapter.getItem(position).isDirectory()) {
                    return false;
                }

                adapter.setSelectedPosition(position);

                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a plain file does nothing; selecting needs a long press. Entering a
                // directory reloads it, which also clears the selection.
                if (adapter.getItem(position).isDirectory()) {
                    setCurrentPath(adapter.getItem(position).getAbsolutePath());
                    loadFiles();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setCurrentPath(String path) {
        currentPath = path;
        pathText.setText(path);
    }

    private void loadFiles() {
        List<File> files = new ArrayList<File>();
        // listFiles returns null when the path cannot be read or is not a directory; returning
        // early keeps the adapter's previous list and selection.
        File[] fs = new File(currentPath).listFiles();
        if (fs == null) {
            return;
        }
        for (File file : fs) {
            if (file.isDirectory()) {
                files.add(file);
            } else {
                // With no filters, plain files are skipped and only directories are shown.
                if (filters == null || filters.length <= 0) {
                    continue;
                }
                if (wildcard.equals(filters[0])) {
                    files.add(file);
                } else {
                    // Matching is a case-sensitive suffix test on the full path, so ".jpg" accepts
                    // /x/a.jpg but not /x/a.JPG.
                    for (int i = 0; i < filters.length; i++) {
                        if (file.getAbsolutePath().endsWith(filters[i])) {
                            files.add(file);
                        }
                    }
                }
            }
        }

        // sort
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() && f2.isFile())
                    return -1;
                if (f1.isFile() && f2.isDirectory())
                    return 1;
                // Negating f2-against-f1 gives ascending, case-insensitive order by name after
                // directories, e.g. [b.txt, Docs, a.jpg] becomes [Docs, a.jpg, b.txt].
                return -f2.getName().toLowerCase().compareTo(f1.getName().toLowerCase());
            }
        });

        // add ../
        if (!isRootPath(currentPath)) {
            // The parent sits at index 0, which is why getView labels position 0 as "../" whenever
            // the current path is not the root.
            files.add(0, new File(currentPath).getParentFile());
        }

        adapter.setFiles(files);
        // Clears any selection from the previous folder; setSelectedPosition also refreshes the
        // list.
        adapter.setSelectedPosition(-1);
    }

    private void confirmSelection() {
        if (listener == null) {
            return;
        }

        // With filters, the long-pressed file is reported, or null when nothing is selected,
        // because getItem(-1) returns null.
        if (filters == null) {
            listener.onFileSelected(currentPath);
        } else {
            File file = adapter.getItem(adapter.getSelectedPosition());
            listener.onFileSelected(file == null ? null : file.getAbsolutePath());
        }

        dismiss();
    }

    private boolean isRootPath(String path) {
        return externalStorageRoot.equals(path);
    }

    public static interface OnFileSelectedListener {
        public void onFileSelected(String filePath);
    }

    private class FileAdapter extends BaseAdapter {
        public List<File> files;
        /**
         * -1 means nothing is selected; getItem maps it to null.
         */
        private int selectedPosition = -1;

        public int getCount() {
            return files == null ? 0 : files.size();
        }

        public File getItem(int position) {
            if (position < getCount() && position >= 0)
                return files.get(position);
            else
                return null;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.fileItem, null);
                holder.icon = (ImageView) convertView.findViewById(ViewIds.fci_icon);
                holder.name = (TextView) convertView.findViewById(ViewIds.fci_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setBackgroundResource(getItem(position).isFile() ? DrawableIds.ic_file
                    : DrawableIds.ic_folder);
            holder.name.setText((isRootPath(currentPath) || position > 0) ? getItem(position).getName()
                    : "../");
            // Recycled rows keep their old background, so both branches must set a colour.
            if (position == selectedPosition) {
                convertView.setBackgroundColor(selectedColor);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView name;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setFiles(List<File> files) {
            this.files = files;
        }
    }
}
