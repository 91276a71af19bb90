/*
 * Shows a horizontal row of first-level filter categories and, for a chosen category, a
 * second-level panel of its filters, and reports what is picked to a host fragment. onCreate takes
 * the listener and category list from the activity's primary navigation fragment and reads saved
 * selections from the arguments. onViewCreated builds both adapters with this fragment as their
 * click listener, and onResume reapplies the first-level highlight. Tapping category 0 resets to
 * the original effect, and tapping any other category animates the panel in. A filter tap commits
 * pendingCategory as firstLevelSelected, and the close button puts the highlight back on the
 * committed category and animates the panel out.
 */
package app.filters;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.camera.R;
import com.fenvaro.effect.ImageEffect;

/**
 * 特效分类, 顶层一级分类和下层二级分类.
 */
public class CategoryFxFragment extends Fragment
        implements View.OnClickListener, CategoryFxAdapter.CategoryClickListener,
        FilterAdapter.FilterClickListener {

    private final boolean USE_DEFAULT_LAYOUT = false;
    private RecyclerView filterRecycler;                // 二级滤镜列表
    private RelativeLayout secondLevelContainer;
    private RecyclerView categoryRecycler;               // 一级分类列表
    private CategoryFxAdapter categoryAdapter;
    private FilterAdapter filterAdapter;                    // 第二级滤镜适配器
    private ImageView closeButton;                          // 关闭第二级视图按钮
    private FxFragmentListener listener;
    private List<CategoryItem> categories;                  // 第一级滤镜分类数组
    private List<FilterItem> secondLevelItems;              // 第二级滤镜数组
    /**
     * Set to true only while the hide animation runs. While it is true, animateSecondLevel returns
     * at once, so show or hide requests made during a hide are dropped.
     */
    private boolean animating;                              // 操作第二级视图的动画
    /**
     * Stays -1 until the first category tap. After that, onCategorySelected sets it on every tap,
     * including index 0.
     */
    private int pendingCategory = -1;                       // 等待提交的一级分类, 选中二级滤镜后赋给firstLevelSelected
    private int firstLevelSelected = 0;                     // 第一级选中位置, 默认原始滤镜效果
    /**
     * Read when the committed category is opened again, to restore which filter is highlighted.
     */
    private int secondLevelSelected = -1;                   // 第二级选中位置

    /**
     * Implemented by the fragment found in onCreate. When no such fragment exists, listener stays null
     * and categories is an empty list.
     */
    public interface FxFragmentListener {
        List<CategoryItem> getCategories();

        /**
         * Takes the first-level index, the second-level index and an offset. Every call in this
         * class passes 1.0f as the offset.
         */
        void onPageScrolled(int First, int Second,
                               float offset);

        /**
         * Called only when the category being opened is the committed one, after its filter
         * highlight has been restored.
         */
        void onSecondLevelReady();

        // 关闭第二级视图
        void onClose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_fx, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this fragment is checked for the listener interface. If it is some other type, or
        // null, listener stays null.
        Fragment fragment = requireActivity().getSupportFragmentManager().getPrimaryNavigationFragment();
        if (fragment instanceof FxFragmentListener) {
            listener = (FxFragmentListener) fragment;
            categories = listener.getCategories();
        } else {
            categories = new ArrayList<>();
        }
        Log.e("CategoryFxFragment", "mListener=" +
                        listener +
                        "  fragment=" + fragment);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments override the defaults. A missing first-level key gives -1, which skips
            // restoring the selection in onResume.
            firstLevelSelected = bundle.getInt("FIRST_LEVEL_SELECTED_POSITION",
                    -1);
            // A missing second-level key gives 0 here, whereas the field itself starts at -1.
            secondLevelSelected = bundle.getInt("SECOND_LEVEL_SELECTED_POSITION",
                    0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both categoryAdapter and categoryRecycler must already be set up by onViewCreated
        // before this runs.
        if (firstLevelSelected != -1) {
            // Done through setSelectedPosition, which always redraws, because the category adapter
            // starts at 0 whatever firstLevelSelected holds.
            categoryAdapter.setSelectedPosition(firstLevelSelected);
            categoryRecycler.scrollToPosition(firstLevelSelected);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view found under this id holds the second-level filters, through filterAdapter.
        filterRecycler = view.findViewById(R.id.first_leve_recycler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(linearLayoutManager);
        // The view found under this id holds the first-level categories, through categoryAdapter.
        categoryRecycler = view.findViewById(R.id.second_level_recycler);
        secondLevelContainer = view.findViewById(R.id.category_fx_secondrl);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        final LinearLayoutManager effectLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(effectLayoutManager);
        // categories was set in onCreate. The adapter keeps this same list object.
        categoryAdapter = new CategoryFxAdapter(getContext(), categories);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(this);
        // Starts empty. onCategorySelected fills it later through updateFilters.
        filterAdapter = new FilterAdapter(getContext(), null);
        filterRecycler.setAdapter(filterAdapter);
        filterAdapter.setClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onFilterSelected(int position) {
        // The category is committed here, not when it is tapped. So closing the panel without
        // picking a filter keeps the earlier category as firstLevelSelected.
        secondLevelSelected = position;
        firstLevelSelected = pendingCategory;
        if (listener != null) {
            // Sends pendingCategory, the category whose panel is open, together with the picked
            // filter index.
            listener.onPageScrolled(pendingCategory, position, 1.0f);
        }
    }

    /**
     * Builds a fade combined with a horizontal scale. Showing grows from 0.3 to 1 width and hiding
     * shrinks from 1 to 0, and both last the given milliseconds.
     */
    private void animateSecondLevel(final int duration, boolean show) {
        if (animating) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        if (show) {
            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAlphaAnimation.setDuration(duration);
            animationSet.addAnimation(inAlphaAnimation);
            // Only the x scale changes. Both pivots are 0.5 relative to the view, so the panel
            // grows outward from its horizontal centre.
            ScaleAnimation inScaleAnimation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            inScaleAnimation.setDuration(duration);
            animationSet.addAnimation(inScaleAnimation);
            // When showing, visibility is left to the caller, which has already made the panel
            // visible and hidden the category row.
            secondLevelContainer.startAnimation(animationSet);
        } else {
            AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAlphaAnimation.setDuration(duration);
            animationSet.addAnimation(outAlphaAnimation);
            ScaleAnimation outScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            outScaleAnimation.setDuration(duration);
            animationSet.addAnimation(outScaleAnimation);
            // The listener is attached to the scale part. The panel is removed and the category
            // row brought back only at its end, so the panel stays drawn while it fades.
            outScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    categoryRecycler.setVisibility(View.VISIBLE);
                    secondLevelContainer.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            secondLevelContainer.startAnimation(animationSet);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            // If a category was tapped but no filter picked, the highlight moves back to the
            // committed one. For example, with 2 committed and 4 tapped, closing puts the
            // highlight back on 2.
            if (categoryAdapter != null && categoryAdapter.getSelectedPosition()
                    != firstLevelSelected) {
                categoryAdapter.setSelectedPosition(firstLevelSelected);
            }
            animateSecondLevel(250, false);
            // Called right after the hide animation starts, without waiting for it to end.
            listener.onClose();
        }
    }

    @Override
    public void onCategorySelected(int position) {

        List<FilterItem> effectItems;
        // Index 0 is the original effect and has no second-level panel. It is committed at once,
        // but only when a listener exists; without one, only pendingCategory changes.
        if (position == 0) {
            if (listener != null) {
                listener.onPageScrolled(0, 0, 1.0f);
                firstLevelSelected = 0;
                secondLevelSelected = 0;
                pendingCategory = 0;
            }
        } else {
            // INVISIBLE hides the category row but keeps its space while the panel is shown over
            // it.
            categoryRecycler.setVisibility(View.INVISIBLE);
            secondLevelContainer.setVisibility(View.VISIBLE);
            animateSecondLevel(250, true);
            if (categories != null) {
                // updateFilters ignores a null or empty list. A category without filters therefore
                // shows the previous category's filters.
                effectItems = categories.get(position).getFilters();
                secondLevelItems = effectItems;
                filterAdapter.updateFilters(effectItems);
            }
            if (filterAdapter != null) {
                // Reopening the committed category restores its filter highlight and scrolls to
                // the index before it. For example, a saved filter at 3 scrolls to 2.
                if (position == firstLevelSelected) {
                    filterAdapter.setSelectedPosition(secondLevelSelected);
                    filterRecycler.scrollToPosition(secondLevelSelected - 1);
                    if (listener != null) {
                        listener.onSecondLevelReady();
                    }
                } else {
                    // -1 matches no row index, so no filter is highlighted in a category that has
                    // not been committed.
                    filterAdapter.setSelectedPosition(-1);
                    filterRecycler.scrollToPosition(0);
                }
            }
        }
        // Set on every tap, so a filter tap that follows commits this category.
        pendingCategory = position;
    }

    /**
     * 滤镜效果
     */
    public static class EffectFilterItem extends FilterItem {
        /**
         * Stays ORIGINAL when the item is built with the no-argument constructor.
         */
        private ImageEffect.EffectId effectType = ImageEffect.EffectId.ORIGINAL;
        private int intensity = 0;

        public EffectFilterItem() {
        }

        public EffectFilterItem(int icon, String name, int color, ImageEffect.EffectId type) {
            super(icon, name, color);
            this.effectType = type;
        }

        public ImageEffect.EffectId getEffectType() {
            return effectType;
        }

        public int getIntensity() {
            return intensity;
        }

        public void setEffectType(ImageEffect.EffectId effectType) {
            this.effectType = effectType;
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }
    }
}
