/*
 * A horizontally scrolling strip of tabs that treats the tab nearest the screen centre as current.
 * It styles that tab bold at full size, outlines it with a pill drawn in onDraw, and reports it to
 * an OnTabSelectedListener once scrolling settles. setAdapter takes tabs from a TabAdapter, binds
 * pooled or newly inflated TabViews into the inner TabContainer, and after the first full layout
 * jumps to the requested index. Each scroll change wakes a background HandlerThread that waits for
 * a quiet spell and then posts selectTask back to the UI thread. selectTask either recentres the
 * chosen tab, which starts another wait, or reports the tab when it is already centred. Taps,
 * swipes and selectTabForItem set selectedIndex and clear dueToScroll, so the next report uses
 * that index instead of the nearest tab.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;

import com.fenvaro.lib.cameracompat.PreviewGestures;

import java.util.ArrayList;
import java.util.List;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.camera.AppStyleable;
import com.fenvaro.camera.ui.data.CameraMode;
import app.camera.DimenRes;
import app.camera.LayoutIds;
import camera.ViewIds;

public class CenteredTabLayout extends HorizontalScrollView implements AsyncLayoutInflater.OnInflateFinishedListener, PreviewGestures.SwipeListener {

    private static final Pools.Pool<Tab> sharedTabPool = new Pools.SynchronizedPool<>(16);
    /**
     * Display width in pixels; used both in the padding sums in addTab and as the centre reference
     * in getCenterTabIndex.
     */
    private final int screenWidth;
    private final float indicatorStrokeWidth;
    private final Pools.Pool<TabView> tabPool = new Pools.SimplePool<>(12);
    /**
     * Extra space added to the scroll offset, the scroll range and the container padding, so the
     * first and last tabs can be scrolled to the centre.
     */
    private int startPadding;
    private int endPadding;
    /**
     * Created in onAttachedToWindow and cleared on detach; while scrollHandler is null,
     * onScrollChanged starts no settle wait.
     */
    private HandlerThread scrollThread;
    private Handler scrollHandler;
    final TabContainer tabContainer;
    private OnTabSelectedListener listener;
    private TabAdapter adapter;

    public CenteredTabLayout(Context context) {
        this(context, null);
    }

    public CenteredTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenteredTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.centeredTabLayout,
                defStyleAttr, 0);
        a.recycle();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        indicatorStrokeWidth = context.getResources().getDimension(DimenRes.indicatorStroke);

        tabContainer = new TabContainer(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        super.addView(tabContainer, 0, layoutParams);

        gestureHelper = new AsyncLayoutInflater(context);

        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Offset and range both include the padding sums, so scroll-bar and over-scroll
        // calculations see the widened content.
        return super.computeHorizontalScrollOffset() + startPadding + endPadding;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange() + startPadding + endPadding;
    }

    @Override
    public void fling(int velocityX) {
        // Shortens every fling twentyfold, e.g. 4000 px/s becomes 200 px/s.
        super.fling(velocityX / 20);
    }

    @Override
    public int getMaxScrollAmount() {
        // Doubles the distance that arrow-key scrolling may move in one step.
        return super.getMaxScrollAmount() * 2;
    }

    /**
     * Gives each tab 10 px on both sides, set both as left/right and as start/end margins.
     */
    private LinearLayout.LayoutParams createTabParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 10;
        layoutParams.setMarginStart(10);
        layoutParams.rightMargin = 10;
        layoutParams.setMarginEnd(10);
        return layoutParams;
    }

    /**
     * Wraps an inflated tab view, binds it to the next adapter index and inserts it into the
     * container. It then recomputes the padding from the container's unconstrained measured width.
     */
    private void addTab(View tabView, ViewGroup parent) {
        TabView tab = new TabView(tabView);

        if (tabs.size() <= adapter.getItemCount())
            tabs.add(tab);

        int index = tabs.size() - 1;
        if (adapter != null && index < adapter.getItemCount())
            adapter.bindTab(tab, index);

        tabContainer.addView(tabView, index, createTabParams());

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        tabContainer.measure(widthMeasureSpec, heightMeasureSpec);

        // 设置连个最开始和最结束需要偏离tabContainer中心的距离
        int paddingHalfWidth = tabContainer.getMeasuredWidth() / 2;
        startPadding = screenWidth + paddingHalfWidth;
        endPadding = paddingHalfWidth;

        if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            parent.setPadding(2 * startPadding, 0, endPadding, 0);
        } else {
            if (screenWidth > 720) {
                ViewCompat.setPaddingRelative(tabContainer, startPadding + paddingHalfWidth, 0, endPadding, 0);
            } else if (screenWidth > 480) {
                ViewCompat.setPaddingRelative(tabContainer, startPadding + 2 * paddingHalfWidth, 0, endPadding, 0);
            } else {
                ViewCompat.setPaddingRelative(tabContainer, startPadding + paddingHalfWidth, 0, endPadding, 0);
            }
        }


    }

    private int selectedIndex = -1;
    private final Rect viewRect = new Rect();
    private final Rect parentRect = new Rect();
    private final RectF indicatorRect = new RectF();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scrolls by the gap between the child's on-screen centre and this view's, e.g. a child
     * centred at 700 in a view centred at 540 scrolls by 160. It returns false only when the
     * centres already coincide, which callers read as "already centred, ready to report".
     */
    private boolean scrollToView(View child, boolean smooth) {
        child.getGlobalVisibleRect(viewRect);
        getGlobalVisibleRect(parentRect);
        boolean needsScroll = false;

        // 这里只需要计算中点的位置，把中点位置处于和mContainer的中点重叠
        final int offsetX = viewRect.centerX() - parentRect.centerX();
        if (Math.abs(offsetX) > 0) {
            needsScroll = true;
        }

        if (needsScroll) {
            if (smooth) {
                smoothScrollBy(offsetX, 0);
            } else {
                scrollBy(offsetX, 0);
            }
            return true;
        }

        return false;
    }

    /**
     * Runs on every scroll change, so the tab nearest the centre is bold at full size and the
     * others are normal at 85%.
     */
    private void updateTabStyles() {
        if (tabs.size() > 0) {
            final int centerIndex = getCenterTabIndex();

            for (int i = 0; i < tabs.size(); i++) {
                TabView tabView = tabs.get(i);
                tabView.titleView.setTypeface(Typeface.defaultFromStyle(i == centerIndex ? Typeface.BOLD : Typeface.NORMAL));
                tabView.titleView.setScaleX(i == centerIndex ? 1.0f : 0.85f);
                tabView.titleView.setScaleY(i == centerIndex ? 1.0f : 0.85f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int centerIndex = getCenterTabIndex();
        if (centerIndex >= 0 && centerIndex < tabs.size()) {
            indicatorPaint.setColor(Color.WHITE);
            indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
            indicatorPaint.setStyle(Paint.Style.STROKE);

            final TabView centerTab = tabs.get(centerIndex);
            final int tabWidth = centerTab.titleView.getWidth();
            final int tabHeight = centerTab.titleView.getHeight();
            final int width = getWidth();
            final int height = getHeight();

            // The canvas is in scrolled content coordinates, so adding getScrollX keeps the
            // outline fixed at the view's middle while tabs move under it; with width 1080 and a
            // 200 px title, left is scrollX + 440.
            float left = getScrollX() + (width / 2f - tabWidth / 2f);
            float top = height / 2f - tabHeight / 2f;
            indicatorRect.set(left, top, left + tabWidth, top + tabHeight);

            // A corner radius of half the height rounds the ends into a pill.
            float radius = tabHeight / 2f;
            canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After selectTask has reported a scroll-driven selection, the remaining moves of that
        // gesture are swallowed so the strip stays on that tab; the next ACTION_DOWN clears the
        // flag in dispatchTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollFinished) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrollFinished = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean scrollFinished = false;
    /**
     * True makes selectTask pick the tab nearest the centre; false makes it use selectedIndex, as
     * set by a tap, a swipe or setAdapter.
     */
    private boolean dueToScroll = true;
    /**
     * Forces the next settled selection to be reported even if the index has not changed.
     */
    private boolean pendingSelect = false;

    private final Object scrollLock = new Object();
    /**
     * Keeps a scroll burst to one queued scrollWaitTask; that task clears it when it posts
     * selectTask.
     */
    private boolean scrolling = false;

    private final Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Runs on the UI thread after scrolling has settled.
     */
    private final Runnable selectTask = new Runnable() {
        @Override
        public void run() {
            int index;
            if (dueToScroll) {
                final int centerIndex = getCenterTabIndex();
                index = centerIndex;
            } else {
                index = selectedIndex;
            }

            final TabView tabView = tabs.get(index);
            Log.e("CenteredTabLayout", "index=" + index + "  mSelectedIndex=" + selectedIndex);
            // An off-centre tab gets a smooth scroll, which fires onScrollChanged again, so this
            // task runs once more after that scroll settles; reporting and the flag reset happen
            // only on the pass where the tab is centred.
            if (!scrollToView(tabView.itemView, true)) {
                if (dueToScroll) {
                    // A scroll-driven settle on the tab already reported stays silent unless
                    // pendingSelect asks for a report.
                    if (index != selectedIndex || pendingSelect) {
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onTabSelected(selectedIndex, tabView.tab);
                        }
                        Log.e("CenteredTabLayout", "mIsDueToScroll=" + dueToScroll + "  mIsFinishScroll=" + scrollFinished);
                        scrollFinished = true;
                    }
                } else {
                    if (listener != null) {
                        listener.onTabSelected(selectedIndex, tabView.tab);
                    }
                }
                dueToScroll = true;
                pendingSelect = false;
            }

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollThread = new HandlerThread("CenteredTab");
        scrollThread.start();
        scrollHandler = new Handler(scrollThread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages that are already due run before the looper stops.
        scrollThread.quitSafely();
        scrollThread = null;
        scrollHandler = null;
    }

    // Waits until no scroll change has been signalled for 50 ms, then posts the selection
    private final Runnable scrollWaitTask = new Runnable() {
        @Override
        public void run() {
            post(emptyTask);
            for (; ; ) {
                synchronized (scrollLock) {
                    try {
                        final long start = SystemClock.uptimeMillis();
                        // wait returns early when onScrollChanged calls notifyAll; only a wait
                        // that ran past the full 50 ms counts as quiet, otherwise the loop waits
                        // again.
                        scrollLock.wait(50);
                        if (SystemClock.uptimeMillis() > start + 50) {
                            scrolling = false;
                            post(selectTask);
                            return;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is treated like a finished wait, so a selection is still
                        // posted.
                        scrolling = false;
                        post(selectTask);
                        return;
                    }
                }
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTabStyles();
        // Only the first change of a burst queues the waiter, but every change notifies the lock,
        // so a thread that is already waiting restarts its window.
        if (!scrolling && scrollHandler != null) {
            scrolling = true;
            scrollHandler.post(scrollWaitTask);
        }
        synchronized (scrollLock) {
            scrollLock.notifyAll();
        }
    }

    /**
     * Compares each container child's on-screen centre with half the screen width, not with this
     * view's width, and returns the closest; ties keep the lower index and an empty container
     * yields 0.
     */
    public int getCenterTabIndex() {
        if (getChildCount() > 0) {
            final ViewGroup container = (ViewGroup) getChildAt(0);
            if (container != null && container.getChildCount() > 0) {
                int minIndex = 0;
                int distanceValue = Integer.MAX_VALUE;
                final Rect rect = new Rect();
                for (int i = 0; i < container.getChildCount(); ++i) {
                    container.getChildAt(i).getGlobalVisibleRect(rect);
                    // 找到第i个对中点的距离
                    int distance = Math.abs(rect.centerX() - screenWidth / 2);
                    if (distance < distanceValue) {
                        distanceValue = distance;
                        minIndex = i;
                    }
                }

                return minIndex;
            }
        }
        return 0;
    }

    /**
     * TabViews in adapter order; selectTask, onDraw and updateTabStyles index this list with the
     * container child index from getCenterTabIndex.
     */
    private final List<TabView> tabs = new ArrayList<TabView>();

    /**
     * Finds the tab whose tag is the same object as item. If that tab is already centred, the
     * listener hears at once, with the current selectedIndex; otherwise the scroll ends in a
     * scroll-driven selection when it settles.
     */
    public void selectTabForItem(CameraMode item) {

        if (tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++)
                if (tabs.get(i).tab.getTag() == item) {
                    if (!scrollToView(tabs.get(i).itemView, true)) {
                        if (listener != null) {
                            listener.onTabSelected(selectedIndex, tabs.get(i).tab);
                        }
                    }
                    break;
                }
        }


    }

    /**
     * @param adapter 数据源
     * @param selectIndex 默认显示哪个 Tab
     */
    public void setAdapter(TabAdapter adapter, int selectIndex) {
        selectedIndex = selectIndex;
        this.adapter = adapter;

        // Old TabViews go back to tabPool, so the next adapter can rebind them instead of
        // inflating; the pool keeps at most 12.
        if (tabs.size() > 0) {
            for (TabView tabView : tabs)
                tabPool.release(tabView);

            tabs.clear();
            tabContainer.removeAllViews();
        }

        if (this.adapter != null) {
            for (int i = 0; i < this.adapter.getItemCount(); i++) {
                TabView tab = null;
                tab = tabPool.acquire();
                // Pooled views are added directly and skip addTab, so the padding is recomputed
                // only when a view is newly inflated.
                if (null != tab) {
                    tabs.add(tab);
                    this.adapter.bindTab(tab, i);
                    tabContainer.addView(tab.itemView);
                } else {
                    addTab(LayoutInflater.from(getContext()).inflate(LayoutIds.tabItem, null, false), tabContainer);

                }
            }
        }

        // Waits for the first layout in which every item has a tab, then jumps without animation
        // to selectIndex. It marks that selection as programmatic and pending, so the next settle
        // reports selectIndex even if it equals the old value, and it removes itself after that
        // one pass.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != CenteredTabLayout.this.adapter && tabs.size() == CenteredTabLayout.this.adapter.getItemCount()) {
                    final TabView centerTab = tabs.get(selectedIndex);
                    scrollToView(centerTab.itemView, false);
                    dueToScroll = false;
                    pendingSelect = true;
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


    }


    public void setOnCenteredTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int index, Tab tab);

        void onTabScrollStart();
    }

    private AsyncLayoutInflater gestureHelper;

    @Override
    public void onSwipeBackward() {
        // Does nothing until every adapter item has a tab, or when already at the first tab.
        // Otherwise it moves selectedIndex back one, tells the listener a scroll is starting, and
        // leaves the report to the settle.
        if (tabs.size() == adapter.getItemCount() && selectedIndex - 1 >= 0) {
            listener.onTabScrollStart();
            final TabView newCenterTab = tabs.get(--selectedIndex);
            scrollToView(newCenterTab.itemView, true);
            dueToScroll = false;
            pendingSelect = true;
        }
    }

    @Override
    public void onSwipeForward() {
        // Mirror of onSwipeBackward, stopping at the last tab.
        if (tabs.size() == adapter.getItemCount() && selectedIndex + 1 < tabs.size()) {
            listener.onTabScrollStart();
            final TabView newCenterTab = tabs.get(++selectedIndex);
            scrollToView(newCenterTab.itemView, true);
            dueToScroll = false;
            pendingSelect = true;
        }
    }

    @Override
    public void onInflateFinished(View view, int id, ViewGroup root) {
        // Only tab-item inflations become tabs.
        if (id == LayoutIds.tabItem)
            addTab(view, root);

    }

    /**
     * Horizontal row of tab views; it is this view's only child, which getCenterTabIndex reads
     * through getChildAt(0).
     */
    class TabContainer extends LinearLayout {
        public TabContainer(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * Tab集合的实现Adapter接口
     */
    public static abstract class TabAdapter {

        public abstract int getItemCount();

        public abstract void bindTab(TabView tabView, int index);
    }

    /**
     * Holds one tab's views together with its bound Tab and position, and handles clicks on its
     * own item view.
     */
    public class TabView implements View.OnClickListener {
        private final View itemView;
        private final TextView titleView;
        private final ImageView iconView;
        private Tab tab;
        private int position;


        public TabView(View itemView) {
            this.itemView = itemView;
            titleView = itemView.findViewById(ViewIds.tabTitle);
            iconView = itemView.findViewById(ViewIds.tabIcon);
            itemView.setOnClickListener(this);
        }

        /**
         * 实现者们需要在这里为 interface TabAdapter 绑定数据
         *
         * @param tab      数据存储类
         * @param position Item位置
         */
        public void bind(Tab tab, int position) {
            this.tab = tab;
            this.position = position;

            // Icon order: a drawable, then a positive resource id, otherwise the icon is hidden;
            // Tab starts with iconResId -1, so the icon shows only when one has been set.
            if (tab.icon != null) {
                iconView.setImageDrawable(tab.icon);
            } else if (tab.iconResId > 0) {
                iconView.setImageResource(tab.iconResId);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Text follows the same order; textResId starts at 0, so a Tab with no text and no
            // resource gets a hidden title.
            if (tab.text != null) {
                titleView.setText(tab.text);
                titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            } else if (tab.textResId > 0) {
                titleView.setText(tab.textResId);
                titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Records the tapped index first; only when a scroll is actually issued is the
            // selection marked programmatic, so the settle reports this tab.
            selectedIndex = position;
            if (scrollToView(itemView, true)) {
                dueToScroll = false;
            }
        }
    }

    public static final class ListTabAdapter extends TabAdapter {
        private final List<Tab> tabs;

        public ListTabAdapter(List<Tab> tabs) {
            this.tabs = tabs;
        }

        @Override
        public void bindTab(TabView tabView, int position) {
            tabView.bind(tabs.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            if (this.tabs != null) {
                return tabs.size();
            }
            return 0;
        }
    }

    /**
     * Data for one tab; selectTabForItem matches the tag by object identity.
     */
    public static class Tab {
        private final Object tag;
        private CharSequence text;
        private int textResId;
        private Drawable icon;
        private int iconResId = -1;

        public Tab(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }
    }
}
