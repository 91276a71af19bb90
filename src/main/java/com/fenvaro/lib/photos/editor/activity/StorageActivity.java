/*
 * Browses folders starting at the external storage root so the user can pick a save folder, and
 * returns it under "storagePath". currentPath, dirPaths, pathHistory and historyIndex form shared
 * navigation state. Tapping a folder descends and appends to the history, tapping a breadcrumb
 * truncates the history back to that entry, and Back removes the top entry. At the root, Back or
 * checking any item opens a confirmation dialog. Confirming it sets RESULT_OK with the path and
 * finishes.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.view.MessageDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import app.editor.util.EditorUtils;

import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import app.adapter.FileAdapter;
import app.adapter.PathAdapter;

public class StorageActivity extends AppCompatActivity implements View.OnClickListener, FileAdapter.OnFileListener {
    private final String TAG = StorageActivity.class.getSimpleName();
    private RecyclerView dirList; //目录列表
    private ImageView backButton; //返回按钮
    private TextView pathText; //路径文本
    private ImageView pathButton; //路径按钮
    private RecyclerView breadcrumbList; //路径列表
    private PathAdapter breadcrumbAdapter; //路径适配器
    private FileAdapter dirAdapter; //目录适配器
    private RelativeLayout toolbarLayout; //工具栏布局
    private String currentPath; //当前路径
    private ArrayList<String> dirPaths; //目录列表
    /**
     * Index 0 holds the starting root, which goUpDirectory compares against to detect the top;
     * historyIndex points at currentPath's entry.
     */
    private ArrayList<String> pathHistory; //路径历史
    private int historyIndex; //路径历史索引
    private boolean transparentBackground = false; //是否透明背景

    /**
     * Set only for the white style; otherwise both stay 0 and are passed to the adapters as they
     * are.
     */
    private int iconColor; //图标颜色
    private int backgroundColor; //背景颜色
    private String styleType = "default"; //风格类型

    public StorageActivity() {
        // Starts at the external storage root; initViews seeds the history with it.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        dirPaths = new ArrayList<String>();
        pathHistory = new ArrayList<String>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setBarColor(this, ColorRes.cNavigationBar_f);
        setContentView(LayoutRes.activity_storage);
        readStyleExtra();
        initViews();
    }

    private void readStyleExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            String style = intent.getStringExtra("key_style_type");
            if (style != null) {
                styleType = style;
            }
            if ("white".equals(styleType)) {
                iconColor = getResources().getColor(ColorRes.cIcon_device);
                backgroundColor = getResources().getColor(ColorRes.cNavigationBar_s);
            }
        }

    }

    private void initViews() {
        backButton = (ImageView) findViewById(IdRes.iv_storage_back);
        pathText = (TextView) findViewById(IdRes.tv_storage_path);
        // Replacing the whole path shows "/sdcard" in the label for any non-empty path, whatever
        // folder is open.
        pathText.setText(currentPath.replace(currentPath, "/sdcard"));

        pathButton = (ImageView) findViewById(IdRes.iv_storage_path);
        dirList = (RecyclerView) findViewById(IdRes.rv_storage_dirs);
        toolbarLayout = (RelativeLayout) findViewById(IdRes.rl_storage_toolbar);

        // historyIndex stays at its default 0, pointing at this root entry.
        pathHistory.add(currentPath);

        dirPaths.addAll(listSubDirectories(currentPath));
        dirList.setLayoutManager(new LinearLayoutManager(this));

        dirAdapter = new FileAdapter(this, dirPaths);
        dirAdapter.setTheme(styleType, iconColor, backgroundColor);
        dirList.setAdapter(dirAdapter);
        dirAdapter.setOnFileListener(this);

        backButton.setOnClickListener(this);

        breadcrumbList = (RecyclerView) findViewById(IdRes.rv_storage_breadcrumb);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        breadcrumbList.setLayoutManager(layoutManager);

        breadcrumbAdapter = new PathAdapter();
        breadcrumbAdapter.setOnPathChangedListener(new PathAdapter.OnPathChangedListener() {
            @Override
            public void onPathChanged(String path) {
                currentPath = path;
                // A breadcrumb already in the history truncates everything after it. For example,
                // [root, root/DCIM, root/DCIM/Camera] with root/DCIM tapped leaves [root,
                // root/DCIM] at index 1; an unknown path is appended instead.
                int index = pathHistory.indexOf(currentPath);
                if (index >= 0) {
                    pathHistory.subList(index + 1, pathHistory.size()).clear();
                    historyIndex = index;
                } else {
                    pathHistory.add(currentPath);
                    historyIndex++;
                }
                breadcrumbList.smoothScrollToPosition(historyIndex);
                loadDirectory(currentPath);

            }
        });
        breadcrumbAdapter.setTheme(styleType, iconColor, backgroundColor);
        breadcrumbList.setAdapter(breadcrumbAdapter);
        breadcrumbAdapter.setPath(currentPath);

        if (!"default".equals(styleType)) {
            EditorUtils.setLightBarStyle(this, true);
            backButton.setColorFilter(iconColor);
            pathText.setTextColor(iconColor);
            toolbarLayout.setBackgroundColor(backgroundColor);


        }
    }


    /**
     * Returns absolute paths of the direct subfolders. A null listFiles result, such as for an
     * unreadable folder, gives an empty list. A path that isn't a directory, or doesn't exist,
     * comes back as a one-entry list of itself.
     */
    private ArrayList<String> listSubDirectories(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory())
                    return true;
                return false;
            }
        };
        File directory = new File(path);
        if (directory.isDirectory()) {
            File[] subDirs = directory.listFiles();
            if (subDirs != null) {
                for (File dir : subDirs) {
                    if (dir.isDirectory() && dir.exists()) {
                        paths.add(dir.getAbsolutePath());
                    }
                }
            }
        } else {
            paths.add(directory.getAbsolutePath());

        }
        return paths;
    }

    private void loadDirectory(String path) {
        // Reloads only for a non-null path at least as long as the DIRECTORY_DCIM name; dirPaths
        // is refilled in place and handed to the adapter again.
        if (path != null && path.length() >= Environment.DIRECTORY_DCIM.length()) {
            String subpath = path.substring(Environment.DIRECTORY_DCIM.length());
            if ("".equals(subpath)) {

            }

            dirPaths.clear();
            dirPaths.addAll(listSubDirectories(path));
            dirAdapter.setFiles(dirPaths);
        }
    }



    private void confirmSelection() {
        // The dialog shows the joined path when it names a folder, otherwise currentPath; a null
        // or empty name makes confirm return currentPath.
        String name = dirAdapter.getSelectedName();
        String selectedPath = currentPath + "/" + name;
        String dialogPath = new File(selectedPath).isDirectory() ? selectedPath : currentPath;
        int dialogBackground, dialogTextColor;
        // White style reuses the colors from the extra; any other style uses the navigation bar
        // color with white text.
        if ("white".equals(styleType)) {
            dialogBackground = backgroundColor;
            dialogTextColor = iconColor;
        } else {
            dialogBackground = getResources().getColor(ColorRes.cNavigationBar_f);
            dialogTextColor = Color.WHITE;
        }


        if (isFinishing() || isDestroyed()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(this,
                dialogBackground,
                dialogTextColor,
                "",
                dialogPath,
                false,
                false,
                "",
                -1, true);
        dialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and keeps
                // its path.
                finish();
            }

            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(name)) {
                    returnSelectedPath(selectedPath);
                } else {
                    returnSelectedPath(currentPath);
                }
                dialog.dismiss();
                finish();
                // Called right after finish so this exit animation replaces the default
                // transition.
                overridePendingTransition(0, AnimRes.activity_exit);
            }
        });
        dialog.show();
    }



    private void returnSelectedPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("storagePath", path);
        setResult(RESULT_OK, intent);
    }

    /**
     * Returns true at the root without changing anything. Otherwise it drops the top history entry
     * and reopens the previous one, e.g. [root, A, A/B] at index 2 becomes [root, A] showing A.
     */
    private boolean goUpDirectory() {
        boolean rootMode = false;
        String rootPath = pathHistory.get(0);
        if (rootPath.equals(currentPath)) {
            rootMode = true;
        }
        if (!rootMode) {
            pathHistory.remove(historyIndex);
            historyIndex--;
            if (historyIndex < 0) {
                historyIndex = 0;
            }
            breadcrumbList.smoothScrollToPosition(historyIndex);
            currentPath = pathHistory.get(historyIndex);
            loadDirectory(currentPath);
            pathText.setText(currentPath.replace(currentPath, "/sdcard"));
            breadcrumbAdapter.setPath(currentPath);
        }
        return rootMode;
    }

    @Override
    public void onFileClick(int index) {
        if (dirPaths == null || index < 0 || index >= dirPaths.size()) {
            return;
        }
        currentPath = dirPaths.get(index);

        // Descending appends, so historyIndex grows by one per level.
        pathHistory.add(currentPath);
        historyIndex++;

        breadcrumbAdapter.setPath(currentPath);
        breadcrumbList.smoothScrollToPosition(historyIndex);

        loadDirectory(currentPath);
        pathText.setText(currentPath.replace(currentPath, "/sdcard"));
    }

    @Override
    public void onFileChecked(View view, int index, boolean isChecked, String name) {
        // Any check event opens the confirm dialog; the arguments are not used, and the name is
        // read from dirAdapter instead.
        confirmSelection();

    }

    @Override
    public void onBackPressed() {
        // Back climbs one level and opens the confirm dialog only at the root; super is not
        // called, so Back alone doesn't close this screen.
        boolean rootMode = goUpDirectory();
        if (rootMode) {
            confirmSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar arrow leaves without a result, which EditorSettingActivity ignores because
        // it acts only on RESULT_OK.
        if (v.getId() == IdRes.iv_storage_back) {
            finish();
        }
    }
}
