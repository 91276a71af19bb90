/*
 * Shows one product's detail in a ShopDetailFragment and forwards the result of a launched picker.
 * readIntent gathers the product fields and derives a collage key. Unless the caller wants a
 * result back, it also replaces the style with one taken from the system theme settings.
 * loadDetailFragment styles the window, builds the fragment from those fields and takes a launcher
 * from the MediaPicker provider. onActivityResult then either returns the fragment's local path to
 * the caller or hands everything to that launcher.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.shop.ui.ShopDetailFragment;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;
import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.StickerColors;
import util.ShopExtras;

/**
 * @desc Use this class to show the detail of every product.
 */
public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ShopDetailActivity";
    /**
     * Overwritten in readIntent; null if the extra is missing.
     */
    private String productId = "";
    private String productType = "free";
    private String styleType = "default";
    private int productIndex = 0;
    private int subType = 0;
    private String groupName;
    /**
     * The code that onActivityResult expects back; -1 when the extra is absent.
     */
    private int requestCode = -1;
    int themeStyle = 0;//0 is white ,1 is black
    private boolean fromEditor = false;
    /**
     * True when the caller wants the path back as an activity result. It also keeps the intent's
     * style instead of the system-derived one.
     */
    private boolean returnResult = false;


    private FrameLayout fragmentContainer;
    private LinearLayout rootLayout;

    private PickerLauncher resultHandler;
    private ShopDetailFragment detailFragment;
    /**
     * Empty for product types other than poster and splicing.
     */
    private String collageKey;
    private boolean followsSystemTheme = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.shopDetailLayout);

        readIntent();
        bindViews();
        loadDetailFragment();
    }

    private void readIntent() {
        Intent intent = getIntent();
        productId = intent.getStringExtra(ShopExtras.productIdKey);
        productType = intent.getStringExtra(ShopExtras.productTypeKey);
        styleType = intent.getStringExtra(ShopExtras.styleKey);
        // Defaults to 2 when the extra is absent, and that value then also ends up in the collage
        // key.
        productIndex = intent.getIntExtra(ShopExtras.productIndexKey, 2);
        subType = intent.getIntExtra(ShopExtras.subTypeKey, 0);
        groupName = intent.getStringExtra(ShopExtras.groupNameKey);
        requestCode = intent.getIntExtra(ShopExtras.requestCodeKey, -1);
        fromEditor = intent.getBooleanExtra(ShopExtras.fromEditorKey, false);
        returnResult = intent.getBooleanExtra(ShopExtras.returnResultKey, returnResult);

        // Example: productType "poster" with index 3 gives "posterCollage3", and "splicing" with
        // the default index gives "splicingCollage2". Any other type, null included, gives an
        // empty key.
        if ("poster".equals(productType)) {
            collageKey = "posterCollage" + productIndex;
        } else if ("splicing".equals(productType)) {
            collageKey = "splicingCollage" + productIndex;
        } else {
            collageKey = "";
        }

        // Only screens that do not return a result follow the app's theme setting. Callers asking
        // for a result keep their own style.
        if (!returnResult) {
            followsSystemTheme = ShopExtras.isSystemDarkMode();
            // With the dark-mode-follow setting on, the current configuration decides: night mode
            // yields "default" and anything else yields "white". With it off, ShopExtras' stored
            // style is used.
            if (followsSystemTheme) {
                int uiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                    styleType = "default";
                } else {
                    styleType = "white";
                }
            } else {
                styleType = ShopExtras.getSystemStyle();
            }
            if (styleType == "white") {
                themeStyle = 0;
            } else if (styleType == "default") {
                themeStyle = 1;
            }
        }

    }

    /**
     * Load the fragment of poster detail.
     */
    private void loadDetailFragment() {
        // applyStyle runs first so that themeStyle matches the final styleType before both are
        // passed to the fragment.
        applyStyle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detailFragment = ShopDetailFragment.newInstance(themeStyle, collageKey, subType, productType, requestCode, productIndex, fromEditor, styleType,
                groupName, returnResult);
        // replace is used rather than add, so any fragment already in the container, such as one
        // restored after recreation, is swapped out.
        transaction.replace(ShopIds.fragmentContainerId, detailFragment);
        transaction.commit();
        // A null provider leaves resultHandler null, and onActivityResult then ignores every
        // result.
        PickerProvider provider = MediaPicker.getProvider();
        if (provider != null) {
            resultHandler = provider.getLauncher();
        }
    }

    private void bindViews() {
        fragmentContainer = findViewById(ShopIds.fragmentContainerId);
        rootLayout = findViewById(ShopIds.detailRootId);
    }

    /**
     * Sets themeStyle from the style string: 1 for "default", 0 for "white". Other values leave
     * themeStyle and the window untouched. From the editor only the status bar colour changes, and
     * unlike the other shop screens no top inset is applied.
     */
    private void applyStyle() {
        if ("default".equals(styleType)) {
            themeStyle = 1;
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.defaultBackground));
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.defaultBackground);
            } else {
                rootLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        } else if ("white".equals(styleType)) {
            themeStyle = 0;
            rootLayout.setBackgroundColor(getResources().getColor(StickerColors.whiteBackground));
            if (fromEditor) {
                ShopExtras.applyStatusBarColor(this, StickerColors.whiteBackground);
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
        // Same system bar setup as the other shop screens, but keyed on themeStyle instead of a
        // background type: 0 gives light bars with dark icons, and anything else gives dark bars.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        View decorView = getWindow().getDecorView();
        int systemUI = decorView.getSystemUiVisibility();
        if (themeStyle == 0) {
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
            window1.setNavigationBarColor(themeStyle == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.navigationBarDark)); //设置NavigationBar颜色
            window1.setStatusBarColor(themeStyle == 0 ? androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarLight) : androidx.core.content.ContextCompat.getColor(this, StickerColors.statusBarDark));
        }

        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result is OK, carries data, a launcher exists, the code matches the
        // stored one and the fragment is set. The parameter shadows the field, which is why the
        // comparison uses this.requestCode.
        if (resultCode == Activity.RESULT_OK && data != null && resultHandler != null) {
            if (requestCode == this.requestCode && detailFragment != null) {
                // Example: with returnResult true, the activity sets RESULT_OK with the fragment's
                // local path under key_local_path and finishes. With it false, subType, the code,
                // the data, productType, styleType and the path go to the launcher, and the
                // activity stays open.
                if (returnResult) {
                    Intent intent = new Intent();
                    intent.putExtra("key_local_path", detailFragment.getLocalPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    resultHandler.handleResult(this, subType, requestCode, data, productType, styleType, detailFragment.getLocalPath());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
