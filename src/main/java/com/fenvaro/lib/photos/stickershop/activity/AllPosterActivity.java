/*
 * Shows the poster shop screen by stacking two fragments in one container: a background picker,
 * added only on a fresh start, and then a poster shop fragment that is either found among the
 * restored fragments or newly added. onCreate copies the intent extras into fields before either
 * fragment is built, because both factories take backgroundType and styleType. fromEditor decides
 * how the window is styled. The back button, the system back key and the ShopCallback close event
 * all call the poster fragment's finishWithPath with the stored selectPath, and differ only in the
 * flag they pass.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import callbacks.ShopCallback;
import app.shop.ui.BackgroundPickerFragment;
import app.shop.ui.PosterShopFragment;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import util.ShopExtras;

public class AllPosterActivity extends AppCompatActivity implements View.OnClickListener, ShopCallback {
    private PosterShopFragment posterFragment;
    private AppCompatImageView backButton;
    private LinearLayout rootLayout;

    /**
     * Defaults to 0 when the extra is absent. In applyWindowStyle, 0 selects the light bar styling
     * and any other value selects the dark one.
     */
    private int backgroundType = 0;
    private int selectPosition;
    /**
     * Passed to finishWithPath on every exit route. It stays null when the intent has no
     * selectPath extra.
     */
    private String selectPath;
    /**
     * Overwritten by the intent value in onCreate. It becomes null when the style extra is
     * missing, and keeps this initial value only when the intent itself is null.
     */
    private String styleType = "default";
    private int groupId = -1;
    private boolean fromEditor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.posterLayout);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            selectPath = intent.getStringExtra("selectPath");
            styleType = intent.getStringExtra(ShopExtras.styleKey);
            groupId = intent.getIntExtra(ShopExtras.requestCodeKey, -1);
            fromEditor = intent.getBooleanExtra(ShopExtras.fromEditorKey, false);
        }
        // Runs only on a fresh start. After recreation the fragment manager restores the picker
        // itself, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            BackgroundPickerFragment backgroundPickerFragment = BackgroundPickerFragment.newInstance(backgroundType, true, true, fromEditor, styleType);
            transaction.add(ShopIds.containerId, backgroundPickerFragment);
            transaction.commit();
        }

        // Must run before setupContent, which reads rootLayout.
        bindViews();
        setupContent();
    }

    /**
     * Styles the window, then reuses a restored PosterShopFragment if the fragment manager holds
     * one; otherwise it adds a new one after the picker.
     */
    private void setupContent() {
        // Inside the editor, only the status bar colour and a top padding equal to the status bar
        // inset are applied. Standalone, the root fits system windows and the full window styling
        // runs.
        if (fromEditor) {
            ShopExtras.applyStatusBarColor(this, StickerColors.posterStatusBar);
            if (fromEditor) {
                ShopExtras.applyTopInset(rootLayout, ShopExtras.getStatusBarInset(this));
            }
        } else {
            rootLayout.setFitsSystemWindows(true);
            applyWindowStyle();
        }
        // After recreation this loop picks up the restored poster fragment, so the back and close
        // handlers reach the live instance. If several match, the last one in the list wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PosterShopFragment) {
                posterFragment = (PosterShopFragment) fragment;
            }
        }
        if (posterFragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added to the same container after the picker. All options are fixed except
        // backgroundType, styleType and groupId, which come from the intent.
        posterFragment = PosterShopFragment.newInstanceWithOptions(backgroundType, false, -1, styleType, groupId, false, true, false, true, "", 0, false);
        transaction.add(ShopIds.containerId, posterFragment);
        transaction.commit();
    }

    private void bindViews() {
        backButton = findViewById(ShopIds.backButtonId);
        rootLayout = findViewById(ShopIds.rootLayoutId);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ShopIds.backButtonId) {
            if (posterFragment != null) {
                // Back paths pass true here, while onClose passes false for the same path.
                posterFragment.finishWithPath(selectPath, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment and super.onBackPressed is not called. With no
        // poster fragment, pressing back does nothing.
        if (posterFragment != null) {
            posterFragment.finishWithPath(selectPath, true);
        }
    }

    @Override
    public void onClose() {
        // Close passes false where both back routes pass true. Without a poster fragment nothing
        // happens.
        if (posterFragment != null) {
            posterFragment.finishWithPath(selectPath, false);
        }
    }

    /**
     * 应用窗口样式
     */

    private void applyWindowStyle() {
        // Clears fullscreen and lets content draw under the visible system bars. Icon tint and bar
        // colours are chosen by backgroundType.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        View decorView = getWindow().getDecorView();
        int systemUI = decorView.getSystemUiVisibility();
        // Example: backgroundType 0 on API 30 adds both the light status bar flag and the light
        // navigation bar flag, giving dark icons. backgroundType 1 adds neither flag, so the icons
        // stay light.
        if (backgroundType == 0) {
            systemUI = systemUI | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (currentapiVersion >= 26) {
                systemUI |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // Added for every style so the layout extends under both bars. The fitsSystemWindows set
        // on the root before this call pads its content back out of them.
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

        // From API 28 the window also extends into display cutouts on the short edges.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
}
