/*
 * Shows the posters of one group. onCreate copies the intent extras into fields, binds the views,
 * styles the screen, and then adds a PosterShopFragment built from backgroundType, groupName,
 * styleType and showHeader. applyStyle may overwrite backgroundType, so it runs before the
 * fragment is created. The back button, the system back key and the ShopCallback close event all
 * reach the fragment's finishWithPath with the stored selectPath; only the flag they pass differs.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import callbacks.ShopCallback;
import app.shop.ui.PosterShopFragment;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import util.ShopExtras;

public class PosterShopActivity extends AppCompatActivity implements View.OnClickListener, ShopCallback {
    private PosterShopFragment posterFragment;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;

    /**
     * Group passed to the fragment factory; null when the extra is absent.
     */
    private String groupName;
    private boolean fromEditor = false;
    private int backgroundType = 0;
    private int selectPosition;
    private String selectPath;

    private String styleType = "default";
    /**
     * Replaces backgroundType when the style is "default".
     */
    private final int defaultStyle = 1;
    /**
     * Forwarded as the fragment factory's last argument. It is false unless the intent sets it.
     */
    private boolean showHeader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.posterLayout);
        Intent intent = getIntent();
        if (intent != null) {
            showHeader = intent.getBooleanExtra(ShopExtras.showHeaderKey, false);
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
            fromEditor = intent.getBooleanExtra(ShopExtras.fromEditorKey, false);
            // Overrides the field's initial "default". A missing extra leaves null, and then no
            // styling is applied at all.
            styleType = intent.getStringExtra("key_shop_style_type");
        }
        // bindViews must come first, because applyStyle dereferences the back button, title, root
        // and content views.
        bindViews();
        initFragment();
    }

    /**
     * 加载内容碎片
     */
    private void initFragment() {
        // Settles backgroundType (1 for "default", 0 for "white") before it is passed to the
        // fragment.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        posterFragment = PosterShopFragment.newInstance(backgroundType, groupName, true, -1, -1, styleType, 1, false, showHeader);
        transaction.add(ShopIds.containerId, posterFragment);
        transaction.commit();
    }

    private void bindViews() {
        backButton = findViewById(ShopIds.backButtonId);
        titleView = findViewById(ShopIds.titleTextId);
        rootLayout = findViewById(ShopIds.rootLayoutId);
        contentLayout = findViewById(ShopIds.contentLayoutId);
        backButton.setOnClickListener(this);
    }

    /**
     * 应用样式
     */
    private void applyStyle() {
        // Only the content layout gets the background colour here; the root keeps its colour from
        // the layout. Any style other than "default" or "white" leaves the views, the window and
        // backgroundType unchanged.
        if ("default".equals(styleType)) {
            backgroundType = defaultStyle;
            backButton.setColorFilter(Color.WHITE);
            contentLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            titleView.setTextColor(Color.WHITE);
            // From the editor, only the status bar colour and a top inset equal to the status bar
            // height are applied. Otherwise the root fits system windows and the full window style
            // runs.
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.defaultBackground);
                ShopExtras.applyTopInset(rootLayout, ShopExtras.getStatusBarInset(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        } else if ("white".equals(styleType)) {
            backgroundType = 0;
            backButton.clearColorFilter();
            contentLayout.setBackgroundColor(getResources().getColor(StickerColors.whiteBackground));
            titleView.setTextColor(Color.BLACK);
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.whiteBackground);
                ShopExtras.applyTopInset(rootLayout, ShopExtras.getStatusBarInset(this));
            } else {
                rootLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        }
    }

    /**
     * 应用窗口样式
     */

    private void applyWindowStyle() {
        // Builds the system bar look from backgroundType. 0 gives light bars with dark icons; any
        // other value gives dark bars with the default light icons.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        View decorView = getWindow().getDecorView();
        int systemUI = decorView.getSystemUiVisibility();
        // Example: the "white" style sets backgroundType 0, so on API 27 both light flags are set.
        // On API 25 only the status bar flag is set, because the navigation bar flag is added only
        // from API 26.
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

        // Bar colours follow the same choice: the light resources for 0 and the dark ones
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window window1 = getWindow();//设置状态栏颜色
            window1.setNavigationBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarDark)); //设置NavigationBar颜色
            window1.setStatusBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarDark));
        }

        // From API 28, short-edge cutout mode lets the layout-fullscreen content extend into a
        // notch.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShopIds.backButtonId) {
            if (posterFragment != null) {
                // Back passes true, while onClose passes false with the same selectPath.
                posterFragment.finishWithPath(selectPath, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes only to the fragment. The activity is not finished here, and it stays
        // open when posterFragment is null.
        if (posterFragment != null) {
            posterFragment.finishWithPath(selectPath, true);
        }
    }

    @Override
    public void onClose() {
        // Close event from ShopCallback. It takes the same route as back, but with the flag set to
        // false.
        if (posterFragment != null) {
            posterFragment.finishWithPath(selectPath, false);
        }
    }
}
