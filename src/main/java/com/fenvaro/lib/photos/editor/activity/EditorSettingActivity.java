/*
 * Lets the user choose save quality, format, size, folder and editor style for the photo editor,
 * and hands the choices back to whoever started it. onCreate reads the launching Intent's extras
 * into fields, binds the views, then builds four chip lists. The chip listeners update those
 * fields and write each change straight to the default SharedPreferences. The folder is picked in
 * StorageActivity, whose "storagePath" result arrives in onActivityResult. A style change must be
 * confirmed in a dialog before it is stored. On back, every current value plus an isChange flag is
 * returned as RESULT_OK.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.editor.view.MessageDialog;

import app.brush.model.ToggleOption;

import java.util.ArrayList;
import java.util.List;

import app.editor.util.EditorUtils;

import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import resource2.StringRes;

import app.adapter.TextChipAdapter;

/**
 * Handles its own clicks for the back, path and save buttons registered in bindViews.
 */
public class EditorSettingActivity extends AppCompatActivity implements View.OnClickListener{
    private final String TAG = EditorSettingActivity.class.getSimpleName();

    private RecyclerView qualityList; //图片质量列表项
    private RecyclerView formatList; //图片格式列表项
    private RecyclerView sizeList; //图片尺寸列表项
    private AppCompatImageView pathButton; //设置保存路径按钮
    private AppCompatTextView pathText; //设置保存路径文本
    private AppCompatImageView clearCacheButton; //返回按钮
    private AppCompatTextView titleText; //设置界面标题
    private LinearLayout contentLayout; //设置界面内容布局
    private LinearLayout toolbarLayout; //工具栏布局
    private TextView qualityTitle; //图片质量标题
    private TextView formatTitle; //图片格式标题
    private TextView sizeTitle; //图片尺寸标题
    private TextView pathTitle; //保存路径标题
    private TextView styleTitle; //样式标题
    private RecyclerView styleList; //样式列表
    private LinearLayout systemSizeLayout; //保存路径布局
    private List<ToggleOption> qualityItems = new ArrayList<>(); //图片质量列表数据
    private List<ToggleOption> formatItems = new ArrayList<>(); //图片格式列表数据
    private List<ToggleOption> sizeItems = new ArrayList<>(); //图片尺寸列表数据
    private List<ToggleOption> styleItems = new ArrayList<>(); //样式列表数据
    private AppCompatImageView backButton; //保存设置按钮
    /**
     * Being a final field set from a constant makes this a compile-time constant, which is what
     * lets onActivityResult use it as a case label.
     */
    private final int storageRequestCode = 33; //请求码

    private String savePath; //图片保存路径
    private int imageQuality = 100; //图片保存质量
    private String imageFormat = "JPEG"; //图片保存格式
    private int imageSize = 1920; //图片保存尺寸
    /**
     * Reported to the caller as isChange; set by every chip, path and confirmed style change, and
     * never cleared afterwards.
     */
    private boolean settingsChanged = false; //设置项发生变化
    private boolean settingsSaved = false; //修改是否已保存
    private SharedPreferences preferences; //缓存本地设置项
    private String styleType = "default"; //风格类型
    /**
     * This and transparentBackground are set only when readIntentExtras resolves styleType to
     * "white"; otherwise both stay 0.
     */
    private int iconColor; //图标颜色
    private int transparentBackground; //背景颜色

    private String[] qualityNames; //图片质量列表项名称
    private String[] formatNames = new String[]{"JPEG", "PNG", "WEBP"}; //图片格式列表项名称
    private String[] sizeNames = new String[]{"2048", "1920", "1660", "1080", "1024", "720"}; //图片尺寸列表项名称
    private String[] singleSizeNames = new String[]{"4096", "3200", "2048", "1920", "1660", "1080", "1024", "720"}; //单图编辑图片尺寸列表项名称
    private String customTitle; //自定义标题
    private String[] styleNames; //样式列表项名称

    /**
     * Parallel to sizeNames, as singleSizeValues is to singleSizeNames: entry i is the value for
     * label i, stored on each item as its priority.
     */
    private int[] sizeValues = new int[] {2048, 1920, 1660, 1080, 1024, 720}; //图片尺寸列表项值
    private int[] singleSizeValues = new int[] {4096, 3200, 2048, 1920, 1660, 1080, 1024, 720}; //单图编辑图片尺寸列表项值

    private TextChipAdapter qualityAdapter; //图片质量适配器
    private TextChipAdapter formatAdapter; //图片格式适配器
    private TextChipAdapter sizeAdapter; //图片尺寸适配器
    private TextChipAdapter styleAdapter; //样式适配器

    /**
     * Position of the last confirmed style chip: 1 when started in the white style, otherwise 0;
     * cancelling the style dialog puts the chip back here.
     */
    private int styleIndex = 0; //风格索引
    private boolean showStyle = false; //是否显示风格设置
    private boolean singleEditor = false; //单图编辑

    private int deviceLevel = 2; //设备等级

    private boolean followSystem = false; //跟随系统
    private boolean backgroundColor = false; //是否透明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setBarColor(this, ColorRes.cNavigationBar_f);
        setContentView(LayoutRes.activity_editor_setting);
        // Extras are read first because initSettingLists builds its lists and colors from them;
        // views are bound before it because it writes to them.
        readIntentExtras();
        bindViews();
        initSettingLists();
    }

    /**
     * Missing string extras come back null; imageFormat and styleType then keep their field
     * defaults, savePath is filled in later, and styleType is reset when followSystem is set.
     */
    private void readIntentExtras() { //获取Intent传递的参数
        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            imageQuality = intent.getIntExtra("save_image_quality", 100);
            String format = intent.getStringExtra("save_image_format");
            if (format != null) {
                imageFormat = format;
            }
            imageSize = intent.getIntExtra("save_image_size", 1920);
            String style = intent.getStringExtra("key_style_type");
            if (style != null) {
                styleType = style;
            }
            deviceLevel = intent.getIntExtra("key_device_level", 2);
            showStyle = intent.getBooleanExtra("key_show_style", false);
            singleEditor = intent.getBooleanExtra("key_is_single_editor", false);
            followSystem = intent.getBooleanExtra("key_follow_system", false);
            backgroundColor = intent.getBooleanExtra("isTransparentBackground", false);
            customTitle = intent.getStringExtra("key_setting_title");
            // followSystem overrides any passed style: night mode gives "default", anything else
            // gives "white".
            if (followSystem) { //跟随系统
                // Masking uiMode keeps only the night bits, so only UI_MODE_NIGHT_YES counts as
                // dark; NO and UNDEFINED both pick white.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) { //当前是否处于深色模式
                    styleType = "default";
                } else {
                    styleType = "white";
                }
            }
            // Only white loads explicit colors and preselects style chip 1.
            if ("white".equals(styleType)) { //白色风格时重新设置图标颜色
                iconColor = getResources().getColor(ColorRes.cIcon_device);
                transparentBackground = getResources().getColor(ColorRes.cNavigationBar_s);
                styleIndex = 1;
            }
        }
    }


    private void initSettingLists() { //初始化设置列表项
        if (!TextUtils.isEmpty(customTitle)) {
            titleText.setText(customTitle);
        }

        // Single-image mode hides the size section, though a size list is still built and
        // preselected below.
        if (singleEditor) {
            sizeTitle.setVisibility(View.GONE);
            sizeList.setVisibility(View.GONE);
        }
        // From API 30 (above Q) the folder row and its title are hidden, so savePath keeps its
        // passed or default value there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            systemSizeLayout.setVisibility(View.GONE);
            pathTitle.setVisibility(View.GONE);
        }
        // The save helpers skip writing while preferences is null, so nothing is stored before
        // this assignment.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!showStyle) {
            styleTitle.setVisibility(View.GONE);
            styleList.setVisibility(View.GONE);
        }

        qualityNames = new String[]{getString(StringRes.quality_high), getString(StringRes.quality_medium), getString(StringRes.quality_low)}; //质量列表项名称
        styleNames = new String[]{getString(StringRes.style_default), getString(StringRes.style_white)}; //样式列表项名称

        for (String option : qualityNames) {
            ToggleOption qualityItem = new ToggleOption();
            qualityItem.setLabel(option);
            qualityItem.setEnabled(false);
            qualityItems.add(qualityItem);
        }

        // A transparent background narrows the formats to PNG alone and forces imageFormat to PNG,
        // overriding any passed format.
        if (backgroundColor) {
            formatNames = new String[]{"PNG"};
            imageFormat = "PNG";
        }

        for (String option : formatNames) {
            ToggleOption formatItem = new ToggleOption();
            formatItem.setLabel(option);
            formatItem.setEnabled(false);
            formatItems.add(formatItem);
        }

        // The eight-entry list (up to 4096) needs both single-image mode and a device level above
        // 0; otherwise the six-entry list (up to 2048) is used. For example, item 0 of the long
        // list has label "4096" and priority 4096.
        if (singleEditor && deviceLevel > 0) {
            for (int i = 0; i < singleSizeNames.length; i++) {
                ToggleOption sizeItem = new ToggleOption();
                sizeItem.setLabel(singleSizeNames[i]);
                sizeItem.setPriority(singleSizeValues[i]);
                sizeItem.setEnabled(false);
                sizeItems.add(sizeItem);
            }
        } else {
            for (int i = 0; i < sizeNames.length; i++) {
                ToggleOption sizeItem = new ToggleOption();
                sizeItem.setLabel(sizeNames[i]);
                sizeItem.setPriority(sizeValues[i]);
                sizeItem.setEnabled(false);
                sizeItems.add(sizeItem);
            }
        }

        for (String option : styleNames) {
            ToggleOption styleItem = new ToggleOption();
            styleItem.setLabel(option);
            styleItem.setEnabled(false);
            styleItems.add(styleItem);
        }

        qualityAdapter = new TextChipAdapter(this, qualityItems, styleType);
        // Four columns per row, so the three quality chips fit on one line while the eight-size
        // list wraps to two rows.
        qualityList.setLayoutManager(new GridLayoutManager(this, 4));
        qualityList.setAdapter(qualityAdapter);
        qualityAdapter.setOnChipSelectedListener(new TextChipAdapter.OnChipSelectedListener() {
            @Override
            public void onChipSelected(int index) {
                // Each change is written to preferences at once, so values persist without the
                // save button; settingsSaved is cleared on every change.
                settingsChanged = true;
                settingsSaved = false;
                // Chip position to quality value: 0 gives 100, 1 gives 60, 2 gives 30;
                // selectCurrentValues maps the same numbers back.
                switch (index) {
                    case 0:
                        imageQuality = 100;
                        break;
                    case 1:
                        imageQuality = 60;
                        break;
                    case 2:
                        imageQuality = 30;
                        break;
                }
                saveInt("save_image_quality", imageQuality);
            }
        });

        formatAdapter = new TextChipAdapter(this, formatItems, styleType);
        formatList.setLayoutManager(new GridLayoutManager(this, 4));
        formatList.setAdapter(formatAdapter);
        formatAdapter.setOnChipSelectedListener(new TextChipAdapter.OnChipSelectedListener() {
            @Override
            public void onChipSelected(int index) {
                settingsChanged = true;
                settingsSaved = false;
                // The chip label is the format name itself, so the stored string is an entry of
                // formatNames, e.g. "WEBP".
                imageFormat = formatItems.get(index).getLabel();
                saveString("save_image_format", imageFormat);
            }
        });

        sizeAdapter = new TextChipAdapter(this, sizeItems, styleType);
        sizeList.setLayoutManager(new GridLayoutManager(this, 4));
        sizeList.setAdapter(sizeAdapter);
        sizeAdapter.setOnChipSelectedListener(new TextChipAdapter.OnChipSelectedListener() {
            @Override
            public void onChipSelected(int index) {
                settingsChanged = true;
                settingsSaved = false;
                // The pixel value comes from the item's priority rather than from parsing the
                // label; e.g. index 1 of the six-entry list gives 1920.
                imageSize = sizeItems.get(index).getPriority();
                // The two modes use separate keys, so each keeps its own stored size.
                if (singleEditor) {
                    saveInt("save_single_image_size", imageSize);
                } else {
                    saveInt("save_image_size", imageSize);
                }
            }
        });

        styleAdapter = new TextChipAdapter(this, styleItems, styleType);
        styleList.setLayoutManager(new GridLayoutManager(this, 4));
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnChipSelectedListener(new TextChipAdapter.OnChipSelectedListener() {
            @Override
            public void onChipSelected(int index) {
                // styleType changes as soon as a chip is tapped; styleIndex, the editor config and
                // the stored key change only once the dialog is confirmed.
                switch (index) {
                    case 0:
                        styleType = "default";
                        break;
                    case 1:
                        styleType = "white";
                        break;
                }
                // Skips the dialog when the activity is finishing or destroyed, since a dialog
                // can't be shown on a window that is going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showStyleDialog(index);

            }
        });

        // With no save_path extra, defaults to a Camera folder inside the public DCIM directory.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString() + "/" + "Camera";

        }
        pathText.setText(savePath);
        // Runs after all four adapters exist because it sets their selected positions; applyTheme
        // likewise needs styleAdapter.
        selectCurrentValues();
        setupInsetsListener();
        applyTheme(false);
    }

    private void bindViews() { //绑定视图控件
        qualityList = (RecyclerView) findViewById(IdRes.rv_quality);
        formatList = (RecyclerView) findViewById(IdRes.rv_format);
        sizeList = (RecyclerView) findViewById(IdRes.rv_size);
        pathButton = (AppCompatImageView) findViewById(IdRes.iv_save_path);
        pathText = (AppCompatTextView) findViewById(IdRes.tv_save_path);
        // iv_back is the back arrow; onClick routes it through onBackPressed so the result Intent
        // is still set.
        clearCacheButton = (AppCompatImageView) findViewById(IdRes.iv_back);
        titleText = (AppCompatTextView) findViewById(IdRes.tv_title);
        backButton = (AppCompatImageView) findViewById(IdRes.iv_save);
        contentLayout = (LinearLayout) findViewById(IdRes.ll_content);
        toolbarLayout = (LinearLayout) findViewById(IdRes.ll_toolbar);
        qualityTitle = (TextView) findViewById(IdRes.tv_quality_title);
        formatTitle = (TextView) findViewById(IdRes.tv_format_title);
        sizeTitle = (TextView) findViewById(IdRes.tv_size_title);
        pathTitle = (TextView) findViewById(IdRes.tv_path_title);
        styleTitle = (TextView) findViewById(IdRes.tv_style_title);
        styleList = (RecyclerView) findViewById(IdRes.rv_style);
        systemSizeLayout = (LinearLayout) findViewById(IdRes.ll_save_path);
        // iv_save starts hidden, so persistence depends on the per-chip writes.
        backButton.setVisibility(View.GONE);

        clearCacheButton.setOnClickListener(this);
        pathButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupInsetsListener() {
        // A listener on the decor view is called instead of its own onApplyWindowInsets; this one
        // returns the insets it receives unchanged.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            if (insets != null) {
                int systemInsets = insets.getSystemWindowInsetBottom();
                int navBarHeight = EditorUtils.getNavigationBarHeight(this);

            }

            return insets;
        });
    }

    /**
     * Writes path, format, quality and size through one editor with a single apply; size always
     * goes to save_image_size, single-image mode included.
     */
    private void saveAllSettings() { //保存所有设置
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putString("save_path", savePath);
                edit.putString("save_image_format", imageFormat);
                edit.putInt("save_image_quality", imageQuality);
                edit.putInt("save_image_size", imageSize);
                edit.apply();
            }
        }
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    private void saveInt(String key, int value) { //缓存int类型设置值
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt(key, value);
                edit.apply();
            }
        }
    }

    private void saveString(String key, String value) { //缓存String类型设置值
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putString(key, value);
                edit.apply();
            }
        }
    }

    /**
     * Reverse of the chip listeners; a value with no match, e.g. a passed quality of 75, leaves
     * that list without a setSelectedPosition call.
     */
    private void selectCurrentValues() { //设置当前选中的值
        switch (imageQuality) {
            case 100:
                qualityAdapter.setSelectedPosition(0);
                break;
            case 60:
                qualityAdapter.setSelectedPosition(1);
                break;
            case 30:
                qualityAdapter.setSelectedPosition(2);
                break;
        }

        switch (imageFormat) {
            case "JPEG":
                formatAdapter.setSelectedPosition(0);
                break;
            case "PNG":
                formatAdapter.setSelectedPosition(1);
                break;
            case "WEBP":
                formatAdapter.setSelectedPosition(2);
                break;
        }

        // Searches the array of the current mode and selects the first equal entry, e.g. imageSize
        // 1080 is index 3 in the six-entry list and index 5 in the eight-entry one.
        if (singleEditor) {
            for (int i = 0; i < singleSizeValues.length; i++) {
                if (imageSize == singleSizeValues[i]) {
                    sizeAdapter.setSelectedPosition(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < sizeValues.length; i++) {
                if (imageSize == sizeValues[i]) {
                    sizeAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Called with false from initSettingLists, so it acts only for a non-default style:
     * backgrounds take transparentBackground, icons and titles take iconColor, and style chip 1 is
     * marked.
     */
    private void applyTheme(boolean isStyleChanged) {
        if (!"default".equals(styleType) || isStyleChanged) {
            EditorUtils.setLightBarStyle(this, true);
            contentLayout.setBackgroundColor(transparentBackground);
            toolbarLayout.setBackgroundColor(transparentBackground);
            formatList.setBackgroundColor(transparentBackground);
            qualityList.setBackgroundColor(transparentBackground);
            sizeList.setBackgroundColor(transparentBackground);
            styleList.setBackgroundColor(transparentBackground);
            clearCacheButton.setColorFilter(iconColor);
            titleText.setTextColor(iconColor);
            qualityTitle.setTextColor(iconColor);
            formatTitle.setTextColor(iconColor);
            sizeTitle.setTextColor(iconColor);
            pathTitle.setTextColor(iconColor);
            pathText.setTextColor(iconColor);
            pathButton.setColorFilter(iconColor);
            styleTitle.setTextColor(iconColor);

            styleAdapter.setSelectedPosition(1);
        }
    }


    /**
     * index is captured for onConfirm, which commits it to styleIndex.
     */
    private void showStyleDialog(int index) { //显示样式Dialog
        MessageDialog dialog = new MessageDialog(this,
                Color.WHITE,
                Color.BLACK,
                getString(StringRes.style_dialog_title),
                getString(StringRes.style_dialog_message),
                false,
                false,
                "",
                -1, true);

        dialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                styleAdapter.setSelectedPosition(styleIndex);
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                settingsChanged = true;
                settingsSaved = false;
                styleIndex = index;
                // The editor config gets the new style straight away, alongside the
                // key_editor_style preference.
                PhotoEditorConfig.setEditorStyle(styleType);
                saveString("key_editor_style", styleType);
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled pick keeps the current path; the new path arrives
        // under storagePath and is stored at once under save_path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case storageRequestCode:
                    String path = data.getStringExtra("storagePath");
                    if (path != null) {
                        settingsChanged = true;
                        settingsSaved = false;
                        savePath = path;
                        pathText.setText(savePath);
                        saveString("save_path", savePath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every current value is returned, not just the changed ones; isChange tells the caller
        // whether anything was touched.
        Intent intent = new Intent();
        intent.putExtra("isChange", settingsChanged);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_image_format", imageFormat);
        intent.putExtra("save_image_quality", imageQuality);
        intent.putExtra("save_image_size", imageSize);
        intent.putExtra("key_style_type", styleType);
        // setResult must come before super.onBackPressed, which finishes the activity; a result
        // set after finishing would not reach the caller.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.iv_back) {
            onBackPressed();
        } else if (vId == IdRes.iv_save_path) {
            // StorageActivity reads key_style_type to pick its colors; the chosen folder comes
            // back to onActivityResult under storageRequestCode.
            Intent intent = new Intent(this, StorageActivity.class);
            intent.putExtra("key_style_type", styleType);
            intent.putExtra("key_follow_system", followSystem);

            startActivityForResult(intent, storageRequestCode);
        } else if (vId == IdRes.iv_save) {
            settingsSaved = true;
            saveAllSettings();
            Toast.makeText(getApplication(), getResources().getString(StringRes.settings_saved), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
