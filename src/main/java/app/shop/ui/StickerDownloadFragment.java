/*
 * Shows one sticker group's name, sticker count, background and icon, and drives the download of
 * the group through a work manager. Three observers feed the screen: the database entry fills the
 * labels and images, BackgroundViewModel reports whether the group is already downloaded, and the
 * group's work infos report progress and the final state. The download button click, the network
 * receiver, updateUi and the work observer all read and write downloadState. In that field, 0
 * means idle, 1 enqueued, 2 running, 3 stopped or failed and 4 downloaded. onAttach gets the work
 * manager and registers the receiver, onCreate reads the arguments, onCreateView picks the layout,
 * onViewCreated binds views and observers, and onDetach unregisters the receiver.
 */
package app.shop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.model.PlaylistEntry;
import callbacks.ShopCallback;
import imageload.PreviewImageTarget;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import app.util.AppConfig;
import common.PathUtils;
import util.ShopExtras;
import splicing.config.SplicingConfigManager;
import androidx.work.WorkInfo;
import workmanager.DownloadWorkManager;

import java.util.List;

/**
 * Handles download and preview of a sticker group
 * Handles preparation for download of sticker group
 */
public class StickerDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Key for the database lookup, the view model query, the work query and cancel, the tag check
     * on failure, and the result extra.
     */
    private String groupName;
    /**
     * 0 selects the plain layout and 1 the background layout; any other value makes onCreateView
     * return null.
     */
    private int backgroundType = 0;
    private AppCompatTextView titleView;
    private AppCompatTextView actionButton;
    private DownLoadProgressView progressView;
    /**
     * Highest percentage shown so far, so the bar only moves forward; a FAILED work resets it to
     * 0.
     */
    private int lastProgress = 0;
    /**
     * Starts at 0 and is set to 1 on click, 2 on running progress, 3 on disconnect or failure, and
     * 4 once the group is downloaded or the work succeeds.
     */
    private int downloadState;
    private boolean showTitle = false;
    private boolean showProgress = false;
    private DownloadWorkManager workManager;
    private ShopCallback listener;
    private NetworkChangeReceiver networkReceiver;
    /**
     * On any connectivity broadcast that finds no network, cancels this group's work and shows the
     * download button again. It does this even when no download is running.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ShopExtras.isNetworkConnected(context)) {
                    //stop download work when internet disconnected
                    workManager.cancel(groupName);
                    downloadState = 3;
                    if(progressView!=null) {
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    if (actionButton!=null) actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from onViewCreated, so close taps reach the host only if its context implements
     * ShopCallback.
     */
    private void bindListener(Context context) {
        if (context instanceof ShopCallback) {
            listener = (ShopCallback) context;
        }
    }

    /**
     * Opens the picker with request code 1; the result comes back through onActivityResult.
     */
    private void openStickerShop() {
        PickerProvider provider = MediaPicker.getProvider();
        if (provider!=null) {
            PickerLauncher launcher = provider.getLauncher();
            if (launcher != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    launcher.selectMedia(activity, this, 1, 1);
                }
            }
        }
    }

    /**
     * Returns true when the fragment has no context, so callers go ahead. It returns false when
     * there is no ConnectivityManager or no available active network.
     */
    private boolean isNetworkAvailable() {
        Context context = getContext();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isAvailable();
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        workManager = DownloadWorkManager.getInstance(context);
        // The receiver registered here is unregistered in onDetach. Both use the fragment's context.
        registerNetworkReceiver(context);
    }

    private void registerNetworkReceiver(Context context) {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for CONNECTIVITY_ACTION only, so the receiver's action check always passes
        // for broadcasts it gets here.
        context.registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives type 0, the plain layout.
            backgroundType = args.getInt("key-background-type", 0);
            groupName = args.getString("key-group-name");
            showTitle = args.getBoolean(ShopExtras.KEY_SHOW_TITLE);
            showProgress = args.getBoolean(ShopExtras.KEY_SHOW_PROGRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (backgroundType == 0) {
            view = inflater.inflate(ShopLayouts.fragment_sticker_download, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(ShopLayouts.fragment_sticker_download_background, container, false);
        }
        // Root taps go to onClick. If the root's id matches none of the checked ids they do
        // nothing, but the root still takes the tap.
        if (view != null) view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only warns; the views and observers below are still set up, so cached data can show
        // while offline.
        if(!isNetworkAvailable()) {
            Toast.makeText(view.getContext(), ShopStrings.network_unavailable, Toast.LENGTH_SHORT).show();
        }
        AppCompatTextView titleTextView = view.findViewById(ShopIds.tv_group_name);
        AppCompatTextView countView = view.findViewById(ShopIds.tv_sticker_count);
        ImageView backgroundView = view.findViewById(ShopIds.iv_group_background);
        ImageView imageIcon = view.findViewById(ShopIds.iv_group_icon);
        AppCompatImageView closeButton = view.findViewById(ShopIds.iv_close);
        actionButton = view.findViewById(ShopIds.tv_download);
        actionButton.setOnClickListener(this);
        progressView = view.findViewById(ShopIds.pv_download_progress);
        closeButton.setOnClickListener(this);
        titleView = view.findViewById(ShopIds.tv_use);
        titleView.setOnClickListener(this);
        Context context = getContext();
        if (context != null) {
            RequestBuilder requestBuilder = Glide.with(context).asBitmap();
            bindListener(context);
            SplicingConfigManager configManager = SplicingConfigManager.getInstance(context, AppConfig.overseas);
            // Re-runs whenever the stored group changes. The title uses the name from the config
            // manager and falls back to entry.getHash(). getGenre and getNote are appended to the
            // base URL to load the background and icon.
            DownloadDbManager.getInstance(context).getDao().findGroup(groupName).observe(getViewLifecycleOwner(), new Observer<PlaylistEntry>() {
                @Override
                public void onChanged(PlaylistEntry entry) {
                    if (entry != null) {
                        String localizedName = configManager.getValue(groupName);
                        if (localizedName != null) {
                            titleTextView.setText(localizedName);
                        } else {
                            titleTextView.setText(entry.getHash());
                        }
                        // The number shown as the sticker count comes from entry.getPosition().
                        String template = getString(ShopStrings.sticker_count_format, Integer.valueOf(entry.getPosition()));
                        countView.setText(template);
                        String background = entry.getGenre();
                        if (background != null) {
                            String path = PathUtils.getBaseUrl() + background;
                            requestBuilder.load(path).into(new PreviewImageTarget(backgroundView));
                        }
                        String icon = entry.getNote();
                        if (icon != null) {
                            String path = PathUtils.getBaseUrl() + icon;
                            requestBuilder.load(path).into(new PreviewImageTarget(imageIcon));
                        }
                    }
                }
            });
        } else {
            // Without a context, no database data is loaded, so the raw group name is the only
            // label.
            titleTextView.setText(groupName);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // AndroidViewModelFactory.create builds a new view model each time; it is not taken
            // from the activity's ViewModelStore.
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(BackgroundViewModel.class)
                    .getGroup(groupName).observe(getViewLifecycleOwner(), entry -> updateUi(entry));
        }
        // Observing at view creation also picks up work for this group that started before the
        // screen opened.
        observeDownloadWork();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShopIds.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == ShopIds.tv_download) {
            // Drops a repeat tap when ShopExtras.isFastClick(500) reports one.
            if (ShopExtras.isFastClick(500)) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (isNetworkAvailable()) {
                // Starts a download only from idle (0) or stopped (3). Taps while enqueued,
                // running or downloaded are ignored. It shows 0% at once, before the worker
                // reports progress.
                if (downloadState == 0 || downloadState == 3) {
                    downloadState = 1;
                    actionButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setText("0%");
                    DownLoadStickerWork.enqueue(context, groupName);
                    observeDownloadWork();
                }
            } else {
                Toast.makeText(context, ShopStrings.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else if (id == ShopIds.tv_use) {
            if (ShopExtras.isFastClick(500)) {
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {
                // Inside StickerShowActivity this opens the picker. In any other host it returns
                // the group name with result -1 (RESULT_OK) and finishes that activity.
                if (activity instanceof StickerShowActivity) {
                    openStickerShop();
                } else {
                    Intent data = new Intent();
                    data.putExtra("key-group-name", groupName);
                    activity.setResult(-1, data);
                    activity.finish();
                }
            }
        }
    }

    /**
     * An enabled entry means the group is downloaded: the state becomes 4 and the use button
     * replaces the download button. Otherwise the state goes back to idle unless a download is
     * running. For example, with state 2 a disabled entry leaves the progress bar showing.
     */
    private void updateUi(PlaylistEntry entry) {
        if (entry != null) {
            if (entry.isEnabled()) {
                downloadState = 4;
                actionButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (downloadState != 2) {
            downloadState = 0;
            actionButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Observes this group's work infos for the view's lifetime and uses only the first one in each
     * update.
     */
    private void observeDownloadWork() {
        if (workManager!=null) {
            workManager.getWorkInfos(groupName).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        WorkInfo info = workInfos.get(0);
                        if (info == null) return;
                        androidx.work.Data data = info.getProgress();
                        final String name = data.getString("key-download-group-name");
                        switch (info.getState()) {
                            case RUNNING:
                                // Progress data names the group it belongs to, so updates for
                                // other groups are skipped.
                                if (name != null) {
                                    if (name.equals(groupName)) {
                                        int state = data.getInt("key-download-state", 0);
                                        if (state == 2) {
                                            // Progress is ignored after a stop or finish (states 3
                                            // and 4) or while offline, so a late report can't
                                            // bring the bar back.
                                            if (downloadState == 3 || downloadState == 4 || !isNetworkAvailable()) return;
                                            downloadState = 2;
                                            // The float is truncated, so 42.7 shows as 42%; a
                                            // value at or below lastProgress leaves the bar
                                            // unchanged.
                                            int progress = (int) data.getFloat("key-download-progress", 0.0f);
                                            progressView.setVisibility(View.VISIBLE);
                                            actionButton.setVisibility(View.GONE);
                                            if (progress > lastProgress) {
                                                progressView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressView.setProgress(progress);
                                                        progressView.setText(progress + "%");
                                                        lastProgress = progress;
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                break;
                            case FAILED:
                                // A finished work keeps no progress data; its tag names the group.
                                // A failure resets the UI when a download was shown as enqueued or running.
                                if (info.getTags().contains(groupName) && (downloadState == 1 || downloadState == 2)) {
                                    lastProgress = 0;
                                    downloadState = 3;
                                    if (progressView != null) {
                                        progressView.setVisibility(View.GONE);
                                        progressView.setProgress(0);
                                    }
                                    if (actionButton != null) {
                                        actionButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case SUCCEEDED:
                                // Marks the group downloaded and shows the use button. Unlike
                                // FAILED, there is no tag or state check here.
                                downloadState = 4;
                                progressView.setVisibility(View.GONE);
                                progressView.setProgress(0);
                                progressView.setText(ShopStrings.downloaded);
                                titleView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The argument keys must match the ones onCreate reads. bgType selects the layout in onCreateView.
     */
    public static StickerDownloadFragment newInstance(int bgType, String group, boolean showTitle, boolean showProg) {
        StickerDownloadFragment fragment = new StickerDownloadFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", bgType);
        args.putString("key-group-name", group);
        args.putBoolean(ShopExtras.KEY_SHOW_TITLE, showTitle);
        args.putBoolean(ShopExtras.KEY_SHOW_PROGRESS, showProg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // The request code is not checked, so any OK result with data
        // goes to the launcher together with this group name.
        if (res == Activity.RESULT_OK) {
            if (data != null) {
                PickerProvider provider = MediaPicker.getProvider();
                if (provider!=null) {
                    PickerLauncher launcher = provider.getLauncher();
                    if (launcher != null) {
                        FragmentActivity a = getActivity();
                        if (a != null) {
                            // The picker's data is passed to the launcher together with this
                            // fragment's group name.
                            launcher.handleResult(a, data, groupName);
                        }
                    }
                }
            }
        }
    }
}
