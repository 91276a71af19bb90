/*
 * Builds a sticker panel: a horizontal strip of group thumbnails (GroupAdapter) above a ViewPager
 * of category pages, with the two kept in step. Tapping a thumbnail turns the pager, and a page
 * change selects the matching thumbnail. Groups come from BackgroundViewModel, and a synthetic
 * "custom" entry is inserted at index 0, so strip position, page index and stickerGroups index all
 * refer to the same group. The header buttons open the sticker shop, which reports a group to
 * select through onActivityResult, or pass back and add clicks to the host activity's
 * StickerClickListener. The toggle slides the panel out of view or back in by the pager's height.
 * setStyle affects colours only if it is called before the view is created, because
 * applyStyleColors and each holder's constructor read the style fields.
 */
package app.shop.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import util.ShopExtras;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;
import com.fenvaro.lib.photos.stickershop.view.StickerRecyclerView;

import java.util.List;

import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import app.sticker.adapter.CategoryPagerAdapter;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.model.GameEntry;
import app.sticker.model.PlaylistEntry;
import common.PathUtils;
import listener.FilterParams;
import app.sticker.listener.StickerClickListener;

public class StickerPanelFragment extends Fragment implements View.OnClickListener ,FilterParams {
    private ViewPager viewPager;
    private ConstraintLayout container;
    private RecyclerView groupRecycler;
    private GroupAdapter groupAdapter;
    private CategoryPagerAdapter pagerAdapter;
    private AppCompatImageView toggleImage;
    /**
     * Read from "key-stretch-image-visible", which newInstance never writes, so it stays true
     * unless a caller supplies that argument; false hides the toggle image.
     */
    private boolean showStretchImage= true;
    private RelativeLayout rootLayout;
    private AppCompatImageButton shopButton;
    private AppCompatImageButton backButton;
    private AppCompatImageButton addButton;
    private AppCompatTextView titleText;
    /**
     * Hash of the group to select once data arrives; set from the arguments or from the shop
     * result, and cleared after the observer applies it.
     */
    private String groupName;
    /**
     * True while the pager is shown. The slide methods set it, and the toggle icon is derived from
     * it.
     */
    private boolean panelExpanded = true;
    private StickerClickListener panelListener;
    /**
     * The observed list with the custom entry inserted at 0; the pager adapter and the group
     * adapter receive this same list object, and the insertion modifies the observed list itself.
     */
    private List<PlaylistEntry> stickerGroups;
    private StickerRecyclerView stickerRecycler;
    private String styleName="default";
    private int textColor= Color.BLACK;
    private int backgroundColor=Color.WHITE;

    /**
     * Makes the default selection of index 1 happen only on the first delivery and only when no
     * group name was requested.
     */
    private boolean firstSelection = true;

    private boolean shopShowAll = false;
    private boolean fromBackground=false;

    /**
     * Set style settings
     */
    public void setStyle(String style, int textColor, int backgroundColor){
        styleName=style;
        this.textColor=textColor;
        this.backgroundColor=backgroundColor;
    }


    /**
     * selectedIndex starts at 1, the first real group after the custom entry.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupItemHolder> {
        private Context context;
        private LayoutInflater inflater;
        private RequestBuilder requestManager;
        private List<PlaylistEntry> groups;
        private int selectedIndex;

        public GroupAdapter(Context context, RequestManager requestManager, List<PlaylistEntry> groups) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.groups = groups;
            // One shared request setup for every row: bitmaps, a placeholder image on error, no
            // disk cache, and fit-centre scaling.
            this.requestManager = requestManager.asBitmap().error(ShopDrawables.groupPlaceholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform());
            selectedIndex = 1;
        }

        @NonNull
        @Override
        public GroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = inflater.inflate(ShopLayouts.groupItem, parent, false);
            return new GroupItemHolder(layout);
        }

        public void setGroups(List<PlaylistEntry> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        /**
         * A refresh happens when the position differs from the current selection, or whenever the
         * position is before the last index. With 5 items and index 4 selected, select(4) does
         * nothing, while select(2) with 2 selected still redraws row 2.
         */
        public void select(int position) {
            if (selectedIndex != position || position < getItemCount() - 1) {
                int previousIndex = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(previousIndex);
                notifyItemChanged(selectedIndex);
            }
        }

        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GroupItemHolder holder, int position) {
            holder.bind(position);
        }

        private class GroupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private AppCompatImageView imageView;
            private RelativeLayout itemLayout;
            private AppCompatImageButton selectButton;

            private GroupItemHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(ShopIds.groupItemImage);
                itemLayout = itemView.findViewById(ShopIds.groupItemLayout);
                selectButton = itemView.findViewById(ShopIds.groupItemButton);

                itemView.setOnClickListener(this);
                selectButton.setOnClickListener(this);
                // The style tint is applied once, when the holder is created, not on each bind.
                if(!"default".equals(styleName)){
                    selectButton.setColorFilter(textColor);
                    itemLayout.setBackgroundColor(backgroundColor);
                }
            }

            private void bind(int position) {
                // Position 0 shows only the add button. For other rows, rating 1 loads the
                // description URL, or the base URL plus the note when the description is empty.
                // Rating 0 loads the note directly, and any other rating leaves the image
                // untouched.
                if (position == -1||groups==null) {
                    return;
                }
                // Position 0 is the custom-sticker entry, shown as a button
                if (position == 0) {
                    selectButton.setVisibility(View.VISIBLE);
                } else {
                    selectButton.setVisibility(View.GONE);
                    PlaylistEntry entry = groups.get(position);
                    if (entry != null) {
                        int type = entry.getRating();
                        if (type == 1) {
                            String thumUrl = entry.getDescription();
                            if (!TextUtils.isEmpty(thumUrl)) {
                                requestManager.load(thumUrl).into(imageView);
                            } else {
                                requestManager.load(PathUtils.getBaseUrl() + entry.getNote()).into(imageView);
                            }
                        } else if (type == 0) {
                            requestManager.load(entry.getNote()).into(imageView);
                        }
                    }
                }
                // The row background follows both the style and whether this row is selected, so
                // every selection change must rebind the old and the new row.
                if("default".equals(styleName)){
                    if (selectedIndex == position) {
                        selectButton.setBackgroundColor(getResources().getColor(StickerColors.defaultSelected));
                        itemLayout.setBackgroundColor(ContextCompat.getColor(context, StickerColors.defaultSelected));
                    } else {
                        selectButton.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
                        itemLayout.setBackgroundColor(ContextCompat.getColor(context, StickerColors.defaultBackground));
                    }
                }else{
                    if (selectedIndex == position) {
                        selectButton.setBackgroundColor(getResources().getColor(StickerColors.styledSelected));
                        itemLayout.setBackgroundColor(ContextCompat.getColor(context, StickerColors.styledSelected));
                    } else {
                        selectButton.setBackgroundColor(getResources().getColor(StickerColors.styledBackground));
                        itemLayout.setBackgroundColor(ContextCompat.getColor(context, StickerColors.styledBackground));
                    }
                }

            }

            @Override
            public void onClick(View v) {
                // Position may be -1 while the item is being removed or rebound, so the scroll
                // and everything after it are guarded.
                int position = getAdapterPosition();
                // The strip scrolls on every tap, but the selection and the pager change only when
                // another group is tapped.
                if (position != RecyclerView.NO_POSITION) {
                    groupRecycler.smoothScrollToPosition(position);
                    if (selectedIndex != position) {
                        int previousIndex = selectedIndex;
                        selectedIndex = position;
                        GroupAdapter.this.notifyItemChanged(previousIndex);
                        GroupAdapter.this.notifyItemChanged(selectedIndex);

                        if (viewPager != null) {
                            viewPager.setCurrentItem(position, true);
                        }
                    }
                    // Tapping any thumbnail while the panel is collapsed brings the pager back
                    // into view.
                    if (!panelExpanded) {
                        panelExpanded = true;
                        updateToggleIcon();
                        slidePanelIn();
                    }
                }
            }
        }
    }

    /**
     * Matches the name against each entry's hash and falls back to index 1. For example, with
     * [custom, A, B] and B's hash, the position is 2. A non-null stickerGroups means the observer
     * has already run, so groupAdapter is non-null by then.
     */
    private void selectGroup(String groupName) {
        if (stickerGroups == null || groupName == null) {
            return;
        }
        // Falls back to the first real group when the name is not found
        int position = 1;
        for (int i = 0; i < stickerGroups.size(); i++) {
            if (groupName.equals(stickerGroups.get(i).getHash())) {
                position = i;
                break;
            }
        }

        // The jump is instant (no smooth scroll); the strip is then updated directly as well as
        // through the page listener.
        viewPager.setCurrentItem(position, false);
        groupAdapter.select(position);
    }

    private void updateToggleIcon() {
        if (toggleImage != null) {
            toggleImage.setImageResource(panelExpanded ? ShopDrawables.iconExpanded : ShopDrawables.iconCollapsed);
        }
    }

    public static StickerPanelFragment newInstance(String groupName,boolean shopShowAll,boolean fromBackground) {
        Bundle args = new Bundle();
        args.putString("key-group-name", groupName);
        args.putBoolean(ShopExtras.KEY_SHOW_ALL,shopShowAll);
        args.putBoolean(ShopExtras.KEY_FROM_BACKGROUND,fromBackground);
        StickerPanelFragment fragment = new StickerPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing for the "default" style. Otherwise it tints the header views and sets the root
     * and pager to the styled-selected colour, and the container and strip to the
     * styled-background colour.
     */
    private void applyStyleColors(){
        if(!"default".equals(styleName)){
            int white= getResources().getColor(StickerColors.styledSelected);

            addButton.setColorFilter(textColor);
            backButton.setColorFilter(textColor);
            shopButton.setColorFilter(textColor);
            shopButton.setBackgroundColor(backgroundColor);
            titleText.setTextColor(textColor);

            toggleImage.setBackgroundColor(backgroundColor);
            toggleImage.setColorFilter(textColor);
            rootLayout.setBackgroundColor(white);
            viewPager.setBackgroundColor(white);
            container.setBackgroundColor(getResources().getColor(StickerColors.styledBackground));
            groupRecycler.setBackgroundColor(getResources().getColor(StickerColors.styledBackground));

        }
    }

    /**
     * Slides the pager and the root layout down by the pager height over 500 ms, moving them out
     * of view. This leaves the panel hidden, so panelExpanded becomes false.
     */
    private void slidePanelOut() {
        if (viewPager != null) {
            // The distance is the pager height when the animation starts; if the pager has not
            // been laid out yet, the height is 0 and nothing moves.
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1 * viewPager.getHeight());
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mult = (Float) animation.getAnimatedValue();
                    viewPager.setTranslationY(mult);
                    rootLayout.setTranslationY(mult);
                }

            });
            va.start();
            panelExpanded = false;
        }
    }

    /**
     * Reverse of slidePanelOut: animates the translation from the pager height back to 0, which
     * shows the panel again, and sets panelExpanded to true.
     */
    private void slidePanelIn() {
        if (viewPager != null) {
            ValueAnimator va = ValueAnimator.ofFloat(1 * viewPager.getHeight(), 0f);
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mult = (Float) animation.getAnimatedValue();
                    viewPager.setTranslationY(mult);
                    rootLayout.setTranslationY(mult);
                }

            });
            va.start();
            panelExpanded = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 takes the first returned path as a custom sticker with level 2 and hands it to
        // the listener at index 0. Request 2 comes from the shop button and selects the returned
        // group.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                List<String> selectedPaths = data.getStringArrayListExtra("key-select-paths");
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    String path = selectedPaths.get(0);
                    GameEntry sticker = new GameEntry(0L, "sticker", path);
                    sticker.setLevel(2);
                    sticker.setUrl(path);
                    if (panelListener != null) {
                        panelListener.onStickerSelected(sticker, 0);
                    }
                }
            } else if (requestCode == 2) {
                groupName = data.getStringExtra("key-group-name");
                selectGroup(groupName);
            }
        }
    }

    @Override
    public void hidePanel() {
        if (panelExpanded) {
            panelExpanded = false;
            updateToggleIcon();
            slidePanelOut();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave all four fields at their defaults.
            showStretchImage = args.getBoolean("key-stretch-image-visible", true);
            groupName = args.getString("key-group-name");
            shopShowAll=  args.getBoolean(ShopExtras.KEY_SHOW_ALL,false);
            fromBackground=args.getBoolean(ShopExtras.KEY_FROM_BACKGROUND, false);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopButton = view.findViewById(ShopIds.shopButton);
        shopButton.setOnClickListener(this);
        backButton = view.findViewById(ShopIds.backButton);
        backButton.setOnClickListener(this);
        addButton = view.findViewById(ShopIds.addButton);
        addButton.setOnClickListener(this);
        rootLayout = view.findViewById(ShopIds.rootLayout);
        titleText = view.findViewById(ShopIds.titleText);
        container = view.findViewById(ShopIds.panelContainer);
        groupRecycler = view.findViewById(ShopIds.groupList);
        toggleImage = view.findViewById(ShopIds.toggleImage);
        toggleImage.setOnClickListener(this);
        stickerRecycler = view.findViewById(ShopIds.stickerList);

        if (!showStretchImage) {
            toggleImage.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(ShopIds.viewPager);
        // Keeps the strip in step with swipes; together with the holder's click handling this
        // links the pager and the strip both ways.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (groupRecycler != null) {
                    groupRecycler.scrollToPosition(position);
                }
                if (groupAdapter != null) {
                    groupAdapter.select(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Change animations are turned off so that the notifyItemChanged calls on selection redraw
        // rows without a cross-fade. The cast relies on the default animator being a
        // SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = groupRecycler.getItemAnimator();
        if (itemAnimator != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        groupRecycler.setLayoutManager(layoutManager);

        Activity activity = getActivity();
        if (activity != null) {
            // Back clicks, add clicks and custom-sticker results reach the host activity only when
            // it implements StickerClickListener.
            if (activity instanceof StickerClickListener) {
                panelListener = ((StickerClickListener) activity);
            }
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())
                    .create(BackgroundViewModel.class)
                    .getStickerGroups()
                    .observe(getViewLifecycleOwner(), new Observer<List<PlaylistEntry>>() {
                        @Override
                        public void onChanged(List<PlaylistEntry> data) {
                            // Each delivery inserts a new custom entry at 0, gives the list to the
                            // pager, and creates the group adapter once or refreshes the existing
                            // one. The initial selection follows below.
                            if (data != null) {
                                // Index 0 holds the custom-sticker entry
                                PlaylistEntry customGroup = new PlaylistEntry(-1L, null, "custom");
                                StickerPanelFragment.this.stickerGroups = data;
                                StickerPanelFragment.this.stickerGroups.add(0, customGroup);
                                pagerAdapter.setCategories(StickerPanelFragment.this.stickerGroups);
                                Context context = getContext();
                                if (groupAdapter == null) {
                                    RequestManager requestManager = Glide.with(StickerPanelFragment.this);
                                    groupAdapter = new GroupAdapter(context, requestManager, stickerGroups);
                                    groupRecycler.setAdapter(groupAdapter);
                                } else {
                                    groupAdapter.setGroups(StickerPanelFragment.this.stickerGroups);
                                }

                                // On the first delivery without a group name, index 1 is selected.
                                // A pending name is applied once and then cleared, so later
                                // deliveries keep the user's current choice.
                                if (firstSelection && TextUtils.isEmpty(groupName)) {
                                    firstSelection = false;
                                    viewPager.setCurrentItem(1, false);
                                    groupAdapter.select(1);
                                } else if (groupName != null) {
                                    firstSelection = false;
                                    selectGroup(groupName);
                                    groupName = null;
                                }
                            }
                        }
                    });
        }
        // Runs before any data arrives; the holders tint themselves separately when they are
        // created.
        applyStyleColors();
        pagerAdapter.setTitleStyle(styleName,textColor,backgroundColor);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The shop gets background type 0 when opened from the background screen or with a
        // non-default style, and 1 with the default style; its result arrives as request 2.
        if (id == ShopIds.shopButton) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, StickerShopActivity.class);
                intent.putExtra(ShopExtras.KEY_SHOW_ALL,shopShowAll);
                if(fromBackground){
                    intent.putExtra("key-background-type",0);
                }else{
                    if("default".equals(styleName)){
                        intent.putExtra("key-background-type",1);
                    }else{
                        intent.putExtra("key-background-type",0);
                    }
                }
                intent.putExtra("key_shop_style_type",styleName);
                intent.putExtra(ShopExtras.KEY_FROM_BACKGROUND,fromBackground);
                startActivityForResult(intent, 2);
            }
        } else if (id == ShopIds.toggleImage) {
            // The slide methods flip panelExpanded, and the icon is refreshed afterwards so that
            // it shows the new state.
            if (panelExpanded) {
                slidePanelOut();
            } else {
                slidePanelIn();
            }
            updateToggleIcon();
        } else if (id == ShopIds.backButton) {
            // After notifying the listener, this fragment registers itself as the FilterParams so
            // the listener can later call hidePanel.
            if (panelListener != null) {
                panelListener.onBackClicked();
                panelListener.setFilterParams(this);
            }
        } else if (id == ShopIds.addButton) {
            if (panelListener != null) {
                panelListener.onAddClicked();
                panelListener.setFilterParams(this);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewCreated looks up each header view, list and pager by id in this layout.
        return inflater.inflate(ShopLayouts.stickerPanel, container, false);
    }
}
