/*
 * Runs a shop screen with a tabbed pager of four child fragments and two horizontal pick lists,
 * poster types and splicing types, that slide in and out above it. onCreate reads the arguments
 * and any saved state: positions, group names, image sizes and theme. onViewCreated then finds the
 * views and calls setupTheme, which colours the backgrounds, builds both list adapters and then
 * the pager. A pick in either list comes back through a listener callback, which stores the
 * position, derives a group name and image size from the item id, and forwards them to the pager
 * adapter. Page changes and vertical swipes show or hide the lists with height animations.
 */
package app.shop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.sticker.adapter.ChoiceAdapter;
import app.sticker.adapter.OptionAdapter;
import app.sticker.adapter.TabPagerAdapter;

import app.ids.ResourceIds;
import app.ids.ShopDrawables;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;

import util.ShopExtras;
import util.SpaceItemDecoration;

import com.fenvaro.lib.photos.stickershop.view.VerticalViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.ShopCategory;
import option.ChoiceItem;
import option.OptionItem;

/**
 * Serves as the listener for both list adapters, the pager's vertical swipes and its page changes,
 * so every callback reads and writes the shared fields below.
 */
public class ShopFragment extends Fragment implements OptionAdapter.OptionListener, ChoiceAdapter.ChoiceListener, VerticalViewPager.VerticalSwipeListener, ViewPager.OnPageChangeListener {

    private final String tag="ShopFragment";
    private ConstraintLayout rootLayout, bottomLayout;
    private RecyclerView posterList, splicingList;
    private OptionAdapter posterAdapter;
    private ChoiceAdapter splicingAdapter;
    private TabLayout tabLayout;
    private VerticalViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private boolean isEditMode =false;
    private String themeName = "default";
    private int themeIndex = 1;
    private boolean isFilterEnabled =false;
    /**
     * Measured lazily on the first swipe up and cached, because after a hide animation the list's
     * own height has shrunk; until then it is 0, and a show animation to 0 leaves the height
     * untouched.
     */
    private int posterHeight;
    private int splicingHeight;
    private String posterGroupName = "";
    private int posterImageSize = 0;
    private int splicingImageSize=0;
    /**
     * Selected splicing row; saved across recreation and re-applied when the filmstrip page is
     * shown.
     */
    private int splicingPosition =0;
    private String savedPosterGroupName = "";
    private String splicingGroupName = "";
    /**
     * Cleared by the first pick in either list and passed to the poster fragment.
     */
    private  boolean isFirstLoad=true;//是否第一次加载
    /**
     * Last selected page; on restore it also becomes the offscreen page limit and picks which
     * adapter syncAdapterPosition updates.
     */
    private int pagerPosition=1;

    private List<ShopCategory> groups;//tab
    /**
     * Set by showPage and read by the swipe handlers to decide which lists to collapse or expand.
     */
    private int currentIndex;
    private boolean isFollowSystem = false;
    private int posterPosition = 0;
    /**
     * True only when onCreate got a saved bundle; makes selection code apply restored positions
     * silently before notifying.
     */
    private boolean hasSavedState = false;
    private int initialSelectPosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        return inflater.inflate(ShopLayouts.shopFragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout=view.findViewById(ShopIds.rootLayout);
        posterList=view.findViewById(ShopIds.posterList);
        splicingList=view.findViewById(ShopIds.splicingList);
        tabLayout=view.findViewById(ShopIds.tabLayout);
        pager=view.findViewById(ShopIds.pager);
        bottomLayout=view.findViewById(ShopIds.bottomLayout);
        // Must run after the lookups above, because it sets backgrounds on these views and fills
        // the lists.
        setupTheme(savedInstanceState);

    }

    /**
     * Only "default" and "white" change backgrounds and themeIndex; any other name keeps the
     * layout's backgrounds and the current index.
     */
    public void setupTheme(Bundle savedInstanceState){
        if ("default".equals(themeName)) {
            themeIndex = 1;
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.darkBackground));
            tabLayout.setBackgroundColor(getResources().getColor(StickerColors.darkBackground));
            bottomLayout.setBackgroundColor(getResources().getColor(StickerColors.darkBackground));
        } else if ("white".equals(themeName)) {
            themeIndex = 0;
            rootLayout.setBackgroundResource(ShopDrawables.lightBackground);
            tabLayout.setBackgroundResource(ShopDrawables.lightBackground);
            bottomLayout.setBackgroundColor(getResources().getColor(StickerColors.lightBackground));
        }
        // 先初始化列表
        initPosterList();
        // initPager reads splicingAdapter.getSelected(), so both adapters must exist before the
        // pager is built.
        initSplicingList();
        // 再初始化分页
        initPager(savedInstanceState);
    }
    /**
     * 初始化分页
     */

    private void initPager(Bundle savedInstanceState) {
         // The order of groups must match the order fragments are added below, because tab i takes
         // groups.get(i)'s title and showPage reads groups.get(index)'s type.
         groups = ShopCategory.getCategories();
        //设置tab和pager
        List<Fragment> fragments = new ArrayList<>();
        PosterShopFragment posterShopFragment = null;
        FreeShopFragment2 freeShopFragment2 = null;
        FreeShopFragment freeShopFragment = null;
        BackgroundPickerFragment backgroundPickerFragment = null;

            // Fresh instances are built on every call; after recreation they are replaced below by
            // the ones the child fragment manager already holds.
            posterShopFragment = PosterShopFragment.newInstanceWithOptions(
                    themeIndex,
                    false,
                    -1,
                    themeName,
                    4,
                    false,
                    isFirstLoad,
                    isEditMode,
                    isFilterEnabled,
                    posterGroupName,
                    posterImageSize,
                    isFollowSystem
            );

        List<ChoiceItem> splicingTypes = ChoiceItem.getTypes();
        int splicingSelected = splicingAdapter.getSelected();
        // Name and size both come from the selected item's id, e.g. an id of 3 gives
        // "splicingCollage3" and an image size of 3.
        splicingGroupName = "splicingCollage" + splicingTypes.get(splicingSelected).getId();
        splicingImageSize = splicingTypes.get(splicingSelected).getId();
        freeShopFragment2 = FreeShopFragment2.newInstance(
                themeIndex,
                splicingGroupName,
                false,
                -1,
                splicingImageSize,
                themeName,
                6,
                isEditMode,
                isFilterEnabled
        );
        freeShopFragment = FreeShopFragment.newInstance(
                themeIndex,
                -1,
                false,
                -1,
                2,
                themeName,
                5,
                isEditMode,
                isFilterEnabled,
                isFollowSystem
        );
        backgroundPickerFragment = BackgroundPickerFragment.newInstance(
                themeIndex,
                false,
                false,
                isEditMode,
                themeName
        );
        // On recreation the child fragment manager has already restored the pager's fragments, so
        // those live instances are reused instead of the new ones; if a type appears more than
        // once, the last one found wins.
        if(savedInstanceState!=null){
            //横竖屏切换后取回已存在的子Fragment
            for (Fragment selectFragment : getChildFragmentManager().getFragments()){
                if(selectFragment instanceof  PosterShopFragment){
                    posterShopFragment=(PosterShopFragment) selectFragment;
                }else if(selectFragment instanceof FreeShopFragment2){
                    freeShopFragment2=(FreeShopFragment2) selectFragment;
                }else if(selectFragment instanceof FreeShopFragment){
                    // 取回已存在的FreeShopFragment
                    freeShopFragment=(FreeShopFragment) selectFragment;
                }else if(selectFragment instanceof BackgroundPickerFragment){
                    // 取回已存在的BackgroundPickerFragment
                    backgroundPickerFragment=(BackgroundPickerFragment) selectFragment;
                }
            }
        }

        //tabLayout数据
        fragments.add(posterShopFragment);
        // Page order is poster, splicing, free, background; syncAdapterPosition relies on pages 0
        // and 1 being the two list pages.
        fragments.add(freeShopFragment2);
        fragments.add(freeShopFragment);
        fragments.add(backgroundPickerFragment);

        pagerAdapter=new TabPagerAdapter(getChildFragmentManager(),1,fragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // Creates one tab per adapter page, so groups needs at least as many entries as the pager
        // has pages.
        tabLayout.setupWithViewPager(pager);
        //设置标题
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            View tabContent = null;
            if ("default".equals(themeName)) {
                tabContent = LayoutInflater.from(getContext()).inflate(ShopLayouts.tabItemDark, null);
            } else {
                tabContent = LayoutInflater.from(getContext()).inflate(ShopLayouts.tabItemLight, null);
            }
            TextView tabTitle = tabContent.findViewById(ShopIds.tabTitle);
            tabTitle.setText(groups.get(i).getTitle());
            // requireNonNull throws if the tab is missing; the tab view's own background is
            // cleared so the themed custom view shows through.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabContent).view.setBackgroundColor(Color.TRANSPARENT);
        }

        // Uses the restored page, or 1 by default, as the offscreen limit.
        pager.setOffscreenPageLimit(pagerPosition);
        // Re-applies the stored selection in the list belonging to that page; afterwards, page
        // switches are handled through onPageSelected.
        syncAdapterPosition(pagerPosition);
        pager.setCurrentItem(initialSelectPosition);
    }

    /**
     * Poster pages hide only the poster list, filmstrip pages hide both, and other pages change
     * nothing.
     */
    private void collapseListsForPage() {
        if (groups.get(currentIndex).getType() == ShopCategory.Type.poster) {
            hideListAnimated(posterList, posterHeight);
        } else if (groups.get(currentIndex).getType() == ShopCategory.Type.filmstrip) {
            hideListAnimated(posterList, posterHeight);
            hideListAnimated(splicingList, splicingHeight);
        }

    }

    private void expandListsForPage() {
        if (groups.get(currentIndex).getType() == ShopCategory.Type.poster) {
            showListAnimated(posterList, posterHeight, View.VISIBLE);
        } else if (groups.get(currentIndex).getType() == ShopCategory.Type.filmstrip) {
            // INVISIBLE rather than VISIBLE keeps the poster list's space reserved above the
            // splicing list without showing it.
            showListAnimated(posterList, posterHeight, View.INVISIBLE);
            showListAnimated(splicingList, splicingHeight, View.VISIBLE);
        }
    }

    /**
     * Clears running list animations before choosing, so a new show or hide starts from the list's
     * current state.
     */
    private void showPage(int index) {
        pager.resetTouchState();
        currentIndex = index;
        posterList.clearAnimation();
        splicingList.clearAnimation();
        if (groups.get(index).getType() == ShopCategory.Type.poster) {
            if (hasSavedState) {
                posterAdapter.setSelectedSilently(posterPosition);//restore the saved state
            }
             // After the silent restore, this call sets the position again with notification so
             // the row is redrawn.
             posterAdapter.setSelected(posterPosition);
            showListAnimated(posterList, posterHeight, View.VISIBLE);
            // Hidden at once without animation, so leaving the filmstrip page removes the splicing
            // list immediately.
            splicingList.setVisibility(View.GONE);
        } else if (groups.get(index).getType() == ShopCategory.Type.filmstrip) {
            if (hasSavedState) {
                splicingAdapter.setSelectedSilently(splicingPosition);//restore the saved state
            }
            splicingAdapter.setSelectedAndNotify(splicingPosition);//notify the selection
            showListAnimated(posterList, posterHeight, View.INVISIBLE);
            showListAnimated(splicingList, splicingHeight, View.VISIBLE);
        } else {
            // Pages of any other type show neither list.
            posterList.setVisibility(View.GONE);
            splicingList.setVisibility(View.GONE);
        }
    }

    /**
     * Maps page indices directly: 0 is the poster list and 1 the splicing list; any other index
     * changes nothing.
     */
    private void syncAdapterPosition(int page) {
        switch (page) {
            case 0:
                if (hasSavedState) {
                    posterAdapter.setSelectedSilently(posterPosition);//restore the saved state without notify
                }
                posterAdapter.setSelected(posterPosition);// notify the position to update
                break;

            case 1:
                if (hasSavedState) {
                    splicingAdapter.setSelectedSilently(splicingPosition);
                }
                splicingAdapter.setSelectedAndNotify(splicingPosition);
                break;

            default:
                break;

        }
    }

    /**
     * Missing keys give false and 0; it runs before the saved bundle is read, so restored values
     * override these.
     */
    private void readArguments(){
        Bundle args = getArguments();
        if (args != null) {
            isEditMode = args.getBoolean(ShopExtras.KEY_EDIT_MODE, false);
            isFollowSystem = args.getBoolean("key_is_follow_system");
            initialSelectPosition = args.getInt("key_init_select_position");
        }

    }

    private void initSplicingList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        // Item spacing comes from a dimension resource and is cast down to whole pixels.
        int spaceWidth = (int) getContext().getResources().getDimension(ResourceIds.primaryId);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spaceWidth, -1);
        splicingList.addItemDecoration(itemDecoration);
        splicingList.setLayoutManager(layoutManager);
         splicingAdapter=new ChoiceAdapter(getContext(), ChoiceItem.getTypes(), this, themeName);
        splicingList.setAdapter(splicingAdapter);
    }

    private void initPosterList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        int spaceWidth = (int) getContext().getResources().getDimension(ResourceIds.primaryId);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spaceWidth, -1);
        posterList.addItemDecoration(itemDecoration);
        posterList.setLayoutManager(layoutManager);
        posterAdapter=new OptionAdapter(getContext(), OptionItem.getTypes(), this, themeName);
        posterList.setAdapter(posterAdapter);
    }

    /**
     * Returns early if already GONE; otherwise shrinks from originalHeight toward 0 and sets GONE
     * when the animation ends, even if originalHeight is 0 and nothing visibly moves.
     */
    private void hideListAnimated(RecyclerView targetList, int originalHeight) {
        if (targetList.getVisibility() == View.GONE) {
            return;
        }

        ValueAnimator heightAnimator = ValueAnimator.ofInt(originalHeight, 0);
        heightAnimator.addUpdateListener(new HeightUpdateListener(targetList));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                targetList.setVisibility(View.GONE);
            }
        });
        heightAnimator.start();
    }

    /**
     * Returns early if the list already has the requested visibility, e.g. the poster list stays
     * put when moving between two filmstrip pages; otherwise it is made visible first and grows
     * from 0.
     */
    private void showListAnimated(RecyclerView targetList, int targetHeight, int visibility) {
        if (targetList.getVisibility() == visibility) {
            return;
        }

        targetList.setVisibility(visibility);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0, targetHeight);
        heightAnimator.addUpdateListener(new HeightUpdateListener(targetList));
        heightAnimator.start();
    }

    @Override
    public void onPageSelected(int position) {
        // Kept so onSaveInstanceState can store the page for recreation.
        pagerPosition = position;
        showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The theme name is read before the saved state so it is set on every create; the restore
        // path below may replace it.
        themeName = ShopExtras.getThemeName();
        if (savedInstanceState != null) {
            hasSavedState = true;
            posterImageSize = savedInstanceState.getInt("key_poster_image_size");
            savedPosterGroupName = savedInstanceState.getString("key_poster_group_name");// never used
            splicingImageSize = savedInstanceState.getInt("key_splicing_image_size");
            splicingGroupName = savedInstanceState.getString("key_splicing_group_name");
            posterGroupName = savedInstanceState.getString("key-group-name");
            isFirstLoad = savedInstanceState.getBoolean(ShopExtras.KEY_FIRST_LOAD);
            pagerPosition = savedInstanceState.getInt("key_pager_position");
            // On restore the follow-system flag comes from ShopExtras, not from the saved bundle.
            isFollowSystem = ShopExtras.isFollowSystem();
            posterPosition = savedInstanceState.getInt("key_last_position");
            splicingPosition = savedInstanceState.getInt("key_current_position");
            initialSelectPosition = savedInstanceState.getInt("key_init_select_position");
            themeName = ShopExtras.getThemeName();
            // When following the system, night mode selects "default" and day mode selects
            // "white".
            if (isFollowSystem) {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    themeName = "default";
                } else {
                    themeName = "white";
                }
            } else {
                themeName = ShopExtras.getThemeName();
            }

            // Gives the same index mapping as setupTheme (white 0, default 1), which sets the
            // index again when the view is built.
            if (themeName == "white") {
                themeIndex = 0;
            } else if (themeName == "default") {
                themeIndex = 1;
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSwipeUp() {
        // Heights are read on the first swipe up, once the lists are laid out, and kept while they
        // are non-zero.
        if (posterHeight == 0) {
            posterHeight = posterList.getHeight();
        }
        if (splicingHeight == 0) {
            splicingHeight = splicingList.getHeight();
        }
        // Posts the collapse to the UI thread because it touches views and starts animators.
        getActivity().runOnUiThread(() -> collapseListsForPage());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Each key here must match the key onCreate reads back; "key-group-name" uses hyphens,
            // unlike the rest.
            outState.putString("key-group-name", posterGroupName);
            outState.putInt("key_poster_image_size", posterImageSize);
            outState.putInt("key_splicing_image_size", splicingImageSize);
            outState.putString("key_splicing_group_name", splicingGroupName);
            outState.putBoolean(ShopExtras.KEY_FIRST_LOAD, isFirstLoad);
            outState.putInt("key_pager_position", pagerPosition);
            outState.putBoolean("key_is_follow_system", isFollowSystem);
            outState.putInt("key_last_position", posterPosition);
            outState.putInt("key_current_position", splicingPosition);
            outState.putInt("key_init_select_position", initialSelectPosition);
        }
    }

    @Override
    public void onSwipeDown() {
        getActivity().runOnUiThread(() -> expandListsForPage());
    }

    @Override
    public void onChoiceChanged(int formPosition, int toPosition, ChoiceItem.ChoiceType holder) {
        // Both the old and new rows are refreshed so the highlight moves from one to the other.
        splicingAdapter.notifyItemChanged(formPosition);// 刷新item
        splicingAdapter.notifyItemChanged(toPosition);// 刷新item
        splicingPosition = toPosition;
        isFirstLoad = false;
        List<ChoiceItem> splicingTypes = ChoiceItem.getTypes();
        splicingGroupName = "splicingCollage" + splicingTypes.get(toPosition).getId();
        splicingImageSize = splicingTypes.get(toPosition).getId();

        // Forwards the new splicing group to the pager adapter, which passes it on to its pages.
        pagerAdapter.dispatchUpdate(splicingGroupName, splicingImageSize);// 通知分页适配器更新拼接分组

    }

    @Override
    public void onSelectionChanged(int formPosition, int toPosition, OptionItem.OptionType holder) {
        posterAdapter.notifyItemChanged(formPosition);// 刷新item
        posterAdapter.notifyItemChanged(toPosition);// 刷新item
        posterPosition = toPosition;
        List<OptionItem> posterTypes = OptionItem.getTypes();
        // Same derivation as for splicing: an id of 2 gives "posterCollage2" and an image size of
        // 2.
        posterGroupName = "posterCollage" + posterTypes.get(toPosition).getId();
        posterImageSize = posterTypes.get(toPosition).getId();
        isFirstLoad = false;
        pagerAdapter.dispatchSelection(posterGroupName, posterImageSize, holder);
    }
    /**
     * Writes each animated value into the list's layout height.
     */
    static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        RecyclerView list;

        public HeightUpdateListener(RecyclerView list) {
            this.list = list;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            // Zero is skipped, so a hidden list keeps its last positive height, and
            // hideListAnimated sets GONE instead.
            if (value > 0) {
                ViewGroup.LayoutParams params = list.getLayoutParams();
                params.height = value;
                list.setLayoutParams(params);
            }
        }
    }
}
