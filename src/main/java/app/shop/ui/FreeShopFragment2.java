/*
 * Shows one group of entries in a two-span staggered grid and lets the user open, download or pick
 * them. onCreate restores settings from the arguments or from saved state, and those settings fix
 * the layout that onCreateView inflates. onViewCreated builds the adapter over the shared stickers
 * list and subscribes to the group's LiveData through loadStickers. Each emission passes through
 * stickerObserver, which reorders the list, resets entries whose local file is gone and pushes the
 * list to the adapter. Downloads run as work jobs whose progress is written back into the matching
 * entry, and a path returned by ShopDetailActivity is handed to the host activity as its result
 * before the host finishes.
 */
package app.shop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Data;

import util.ShopExtras;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;

import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.adapter.FreeBackgroundAdapter2;
import app.sticker.model.DeviceEntry;

import common.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter reports taps through onItemClick and onItemDownload, because onViewCreated registers
 * this fragment as its listener.
 */
public class FreeShopFragment2 extends Fragment implements FreeBackgroundAdapter2.OnItemActionListener {

    private final String logTag = "FreeShopFragment";
    /**
     * Chooses the inflated layout: 0 gives the white layout and 1 the default one. It comes from
     * the arguments or, after recreation, from the current theme name.
     */
    private int backgroundType;
    private String groupName;
    private int backgroundColor;
    private String themeName;
    private int splicingRequestCode;
    private RawYRecyclerView recyclerView;
    private FreeBackgroundAdapter2 stickerAdapter;
    private RequestManager glideManager;

    /**
     * The one list the adapter is built over. updateStickerList clears and refills it in place,
     * and every position used by the click, download and progress code indexes into it.
     */
    private List<DeviceEntry> stickers = new ArrayList<>();
    private StickerDao stickerDao;
    private SharedPreferences prefs;
    /**
     * Read from the package-named preferences in onAttach.
     */
    private boolean needUpdate;
    /**
     * Set once a splicing result has been forwarded in onActivityResult. finishWithResult then
     * skips its own select result unless a download was started.
     */
    private boolean splicingClicked =false;
    /**
     * One-based position of the item last opened from the editor, returned alongside the splicing
     * path.
     */
    private int posterPosition;
    /**
     * Compared with i + 1 in stickerObserver, so it holds a one-based position; -1 means nothing
     * is selected.
     */
    private int selectPosition = -1;
    /**
     * Together with pendingStickerId, records that the selected entry lost its local file and was
     * reset.
     */
    private boolean hasPendingSelect = false;
    private long pendingStickerId = -1;
    private List<DeviceEntry> pendingStickers = new ArrayList<>();
    private NetworkReceiver networkReceiver;
    /**
     * isConnected mirrors the latest connectivity broadcast, while networkLost latches true at the
     * first loss and nothing in this class clears it.
     */
    private boolean isConnected = true;
    private boolean networkLost = false;
    /**
     * Copy of the list taken just before a download is enqueued.
     */
    private List<DeviceEntry> previousStickers = new ArrayList<>();
    private WorkManager workManager;
    private int downloadProgress = 0;
    /**
     * Set by downloadSticker. Once it is true, finishWithResult puts the select path into the
     * result whatever selectState is.
     */
    private boolean downloading = false;
    /**
     * The current group's LiveData, kept so loadStickers can detach stickerObserver before it
     * subscribes to another group.
     */
    private LiveData<List<DeviceEntry>> stickerLiveData;
    private LinearLayout containerLayout;
    private boolean fromEditor = false;
    private int gridType = 2;
    private boolean locationEnabled = false;
    private boolean showMore = false;
    private boolean showPreview = true;
    private boolean shuffleEnabled = false;
    /**
     * First visible adapter position in the first span, updated when scrolling stops and on
     * clicks. The observer scrolls back to it after each list update, and it survives recreation.
     */
    private int scrollPosition = 0;
    private boolean followSystemTheme = false;

    public FreeShopFragment2() {
        // Required empty public constructor
    }

    /**
     * Stores every setting in the arguments under the keys restoreArguments reads in onCreate. The
     * location flag is not passed here, so a new fragment starts with it false.
     */
    public static FreeShopFragment2 newInstance(int backgroundType, String groupName,
                                                boolean isFromEditor,
                                                int backgroundColor,
                                                int gridType,
                                                String themeName,
                                                int splicingRequestCode,
                                                boolean showMore,
                                                boolean showPreview) {
        FreeShopFragment2 fragment = new FreeShopFragment2();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putString("key-group-name", groupName);
        args.putBoolean("key_is_from_editor", isFromEditor);
        args.putInt("key_background_color", backgroundColor);
        args.putInt(ShopExtras.KEY_GRID_TYPE, gridType);
        args.putString(ShopExtras.KEY_THEME_NAME, themeName);
        args.putInt(ShopExtras.KEY_SPLICING_REQUEST_CODE, splicingRequestCode);
        args.putBoolean(ShopExtras.KEY_SHOW_MORE, showMore);
        args.putBoolean(ShopExtras.KEY_SHOW_PREVIEW, showPreview);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreate, so needUpdate is known before any view exists. The preferences file is
     * named after the app's package.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = prefs.getBoolean("needUpdate", false);
    }

    /**
     * The layout depends on backgroundType, which onCreate must already have set. Any value other
     * than 0 or 1 returns null, and the fragment then has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (this.backgroundType == 0) {
            return inflater.inflate(ShopLayouts.LAYOUT_WHITE, container, false);
        } else if (this.backgroundType == 1) {
            return inflater.inflate(ShopLayouts.LAYOUT_DEFAULT, container, false);
        }
        return null;
    }

    /**
     * Only the splicing request is handled, and only on RESULT_OK with data. The path returned
     * under key_local_path is passed on as splicingPath, together with posterPosition and
     * splicingClick set to true. The host activity is then finished, so the screen closes with
     * that result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == splicingRequestCode) {
                String splicingPath = data.getStringExtra("key_local_path");
                if (getActivity() != null) {
                    splicingClicked = true;
                    Intent intentBack = new Intent();
                    intentBack.putExtra("splicingPath", splicingPath);
                    intentBack.putExtra("posterPosition", posterPosition);
                    intentBack.putExtra("splicingClick", splicingClicked);
                    getActivity().setResult(Activity.RESULT_OK, intentBack);
                    // The toast is built on the application context, which stays valid after the
                    // activity finishes on the next line.
                    Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(ShopStrings.SPLICING_SUCCESS), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Moves charging entries to the front. Each one is inserted at index 0, so they end up in the
     * reverse of their incoming order: input [A charging, B, C charging] gives [C, A, B]. With
     * shuffle on, that ordering is discarded and the incoming list is shuffled instead. The field
     * is cleared and refilled rather than reassigned, so it stays the same object; a null on
     * either side leaves it untouched.
     */
    private void updateStickerList(List<DeviceEntry> newStickers) {
        if (stickers != null && newStickers != null) {

            List<DeviceEntry> tempStickers = new ArrayList<>();
            for (DeviceEntry sticker : newStickers) {
                if (sticker.isCharging()){
                    tempStickers.add(0, sticker);
                }else {
                    tempStickers.add(sticker);
                }
            }
            stickers.clear();
            if (shuffleEnabled) {
                stickers.addAll(newStickers);
                Collections.shuffle(stickers);
            }else {
                stickers.addAll(tempStickers);
            }
        }
    }

    /**
     * Handles every emission of the group's LiveData. After reordering, each entry at level 1 gets
     * a progress observer. Each stored entry whose local file no longer exists is reset and
     * written back to the database. The list then goes to the adapter, and the grid returns to
     * scrollPosition.
     */
    private final Observer<List<DeviceEntry>> stickerObserver = new Observer<List<DeviceEntry>>() {
        @Override
        public void onChanged(List<DeviceEntry> newStickers) {
            if (newStickers == null || stickers == null) return;
            updateStickerList(newStickers);

            for (int i = 0; i < stickers.size(); i++) {
                DeviceEntry sticker = stickers.get(i);

                // Level 1 is what downloadSticker and a RUNNING job set, so entries still marked
                // as downloading get progress tracking again when the list is reloaded.
                if (sticker.getBatteryLevel() == 1) {
                    observeDownloadProgress(sticker);
                }
                if (sticker.getStorage() == 2) {
                    // For stored entries the url holds a local file path, and an empty url is left
                    // alone. The reset values match those the FAILED branch of downloadSticker
                    // writes.
                    if (!TextUtils.isEmpty(sticker.getUrl()) && !(new File(sticker.getUrl()).exists())) {
                        sticker.setStorage(1);
                        sticker.setUptime(0);
                        sticker.setBatteryLevel(0);
                        stickers.set(i, sticker);
                        // selectPosition is one-based, so index 2 matches a selectPosition of 3.
                        // The selection is cleared and the entry's id is kept as pending.
                        if (selectPosition == i+1){
                            hasPendingSelect = true;
                            selectPosition = -1;
                            pendingStickerId = sticker.getId();
                        }
                        // The database write runs on its own thread, off the main thread that
                        // delivers LiveData updates. It writes the same object that stays in the
                        // list.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (stickerDao != null) {
                                    stickerDao.update(sticker);
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }
            stickerAdapter.setItems(stickers);
            recyclerView.scrollToPosition(scrollPosition);
        }
    };

    /**
     * A select result is set when no splicing result was forwarded and selectState is true, or
     * whenever a download was started here. For example, with splicingClicked false, selectState
     * false and downloading true, selectPath is still set. Otherwise the host finishes without a
     * result from this method, and nothing happens while detached.
     */
    public void finishWithResult(String path, boolean selectState) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if ((!splicingClicked && selectState) || downloading) {
                intent.putExtra("selectPath", path);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Has no effect until onViewCreated has found the container layout.
     */
    public void setContainerColor(int color) {
        if (containerLayout != null) {
            containerLayout.setBackgroundColor(color);
        }
    }

    /**
     * Pairs with the registration in onViewCreated, so the receiver lives only as long as the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Switches the grid to another group. The settings are stored first, so they apply even when
     * nothing is reloaded. The old LiveData is detached before the new one is observed, so only
     * one group feeds stickerObserver. Observation is tied to the view lifecycle, so this must run
     * between onViewCreated and onDestroyView. An empty group or a missing adapter skips the
     * reload.
     */
    public void loadStickers(String group, int gridType, boolean shuffleEnabled) {
        this.shuffleEnabled = shuffleEnabled;
        this.gridType = gridType;
        this.groupName = group;
        scrollPosition = 0;
        // recyclerView is touched only when the list already has items.
        if (stickers != null && stickers.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (!TextUtils.isEmpty(group) && stickerAdapter != null) {
            if (stickerLiveData != null && stickerObserver != null) {
                stickerLiveData.removeObservers(getViewLifecycleOwner());
                stickerLiveData.removeObserver(stickerObserver);
            }
            // create() on the factory builds a new ViewModel on each call instead of fetching a
            // stored one from a ViewModelStore.
            BackgroundViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                    .create(BackgroundViewModel.class);
            stickerLiveData = viewModel.getStickersByGroup(group);
            stickerLiveData.observe(getViewLifecycleOwner(), stickerObserver);
        }
    }

    /**
     * Starts a download for one entry. It flags downloading, clears temporary files, snapshots the
     * list and marks the entry at level 1 before enqueueing. The returned WorkInfo LiveData is
     * observed for the view's lifetime. Each update is written into the list entry with the same
     * id and pushed to the adapter.
     */
    private void downloadSticker(DeviceEntry sticker, int position) {
        downloading = true;
        PathUtils.clearTempFiles();
        sticker.getName();
        previousStickers.clear();
        previousStickers.addAll(stickers);
        sticker.setBatteryLevel(1);
        LiveData<WorkInfo> workInfoLiveData = DownLoadSingleFileWork.enqueue(getActivity(), sticker);
        // When enqueueing yields no LiveData, nothing is observed and the entry keeps the level 1
        // set above.
        if (workInfoLiveData == null) {
            return;
        }
        workInfoLiveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                Data progress = workInfo.getProgress();
                if (progress == null) {
                    return;
                }
                // The entry is located again by id on each update; if it is no longer in the
                // list, updates for it are dropped.
                int current = stickers == null ? -1 : findPosition(sticker);
                if (current == -1) return;
                DeviceEntry entry = stickers.get(current);
                // Starts from the entry's current uptime, so any state other than the three below,
                // ENQUEUED for example, writes the same value back.
                downloadProgress = entry.getUptime();
                // Success marks the entry level 2 with progress 100. Failure resets it to storage
                // 1, uptime 0 and level 0, the same values the list observer uses for a missing
                // file.
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    downloadProgress = 100;
                    entry.setBatteryLevel(2);
                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    // RUNNING reads the worker's reported progress, which is 0 when the key is
                    // missing.
                    downloadProgress = progress.getInt("key-download-progress", 0);
                    entry.setBatteryLevel(1);
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    entry.setStorage(1);
                    entry.setUptime(0);
                    entry.setBatteryLevel(0);
                    downloadProgress = 0;
                    Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                }
                entry.setUptime(downloadProgress);
                stickerAdapter.updateItem(entry, current);
            }
        });
    }

    /**
     * Both branches open ShopDetailActivity with the splicing action. From the editor, the adapter
     * position is sent and remembered as posterPosition (position + 1), and the activity is
     * started for a result that onActivityResult forwards. Otherwise the entry's signal strength
     * is sent as the position, and the activity is started without expecting a result.
     */
    @Override
    public void onItemClick(DeviceEntry item, int position) {
        // Kept so the grid scrolls back to the tapped item when the list is next refreshed.
        scrollPosition = position;
        if (fromEditor) {
            posterPosition = position +1;
            Activity hostActivity = getActivity();
            Intent intent = new Intent(hostActivity, ShopDetailActivity.class);
            intent.putExtra(ShopExtras.KEY_ACTION, "splicing");
            intent.putExtra(ShopExtras.KEY_GRID_TYPE, gridType);
            intent.putExtra(ShopExtras.KEY_POSITION, position);
            intent.putExtra(ShopExtras.KEY_SPLICING_REQUEST_CODE, splicingRequestCode);
            intent.putExtra(ShopExtras.KEY_THEME_NAME, themeName);
            intent.putExtra(ShopExtras.KEY_STICKER_NAME, item.getHash());
            intent.putExtra(ShopExtras.KEY_SHOW_MORE, showMore);
            intent.putExtra(ShopExtras.KEY_FROM_EDITOR, fromEditor);
            intent.putExtra(ShopExtras.KEY_RETURN_RESULT, true);
            startActivityForResult(intent, splicingRequestCode);
        } else {
            if (getActivity() != null) {
                int type = item.getSignalStrength();
                Activity hostActivity = getActivity();
                Intent intent = new Intent(hostActivity, ShopDetailActivity.class);
                intent.putExtra(ShopExtras.KEY_ACTION, "splicing");
                intent.putExtra(ShopExtras.KEY_GRID_TYPE, gridType);
                intent.putExtra(ShopExtras.KEY_POSITION, type);
                intent.putExtra(ShopExtras.KEY_STICKER_NAME, item.getHash());
                intent.putExtra(ShopExtras.KEY_SPLICING_REQUEST_CODE, splicingRequestCode);
                intent.putExtra(ShopExtras.KEY_THEME_NAME, themeName);
                intent.putExtra(ShopExtras.KEY_SHOW_MORE, showMore);
                startActivity(intent);
            }
        }

    }

    /**
     * Writes the keys restoreArguments reads, plus the location flag, scroll position and
     * follow-system state. selectPosition is not written, so after recreation it falls back to -1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("key-background-type", backgroundType);
            outState.putString("key-group-name", groupName);
            outState.putBoolean("key_is_from_editor", fromEditor);
            outState.putInt("key_background_color", backgroundColor);
            outState.putInt(ShopExtras.KEY_GRID_TYPE, gridType);
            outState.putString(ShopExtras.KEY_THEME_NAME, themeName);
            outState.putInt(ShopExtras.KEY_SPLICING_REQUEST_CODE, splicingRequestCode);
            outState.putBoolean(ShopExtras.KEY_LOCATION_ENABLED, locationEnabled);
            outState.putBoolean(ShopExtras.KEY_SHOW_MORE, showMore);
            outState.putBoolean(ShopExtras.KEY_SHOW_PREVIEW, showPreview);
            outState.putInt("key_position", scrollPosition);
            outState.putBoolean("key_is_follow_system", followSystemTheme);
        }
    }

    /**
     * The adapter must exist before loadStickers runs, because loadStickers skips the reload while
     * it is null. stickerDao and workManager are also set here, before any emission reaches the
     * observer that uses them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ShopIds.RECYCLER_VIEW);
        glideManager = Glide.with(this);
        containerLayout = view.findViewById(ShopIds.CONTAINER_LAYOUT);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so the position is read only once scrolling stops.
                // With two spans the array holds one first-visible position per span, and the
                // first span's value is kept.
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManage = recyclerView.getLayoutManager();
                    if (layoutManage != null && layoutManage instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManage;
                        int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                        scrollPosition = firstVisibleItems[0];
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The grid always has two vertical spans; gridType is only stored and passed on to the
        // detail screen.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        stickerAdapter = new FreeBackgroundAdapter2(getActivity(), glideManager, stickers, showPreview);
        recyclerView.setAdapter(stickerAdapter);
        stickerAdapter.setListener(this);

        recyclerView.setSetLocation(locationEnabled);

        if (getActivity() != null) {
            stickerDao = DownloadDbManager.getInstance(getActivity()).getDao();
            workManager = WorkManager.getInstance(getActivity());
            registerNetworkReceiver();
            loadStickers(groupName, gridType, false);
            // -1 is the default when no color was given, and it leaves the layout's own
            // background.
            if (backgroundColor != -1) {
                setContainerColor(backgroundColor);
            }
        }
    }

    /**
     * The position is looked up again by id in the current list, and the adapter's pos is not
     * used. Without a connection only a toast is shown. An entry already at level 1 is not
     * enqueued a second time.
     */
    @Override
    public void onItemDownload(DeviceEntry item, int pos) {
        int position = findPosition(item);
        if (ShopExtras.isNetworkConnected(getActivity())) {
            if (getActivity() != null && stickers != null) {
                stickerAdapter.updateItem(item, position);
                if (stickers.get(position).getBatteryLevel() != 1) {
                    downloadSticker(item, position);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), ShopStrings.NETWORK_UNAVAILABLE, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads settings from either the arguments or saved state. Absent keys fall back to type 0,
     * from-editor true, color -1, grid type 2, theme "default", request code -1, preview true and
     * scroll position 0. followSystemTheme keeps its current value.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition", -1);
            groupName = bundle.getString("key-group-name");
            fromEditor = bundle.getBoolean("key_is_from_editor", true);
            backgroundColor = bundle.getInt("key_background_color", -1);
            gridType = bundle.getInt(ShopExtras.KEY_GRID_TYPE, 2);
            themeName = bundle.getString(ShopExtras.KEY_THEME_NAME, "default");
            splicingRequestCode = bundle.getInt(ShopExtras.KEY_SPLICING_REQUEST_CODE, -1);
            locationEnabled = bundle.getBoolean(ShopExtras.KEY_LOCATION_ENABLED, false);
            showMore = bundle.getBoolean(ShopExtras.KEY_SHOW_MORE, false);
            showPreview = bundle.getBoolean(ShopExtras.KEY_SHOW_PREVIEW, true);
            scrollPosition = bundle.getInt("key_position");
            followSystemTheme = bundle.getBoolean("key_is_follow_system", followSystemTheme);
        }
    }

    /**
     * Must finish before onCreateView, which picks the layout from backgroundType. A first
     * creation takes everything from the arguments. After recreation the saved values are loaded,
     * then the theme is recomputed from the app-wide setting. When following the system, night
     * mode gives "default" and day mode gives "white"; otherwise the stored theme name is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
            followSystemTheme = ShopExtras.isFollowSystemTheme();
            if (followSystemTheme){
                // Masking uiMode isolates the night bits from the other configuration flags.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    themeName = "default";
                } else {
                    themeName = "white";
                }
            }else {
                themeName = ShopExtras.getThemeName();
            }
            // These compare string contents, so backgroundType follows the theme name wherever
            // it came from.
            if ("white".equals(themeName)) {
                backgroundType = 0;
            } else if ("default".equals(themeName)) {
                backgroundType = 1;
            }
        } else {
            restoreArguments(getArguments());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Matches on the entry hash and returns the first match. An empty list, an empty name or no
     * match gives -1.
     */
    private int findPositionByName(String name) {
        if (stickers != null && stickers.size() > 0) {
            if (!TextUtils.isEmpty(name)) {
                for (int i = 0; i < stickers.size(); i++) {
                    if (name.equals(stickers.get(i).getHash())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Matches on id and returns the first match, or -1; the list must not be null here.
     */
    private int findPosition(DeviceEntry item) {
        int position = -1;
        for (int i = 0; i < stickers.size(); i++) {
            if (item.getId() == stickers.get(i).getId()) {
                return i;
            }
        }
        return position;
    }

    /**
     * Tracks jobs tagged with the entry's name. Of the matching jobs, only the first RUNNING one
     * counts. Its progress and the group-name value it reports are read, and the list entry whose
     * hash equals that value gets the progress as uptime. Finished or queued jobs produce no
     * update here, and the entry's level is not changed.
     */
    private void observeDownloadProgress(DeviceEntry item) {
        // Observe work status specifically for this item
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            // A new observer, tied to the view lifecycle, is added on every call.
            workManager.getWorkInfosByTagLiveData(item.getName()).observe(getViewLifecycleOwner(), (List<WorkInfo> workInfos) -> {
                if (workInfos != null && workInfos.size() > 0) {
                    WorkInfo runningWork = null;
                    for (int i = 0; i < workInfos.size(); i++) {
                        WorkInfo workInfo = workInfos.get(i);
                        if (workInfo.getState() == WorkInfo.State.RUNNING) {
                            runningWork = workInfo;
                            break;
                        }
                    }
                    if (runningWork == null) {
                        return;
                    }
                    Data progress = runningWork.getProgress();
                    int uptime = progress.getInt("key-download-progress", 0);
                    String name = progress.getString("key-download-group-name");
                    int pos = findPositionByName(name);
                    if (pos == -1) {
                        return;
                    }

                    if (stickerAdapter != null) {
                        DeviceEntry sticky = stickers.get(pos);
                        sticky.setUptime(uptime);
                        stickerAdapter.updateItem(sticky, pos);
                    }
                }
            });
        }
    }

    /**
     * Listens for connectivity broadcasts on the host activity, and onDestroyView unregisters the
     * receiver.
     */
    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Keeps isConnected in step with each broadcast and sets networkLost on any disconnect.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    isConnected = ShopExtras.isNetworkConnected(context);
                    if (!isConnected){
                        networkLost = true;
                    }
                    break;
            }
        }
    }

}
