/*
 * Lists poster layouts in a horizontal panel that slides in and out, and sends the chosen layout
 * with its file path to the host's PanelCallback. Two observed sources feed the list. Layouts come
 * into posterSource from the callback's history or from DataViewModel. Downloaded entries come
 * into posterList from BackgroundViewModel for the group "posterCollage" plus the image size. Each
 * new list of entries starts PosterLoadTask, which pairs entries with layouts by index in the
 * background and then, on the main thread, refreshes posterItems, resolves selectPosition from
 * selectPath and updates the adapter. The shop activity's result and the adapter's selection
 * callback both write selectPosition and selectPath, which the next task run reads.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PosterCoverAdapter;
import app.editor.listener.EditorHost;
import app.editor.listener.PanelCallback;
import app.editor.util.SparseList;
import app.poster.PosterLayerInfo;
import app.poster.PosterLayout;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.Entry;
import app.sticker.model.EpisodeEntry;
import app.viewmodel.DataViewModel;
import app.editor.view.AnimRes;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;

import util.ShopExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PosterCoverFragment extends Fragment implements View.OnClickListener, PosterCoverAdapter.OnPosterSelectedListener {
    private final String tag = "PosterCoverFragment";
    private EditorHost listener;
    private RecyclerView recyclerView;
    private AppCompatImageView backButton;
    private PosterCoverAdapter adapter;
    private List<PosterLayerInfo> posterItems = new ArrayList<>();
    private RelativeLayout headerLayout;
    private LinearLayoutCompat shopLayout;
    private LinearLayoutCompat posterContainer;
    private LinearLayout coverLayout;
    private AppCompatImageView toggleButton;
    private ValueAnimator slideAnimator;
    /**
     * Ties the shop launch in onClick to the check in onActivityResult.
     */
    private final int requestCode = 33;
    /**
     * -1 means nothing is selected. onPostExecute turns -1 into 0 and then auto-selects the first
     * item.
     */
    private int selectPosition = -1;
    private String selectPath;
    private int imageSize;
    private String groupName;
    private List<EpisodeEntry> posterList = new ArrayList<>();
    private StickerDao posterLoader;
    /**
     * Holds layouts indexed in the same order as posterList. PosterLoadTask builds items only
     * while this is set.
     */
    private SparseList<PosterLayout> posterSource = null;
    /**
     * Set by a shop result, or when the task resets an entry whose file is missing. The next
     * onPostExecute then looks up the selection again and sends it to coverListener once.
     */
    private boolean pendingSelect = false;
    private EditorHost.EditMode themeStyle = EditorHost.EditMode.DEFAULT;
    private int defaultColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private boolean panelVisible = true;
    /**
     * Set when the shop returned only "selectPath" and no "posterPath", so that the next
     * onPostExecute applies that path once.
     */
    private boolean useSelectPath = false;
    private boolean rtlLayout = false;
    private boolean initLoad = false;
    private boolean immersiveStatusBar = false;
    private boolean multipleMode = false;
    private boolean domesticMode = false;
    private PanelCallback coverListener;
    private boolean loadingData = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Extras are read only for a successful result of the shop launch made in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String result = data.getStringExtra("posterPath");
            String path = data.getStringExtra("selectPath");
            // selectPath takes "posterPath", or falls back to the "selectPath" extra when that is
            // empty. The index is still looked up with "posterPath", so in the fallback case
            // selectPosition is -1 until the next task resolves selectPath.
            this.selectPath = result;
            if (TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(path)) {
                    useSelectPath = true;
                    this.selectPath = path;
                }
            }
            this.selectPosition = indexOfPath(result);
            pendingSelect = true;
            // While selectPosition is -1 this does nothing, and the pendingSelect flag leaves it
            // to the next onPostExecute.
            applySelectedPath(result);
            if (selectPosition >= 0) {
                recyclerView.scrollToPosition(selectPosition);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.listener = (EditorHost) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectPosition = bundle.getInt("layoutSelectPosition");
            selectPath = bundle.getString("key_select_path");
            imageSize = bundle.getInt("posterImageSize");
            initLoad = bundle.getBoolean("layoutInitLoad");
            multipleMode = bundle.getBoolean("isNewMultiple");
            // For example, an imageSize of 3 gives "posterCollage3". The name is used for the
            // database query and is passed to the shop.
            groupName = "posterCollage" + imageSize;
            immersiveStatusBar = bundle.getBoolean("isImmersiveStatusBar", false);
            domesticMode = bundle.getBoolean("key_is_domestic", false);
        }
        if (listener != null) {
            themeStyle = listener.getThemeStyle();
        }
        if (themeStyle == EditorHost.EditMode.WHITE) {
            defaultColor = getResources().getColor(ColorRes.white_style_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_style_background);
        } else {
            defaultColor = getResources().getColor(ColorRes.default_style_foreground);
        }
        // rtlLayout is set only for the language code "ar". It makes onPosterSelected scroll one
        // item back.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null && locale.getLanguage().trim().equals("ar")) {
            rtlLayout = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // In multiple mode onViewCreated also hides the header and the back button and shows the
        // shop row.
        return multipleMode ? inflater.inflate(LayoutRes.fragment_poster_cover_multiple, container, false) : inflater.inflate(LayoutRes.fragment_poster_cover, container, false);
    }

    /**
     * The parameter hides the field of the same name. This needs adapter and coverListener, which
     * onViewCreated sets. The adapter highlight is restored even for an empty path, but onAddItem
     * is sent only when both the path and the item's layout are present.
     */
    public void applySelectedPath(String selectPath) {
        if (coverListener != null && selectPosition != -1) {
            adapter.restoreSelection(selectPosition);
            if (posterItems != null && selectPosition < posterItems.size()) {
                PosterLayerInfo posterItem = posterItems.get(selectPosition);
                PosterLayout posterLayout = posterItem.getLayout();
                if (!TextUtils.isEmpty(selectPath) && posterLayout != null) {
                    coverListener.onAddItem(posterLayout, selectPath, selectPosition);
                }
            }
        }
    }


    /**
     * Returns the index of the first item whose style URL equals the path, or -1 for an empty path
     * or no match.
     */
    private int indexOfPath(String unlockPath) {
        for (int i = 0; i < posterItems.size(); i++) {
            PosterLayerInfo item = posterItems.get(i);
            Entry entity = item.getStyle();
            if (!TextUtils.isEmpty(unlockPath) && unlockPath.equals(entity.getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the poster items off the main thread, then copies them into posterItems and applies
     * the selection in onPostExecute on the main thread.
     */
    class PosterLoadTask extends AsyncTask<String, String, String> {
        /**
         * The list is copied when the task is made, so later setPosterList calls do not change the
         * entries it walks. The EpisodeEntry objects themselves are shared, so the resets below
         * also show in posterList.
         */
        private final List<EpisodeEntry> entries = new ArrayList<>(posterList);
        private final List<PosterLayerInfo> loadedItems = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // Blocks a second task from observePosterData while this one may be running; it is
            // cleared when the task finishes, or in setPosterList when no source exists.
            loadingData = true;
            // Entries of type 2 whose file is gone are reset in memory
            for (int i = 0; i < entries.size(); i++) {
                EpisodeEntry episodeEntity = entries.get(i);
                episodeEntity.getWatchCount();
                boolean hasUrl = !TextUtils.isEmpty(episodeEntity.getUrl());
                // A reset entry has episode number 1, which the listing loop below skips, so the
                // item drops out of the panel.
                if (episodeEntity.getEpisodeNumber() == 2 && hasUrl && !new File(episodeEntity.getUrl()).exists()) {
                    pendingSelect = true;
                    episodeEntity.setEpisodeNumber(1);
                    episodeEntity.setDurationSec(0);
                    episodeEntity.setWatchCount(0);
                    entries.set(i, episodeEntity);
                }
            }
            if (entries != null) {
                if (loadedItems.size() > 0) {
                    loadedItems.clear();
                }
                // Entry i pairs with layout i of posterSource. Only entries numbered 0 or 2 that
                // have a URL and a layout become items, and each keeps i as its z-order. For
                // example, entries [0, 1, 2] give items from positions 0 and 2, so item positions
                // can differ from entry positions.
                for (int i = 0; i < entries.size(); i++) {
                    EpisodeEntry episode = entries.get(i);
                    boolean hasPaid = episode.getEpisodeNumber() == 2;
                    boolean hasUnLock = episode.getEpisodeNumber() == 0;
                    boolean hasUrl = !TextUtils.isEmpty(episode.getUrl());
                    if ((hasUnLock || hasPaid) && hasUrl && posterSource != null) {
                        PosterLayout layout = posterSource.getItem(i);
                        if (layout != null) {
                            PosterLayerInfo info = new PosterLayerInfo();
                            info.setZOrder(i);
                            info.setName(layout.getAssetUrl());
                            info.setDescription(episode.getNote());
                            info.setLayout(layout);
                            info.setStyle(episode);
                            info.setOpacity(episode.getEpisodeNumber());
                            info.setVisible(episode.isEnabled());
                            loadedItems.add(info);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingData = false;
            posterItems.clear();
            posterItems.addAll(loadedItems);
            // A stored path moves the selection to wherever that poster now sits in the rebuilt
            // list.
            if (!TextUtils.isEmpty(selectPath)) {
                selectPosition = indexOfPath(selectPath);
            }
            // On a pending shop result or a reset entry, the selection is looked up again and sent
            // to coverListener, and both flags are cleared so this runs once.
            if (pendingSelect || useSelectPath) {
                useSelectPath = false;
                selectPosition = indexOfPath(selectPath);
                pendingSelect = false;
                applySelectedPath(selectPath);
            }
            boolean first = false;
            // With no match the first item is chosen, and the first flag makes it get sent and the
            // panel hide below.
            if (selectPosition == -1) {
                selectPosition = 0;
                first = true;
            }
            adapter.setPosters(posterItems, selectPosition);
            recyclerView.scrollToPosition(selectPosition);
            // On the first load, or when requested by "layoutInitLoad", the item at selectPosition
            // is sent as if tapped, if the list is not empty. In single mode the panel then slides
            // away over 200 ms.
            if (first || initLoad) {
                initLoad = false;
                if (posterItems != null && posterItems.size() > 0) {
                    onPosterSelected(selectPosition, posterItems.get(selectPosition));
                }
                if (!multipleMode) {
                    hideCoverPanel(200, false);
                }
            }
        }
    }

    /**
     * Null lists are ignored. Without layouts the list is only stored and the flag cleared; the
     * layouts callback in observePosterData then starts the task.
     */
    private void setPosterList(List<EpisodeEntry> stickerList) {
        if (stickerList != null && posterList != null) {
            posterList.clear();
            posterList.addAll(stickerList);
            if (posterSource != null) {
                new PosterLoadTask().execute();
            } else {
                loadingData = false;
            }
        }
    }

    /**
     * Layouts are requested only when the callback's history was null. When they arrive, a task
     * starts unless one is already marked as loading.
     */
    private void observePosterData() {
        if (posterSource == null) {
            new ViewModelProvider(this)
                    .get(DataViewModel.class).loadDetail(imageSize, domesticMode)
                    .observe(getViewLifecycleOwner(), new Observer<SparseList<PosterLayout>>() {
                        @Override
                        public void onChanged(SparseList<PosterLayout> extraTabs) {
                            if (extraTabs != null) {
                                posterSource = extraTabs;
                                if (!loadingData) {
                                    new PosterLoadTask().execute();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Slides posterContainer from the cover height back to 0 over 500 ms and allows adapter clicks
     * again.
     */
    private void showCoverPanel() {
        if (coverLayout != null) {
            int distance = coverLayout.getHeight();
            adapter.setClickEnabled(true);
            slideAnimator = ValueAnimator.ofFloat(distance * 1f, 0f);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float distance = (float) animation.getAnimatedValue();
                    posterContainer.setTranslationY(distance);
                }
            });
            slideAnimator.start();
            panelVisible = true;
            updateToggleState();
        }
    }

    /**
     * Slides posterContainer down by the cover height over the given duration and blocks adapter
     * clicks at once. With hideAll, coverListener is disabled when the slide ends. If the panel is
     * already hidden, hideAll instead re-enables coverListener.
     */
    public void hideCoverPanel(int duration, boolean hideAll) {
        if (coverLayout != null && panelVisible) {
            int distance = coverLayout.getHeight();
            adapter.setClickEnabled(false);
            slideAnimator = ValueAnimator.ofFloat(0f, distance * 1f);
            slideAnimator.setDuration(duration);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float distance = (float) animation.getAnimatedValue();
                    posterContainer.setTranslationY(distance);
                }
            });
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (coverListener != null && hideAll)
                        coverListener.setEnabled(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            slideAnimator.start();
            // panelVisible flips as the slide starts, so a toggleCoverPanel call during the
            // animation goes the other way.
            panelVisible = false;
            updateToggleState();
        } else {
            if (coverListener != null && hideAll) {
                coverListener.setEnabled(true);
            }
        }
    }

    public void toggleCoverPanel(int duration) {
        if (panelVisible) {
            hideCoverPanel(duration, false);
        } else {
            showCoverPanel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when a positive selection exists and no shop result is pending. Each entry
        // numbered 2 whose file is gone is written back through the DAO on its own thread, and the
        // selection falls back to the first item.
        if (posterList != null && selectPosition < posterList.size()) {
            if (!pendingSelect && selectPosition > 0) {
                boolean updateSelect = false;
                for (int i = 0; i < posterList.size(); i++) {
                    EpisodeEntry item = posterList.get(i);
                    if (!TextUtils.isEmpty(item.getUrl()) && item.getEpisodeNumber() == 2) {
                        File file = new File(item.getUrl());
                        if (!file.exists()) {
                            updateSelect = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (posterLoader != null) {
                                        posterLoader.updateEntry(item);
                                    }
                                }
                            }).start();
                        }
                    }
                }
                if (updateSelect) {
                    selectPosition = 0;
                    if (adapter != null) {
                        adapter.setSelectedPosition(selectPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(IdRes.poster_shop_button);
        recyclerView = view.findViewById(IdRes.poster_recycler_view);
        backButton.setOnClickListener(this);
        posterContainer = view.findViewById(IdRes.poster_container);
        coverLayout = view.findViewById(IdRes.poster_cover_layout);
        toggleButton = view.findViewById(IdRes.poster_toggle_button);
        toggleButton.setOnClickListener(this);
        headerLayout = view.findViewById(IdRes.poster_header_layout);
        shopLayout = view.findViewById(IdRes.poster_shop_layout);
        shopLayout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (listener != null) {
            coverListener = listener.getPosterLayoutListener();
            // The callback's history fills posterSource, and observePosterData asks the view model
            // only when that history is null.
            posterSource = coverListener.getHistory();
            observePosterData();
        }

        // The adapter receives posterItems, which onPostExecute refills in place.
        adapter = new PosterCoverAdapter(getActivity(), posterItems, multipleMode);
        recyclerView.setAdapter(adapter);
        adapter.setOnPosterSelectedListener(this);
        posterLoader = DownloadDbManager.getInstance(getActivity()).getDao();
        // Every change to the stored entries of this group goes through setPosterList and starts a
        // new load.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(BackgroundViewModel.class).getPostersByGroup(groupName)
                .observe(getViewLifecycleOwner(), new Observer<List<EpisodeEntry>>() {
                    @Override
                    public void onChanged(List<EpisodeEntry> stickerList) {
                        setPosterList(stickerList);
                    }
                });
        if (themeStyle != EditorHost.EditMode.DEFAULT) {
            coverLayout.setBackgroundColor(backgroundColor);
            backButton.setColorFilter(getResources().getColor(ColorRes.styled_icon_tint));

            toggleButton.setImageResource(DrawableIds.poster_toggle_styled);
        } else {
            toggleButton.setImageResource(DrawableIds.poster_toggle_default);
        }
        if (multipleMode) {
            headerLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // The back button and the shop row both open the shop. The result comes back through
        // onActivityResult with the same request code.
        if (resId == IdRes.poster_shop_button
                || resId == IdRes.poster_shop_layout) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PosterShopActivity.class);
                intent.putExtra("selectPosition", selectPosition);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectPath);
                intent.putExtra(ShopExtras.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar);
                intent.putExtra("key_shop_style_type", PhotoEditorConfig.getEditorStyle());
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(AnimRes.shop_enter, AnimRes.shop_exit);
            }

        } else if (resId == IdRes.poster_toggle_button) {
            if (coverListener != null) {
                coverListener.onClear();
            }
        }
    }

    /**
     * The toggle shows its selected state while the panel is hidden.
     */
    private void updateToggleState() {
        toggleButton.setSelected(!panelVisible);
    }

    @Override
    public void onPosterSelected(int position, PosterLayerInfo item) {
        // The position is stored before the guards, so it holds even when nothing is sent. In an
        // RTL layout any selection after the first scrolls one item back.
        this.selectPosition = position;
        if (coverListener == null) return;
        if (posterItems == null || position >= posterItems.size()) return;
        selectPath = item.getStyle().getUrl();
        PosterLayout posterLayout = item.getLayout();
        if (selectPath != null && posterLayout != null) {
            coverListener.onAddItem(posterLayout, selectPath, position);
        }
        if (selectPosition >= 1 && rtlLayout) {
            recyclerView.smoothScrollToPosition(selectPosition - 1);
        }
    }
}
