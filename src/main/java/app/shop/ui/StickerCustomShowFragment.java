/*
 * Shows a four-column grid of the user's own stickers, read from a "stickerCustom" folder under
 * the app's pictures storage, with an add button always at index 0. Tapping the add button opens
 * the media picker with request 3. A picked image then goes through a cutout dialog, and each
 * exported sticker is put at index 1 and sent to the host activity. Tapping any other item sends
 * its path to the host. A long press switches edit mode on or off. Removing an item deletes its
 * file and its list entry. The adapter callbacks and the grid's touch listener share the editMode
 * and suppressTouch flags.
 */
package app.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.lib.photos.stickershop.view.StickerRecyclerView;

import app.cutout.CutoutDialogFragment;
import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import app.sticker.adapter.ColorPickerAdapter;
import app.sticker.model.GameEntry;
import app.sticker.listener.StickerClickListener;
import bean.ColorItem;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import shoputil.FileChecks;
import shoputil.FileComparator;
import util.ShopExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerCustomShowFragment
        extends Fragment
        implements ColorPickerAdapter.OnColorActionListener
{
    private final String TAG = "StickerCustomShowFragment";
    /**
     * Set only when the hosting activity implements StickerClickListener; when it stays null, taps
     * on stickers and exported cutouts reach no one.
     */
    private StickerClickListener callback;

    private StickerRecyclerView stickerView;
    private RequestManager glideManager;
    private ColorPickerAdapter adapter;
    /**
     * Adapter positions index this list directly: 0 is the add button and real stickers start at
     * 1, so a size of 1 or less means there are no stickers.
     */
    private List<ColorItem> stickerItems = new ArrayList<>();
    private String groupName;
    /**
     * True while every item is shown selected after a long press. The next plain tap, on the grid
     * or on an item, clears the selection instead of acting.
     */
    private boolean editMode = false;
    /**
     * Set by long press and remove so that the grid listener's next ACTION_UP only clears this
     * flag and does not leave edit mode.
     */
    private boolean suppressTouch = false;
    private boolean unusedFlag = false;
    /**
     * These defaults hold only when the fragment has no arguments; onCreate overwrites all four
     * when arguments exist.
     */
    private String styleName = "default";
    private int darkColor = Color.BLACK;
    private int brightColor = Color.WHITE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ShopLayouts.fragment_sticker_custom_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickerView = view.findViewById(ShopIds.rv_custom_stickers);
        init();
    }

    /**
     * Runs from onViewCreated, after onCreate has read the arguments, so styleName and darkColor
     * already hold the caller's values here.
     */
    private void init() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof StickerClickListener) {
                callback = (StickerClickListener) activity;
            }
        }
        glideManager = Glide.with(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        stickerView.setLayoutManager(gridLayoutManager);
        adapter = new ColorPickerAdapter(getActivity(), glideManager);
        stickerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setSelection(styleName, darkColor);
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP is handled. In edit mode with no pending suppression, a release
                // on the grid clears every selection, refreshes the adapter, and consumes the
                // event. Every other event goes on to the grid.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (editMode && !suppressTouch) {
                        setAllSelected(false);
                        adapter.setColors(stickerItems);
                        editMode = false;
                        return true;
                    } else if (suppressTouch) {
                        suppressTouch = false;
                    }
                }
                return false;
            }
        });
        // Loading runs in the background, but applyBackground runs at once, so the background
        // colour is set before the items arrive.
        loadStickers();
        applyBackground();
    }

    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static StickerCustomShowFragment newInstance(String group, String style, int dark, int bright) {
        StickerCustomShowFragment fragment = new StickerCustomShowFragment();
        Bundle args = new Bundle();
        args.putString("groupName", group);
        args.putString("key_type_style", style);
        args.putInt("key_dark_color", dark);
        args.putInt("key_bright_color", bright);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadStickers() {
        new LoadStickersTask().execute();
    }

    /**
     * Rebuilds stickerItems on a worker thread and gives the same list to the adapter on the main
     * thread.
     */
    class LoadStickersTask extends AsyncTask<String, String, List<ColorItem>> {
        @Override
        protected List<ColorItem> doInBackground(String... strings) {
            // Clearing first keeps a second load from listing the same files twice.
            stickerItems.clear();
            String folder = ShopExtras.getStorageDir(getActivity(), Environment.DIRECTORY_PICTURES) + "/stickerCustom";
            if (!TextUtils.isEmpty(folder)) {
                File dir = new File(folder);
                List<File> files = new ArrayList<>();
                if (dir.exists()) {
                    File[] arr = dir.listFiles();
                    if (arr != null && arr.length > 0) {
                        Collections.addAll(files, arr);
                        // Files appear in the grid in the order FileComparator gives them.
                        Collections.sort(files, new FileComparator());
                        for (File f : files) {
                            // Null, missing and zero-length files, and paths that
                            // FileChecks.isValidImage rejects, are left out of the grid.
                            if (f != null && f.exists() && f.length() > 0 && FileChecks.isValidImage(f.getPath())) {
                                ColorItem item = new ColorItem();
                                item.setPath(f.getPath());
                                item.setSelected(false);
                                stickerItems.add(item);
                            }
                        }
                    }
                }
            }
            // the first entry is the button that opens the picker
            ColorItem btn = new ColorItem();
            btn.setIconRes(ShopDrawables.ic_add_custom_sticker);
            btn.setSelected(false);
            // Inserted after the scan, so the button comes first even when the folder is empty or
            // missing; the list then has size 1.
            stickerItems.add(0, btn);
            return stickerItems;
        }

        @Override
        protected void onPostExecute(List<ColorItem> items) {
            super.onPostExecute(items);
            // items is the stickerItems list itself, so the adapter and this fragment share one
            // list.
            if (items != null) {
                adapter.setColors(items);
            }
        }
    }

    private void applyBackground() {
        // Any style other than "default", including a null one from missing arguments, gets the
        // custom sticker background colour.
        if (!"default".equals(styleName)) {
            int col = getResources().getColor(StickerColors.custom_sticker_background);
            stickerView.setBackgroundColor(col);
        }
    }

    /**
     * A tap on any item while in edit mode only ends edit mode. Otherwise position 0 opens the
     * picker and any other position sends that sticker's path to the host.
     */
    @Override
    public void onItemToggle(int pos, boolean checked) {
        suppressTouch = false;
        // With only the add button left there is nothing to edit, so a tap in that state is never
        // taken as an exit from edit mode.
        if (stickerItems.size() <= 1) {
            editMode = false;
        }
        if (editMode) {
            setAllSelected(false);
            adapter.setColors(stickerItems);
            editMode = false;
            return;
        }
        if (pos == 0) {
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    FragmentActivity a = getActivity();
                    if (a != null) {
                        // Request code 3 is the value onActivityResult checks before starting the cutout dialog.
                        launcher.selectMedia(a, StickerCustomShowFragment.this, 3, 1);
                    }
                }
            }
        } else {
            if (stickerItems == null || stickerItems.get(pos) == null) {
                return;
            }
            String path = stickerItems.get(pos).getPath();
            if (!TextUtils.isEmpty(path)) {
                // The sticker is passed as a GameEntry with id 0, type "sticker", level 2, and its
                // file path as the url.
                GameEntry entry = new GameEntry(0, "sticker", path);
                entry.setLevel(2);
                entry.setUrl(path);
                if (callback != null) {
                    callback.onStickerSelected(entry, 0);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int pos, boolean checked) {
        // If checked is false, this enters edit mode and selects every item; if it is true, it
        // leaves edit mode. Both cases redraw the whole list.
        suppressTouch = true;
        if (!checked) {
            editMode = true;
            setAllSelected(true);
        } else {
            editMode = false;
            setAllSelected(false);
        }
        adapter.setColors(stickerItems);
    }

    @Override
    public void onItemRemove(int pos) {
        // Suppresses the grid's next ACTION_UP so the release that triggers the remove doesn't
        // also end edit mode.
        suppressTouch = true;
        deleteItem(pos);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only the first returned path is used.
        if (result == Activity.RESULT_OK && data != null && request == 3) {
            List<String> list = data.getStringArrayListExtra("key-select-paths");
            if (list != null) {
                CutoutDialogFragment fragment = new CutoutDialogFragment();
                Bundle params = new Bundle();
                // The SaveName matches the folder loadStickers scans, so saved cutouts show up the
                // next time the grid loads.
                params.putInt("SaveType", 3);
                params.putString("SaveName", "stickerCustom");
                fragment.setArguments(params);
                fragment.show(getChildFragmentManager(), "CutoutDialogFragment");
                fragment.setImagePath(list.get(0));
                fragment.setCutoutCallback(new CutoutDialogFragment.CutoutCallback() {
                    // Preview and save results are ignored; only an export updates the grid and
                    // the host.
                    @Override
                    public void onPreviewResult(Bitmap bitmap, Bitmap preview, CutoutParameter param) {
                    }

                    @Override
                    public void onSaveResult(Bitmap bitmap, String path, CutoutParameter param) {
                    }

                    @Override
                    public void onExportResult(Bitmap bitmap, String path, CutoutParameter param) {
                        if (path != null) {
                            GameEntry entry = new GameEntry(0, "sticker", path);
                            entry.setLevel(2);
                            entry.setUrl(path);
                            if (callback != null) {
                                callback.onStickerSelected(entry, 0);
                            }
                            ColorItem item = new ColorItem();
                            item.setPath(path);
                            item.setSelected(false);
                            // Index 1 puts the newest sticker right after the add button without
                            // rescanning the folder.
                            stickerItems.add(1, item);
                            adapter.setColors(stickerItems);
                        }
                    }
                });
            }
        }
    }

    /**
     * Changes only the items' flags; callers must pass the list to adapter.setColors for the grid
     * to redraw.
     */
    private void setAllSelected(boolean sel) {
        if (stickerItems != null) {
            for (ColorItem itm : stickerItems) {
                itm.setSelected(sel);
            }
        }
    }

    /**
     * Deletes the sticker's file from disk and then its list entry. Once only the add button
     * remains, it leaves edit mode so the grid doesn't stay in a selected state with nothing to
     * delete.
     */
    private void deleteItem(int pos) {
        if (stickerItems != null) {
            File f = new File(stickerItems.get(pos).getPath());
            if (f.exists()) {
                f.delete();
            }
            stickerItems.remove(pos);
        }
        if (stickerItems.size() <= 1) {
            setAllSelected(false);
            editMode = false;
        }
        adapter.setColors(stickerItems);
    }

    /**
     * Runs before onViewCreated, so init sees these values. A missing colour key gives 0 from
     * getInt, which replaces the Color.BLACK or Color.WHITE default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupName = args.getString("groupName");
            styleName = args.getString("key_type_style");
            darkColor = args.getInt("key_dark_color");
            brightColor = args.getInt("key_bright_color");
        }
    }
}
