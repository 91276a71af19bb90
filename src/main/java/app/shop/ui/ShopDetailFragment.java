/*
 * Shows one shop item (a poster, a free channel or a splicing entry) with a preview image and a
 * download-or-apply control, then lets the user download it through WorkManager and use it.
 * newInstance packs the options into the argument bundle, and onCreate reads them back.
 * onViewCreated binds the views, registers a connectivity receiver and starts at most one LiveData
 * observer, chosen by itemType. That observer stores the current entry, loads its preview with
 * Glide and calls updateDownloadState. A download click enqueues work whose progress drives the
 * same progress view. On success, confirmSelection either returns the entry's path to the calling
 * activity or hands off to the picker launcher. isDownloading is shared by the click handler, the
 * work observer and updateDownloadState, and it stops the view from being toggled while a download
 * runs.
 */
package app.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;

import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;
import app.ids.StickerColors;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.ChannelEntry;
import app.sticker.model.DeviceEntry;
import app.sticker.model.Entry;
import app.sticker.model.EpisodeEntry;

import util.ShopExtras;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;
import com.fenvaro.lib.photos.stickershop.view.DrawableCenterTextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import common.PathUtils;

import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Only "default" and "white" pick a colour in applyBackgroundColor; any other value, including
     * null, leaves the layout's own background.
     */
    private String backgroundStyle;
    private int backgroundType;
    private int

    requestCode;
    private boolean needUpdate;
    private SharedPreferences preferences;
    private AppCompatImageView previewImage;
    /**
     * Only freeItems is refilled, by observeFreeItems; the other two lists stay empty.
     */
    private List<DeviceEntry> splicingItems;
    private List<EpisodeEntry> posterItems;
    private List<ChannelEntry> freeItems;
    /**
     * The current entry for each type is null until its observer first emits. confirmSelection and
     * onClick read whichever one matches itemType.
     */
    private EpisodeEntry posterItem;
    private ChannelEntry freeItem;
    private DeviceEntry splicingItem;
    private PickerLauncher photoPicker;
    private StickerDao repository;
    /**
     * Holds the url of the last entry that reported isEnabled, and getLocalPath returns it.
     */
    private String localPath;
    /**
     * The values "poster", "free" and "splicing" choose the observer, the branch in
     * confirmSelection and the download branch in onClick; any other value matches none of them.
     */
    private String itemType;
    private WorkManager workManager;
    private AppCompatImageView closeButton;
    private DownLoadProgressView progressView;
    /**
     * Text shown on the progress view when no download runs. It is empty until onViewCreated loads
     * it, which happens before any observer can call updateDownloadState.
     */
    private String idleLabel;
    private String backgroundColor;
    private boolean fullScreen;
    /**
     * When true, confirmSelection finishes the host activity with the item's path instead of
     * opening the picker.
     */
    private boolean returnResult;
    private DrawableCenterTextView downloadButton;
    private ConstraintLayout rootLayout;
    private String groupName;
    private String shopItemId;

    private int sourceType;
    private boolean isConnected;

    /**
     * Set when a download starts and cleared on SUCCEEDED or FAILED. While it is set, the click
     * handler, the progress-view tap and updateDownloadState all do nothing.
     */
    private boolean isDownloading;

    private String previewUrl;
    private final String tag;

    /**
     * Position inside the free-channel list. The constructor's -1 matches no index, but onCreate
     * replaces it with 0 when arguments exist and the key is missing.
     */
    private int

    selectedIndex;

    private boolean

    loaded;
    private boolean
    wasDisconnected;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Last percentage reported by the download work, shown as "N%" on the progress view.
     */
    private int progress;

    /**
     * These defaults hold only when the fragment has no argument bundle. Otherwise onCreate
     * overwrites them, using its own defaults, for example 0 for selectedIndex and 2 for
     * sourceType.
     */
    public ShopDetailFragment() {
        this.tag = "ShopDetailFragment";
        this.splicingItems = new ArrayList();
        this.posterItems = new ArrayList();
        this.freeItems = new ArrayList();
        this.
                loaded = false;
        this.
                selectedIndex = -1;
        this.isConnected = true;
        this.
                wasDisconnected = false;
        this.progress = 0;
        this.isDownloading = false;
        this.itemType = "free";
        this.backgroundStyle = "default";
        this.sourceType = 0;
        this.idleLabel = "";
        this.requestCode = -1;
        this.fullScreen = false;
        this.returnResult = false;
    }

    /**
     * Treats the current entry's isEnabled as "downloaded" and its url as the local path. The
     * entry for itemType must be non-null; the download success path catches the
     * NullPointerException this would otherwise throw.
     */
    private void confirmSelection() {
        boolean downloaded;
        String pathSegment;
        if ("poster".equals(this.itemType)) {
            downloaded = this.posterItem.isEnabled();
            pathSegment = this.posterItem.getUrl();
        } else if ("free".equals(this.itemType)) {
            downloaded = this.freeItem.isEnabled();
            pathSegment = this.freeItem.getUrl();
        } else if ("splicing".equals(this.itemType)) {
            downloaded = this.splicingItem.isEnabled();
            pathSegment = this.splicingItem.getUrl();
        } else {
            pathSegment = "";
            downloaded = false;
        }
        // All three conditions are needed. Without a picker or a host activity, or before the file
        // exists, nothing can be applied.
        if (this.photoPicker != null && getActivity() != null && downloaded) {
            if (this.returnResult) {
                Intent intent = new Intent();
                intent.putExtra("key_local_path", pathSegment);
                // -1 is Activity.RESULT_OK. The caller reads the path under "key_local_path".
                getActivity().setResult(-1, intent);
                getActivity().finish();
            } else {
                this.photoPicker.selectForItem(getActivity(), this.itemType, this.sourceType, this.requestCode);
            }
        } else {
            // Falling back here puts the download button back, so the user can start (or retry)
            // the download.
            progressView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early during a download, so a database emission arriving mid-download cannot reset
     * the progress view to 0 or 100 or hide it. When downloaded, the progress view sits at 100
     * with the idle label and acts as the apply button, because a tap on it calls
     * confirmSelection.
     */
    private void updateDownloadState(boolean downloaded) {
        if (isDownloading) {
            return;
        }

        if (downloaded) {
            downloadButton.setVisibility(View.GONE);

            progressView.setProgress(100);
            progressView.setText(idleLabel);
            progressView.setBackground(requireContext().getDrawable(ShopDrawables.progress_background));
            progressView.setVisibility(View.VISIBLE);

        } else {
            downloadButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

            progressView.setProgress(0);
            progressView.setBackground(requireContext().getDrawable(ShopDrawables.progress_background));
            progressView.setText(idleLabel);
        }
    }

    /**
     * A state of 1 is treated as a download already in progress and only shows a toast. Any other
     * value, for example 0 or 2, starts a new download of the selected entry.
     */
    private void handleDownloadClick(final int downloadState, Entry entry) {
        if (downloadState != 1) {
            startDownload(entry, selectedIndex);
        } else {
            Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload(Entry entry, int index) {
        this.isDownloading = true;
        if (entry == null) {
            return;
        }
        // The returned WorkInfo LiveData may be null, in which case no progress is ever reported.
        LiveData<WorkInfo> workInfoById = DownLoadSingleFileWork.enqueue(getActivity(),
                entry);
        if (workInfoById != null) {
            // The observer is tied to the view lifecycle, so updates stop once the view is
            // destroyed even if the work keeps running.
            workInfoById.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override // androidx.lifecycle.Observer
                public void onChanged(WorkInfo workInfo) {
                    Data outputData = workInfo.getProgress();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        progress = 100;
                        // isDownloading must be cleared before updateDownloadState, which
                        // otherwise returns at once and leaves the view in its downloading look.
                        isDownloading = false;
                        progressView.setProgress(progress);
                        progressView.setText(progress + "%");
                        updateDownloadState(true);

                        try {
                            confirmSelection();
                        } catch (NullPointerException nullPointerException) {
                            Log.e(tag, "" + nullPointerException);
                        }
                    } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        // RUNNING updates carry the percentage in the work's progress data under
                        // "key-download-progress". If the key is missing, the percentage reads as
                        // 0.
                        progress = outputData.getInt("key-download-progress", 0);
                        progressView.setProgress(progress);
                        progressView.setText(progress + "%");
                    } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                        progress = 0;
                        // As on success, the flag is cleared first so that
                        // updateDownloadState(false) can bring back the download button. Other
                        // work states leave the view unchanged.
                        isDownloading = false;
                        progressView.setProgress(progress);
                        progressView.setText(progress + "%");
                        updateDownloadState(false);

                        Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * AndroidViewModelFactory.create builds a new BackgroundViewModel on each call rather than
     * fetching one kept by a ViewModelProvider.
     */
    private void observeFreeItems() {
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(BackgroundViewModel.class).getFreeItems().observe(getViewLifecycleOwner(),
                new Observer<List<ChannelEntry>>() {
                    @Override // androidx.lifecycle.Observer
                    public void onChanged(List<ChannelEntry> channels) {
                        if (channels == null || freeItems == null) {
                            return;
                        }

                        freeItems.clear();
                        freeItems.addAll(channels);
                        // An index outside the new list keeps the previous freeItem. For example,
                        // with 3 channels and selectedIndex 3, nothing changes, and before the
                        // first match freeItem stays null.
                        if (selectedIndex >= 0 && selectedIndex < channels.size()) {
                            freeItem = channels.get(selectedIndex);
                        }
                        if (freeItem != null) {
                            // An order of 1 means the preview path is relative and needs the base
                            // URL prepended. Otherwise the entry's url is loaded directly as the
                            // preview.
                            if (freeItem.getOrder() == 1) {
                                loadPreview(PathUtils.getBaseUrl() + freeItem.getNote());
                            } else {
                                loadPreview(freeItem.getUrl());
                            }
                            if (freeItem.isEnabled()) {
                                localPath = freeItem.getUrl();
                            }

                            updateDownloadState(freeItem.isEnabled());
                        }
                    }
                });
    }

    /**
     * Poster previews are always the base URL plus the entry's note, whether or not the item is
     * downloaded.
     */
    private void observePosterItem() {
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(BackgroundViewModel.class).getPosterItem(this.shopItemId).observe(getViewLifecycleOwner(),
                new Observer<EpisodeEntry>() {
                    @Override // androidx.lifecycle.Observer
                    public void onChanged(EpisodeEntry episodeEntry) {
                        if (episodeEntry == null || posterItems == null) {
                            return;
                        }
                        posterItem = episodeEntry;
                        if (posterItem != null) {
                            String path = PathUtils.getBaseUrl() + posterItem.getNote();
                            if (posterItem.isEnabled()) {
                                localPath = posterItem.getUrl();
                            }

                            loadPreview(path);
                            updateDownloadState(posterItem.isEnabled());
                        }
                    }
                });
    }

    private void observeSplicingItem() {
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(BackgroundViewModel.class).getSplicingItem(this.shopItemId).observe(getViewLifecycleOwner(),
                new Observer<DeviceEntry>() {
                    @Override // androidx.lifecycle.Observer
                    public void onChanged(DeviceEntry splicingLocalEntity) {
                        splicingItem = splicingLocalEntity;
                        if (splicingItem != null) {
                            // Storage 0 means the note already holds a full preview address. Any
                            // other value means it is relative to the base URL.
                            if (splicingItem.getStorage() == 0) {
                                loadPreview(splicingItem.getNote());
                            } else {
                                loadPreview(PathUtils.getBaseUrl() + splicingItem.getNote());
                            }
                            if (splicingItem.isEnabled()) {
                                localPath = splicingItem.getUrl();
                            }

                            updateDownloadState(splicingItem.isEnabled());
                        }
                    }
                });
    }

    /**
     * Every option travels in the argument bundle so it survives recreation of the fragment. onCreate
     * reads it back with its own defaults.
     */
    public static ShopDetailFragment newInstance(int backgroundType, String groupName,
                                                 int selectedIndex, String itemType, int requestCode, int sourceType,
                                                 boolean fullScreen, String backgroundStyle, String shopItemId, boolean returnResult) {
        ShopDetailFragment shopDetailFragment = new ShopDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-background-type", backgroundType);
        bundle.putString("groupName", groupName);
        bundle.putString(ShopExtras.KEY_BACKGROUND_STYLE, backgroundStyle);
        bundle.putInt(ShopExtras.KEY_SELECTED_INDEX, selectedIndex);
        bundle.putString(ShopExtras.KEY_ITEM_TYPE, itemType);
        bundle.putInt(ShopExtras.KEY_REQUEST_CODE, requestCode);
        bundle.putInt(ShopExtras.KEY_SOURCE_TYPE, sourceType);
        bundle.putBoolean(ShopExtras.KEY_FULL_SCREEN, fullScreen);
        bundle.putString(ShopExtras.KEY_ITEM_ID, shopItemId);
        bundle.putBoolean(ShopExtras.KEY_RETURN_RESULT, returnResult);
        shopDetailFragment.setArguments(bundle);
        return shopDetailFragment;

    }

    /**
     * Registered on the host activity each time the view is created, and unregistered in
     * onDestroyView.
     */
    private void registerConnectivityReceiver() {
        if (getActivity() != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private void applyBackgroundColor() {
        if ("default".equals(backgroundStyle)) {
            this.rootLayout.setBackgroundColor(requireContext().getColor(StickerColors.defaultBackground));
        } else if ("white".equals(backgroundStyle)) {
            this.rootLayout.setBackgroundColor(requireContext().getColor(StickerColors.whiteBackground));
        }
    }

    /**
     * Null or empty paths are skipped, so the image keeps whatever it showed. Glide.with(this)
     * ties the request to this fragment's lifecycle.
     */
    private void loadPreview(String previewUrl) {
        if (!TextUtils.isEmpty(previewUrl)) {
            Glide.with(this).load(previewUrl).placeholder(ShopDrawables.placeholder).into(previewImage);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(context.getPackageName(), 0);
        this.preferences = sharedPreferences;
        this.needUpdate = sharedPreferences.getBoolean("needUpdate", false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.backgroundType = arguments.getInt("key-background-type", 0);
            this.selectedIndex =
                    arguments.getInt(ShopExtras.KEY_SELECTED_INDEX, 0);
            this.groupName = arguments.getString("groupName");

            // newInstance never puts this key, so fragments built through it always get the
            // fallback path.
            this.previewUrl = arguments.getString(ShopExtras.KEY_PREVIEW_URL);
            if (TextUtils.isEmpty(this.previewUrl)) {

                this.previewUrl = PathUtils.serverUrl("https://assets.example/") +
                        "photolib/poster_collage/posterCollage3/thumb/preview_3_3.webp";
            }
            // getString returns null when the key is missing, which replaces the constructor's
            // "free" and "default". In that case no observer starts in onViewCreated and no background colour
            // is applied.
            this.itemType = arguments.getString(ShopExtras.KEY_ITEM_TYPE);
            this.backgroundStyle = arguments.getString(ShopExtras.KEY_BACKGROUND_STYLE);
            this.sourceType =
                    arguments.getInt(ShopExtras.KEY_SOURCE_TYPE, 2);
            this.requestCode = arguments.getInt(ShopExtras.KEY_REQUEST_CODE, -1);
            this.fullScreen = arguments.getBoolean(ShopExtras.KEY_FULL_SCREEN,
                    false);
            this.shopItemId = arguments.getString(ShopExtras.KEY_ITEM_ID);
            // Defaults to the constructor's false when the key is missing.
            this.returnResult = arguments.getBoolean(ShopExtras.KEY_RETURN_RESULT, this.returnResult);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Receiver registration happens in onViewCreated and unregistration here. Both use the host activity,
        // which must be the same instance for the unregister to succeed.
        if (this.connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(this.connectivityReceiver);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.previewImage = view.findViewById(ShopIds.preview_image);
        this.closeButton = view.findViewById(ShopIds.close_button);
        this.progressView = view.findViewById(ShopIds.progress_view);
        this.downloadButton = view.findViewById(ShopIds.download_button);
        ConstraintLayout root = view.findViewById(ShopIds.root_layout);
        this.rootLayout = root;
        // Outside full-screen mode, the root is padded for the system bars.
        if (!this.fullScreen) {
            root.setFitsSystemWindows(true);
        }
        this.closeButton.setOnClickListener(this);
        this.progressView.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        applyBackgroundColor();
        if (getActivity() != null) {
            this.repository = DownloadDbManager.getInstance(getActivity()).getDao();
            this.workManager = WorkManager.getInstance(getActivity());
            registerConnectivityReceiver();

            // When no provider is set, photoPicker stays null, and confirmSelection then only
            // restores the download button.
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                this.photoPicker = provider.getLauncher();
            }

            this.idleLabel = requireContext().getString(ShopStrings.idle_label);

            // The observer must start after the views and idleLabel are set, because its first
            // emission updates the progress view at once.
            if ("poster".equals(itemType)) {
                observePosterItem();
            } else if ("splicing".equals(itemType)) {
                observeSplicingItem();
            } else if ("free".equals(itemType)) {
                observeFreeItems();
            }
        }


    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The close button finishes the host activity. A tap on the progress view applies the
        // item, unless a download is running or ShopExtras.isFastClick(500L) returns true. A tap
        // on the download button goes on below.
        int id = view.getId();
        if (id != ShopIds.download_button) {
            if (id == ShopIds.close_button) {
                if (getActivity() != null) {
                    getActivity().finish();
                    return;
                }
                return;
            } else {
                if (id == ShopIds.progress_view && !isDownloading && !ShopExtras.isFastClick(500L)) {
                    confirmSelection();
                    return;
                }
                return;
            }
        }
        if (isDownloading) {
            return;
        }

        // Without a network, only a toast is shown and the button stays. With one, the progress
        // view replaces the button before dispatching.
        if (ShopExtras.isNetworkAvailable(getActivity())) {
            progressView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);

            progressView.setText(progress + "%");
            if (getActivity() == null) {
                return;
            }
            // Each entry type supplies its download state through its own getter, which
            // handleDownloadClick compares against 1. If the matching entry has not arrived yet,
            // nothing is started, but the progress view is still shown.
            if ("poster".equals(itemType) && posterItem != null) {
                handleDownloadClick(posterItem.getWatchCount(), posterItem);
            } else if ("splicing".equals(itemType) && splicingItem != null) {
                handleDownloadClick(splicingItem.getBatteryLevel(), splicingItem);
            } else if ("free".equals(itemType) && freeItem != null) {
                handleDownloadClick(freeItem.getSubscribers(), freeItem);
            }
        } else {
            Toast.makeText(getActivity(), ShopStrings.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null until an observer has seen an enabled entry.
     */
    public String getLocalPath() {
        return localPath;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater,
                   ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ShopLayouts.fragment_shop_detail,
                viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps isConnected up to date from connectivity broadcasts. A loss sets wasDisconnected and
     * shows a toast; regaining the network changes only isConnected.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = ShopExtras.isNetworkAvailable(context);
                if (!isConnected) {
                    wasDisconnected = true;
                    Toast.makeText(getActivity(), ShopStrings.network_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        }
    }
}
