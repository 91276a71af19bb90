/*
 * Shows a horizontal, collapsible list of collage layout covers for one image count and hands the
 * chosen layout to the editor's splicing listener. Installed entries for the group are observed
 * from a view model, copied into coverItems, and turned by LoadLayoutsTask into SplicingTemplate
 * rows that pair each entry with the history layout at the same index. When the task finishes, it
 * settles the selected position and path, fills the adapter and applies the selection, delayed
 * through a main-thread handler on first load. The shop activity returns new paths through
 * onActivityResult, which re-resolves the selection against the current rows. selectedPosition,
 * selectedPath and lastPosition are shared by all of these paths and are read again when later
 * callbacks run.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoverAdapter;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import app.editor.listener.EditorHost;
import app.editor.listener.PanelCallback2;
import app.editor.util.SparseList;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.DeviceEntry;
import app.sticker.model.Entry;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;

import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import res.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import util.ShopExtras;

import splicing.SplicingLayout;
import splicing.SplicingTemplate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplicingCoverFragment extends Fragment implements View.OnClickListener,
        CoverAdapter.OnCoverSelectedListener {

    private static final String TAG = "CategorySplicingCoverFragment";
    private AppCompatImageView shopButton;
    private LinearLayout panelContainer;
    private RelativeLayout panelView;
    private RecyclerView recyclerView;
    private CoverAdapter adapter;
    private PanelCallback2 listener;
    private RelativeLayout bottomBar;
    private ValueAnimator panelAnimator;
    private AppCompatImageView toggleButton;
    /**
     * Created in onViewCreated; it posts the delayed first-load selection, and onDestroyView drops
     * its pending messages.
     */
    private SplicingHandler handler;
    /**
     * Rows shown by the adapter; the same list object is given to CoverAdapter, and only
     * LoadLayoutsTask.onPostExecute replaces its contents.
     */
    private List<SplicingTemplate> layoutItems = new ArrayList<>();

    /**
     * Runs on the main looper and holds the fragment weakly, so a queued delayed message does not
     * keep a destroyed fragment reachable.
     */
    private static class SplicingHandler extends Handler {
        private final WeakReference<SplicingCoverFragment> activityRef;

        public SplicingHandler(SplicingCoverFragment activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SplicingCoverFragment activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Reads selectedPosition when the message is delivered, not when it was
                        // posted, so a later change in between is what gets applied.
                        activity.onCoverSelected(activity.selectedPosition, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private int splicingImageSize;
    private StickerDao repository;
    private String groupName;
    private EditorHost host;


    /**
     * Passed to startActivityForResult for the shop and checked again in onActivityResult to
     * recognise that result.
     */
    private final int requestCode = 33;
    /**
     * -1 means no row is selected; applySelection does nothing while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * Raw entries from the view model; each onChanged call clears and refills it before
     * LoadLayoutsTask takes a copy.
     */
    private List<DeviceEntry> coverItems = new ArrayList<>();
    /**
     * Set when a downloaded file is found missing or the shop changed the selection; the next
     * onPostExecute clears it and reapplies the selection.
     */
    private boolean needsReload = false;
    private String selectedPath;
    /**
     * Marks that selectedPath came from the shop's "selectPath" extra rather than "splicingPath",
     * so the next load reapplies it.
     */
    private boolean pathFromSelect = false;
    /**
     * Layouts from the listener's history, looked up by the same index as coverItems when rows are
     * built.
     */
    private SparseList<SplicingLayout> imageList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // A non-empty "splicingPath" wins; "selectPath" is used only when it is empty, and
                // an empty pair leaves selectedPath unchanged.
                String splicingPath = data.getStringExtra("splicingPath");
                String albumToEdit = data.getStringExtra("selectPath");
                scrollToSelected = data.getBooleanExtra("splicingClick", false);
                if (!TextUtils.isEmpty(splicingPath)) {
                    selectedPath = splicingPath;
                }
                if (TextUtils.isEmpty(splicingPath) && !TextUtils.isEmpty(albumToEdit)) {
                    pathFromSelect = true;
                    selectedPath = albumToEdit;
                }
                // Selection and scrolling change only when the returned path maps to a different
                // row; a path with no row gives -1.
                int newPosition = indexOfPath(selectedPath);
                if (newPosition != selectedPosition) {
                    selectedPosition = newPosition;
                    needsReload = true;
                    // Uses the new selectedPosition with the shop's "splicingPath"; with an empty
                    // path only the adapter selection is restored.
                    applySelection(splicingPath);
                    if (selectedPosition!=-1&& selectedPosition < layoutItems.size()) {
                        recyclerView.smoothScrollToPosition(selectedPosition);
                    }
                }
            }
        }
    }

    /**
     * Linear search for the first row whose entry URL equals path; e.g. with row URLs [a, b, c]
     * and path "b" it returns 1, and an empty or unmatched path returns -1.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < layoutItems.size(); i++) {
            Entry config = layoutItems.get(i).getConfig();
            if (!TextUtils.isEmpty(path) && path.equals(config.getUrl())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.host = (EditorHost) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Marks the next LoadLayoutsTask result as the first load, which hides the panel and
            // delays applying the selection.
            firstLoad = true;
            selectedPosition = bundle.getInt("layoutSelectPosition");
            boolean layoutInitLoad = bundle.getBoolean("layoutInitLoad");
            selectedPath = bundle.getString("initSelectPath");
            deviceLevel = bundle.getInt("deviceLevel");
            immersiveStatusBar = bundle.getBoolean("isImmersiveStatusBar", false);
            if (layoutInitLoad) {
                scrollToSelected = true;
            }
            // Lets onPostExecute tell whether the resolved selection differs from the one passed
            // in the arguments.
            lastPosition = selectedPosition;
            splicingImageSize = bundle.getInt("splicingImageSize");
            // The view model query uses this group key, e.g. an image size of 3 gives
            // "splicingCollage3".
            groupName = "splicingCollage" + splicingImageSize;
        }
        if (host != null) {
            themeStyle = host.getThemeStyle();
        }
        // accentColor is set only for the white theme. Other non-default themes keep the initial
        // Color.WHITE background.
        if (themeStyle == EditorHost.EditMode.WHITE) {
            iconColor = getResources().getColor(ColorRes.iconWhiteTheme);
            accentColor = getResources().getColor(ColorRes.panelWhiteTheme);
        } else {
            iconColor = getResources().getColor(ColorRes.iconDefaultTheme);
        }
        // Arabic locales turn on the extra one-row scroll in onCoverSelected.
        if (Locale.getDefault().getLanguage() != null
                && Locale.getDefault().getLanguage().trim().equals("ar"))
            rtlLayout = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.splicingCoverFragment, container, false);
    }

    class LoadLayoutsTask extends AsyncTask<String, String, String> {

        // Snapshot taken on the UI thread when the task is created; rows are built off-thread.
        private final List<DeviceEntry> entries = coverItems != null ? new ArrayList<>(coverItems) : null;
        private final List<SplicingTemplate> built = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    DeviceEntry result = entries.get(i);
                    // Only storage values 0 and 2 with a URL produce a row, so row positions can
                    // differ from entry indexes; entries with storage [2, 1, 0] give rows with ids
                    // 0 and 2 at positions 0 and 1.
                    if (result.getStorage() == 0 || result.getStorage() == 2) {
                        if (!TextUtils.isEmpty(result.getUrl())) {
                            if (imageList != null) {
                                // Pairs the entry with the history layout at the same index;
                                // without a layout there the entry gets no row.
                                SplicingLayout collageLayout = imageList.get(i);
                                if (collageLayout != null) {
                                    SplicingTemplate item = new SplicingTemplate();
                                    item.setId(i);
                                    item.setName(collageLayout.getName());
                                    item.setLayout(collageLayout);
                                    item.setConfig(result);
                                    built.add(item);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (entries != null) {
                // Replaces rows only after a complete build, so the adapter never sees a
                // half-filled list.
                layoutItems.clear();
                layoutItems.addAll(built);
            }
            // Applied before selectedPosition is recomputed below, so it uses the position set by
            // onActivityResult or onCreate.
            if (needsReload || pathFromSelect) {
                pathFromSelect = false;
                needsReload = false;
                applySelection(selectedPath);
            }
            // The row index is recomputed from the path because rows may have moved since the last
            // load; an unknown path falls back to row 0.
            selectedPosition = indexOfPath(selectedPath);
            if (selectedPosition == -1) {
                selectedPosition = 0;
            }
            if (lastPosition < 0) {
                lastPosition = 0;
            }
            // On first load with no initial path, the position from the arguments wins and its URL
            // becomes selectedPath; if that position is past the end, the path stays empty.
            if (firstLoad && TextUtils.isEmpty(selectedPath)) {
                String url;
                selectedPosition = lastPosition;
                if (selectedPosition < layoutItems.size()) {
                    if (layoutItems.get(selectedPosition) != null) {
                        Entry config = layoutItems.get(selectedPosition).getConfig();
                        url = config.getUrl();
                        selectedPath = url;
                    }
                }
            }
            adapter.setItems(layoutItems, selectedPosition);
            if (selectedPosition < layoutItems.size()) {
                recyclerView.smoothScrollToPosition(selectedPosition);
            }
            // The selection is pushed to the listener only when it moved since the last applied
            // position or a scroll was requested, which avoids re-adding the same layout on every
            // data change.
            if (selectedPosition != lastPosition || scrollToSelected) {
                scrollToSelected = false;
                lastPosition = selectedPosition;
                if (firstLoad && handler != null) {
                    // On first load the panel is hidden and the selection is applied after a delay
                    int delay = splicingImageSize * 200;
                    hidePanel(200, false);
                    handler.sendEmptyMessageDelayed(1, delay);
                } else {
                    onCoverSelected(selectedPosition, false);
                }
            }
            // Later observer updates take the immediate path in the branch above.
            firstLoad = false;
        }
    }


    /**
     * Requires a listener and a selected row; the adapter selection is restored even when the
     * position is out of range, and the layout is sent with false as the last argument, unlike
     * user taps.
     */
    public void applySelection(String path) {
        if (listener != null && selectedPosition != -1) {
            adapter.restoreSelection(selectedPosition);
            if (layoutItems == null || selectedPosition >= layoutItems.size()) {
                return;
            }
            SplicingLayout collageLayout = layoutItems.get(selectedPosition).getLayout();
            if (!TextUtils.isEmpty(path) && collageLayout != null) {
                listener.onAddItem(collageLayout, path, selectedPosition, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a delayed first-load selection from calling into a fragment whose views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only acts when the panel is shown; otherwise it just re-enables the listener when
     * setEnableState is true.
     */
    public void hidePanel(int duration, boolean setEnableState) {
        int height;
        if (panelContainer != null && panelShown) {
            height = panelContainer.getHeight();
            adapter.setClickEnabled(false);
            // Slides panelView down by the container's height, so it ends just off the bottom of
            // the container.
            panelAnimator = ValueAnimator.ofFloat(0.0F, height * 1.0F);
            panelAnimator.setDuration(duration);
            panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    panelView.setTranslationY(value);
                }
            });
            panelAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is disabled only once the slide ends, not when it starts.
                    if (listener != null && setEnableState) {
                        listener.setEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            panelAnimator.start();
            // The flag flips as soon as the animation starts, so a second toggle during the slide
            // goes straight to showPanel.
            panelShown = false;
            updateToggleState();
        } else {
            if (listener != null && setEnableState)
                listener.setEnabled(true);
        }
    }

    /**
     * Unlike hidePanel it does not check panelShown; it re-enables taps and slides the panel from
     * the container height back to 0 over 500 ms.
     */
    public void showPanel() {
        int height;
        if (panelContainer != null) {
            height = panelContainer.getHeight();
            adapter.setClickEnabled(true);
            panelAnimator = ValueAnimator.ofFloat(height * 1.0F, 0.0F);
            panelAnimator.setDuration(500);
            panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    panelView.setTranslationY(value);
                }
            });
            panelAnimator.start();
            panelShown = true;
            updateToggleState();
        }
    }

    /**
     * Starts true because the panel is laid out visible; updateToggleState mirrors it on the
     * toggle button.
     */
    private boolean panelShown = true;

    /**
     * Shows use a fixed 500 ms; duration only affects hiding.
     */
    public void togglePanel(int duration) {
        if (panelShown) {
            hidePanel(duration, false);
        } else {
            showPanel();
        }
    }

    private boolean rtlLayout = false;

    @Override
    public void onResume() {
        super.onResume();
        int size = 0;
        // Only checks for deleted files when a row past the first is selected and no reload is
        // pending.
        if (coverItems != null && selectedPosition < coverItems.size() && !needsReload && selectedPosition > 0) {
            for (int i = 0; i < coverItems.size(); i++) {
                DeviceEntry result = coverItems.get(i);
                String url = result.getUrl();
                // A downloaded entry whose file is gone is deleted from the database on a separate
                // thread each, so the main thread does not wait on the database.
                if (!TextUtils.isEmpty(url) && result.getStorage() == 2
                        && !new File(url).exists()) {
                    size++;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (repository != null) {
                                repository.deleteDevice(result);
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
        // Any removal moves the selection back to the first row, since the removed entry may have
        // been the selected one.
        if (size > 0) {
            selectedPosition = 0;
            if (adapter != null) {
                adapter.setSelectedPosition(selectedPosition);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopButton = view.findViewById(IdRes.shopButton);
        recyclerView = view.findViewById(IdRes.coverList);
        shopButton.setOnClickListener(this);
        panelView = view.findViewById(IdRes.panelView);
        panelContainer = view.findViewById(IdRes.panelContainer);
        toggleButton = view.findViewById(IdRes.toggleButton);
        toggleButton.setOnClickListener(this);
        bottomBar = view.findViewById(IdRes.bottomBar);
        // Created before the observer is registered, so onPostExecute can post the delayed
        // first-load selection.
        handler = new SplicingHandler(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Without an EditorHost activity, listener and imageList stay null, and rows cannot be
        // built or applied.
        if (host != null) {
            listener = host.getSplicingLayoutListener();
            imageList = listener.getHistory();
        }
        adapter = new CoverAdapter(getActivity(), layoutItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnCoverSelectedListener(this);

        repository = DownloadDbManager.getInstance(getActivity()).getDao();

        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        BackgroundViewModel viewModel = factory.create(BackgroundViewModel.class);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        viewModel.getStickersByGroup(groupName).observe(getViewLifecycleOwner(), new Observer<List<DeviceEntry>>() {
            @Override
            public void onChanged(List<DeviceEntry> entryList) {
                if (entryList != null && coverItems != null) {
                    coverItems.clear();
                    coverItems.addAll(entryList);
                    for (int i = 0; i < coverItems.size(); i++) {
                        DeviceEntry result = coverItems.get(i);
                        result.getBatteryLevel();
                        // Downloaded entries whose file is gone are reset
                        if (result.getStorage() == 2
                                && !TextUtils.isEmpty(result.getUrl())
                                && !new File(result.getUrl()).exists()) {
                            needsReload = true;
                            // Storage 1 makes LoadLayoutsTask skip the entry, and needsReload
                            // makes the next result reapply the selection.
                            result.setStorage(1);
                            result.setUptime(0);
                            result.setBatteryLevel(0);
                            coverItems.set(i, result);
                        }
                    }
                    // A new task runs on each data change; each takes its own snapshot of
                    // coverItems.
                    new LoadLayoutsTask().execute();
                }
            }
        });
        // Any non-default theme uses themed icons and the accent background, which is
        // panelWhiteTheme for the white theme and Color.WHITE for the others.
        if (themeStyle != EditorHost.EditMode.DEFAULT) {
            panelContainer.setBackgroundColor(accentColor);
            shopButton.setColorFilter(getResources().getColor(ColorRes.shopIconThemed));
            toggleButton.setImageResource(DrawableRes.panelToggleThemed);
        } else {
            toggleButton.setImageResource(DrawableRes.panelToggle);
        }
        // Not selected matches the panel starting out shown.
        toggleButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.shopButton) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SplicingShopActivity.class);
                // The shop gets the current position, group and path so it can mark the active
                // layout; its answer comes back through onActivityResult.
                intent.putExtra("selectPosition", selectedPosition);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectedPath);
                intent.putExtra(ShopExtras.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar);
                intent.putExtra("key_shop_style_type", PhotoEditorConfig.getEditorStyle());
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(AnimRes.shopEnter, AnimRes.shopExit);
            }
        } else if (id == IdRes.toggleButton) {
            if (listener != null) {
                // The toggle button asks the listener to clear rather than calling togglePanel.
                listener.onClear();
            }
        }
    }

    /**
     * Last position whose layout was sent to the listener; onPostExecute compares it with the new
     * selection, and negatives are clamped to 0 there.
     */
    private int lastPosition = 0;
    /**
     * True until the first LoadLayoutsTask result has been handled.
     */
    private boolean firstLoad = true;
    /**
     * Forces the next load result to apply the selection even when the position did not change.
     */
    private boolean scrollToSelected = false;
    private boolean immersiveStatusBar = false;

    @Override
    @SuppressLint("LongLogTag")
    public void onCoverSelected(int position, boolean requestUpdateShop) {
        // When requested, the previous selection is kept in lastPosition before it is overwritten.
        if (requestUpdateShop) {
            lastPosition = selectedPosition;
        }
        selectedPosition = position;
        if (listener != null && layoutItems != null) {
            if (position < layoutItems.size()) {
                selectedPath = layoutItems.get(position).getConfig().getUrl();
                SplicingLayout collageLayout = layoutItems.get(position).getLayout();
                if (selectedPath != null && collageLayout != null) {
                    listener.onAddItem(collageLayout, selectedPath, position, true);
                }
                // In right-to-left layouts it also scrolls to the row before the chosen one; row 0
                // is skipped because there is no earlier row.
                if (selectedPosition >= 1&&rtlLayout) {
                    recyclerView.smoothScrollToPosition(selectedPosition - 1);
                }
            }
        }
    }

    /**
     * Selected means the panel is hidden, matching the themed or default toggle drawable set in
     * onViewCreated.
     */
    private void updateToggleState() {
        toggleButton.setSelected(!panelShown);
    }

    private int deviceLevel = 1;

    private EditorHost.EditMode themeStyle = EditorHost.EditMode.DEFAULT;
    private int iconColor = Color.BLACK;
    private int accentColor = Color.WHITE;
}
