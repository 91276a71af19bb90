/*
 * Shows a two-column grid of free background entries, lets the user download each one through
 * WorkManager, and opens a detail screen when an entry is tapped. Each list emission from the view
 * model passes through mergeDownloadState, which keeps in-progress downloads marked. The list is
 * then scanned for entries whose local file is gone; those are reset and saved on a background
 * thread before the adapter is refreshed. In this fragment an entry's subscribers value is its
 * download state (1 downloading, 2 done, 0 after a failure or missing file) and its views value is
 * its progress percentage. The list observer, the startDownload observer and
 * observeDownloadProgress all share the items list and locate entries by group name through
 * findItemIndex. Settings come from the newInstance arguments or from saved state in onCreate,
 * before onCreateView uses backgroundType to pick the layout.
 */
package app.shop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;
import app.sticker.adapter.FreeBackgroundAdapter;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.ChannelEntry;

import util.ShopExtras;

import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's listener: onItemClick opens the detail screen and onActionClick starts a
 * download.
 */
public class FreeShopFragment extends Fragment implements FreeBackgroundAdapter.FreeBackgroundListener {

    private final String TAG = "FreeShopFragment";

    private RecyclerView recyclerView;
    private FreeBackgroundAdapter adapter;
    private LinearLayout rootLayout;
    /**
     * Refilled in place by mergeDownloadState rather than reassigned, so the object passed to the
     * adapter's constructor stays this field's list and the indexes from findItemIndex point into
     * it.
     */
    private List<ChannelEntry> items = new ArrayList<>();
    /**
     * Null until onViewCreated assigns it, which is why every write checks it first; all writes
     * here run on newly started threads.
     */
    private StickerDao downloadManager;
    private WorkManager workManager;
    private NetworkReceiver networkReceiver;

    private RequestManager glideManager;
    private long lastRefreshTime = -1L;
    /**
     * Read from the arguments with -1 when absent; onItemClick starts the editor detail screen
     * with it, and onActivityResult only acts on results that carry the same code.
     */
    private int requestCode;
    /**
     * onCreateView inflates the white layout for 0 and the other layout for 1.
     */
    private int backgroundType;
    private boolean hasResult = false;
    /**
     * One-based, as the list observer compares it with i + 1; -1 means no selection.
     */
    private int selectPosition = -1;
    /**
     * Set when the selected entry's file is found missing; finishWithResult then reports
     * selectPosition, which that same step has already reset to -1.
     */
    private boolean pendingSelect = false;

    private long pendingId = -1;

    private boolean needUpdate = false;
    private List<ChannelEntry> pendingItems = new ArrayList<>();
    private boolean isNetworkAvailable = true;
    private boolean networkLost = false;
    private List<ChannelEntry> snapshotItems = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Scratch value for the startDownload observers; each update starts from the entry's stored
     * progress, so states other than running and succeeded keep the progress it already had.
     */
    private int downloadProgress = 0;
    private boolean isFromEditor = false;
    private String backgroundTheme;
    private int backgroundColor;

    /**
     * Forwarded to the detail screen; the grid in onViewCreated always uses two columns.
     */
    private int spanCount = 2;
    private boolean isPremium = false;
    private boolean showAdFlag = true;
    /**
     * First visible grid position, updated when scrolling stops and on every item click, saved
     * under key_position, and scrolled back to after each list update.
     */
    private int scrollPosition = 0;
    private boolean followSystemTheme = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state the theme is worked out again: following the system gives default in
        // night mode and white otherwise, and that theme then overrides the restored
        // backgroundType. On a first creation everything comes from the arguments.
        if (savedInstanceState != null) {
            // 优先使用传入的状态
            restoreState(savedInstanceState);
            followSystemTheme = ShopExtras.isFollowSystem();
            if (followSystemTheme) {
                // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits, so only a night
                // configuration equals UI_MODE_NIGHT_YES.
                int uiMode = getResources().getConfiguration().uiMode;
                if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    backgroundTheme = "default";
                } else {
                    backgroundTheme = "white";
                }
            } else {
                backgroundTheme = ShopExtras.getCurrentTheme();
            }
            // A theme other than these two keeps the backgroundType that restoreState read.
            if (backgroundTheme == "white") {
                backgroundType = 0;
            } else if (backgroundTheme == "default") {
                backgroundType = 1;
            }
        } else {
            restoreState(getArguments());
        }

    }

    /**
     * Reads the same keys that newInstance and onSaveInstanceState write. The defaults apply when a key is absent,
     * for example from-editor true and white background.
     */
    private void restoreState(@Nullable Bundle state) {
        if (state != null) {
            backgroundType = state.getInt("key-background-type", 0);
            selectPosition = state.getInt("selectPosition", -1);
            isFromEditor = state.getBoolean("key_is_from_editor", true);
            backgroundColor = state.getInt("key_background_color", Color.WHITE);
            spanCount = state.getInt(ShopExtras.KEY_SPAN_COUNT, 2);
            backgroundTheme = state.getString(ShopExtras.KEY_THEME, "default");
            requestCode = state.getInt(ShopExtras.KEY_REQUEST_CODE, -1);
            isPremium = state.getBoolean(ShopExtras.KEY_IS_PREMIUM, false);
            // These two fall back to the field's current value rather than a fixed constant when
            // the key is absent.
            showAdFlag = state.getBoolean(ShopExtras.KEY_SHOW_AD, showAdFlag);
            scrollPosition = state.getInt("key_position", scrollPosition);
        }
    }


    /**
     * Does nothing until onViewCreated has found rootLayout; the color is applied directly, and
     * the backgroundColor field is left unchanged.
     */
    public void setBackgroundColorValue(int backgroundColor) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == this.requestCode) {
                String path = data.getStringExtra("key_local_path");
                if (getActivity() != null) {
                    hasResult = true;
                    Intent intent = new Intent();
                    intent.putExtra("freePath", path);
                    intent.putExtra("freePosition", pendingPosition);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(ShopStrings.background_selected), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * One-based position of the last entry opened from the editor; a click at position 4 stores 5.
     */
    private int pendingPosition = 0;

    /**
     * Sets a result only if no detail result arrived and the list observer cleared the selection;
     * otherwise the activity finishes with whatever result it already has. finish is reached
     * through getActivity() without a null check, so the fragment must be attached.
     */
    public void finishWithResult() {
        if (!hasResult && pendingSelect && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("freePosition", selectPosition);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Uses the preference file named after the package; needUpdate is loaded here, before any
        // view exists.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // 读取是否需要更新的标记
        needUpdate = preferences.getBoolean("needUpdate", false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any backgroundType other than 0 or 1 returns no view, so onViewCreated does not run and
        // nothing below is set up.
        if (backgroundType == 0) {
            return inflater.inflate(ShopLayouts.fragment_free_shop_white, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(ShopLayouts.fragment_free_shop, container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ShopIds.free_shop_recycler);
        glideManager = com.bumptech.glide.Glide.with(this);
        rootLayout = view.findViewById(ShopIds.free_shop_root);
        // The position is captured only once scrolling settles, so saved state and list refreshes
        // return to where the user stopped.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
                        if (linearLayoutManager != null) {
                            scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter gets the same items list that the observers below change, together with the
        // ad flag.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FreeBackgroundAdapter(getActivity(), glideManager, items, this.showAdFlag);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        if (getActivity() != null) {
            // AndroidViewModelFactory.create builds a new BackgroundViewModel each time the view
            // is created rather than taking one from a ViewModelStore; the observation is tied to
            // the view's lifecycle.
            ViewModelProvider.AndroidViewModelFactory
                    .getInstance(getActivity().getApplication()).create(BackgroundViewModel.class).getFreeItems()
                    .observe(getViewLifecycleOwner(), new Observer<List<ChannelEntry>>() {
                        @Override
                        public void onChanged(List<ChannelEntry> freeBackgroundItems) {
                            // Runs on every emission of the free list; a null emission is ignored
                            // and items stays as it was.
                            if (freeBackgroundItems == null || items == null) return;
                            // 合并下载状态，保持正在下载的状态
                            mergeDownloadState(freeBackgroundItems);
                            for (int i = 0; i < items.size(); i++) {
                                ChannelEntry item = items.get(i);
                                // 对于正在下载的项重新监听进度
                                if (item.getSubscribers() == 1) {
                                    observeDownloadProgress(item);
                                }
                                // For entries with order 2 and a non-empty url that names no
                                // existing file, the entry is reset to order 1, progress 0 and
                                // subscribers 0, then saved off the main thread.
                                if (item.getOrder() == 2) {
                                    if (!TextUtils.isEmpty(item.getUrl())
                                            && !new File(item.getUrl()).exists()){
                                        item.setOrder(1);
                                        item.setViews(0);
                                        // 更新状态→更新本地 items
                                        item.setSubscribers(0);
                                        items.set(i, item);
                                        // selectPosition is one-based, so selectPosition 3 matches
                                        // index 2; when it matches, the selection is cleared and
                                        // pendingSelect is set for finishWithResult.
                                        if (FreeShopFragment.this.selectPosition == i + 1) {
                                            FreeShopFragment.this.pendingSelect = true;
                                            FreeShopFragment.this.selectPosition = -1;
                                            FreeShopFragment.this.pendingId = item.getId();
                                        }
                                        // LiveData observers run on the main thread, so the DAO
                                        // write is moved to its own thread; it writes the same
                                        // object that is stored in items.
                                        new Thread(() -> {
                                            if (downloadManager != null) {
                                                downloadManager.update(item);
                                            }
                                        }).start();
                                    }
                                }
                            }
                            // 更新注入数据
                            adapter.setItems(items);
                            // Returns the grid to the remembered position after each refresh.
                            recyclerView.scrollToPosition(scrollPosition);
                        }
                    });
        }

        // 初始化下载管理器和 WorkManager
        downloadManager = DownloadDbManager.getInstance(getActivity()).getDao();
        workManager = WorkManager.getInstance(getActivity());
        registerNetworkReceiver();  // 注册网络广播

        // As an int, Color.WHITE is -1, so a white color, including the restoreState default,
        // leaves the layout's own background in place.
        if (backgroundColor != -1) {
            setBackgroundColorValue(backgroundColor);
        }
    }


    /**
     * Collects the ids of entries marked downloading (subscribers 1) and marks incoming entries
     * with those ids the same way, then refills items in place. For example, if the old list has
     * id 7 downloading and the new list holds id 7 with subscribers 0, that entry gets 1 back.
     * Entries missing from the new list are dropped.
     */
    private void mergeDownloadState(List<ChannelEntry> newInjectedItems) {
        if (items == null || newInjectedItems == null) return;
        // 保留正在下载的条目
        List<Long> downloadingIds = new ArrayList<>();
        for (ChannelEntry item : items) {
            if (item.getSubscribers() == 1) {
                downloadingIds.add(item.getId());
            }
        }
        // 替换数据但保留下载状态
        for (ChannelEntry newItem : newInjectedItems) {
            if (downloadingIds.contains(newItem.getId())) {
                newItem.setSubscribers(1);
            }
        }
        items.clear();
        items.addAll(newInjectedItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Registered on the host activity from onViewCreated and unregistered in onDestroyView; when
     * the fragment is detached nothing is registered.
     */
    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, as long as the receiver was created.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }


    /**
     * Writes the keys that restoreState reads back. onCreate takes the follow-system choice from
     * ShopExtras, not from key_is_follow_system.
     */
    public static FreeShopFragment newInstance(int backgroundType, int selectPosition, boolean isFromEditor, int backgroundColor, int spanCount, String theme, int requestCode, boolean isPremium, boolean showAd, boolean followSystemTheme) {
        FreeShopFragment shopFragment = new FreeShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-background-type", backgroundType);
        bundle.putInt("selectPosition", selectPosition);
        bundle.putBoolean("key_is_from_editor", isFromEditor);
        bundle.putInt("key_background_color", backgroundColor);
        bundle.putInt(ShopExtras.KEY_SPAN_COUNT, spanCount);
        bundle.putString(ShopExtras.KEY_THEME, theme);
        bundle.putInt(ShopExtras.KEY_REQUEST_CODE, requestCode);
        bundle.putBoolean(ShopExtras.KEY_IS_PREMIUM, isPremium);
        bundle.putBoolean(ShopExtras.KEY_SHOW_AD, showAd);
        bundle.putBoolean("key_is_follow_system", followSystemTheme);
        shopFragment.setArguments(bundle);
        return shopFragment;
    }


    /**
     * 通知点击事件
     */
    @Override
    public void onItemClick(ChannelEntry item, int position) {
        // Both branches open the free-shop detail screen with the zero-based position. Only the
        // editor branch also sends the group name and the from-editor flag and waits for a result.
        scrollPosition = position;
        if (isFromEditor){
            pendingPosition = position + 1;
            Intent shopDetailIntent = new Intent(getActivity(), ShopDetailActivity.class);
            shopDetailIntent.putExtra(ShopExtras.KEY_SHOP_TYPE, "free");
            shopDetailIntent.putExtra(ShopExtras.KEY_SPAN_COUNT, spanCount);
            shopDetailIntent.putExtra(ShopExtras.KEY_POSITION, position);
            shopDetailIntent.putExtra(ShopExtras.KEY_REQUEST_CODE, requestCode);
            shopDetailIntent.putExtra(ShopExtras.KEY_THEME, backgroundTheme);
            shopDetailIntent.putExtra(ShopExtras.KEY_GROUP_NAME, item.getHash());
            shopDetailIntent.putExtra(ShopExtras.KEY_IS_PREMIUM, isPremium);
            shopDetailIntent.putExtra(ShopExtras.KEY_IS_FROM_EDITOR, this.isFromEditor);
            // From the editor, the detail screen is opened for a result, so onActivityResult can hand the chosen
            // path back to the caller.
            startActivityForResult(shopDetailIntent, this.requestCode);
        } else {
            if (getActivity() != null) {
                Intent shopDetailIntent = new Intent(getActivity(), ShopDetailActivity.class);
                shopDetailIntent.putExtra(ShopExtras.KEY_SHOP_TYPE, "free");
                shopDetailIntent.putExtra(ShopExtras.KEY_SPAN_COUNT, spanCount);
                shopDetailIntent.putExtra(ShopExtras.KEY_POSITION, position);
                shopDetailIntent.putExtra(ShopExtras.KEY_REQUEST_CODE, requestCode);
                shopDetailIntent.putExtra(ShopExtras.KEY_THEME, backgroundTheme);
                shopDetailIntent.putExtra(ShopExtras.KEY_IS_PREMIUM, isPremium);
                startActivity(shopDetailIntent);
            }
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("key-background-type", backgroundType);
            outState.putBoolean("key_is_from_editor", isFromEditor);
            outState.putInt("key_background_color", backgroundColor);
            outState.putInt(ShopExtras.KEY_SPAN_COUNT, spanCount);
            outState.putString(ShopExtras.KEY_THEME, backgroundTheme);
            outState.putInt(ShopExtras.KEY_REQUEST_CODE, requestCode);
            outState.putBoolean(ShopExtras.KEY_IS_PREMIUM, isPremium);
            outState.putBoolean(ShopExtras.KEY_SHOW_AD, showAdFlag);
            outState.putBoolean("key_is_follow_system", followSystemTheme);
            outState.putInt("key_position", scrollPosition);
        }
    }


    @Override
    public void onActionClick(ChannelEntry item, int position) {
        if (ShopExtras.isNetworkAvailable(getActivity())) {
            if (getActivity() != null && items != null) {
                // 更新ui
                adapter.updateItem(item, position);
                if (items.get(position).getSubscribers() != 1) {
                    startDownload(item, position);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), ShopStrings.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the entry downloading, saves it on a background thread, enqueues single-file work and
     * follows its WorkInfo while the view lives. snapshotItems keeps a copy of the list from
     * before this download.
     */
    private void startDownload(ChannelEntry item, int position) {
        snapshotItems.clear();
        snapshotItems.addAll(items);
        if (item != null) {
            item.setSubscribers(1);
            // 更新数据库
            new Thread(() -> {
                if (downloadManager != null) {
                    downloadManager.update(item);
                }
            }).start();
            // 入队下载任务
            LiveData<WorkInfo> data = DownLoadSingleFileWork.enqueue(getActivity(), item);
            if (data != null) {
                data.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo info) {
                        Data progressData = info.getProgress();
                        if (progressData != null) {
                            // The item is located again by its group name on each update; if it
                            // is no longer in the list, updates for it are dropped.
                            int current = findItemIndex(item.getHash());
                            if (current == -1) return;
                            ChannelEntry cloudItem = items.get(current);
                            // SUCCEEDED forces progress 100 and state 2; RUNNING takes the
                            // worker's key-download-progress and state 1; FAILED resets the state
                            // to 0 and saves it. Any other state keeps both values as they were.
                            downloadProgress = cloudItem.getViews();
                            if (info.getState() == WorkInfo.State.SUCCEEDED) {
                                downloadProgress = 100;
                                cloudItem.setSubscribers(2);
                            } else if (info.getState() == WorkInfo.State.RUNNING) {
                                downloadProgress = progressData.getInt("key-download-progress", 0);
                                cloudItem.setSubscribers(1);
                            } else if (info.getState() == WorkInfo.State.FAILED) {
                                cloudItem.setSubscribers(0);
                                new Thread(() -> {
                                    if (downloadManager != null) {
                                        downloadManager.update(cloudItem);
                                    }
                                }).start();
                                Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                            }
                            // Progress is written back and the row is refreshed for every state,
                            // including failure.
                            cloudItem.setViews(downloadProgress);
                            adapter.updateItem(cloudItem, current);
                        }
                    }
                });
            }
        }
    }

    /**
     * On each connectivity broadcast it refreshes isNetworkAvailable; when offline it also sets
     * networkLost and shows a toast. Nothing happens when the connection returns.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // 检查本地是否有网络
                    isNetworkAvailable = ShopExtras.isNetworkAvailable(context);
                    // 如果网络不可用
                    if (!isNetworkAvailable) {
                        networkLost = true;
                        Toast.makeText(getActivity(), ShopStrings.no_network, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    /**
     * Follows all work tagged with the entry's name and applies the progress of the first running
     * work to whichever entry its key-download-group-name matches, which need not be the entry
     * passed in.
     */
    private void observeDownloadProgress(ChannelEntry item) {
        // Created lazily, because this can run from the list observer before onViewCreated has assigned
        // workManager.
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(item.getName()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        int size = workInfos.size();
                        WorkInfo runningInfo = null;
                        for (int i = 0; i < size; i++) {
                            WorkInfo info = workInfos.get(i);
                            if (info.getState() == WorkInfo.State.RUNNING) {
                                runningInfo = info;
                                break;
                            }
                        }
                        // Without running work nothing is updated, so finished or failed work
                        // leaves the row as it is.
                        if (runningInfo == null) return;
                        Data progressData = runningInfo.getProgress();
                        // 获取下载进度
                        int downloadProgress = progressData.getInt("key-download-progress", 0);
                        // 获取当前下载item
                        String downloading = progressData.getString("key-download-group-name");

                        // -1 (group name absent or no longer listed) skips the update.
                        int index = findItemIndex(downloading);
                        if (index != -1 && adapter != null) {
                            ChannelEntry cloudItem = items.get(index);
                            cloudItem.setViews(downloadProgress);
                            adapter.updateItem(cloudItem, index);
                        }
                    } else {
                        return;
                    }
                }
            });
        }
    }

    /**
     * The name is matched against item group names. Returns -1 for an empty list, an empty name,
     * or no match.
     */
    private int findItemIndex(String groupName) {
        if (items != null && items.size() > 0 &&
                !TextUtils.isEmpty(groupName)) {
            for (int index = 0; index < items.size(); index++) {
                ChannelEntry item = items.get(index);
                // equals is called on the non-empty groupName, so an entry with a null hash simply
                // does not match; with duplicate group names the first index wins.
                if (groupName.equals(item.getHash())) {
                    return index;
                }
            }
        }
        return -1;
    }


}
