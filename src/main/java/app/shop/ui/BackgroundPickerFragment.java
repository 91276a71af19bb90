/*
 * Shows the sticker background groups from BackgroundViewModel as a list, with one of two layouts
 * chosen by backgroundType (1 for the default layout, 0 for the white one). Settings come from the
 * newInstance arguments on a fresh start, or from the saved-state bundle on re-creation, and
 * onCreate reads them through restoreArguments before onCreateView picks the layout. onViewCreated
 * then wires up the toolbar, the adapter and a layout manager chosen by screen width, and observes
 * the group data. It also shows an update dialog when the "needUpdate" preference read in onAttach
 * is set. scrollPosition is recorded each time scrolling stops, saved with the state, and applied
 * again whenever non-empty data arrives.
 */
package app.shop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ShopExtras;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;
import app.sticker.adapter.ItemListAdapter;
import app.sticker.adapter.StickerCallback;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.model.PlaylistEntry;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;

public class BackgroundPickerFragment extends Fragment {
    private ConstraintLayout rootLayout;
    /**
     * Background type
     */
    private int backgroundType;

    private SharedPreferences preferences;
    /**
     * Copied from the "needUpdate" preference in onAttach; when true, onViewCreated shows the
     * update dialog if a picker launcher is available.
     */
    private boolean needUpdate;

    /**
     * Whether or not to show toolbar
     */
    private boolean showToolbar=true;

    /**
     * When false, a restore from saved state recomputes styleName and backgroundType from the
     * night mode or the stored style instead of keeping the saved values.
     */
    private boolean defaultStyle =true;

    private boolean showAllStyles=false;

    /**
     * Index of the first visible item, taken when scrolling settles, saved under "key_position",
     * and scrolled to again whenever the observer delivers non-empty data.
     */
    private int scrollPosition =0;

    private boolean followSystem=false;
    private String styleName="default";

    /**
     * Reads the keys that newInstance and onSaveInstanceState write; a null bundle leaves every
     * field at its default. followSystem comes from ShopExtras rather than the bundle, and
     * styleName keeps its current value when the style key is absent.
     */
    private void restoreArguments(Bundle args){
        if(args!=null){
            backgroundType= args.getInt("key-background-type",0);
            showToolbar=args.getBoolean("key-need-toolbar");
            defaultStyle =args.getBoolean(ShopExtras.KEY_FROM_BACKGROUND);
            showAllStyles=args.getBoolean(ShopExtras.KEY_SHOW_ALL);
            scrollPosition =args.getInt("key_position");
            followSystem=ShopExtras.isFollowSystem();
            styleName=args.getString(ShopExtras.KEY_STYLE,styleName);
        }
    }

    public static BackgroundPickerFragment newInstance(int backgroundType, boolean showToolbar,boolean defaultStyle,boolean showAll,String style) {
        BackgroundPickerFragment fragment = new BackgroundPickerFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putBoolean("key-need-toolbar", showToolbar);
        args.putBoolean(ShopExtras.KEY_FROM_BACKGROUND,defaultStyle);
        args.putBoolean(ShopExtras.KEY_SHOW_ALL,showAll);
        args.putString("key_shop_style_type",style);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the package and opened in private mode, so it is the
        // app-wide file rather than one owned by this fragment.
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.needUpdate = preferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so values changed during the fragment's
        // life, such as scrollPosition, survive re-creation.
        if(savedInstanceState!=null){
            restoreArguments(savedInstanceState);
            // The style is recomputed on restore: following the system gives "default" in night
            // mode and "white" otherwise; without that, ShopExtras supplies the stored style.
            // "white" maps to type 0 and "default" to type 1, and any other name keeps the
            // restored type.
            if(!defaultStyle){
                if(followSystem){
                    int currentNightMode = getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK;
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                        styleName="default";
                    } else {
                        styleName="white";
                    }
                }else {
                    styleName = ShopExtras.getStyle();
                }

                if("white".equals(styleName)){
                    backgroundType=0;
                }else if("default".equals(styleName)){
                    backgroundType=1;
                }
            }
        }else{
            Bundle arguments= getArguments();
            restoreArguments(arguments);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (backgroundType == 1) {
            return inflater.inflate(ShopLayouts.backgroundListDefault, container, false);
        } else if (backgroundType == 0) {
            return inflater.inflate(ShopLayouts.backgroundListWhite, container, false);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState!=null){
            // These keys must match the ones restoreArguments reads, because the same method
            // parses both this bundle and the arguments.
            outState.putInt("key_position", scrollPosition);
            outState.putBoolean("key_is_follow_system",followSystem);
            outState.putString(ShopExtras.KEY_STYLE,styleName);
            outState.putInt("key-background-type",backgroundType);
            outState.putBoolean("key-need-toolbar",showToolbar);
            outState.putBoolean(ShopExtras.KEY_FROM_BACKGROUND,defaultStyle);
            outState.putBoolean(ShopExtras.KEY_SHOW_ALL,showAllStyles);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(ShopIds.backgroundList);
        rootLayout=view.findViewById(ShopIds.backgroundRoot);
        AppCompatTextView emptyText = view.findViewById(ShopIds.backgroundEmpty);
        Toolbar toolbar = view.findViewById(ShopIds.backgroundToolbar);
        toolbar.setTitle(ShopStrings.backgroundTitle);
        // The navigation icon finishes the whole host activity rather than popping this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is recorded once per settled scroll. GridLayoutManager extends
                // LinearLayoutManager, so both branches read findFirstVisibleItemPosition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
                        scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        }
        Activity activity = getActivity();
        RequestManager requestManager = Glide.with(this);
        // The host activity receives item callbacks only if it implements StickerCallback, and the
        // view type passed to the adapter matches the layout inflated for backgroundType.
        ItemListAdapter adapter = new ItemListAdapter(getContext(), requestManager);
        if (activity instanceof StickerCallback) {
            adapter.setListener((StickerCallback) activity);
        }
        adapter.setViewType(backgroundType);
        recyclerView.setAdapter(adapter);

        Context context = getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Displays wider than 1920 pixels get a two-column grid; for example, a 2560-pixel
            // width gives the grid and a 1080-pixel width gives a vertical list. With no context,
            // no layout manager is set.
            if (outMetrics.widthPixels > 1920) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            }
        }

        if (activity != null) {
            // AndroidViewModelFactory.create builds a new BackgroundViewModel instance, which is
            // not stored in a ViewModelStore; the observer is tied to the view lifecycle, so it
            // stops when the view is destroyed.
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())
                    .create(BackgroundViewModel.class)
                    .getStickerGroups()
                    .observe(getViewLifecycleOwner(), new Observer<List<PlaylistEntry>>() {
                        @Override
                        public void onChanged(List<PlaylistEntry> data) {
                            // Null data is ignored. An empty list shows the empty text but keeps
                            // any items already in the adapter. A non-empty list hides the text,
                            // replaces the items and restores the saved scroll position.
                            if (data != null) {
                                int count = data.size();
                                if (count == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                    adapter.setItems(data);
                                    recyclerView.scrollToPosition(scrollPosition);
                                }
                            }
                        }
                    });
        }

        // Each null along the provider, launcher and context chain skips the dialog without an
        // error.
        if (needUpdate) {
            PickerProvider provider = MediaPicker.getProvider();
            if (provider != null) {
                PickerLauncher launcher = provider.getLauncher();
                if (launcher != null) {
                    int layoutId = launcher.getIconRes();

                    if (context != null) {
                        final View dialogView = LayoutInflater.from(context).inflate(ShopLayouts.updateDialog, null);

                        AppCompatImageView imageView = dialogView.findViewById(ShopIds.updateImage);
                        // An icon resource of -1 means there is no icon, so the image keeps
                        // whatever the dialog layout defines.
                        if (layoutId != -1) {
                            imageView.setImageResource(layoutId);
                        }

                        // The dialog cannot be cancelled by back or an outside tap. The content
                        // view is set after show() so that it replaces the content the AlertDialog
                        // installs when first shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setView(null);
                        final Dialog dialog = builder.create();
                        dialog.show();
                        dialog.setContentView(dialogView);

                        DisplayMetrics dm = new DisplayMetrics();
                        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                        int mScreenWidth = dm.widthPixels;
                        int mScreenHeight = dm.heightPixels;
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        window.setGravity(Gravity.CENTER);
                        // The window is sized from the full display: 90% of its width and 30% of
                        // its height, so a 1080×2340 screen gives 972×702 pixels.
                        lp.width = (int) (mScreenWidth * 0.9);
                        lp.height = (int) (mScreenHeight * 0.3);
                        dialog.getWindow().setAttributes(lp);

                        final View cancelBtn = dialogView.findViewById(ShopIds.updateCancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel is the only control here that dismisses the dialog;
                                // confirm starts the launcher and leaves the dialog open.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        final View okBtn = dialogView.findViewById(ShopIds.updateConfirm);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcher.launch(context);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
