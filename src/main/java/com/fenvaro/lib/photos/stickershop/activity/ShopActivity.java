/*
 * Hosts the sticker shop home: a ViewPager with a single ShopFragment page, whose arguments carry
 * the style, editor flag and system-theme flag read from the intent. In onCreate the style string
 * chooses the background colours and the window styling once. When onItemPicked receives a
 * PlaylistEntry, the activity opens StickerShowActivity for it, passing a background type derived
 * from the same style string.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sticker.adapter.StickerCallback;
import app.shop.ui.ShopFragment;
import app.sticker.model.PlaylistEntry;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import util.ShopExtras;

public class ShopActivity extends AppCompatActivity implements StickerCallback {
    private final String logTag = "ShopActivity";
    private String styleType = "default";
    private boolean fromEditor = false;
    /**
     * 0 means light bars in applyWindowStyle and any other value means dark. The style branch in
     * onCreate sets it to 1 or 0.
     */
    int backgroundType = 0;
    /**
     * Forwarded to ShopFragment under key_is_follow_system. It defaults to true when the extra is
     * missing.
     */
    private boolean followSystem = true;

    private ConstraintLayout rootLayout;
    private FrameLayout backgroundLayout;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.shopLayout);
        // The intent must be read before the adapter is built, because the adapter copies these
        // values in its constructor.
        readIntent();
        rootLayout = findViewById(ShopIds.shopRootId);
        backgroundLayout = findViewById(ShopIds.backgroundLayoutId);

        viewPager = findViewById(ShopIds.viewPagerId);
        // The adapter keeps its own copies, so later changes to these fields do not reach the
        // page's arguments.
        ShopPagerAdapter adapter = new ShopPagerAdapter(getSupportFragmentManager(), styleType, fromEditor, followSystem);
        viewPager.setAdapter(adapter);

        // Styles are matched with equals, so a null or unknown style skips all colouring and
        // window setup and leaves backgroundType at 0.
        if ("default".equals(styleType)) {
            backgroundType = 1;
            backgroundLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.defaultBackground);
                applyBackground(backgroundLayout, ShopExtras.getStatusBarInset(this));
            } else {
                // Standalone, the root pads itself clear of the system bars, which
                // applyWindowStyle makes the content draw under.
                rootLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.whiteBackground));
            backgroundLayout.setBackgroundColor(getResources().getColor(StickerColors.whiteBackground));
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.whiteBackground);
                applyBackground(backgroundLayout, ShopExtras.getStatusBarInset(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        }
    }

    public void applyBackground(View view, int statusBar) {

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra makes styleType null, and no style branch matches null.
            styleType = intent.getStringExtra("key_shop_style_type");
            fromEditor = intent.getBooleanExtra(ShopExtras.fromEditorKey, false);
            followSystem = intent.getBooleanExtra("key_is_follow_system", true);
        }
    }

    @Override
    public void onItemPicked(PlaylistEntry playList) {
        // Example: with style "white" the extras are key-background-type 0, returnResult false,
        // the current fromEditor flag, and the entry's hash as the group name. With an unknown
        // style, no background type extra is added.
        Intent intent = new Intent(this, StickerShowActivity.class);

        String groupName = playList.getHash();

        if ("default".equals(styleType)) {
            intent.putExtra("key-background-type", 1);
        } else if ("white".equals(styleType)) {
            intent.putExtra("key-background-type", 0);
        }
        // The result flag is false and startActivity is used, so no result comes back to this
        // screen.
        intent.putExtra(ShopExtras.returnResultKey, false);
        intent.putExtra(ShopExtras.fromEditorKey, fromEditor);
        intent.putExtra("key-group-name", groupName);
        startActivity(intent);
    }

    /**
     * Single-page adapter. Its page is a ShopFragment configured entirely through arguments, so a
     * fragment the manager recreates keeps the same settings.
     */
    public class ShopPagerAdapter extends FragmentPagerAdapter {
        private String styleType;
        private boolean fromEditor;
        private boolean followSystem;

        public ShopPagerAdapter(FragmentManager fm, String styleType, boolean fromEditor, boolean followSystem) {
            super(fm);
            this.styleType = styleType;
            this.fromEditor = fromEditor;
            this.followSystem = followSystem;
        }

        @Override
        public int getCount() {
            // There is exactly one page, so getItem never needs to look at position.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position yet. A restored page keeps the arguments it was created with.
            Fragment fragment = new ShopFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(ShopExtras.fromEditorKey, fromEditor);
            bundle.putString("key_shop_style_type", styleType);
            bundle.putBoolean("key_is_follow_system", followSystem);
            bundle.putInt("key_init_select_position", 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * 应用窗口样式
     */

    private void applyWindowStyle() {
        // Same window setup as the other shop screens, except that backgroundType 0 paints both
        // bars with the white background colour instead of separate bar colours.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        View decorView = getWindow().getDecorView();
        int systemUI = decorView.getSystemUiVisibility();
        // Example: the "white" style (backgroundType 0) on API 29 sets both the light status bar
        // flag and the light navigation bar flag, so the icons turn dark on the white bars.
        if (backgroundType == 0) {
            systemUI = systemUI | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (currentapiVersion >= 26) {
                systemUI |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        systemUI |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(systemUI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window window1 = getWindow();//设置状态栏颜色
            window1.setNavigationBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.whiteBackground) : androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarDark)); //设置NavigationBar颜色
            window1.setStatusBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.whiteBackground) : androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarDark));
        }

        // From API 28 the window also extends into short-edge display cutouts.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
}
