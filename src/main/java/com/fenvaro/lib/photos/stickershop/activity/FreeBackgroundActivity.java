/*
 * Shows the free background shop. onCreate binds the views, then initContent reads the intent,
 * styles the screen and adds a FreeShopFragment to the content container. backgroundType flows
 * from the intent through applyStyle, which may overwrite it, and on into both applyWindowStyle
 * and the fragment factory, so styling must finish before the fragment is built. The close button
 * finishes the activity directly, while the system back key is left to the fragment's
 * finishWithResult.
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

import app.shop.ui.FreeShopFragment;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import util.ShopExtras;

public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    private final String logTag = "FreeBackgroundActivity";
    private FreeShopFragment backgroundFragment;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;
    private int backgroundType = 0;
    private boolean fromEditor = false;
    private String styleType = "default";
    /**
     * Forced into backgroundType when the style is "default", which selects the dark bar colours.
     */
    private final int defaultStyle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.freeBackgroundLayout);

        // Views must be bound first, because applyStyle inside initContent uses all four of them.
        bindViews();
        initContent();
    }

    /**
     * 加载内容碎片
     */
    private void initContent() {
        Intent intent = getIntent();
        // Stays -1 when there is no intent; the extra's own default is also -1.
        int selectPosition = -1;
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            // Read from a literal key. A missing extra yields null, which matches neither style in
            // applyStyle.
            styleType = intent.getStringExtra("key_shop_style_type");
            fromEditor = intent.getBooleanExtra(ShopExtras.fromEditorKey, false);
        }
        // Runs before the fragment is built, so the backgroundType passed to the factory already
        // reflects the style.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        backgroundFragment = FreeShopFragment.newInstance(backgroundType, selectPosition, true, -1, -1, styleType, 1, false, false, false);
        transaction.add(ShopIds.contentContainerId, backgroundFragment);
        transaction.commit();
    }

    private void bindViews() {
        backButton = findViewById(ShopIds.closeButtonId);
        titleView = findViewById(ShopIds.titleId);
        contentLayout = findViewById(ShopIds.secondaryLayoutId);
        rootLayout = findViewById(ShopIds.rootLayoutId);
        backButton.setOnClickListener(this);
    }

    /**
     * 应用样式
     */
    private void applyStyle() {
        // Only "default" and "white" are handled. Any other value, null included, leaves the
        // views, the window and the intent's backgroundType unchanged. Example: style "white" with
        // fromEditor false sets backgroundType 0, clears the icon tint and turns the title black;
        // applyWindowStyle then gives light bars with dark icons.
        if ("default".equals(styleType)) {
            backgroundType = defaultStyle;
            backButton.setColorFilter(Color.WHITE);
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            contentLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            titleView.setTextColor(Color.WHITE);
            // Inside the editor the window flags are left alone. Only the status bar colour and a
            // top inset equal to the status bar height are applied to the root.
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
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.whiteBackground));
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

    @Override
    public void onBackPressed() {
        if (backgroundFragment != null) {
            // The activity is not finished here and super.onBackPressed is skipped, so closing is
            // left to the fragment. With no fragment, back does nothing.
            backgroundFragment.finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShopIds.closeButtonId) {
            // Unlike back, the close button ends the activity without going through the fragment.
            finish();
        }
    }

    /**
     * 应用窗口样式
     */

    private void applyWindowStyle() {
        // Clears fullscreen and translucent navigation, and lays the content out under both bars.
        // It picks light or dark bar colours and icon tint from backgroundType: 0 means light,
        // anything else means dark.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        View decorView = getWindow().getDecorView();
        int systemUI = decorView.getSystemUiVisibility();
        if (backgroundType == 0) {
            systemUI = systemUI | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (currentapiVersion >= 26) {
                systemUI |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // These flags let the root draw under the bars. The fitsSystemWindows set by applyStyle
        // before this call keeps the root's content clear of them.
        systemUI |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(systemUI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window window1 = getWindow();//设置状态栏颜色
            window1.setNavigationBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarDark)); //设置NavigationBar颜色
            window1.setStatusBarColor(backgroundType == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarDark));
        }

        // The short-edge cutout mode applies only from API 28; earlier versions keep the platform
        // default.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
}
