/*
 * Runs a full-screen, top-anchored dialog that lets the user switch the photo editor to another
 * tool: collage, free, poster or splicing. The constructor only stores the image URIs, the current
 * tool, the theme and a set of pass-through strings. onCreate inflates the layout, routes every
 * view to this click handler, marks the current tool's icon and slides the panel in. A click on
 * another tool's row or icon calls the optional SwitchListener, starts a new editor through
 * PhotoEditorConfig.EditorBuilder with the stored values, dismisses the dialog and finishes the
 * host activity. The free and poster choices first pass through EditorUtils.showOpenDialog.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;

import app.editor.listener.EditorHost;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.view.ResStyles;
import app.editor.util.EditorUtils;

/**
 * Dialog to switch editing type
 * 切换编辑类型的对话框
 */
public class PopupTypeSwitchDialog extends Dialog implements View.OnClickListener {

    private final String tag = "PopupTypeSwitch";

    /**
     * Callback run in onClick just before a new editor is built and started; it does not run when
     * the chosen tool is already the current one.
     */
    public interface SwitchListener {
        void onPrepare();
    }

    /**
     * Owned copy of the URIs passed to the constructor; every new editor receives this list.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    private Activity activity;
    private AppCompatImageView collageIcon, posterIcon, splicingIcon;
    private AppCompatImageView freeIcon;
    private LinearLayout collageRow, posterRow;
    private LinearLayout splicingRow;
    /**
     * Tool currently open. It decides which icon updateIconVisibility shows and which choice in
     * onClick only dismisses.
     */
    private EditorHost.EditTool mode;
    /**
     * May be null. Its rotation is set back to 0 when the dialog closes through the back row,
     * through the panel, or after showOpenDialog refuses a free or poster choice.
     */
    private AppCompatImageView rotatedView;

    private boolean animating;
    private AppCompatImageView rowIcon1, rowIcon2, rowIcon3, rowIcon4;
    private AppCompatTextView rowText1, rowText3, rowText2, rowText4;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout panelLayout;
    private LinearLayout freeRow;
    private LinearLayout backRow;

    /**
     * The constructor always replaces this with "white" or "default". applyTheme compares it
     * against "default", and the builder receives it as the editor style.
     */
    private String themeName = "Default";
    private String type, folderPath, subtitle, extra;
    private String tagOne, tagTwo, tagThree;

    /**
     * Black and white are kept unless the edit mode is WHITE, in which case both come from color
     * resources; applyTheme uses tintColor for the row icons and texts.
     */
    private int tintColor = Color.BLACK;
    private int textColor = Color.WHITE;
    /**
     * count, openDialogFlag and the tag strings are not interpreted here; they are only forwarded
     * to showOpenDialog and the editor builder.
     */
    private int count;
    private boolean openDialogFlag;
    private SwitchListener switchListener;
    private boolean immersiveStatusBar;

    /**
     * Constructor
     * 构造函数
     *
     * @param activity activity
     * @param uris     Image list
     * @param mode     Editing mode
     */
    public PopupTypeSwitchDialog(Activity activity, List<Uri> uris, EditorHost.EditTool mode, AppCompatImageView rotatedView , EditorHost.EditMode editMode,String type, String folderPath, String subtitle,String tag1,String tag2,String tag3,int count, String extra, boolean openDialogFlag, boolean immersiveStatusBar) {
        // Applies the dialog style resource. Nothing is inflated yet, because the views are
        // created in onCreate.
        super(activity, ResStyles.popup_switch_dialog);
        this.activity = activity;
        this.type = type;
        this.folderPath = folderPath;
        this.subtitle = subtitle;
        this.extra = extra;
        this.tagOne = tag1;
        this.tagTwo = tag2;
        this.tagThree = tag3;
        this.count = count;
        this.openDialogFlag = openDialogFlag;
        this.immersiveStatusBar = immersiveStatusBar;
        // uris must not be null, because addAll throws NullPointerException on a null collection.
        // Later changes to the caller's list do not reach this dialog.
        selectedUris.clear();
        selectedUris.addAll(uris);
        this.mode = mode;
        this.rotatedView = rotatedView;
        // WHITE maps to "white"; every other edit mode, null included, maps to "default".
        if (editMode == EditorHost.EditMode.WHITE) {
            themeName = "white";
        }else{
            themeName = "default";
        }

        if (editMode == EditorHost.EditMode.WHITE) {
            tintColor = activity.getResources().getColor(ColorRes.popup_switch_icon_color);
            textColor = activity.getResources().getColor(ColorRes.popup_switch_text_color);
        }

        // Kept for onCreate, which inflates the layout with it.
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows only the current tool's icon and hides the other three with INVISIBLE, so the rows
     * keep their size. A null or unmatched mode leaves the layout's visibility as it is. The
     * slide-in starts next, and applyTheme runs last so that its collageSplicing rules override
     * the visibility set here for the poster and free icons.
     */
    private void updateIconVisibility() {
        if (mode != null) {
            if (mode == EditorHost.EditTool.Free) {
                freeIcon.setVisibility(View.VISIBLE);
                collageIcon.setVisibility(View.INVISIBLE);
                posterIcon.setVisibility(View.INVISIBLE);
                splicingIcon.setVisibility(View.INVISIBLE);
            } else if (mode == EditorHost.EditTool.Collage) {
                freeIcon.setVisibility(View.INVISIBLE);
                collageIcon.setVisibility(View.VISIBLE);
                posterIcon.setVisibility(View.INVISIBLE);
                splicingIcon.setVisibility(View.INVISIBLE);
            } else if (mode == EditorHost.EditTool.Poster) {
                freeIcon.setVisibility(View.INVISIBLE);
                collageIcon.setVisibility(View.INVISIBLE);
                posterIcon.setVisibility(View.VISIBLE);
                splicingIcon.setVisibility(View.INVISIBLE);
            } else if (mode == EditorHost.EditTool.Splicing) {
                freeIcon.setVisibility(View.INVISIBLE);
                collageIcon.setVisibility(View.INVISIBLE);
                posterIcon.setVisibility(View.INVISIBLE);
                splicingIcon.setVisibility(View.VISIBLE);
            }
        }
        startAnimations( true);
        applyTheme();
    }

    /**
     * Needs rootView, so it must run after inflation in onCreate. Each tool registers both its row
     * and its icon, and the panel and back row are registered too; all of them are routed to
     * onClick.
     */
    private void bindViews() {
        collageIcon = rootView.findViewById(IdRes.iv_collage);
        freeIcon = rootView.findViewById(IdRes.iv_free);
        collageRow = rootView.findViewById(IdRes.ll_collage);
        freeRow = rootView.findViewById(IdRes.ll_free);
        panelLayout = rootView.findViewById(IdRes.ll_panel);
        backRow = rootView.findViewById(IdRes.ll_back);
        posterRow = rootView.findViewById(IdRes.ll_poster);
        splicingRow = rootView.findViewById(IdRes.ll_splicing);
        posterIcon = rootView.findViewById(IdRes.iv_poster);
        rowIcon1 = rootView.findViewById(IdRes.iv_row_icon_1);

        rowText1 = rootView.findViewById(IdRes.tv_row_text_1);
        rowIcon2 = rootView.findViewById(IdRes.iv_row_icon_2);
        rowText2 = rootView.findViewById(IdRes.tv_row_text_2);
        rowIcon3 = rootView.findViewById(IdRes.iv_row_icon_3);

        rowText3 = rootView.findViewById(IdRes.tv_row_text_3);
        rowIcon4 = rootView.findViewById(IdRes.iv_row_icon_4);
        rowText4 = rootView.findViewById(IdRes.tv_row_text_4);
        splicingIcon = rootView.findViewById(IdRes.iv_splicing);
        backRow.setOnClickListener(this);
        collageIcon.setOnClickListener(this);
        freeIcon.setOnClickListener(this);
        posterIcon.setOnClickListener(this);

        collageRow.setOnClickListener(this);
        freeRow.setOnClickListener(this);
        panelLayout.setOnClickListener(this);

        posterRow.setOnClickListener(this);
        splicingRow.setOnClickListener(this);
    }

    /**
     * offset is the slide distance in pixels, and the animated value runs between -offset and 0.
     * Visibility changes only on a frame whose value equals -offset exactly: the first frame of a
     * show makes the panel visible, and the last frame of a hide removes it. With offset 120, a
     * show runs -120 to 0 and a hide runs 0 to -120.
     */
    private void onSlideUpdate(int offset, boolean show, ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();

        this.animating = false;
        panelLayout.setTranslationY(floatValue);
        float offscreenY = (float) (-offset);
        if (floatValue == offscreenY) {
            if (show) {
                panelLayout.setVisibility(View.VISIBLE);
            } else {
                panelLayout.setVisibility(View.GONE);
            }
        }
        // Marked as finished once the slide reaches its end position
        if ((show && floatValue == 0.0f) || (!show && floatValue == offscreenY)) {
            this.animating = true;
        }
    }

    /**
     * Sets the panel's alpha to the animated value: 0 to 1 when showing, 1 to 0 when hiding.
     */
    private void onAlphaUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        panelLayout.setAlpha(floatValue);
    }

    /**
     * Also writes the panel's alpha, running 0 to 0.9 on show and 0.9 to 0 on hide. At value 0 it
     * makes the panel visible on a show's first frame and gone on a hide's last frame.
     */
    private void onFadeUpdate(boolean show, ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        panelLayout.setAlpha(floatValue);
        if (floatValue == 0.0f) {
            if (show) {
                panelLayout.setVisibility(View.VISIBLE);
            } else {
                panelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts three 500 ms animators together on panelLayout: a vertical slide, an alpha change,
     * and a fade that also toggles visibility. show picks the direction; the shown code calls this
     * only with true, from updateIconVisibility.
     */
    private void startAnimations(final boolean show) {
        final int dimensionPixelOffset = activity.getResources()
                .getDimensionPixelOffset(DimenRes.popup_switch_slide_offset);

        // For a show the panel moves from -offset, above its place, down to 0; for a hide it moves
        // from 0 up to -offset.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(new float[]{(float) (show ? -dimensionPixelOffset : 0), (float) (show ? 0 : -dimensionPixelOffset)});
        slideAnimator.addUpdateListener((valueAnimator) -> {
            onSlideUpdate(dimensionPixelOffset, show, valueAnimator);
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
            }

            @Override
            public void onAnimationStart(Animator animator, boolean isReverse) {
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(new float[]{show ? 0.0f : 1.0f, !show ? 0.0f : 1.0f});
        alphaAnimator.addUpdateListener((valueAnimator) -> {
            onAlphaUpdate(valueAnimator);
        });

        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(new float[]{show ? 0.0f : 0.9f, show ? 0.9f : 0.0f});
        fadeAnimator.addUpdateListener((valueAnimator) -> {
            onFadeUpdate(show, valueAnimator);
        });

        slideAnimator.setDuration(500L);
        alphaAnimator.setDuration(500L);
        fadeAnimator.setDuration(500L);
        slideAnimator.start();
        alphaAnimator.start();
        fadeAnimator.start();
    }


    /**
     * Any theme other than "default" gives all four rows the row background drawable and applies
     * tintColor to the row icons and texts; "default" keeps the layout's own look.
     */
    private void applyTheme(){
        if (!"default".equals(themeName)){
            collageRow.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.bg_popup_switch_row));
            freeRow.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.bg_popup_switch_row));
            posterRow.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.bg_popup_switch_row));
            splicingRow.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.bg_popup_switch_row));
            rowIcon1.setColorFilter(tintColor);
            rowText1.setTextColor(tintColor);
            rowIcon2.setColorFilter(tintColor);
            rowText2.setTextColor(tintColor);
            rowIcon3.setColorFilter(tintColor);
            rowText3.setTextColor(tintColor);
            rowIcon4.setColorFilter(tintColor);
            rowText4.setTextColor(tintColor);
        }

        // 处理集锦拼接模式的特殊逻辑
        if ("collageSplicing".equals(type)) {
            if (EditorUtils.hasLauncherActivity(activity,folderPath)) {
                posterIcon.setVisibility(View.GONE);
                freeIcon.setVisibility(View.GONE);
            } else {
                posterIcon.setImageResource(DrawableRes.ic_switch_badge);
                freeIcon.setImageResource(DrawableRes.ic_switch_badge);
                posterIcon.setVisibility(View.VISIBLE);
                freeIcon.setVisibility(View.VISIBLE);
            }

            if ("default".equals(themeName)){
                posterIcon.setColorFilter(Color.WHITE);
                freeIcon.setColorFilter(Color.WHITE);
            }else {
                posterIcon.setColorFilter(Color.BLACK);
                freeIcon.setColorFilter(Color.BLACK);
            }
        }
    }

    /**
     * Every view registered in bindViews lands here and is told apart by id. A tool choice only
     * dismisses when activity or selectedUris is null or the tool is already open. Otherwise it
     * runs onPrepare, starts a new editor with the stored values, dismisses the dialog and then
     * finishes the activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.iv_collage || id == IdRes.ll_collage) {
            if (activity == null || selectedUris == null || mode == EditorHost.EditTool.Collage) {
                dismiss();
            } else {

                if (switchListener != null) {
                    switchListener.onPrepare();
                }

                // Unlike the other three choices, this one sets the eraser flag and no editor
                // type; the others pass their tool name to setEditorType.
                PhotoEditorConfig.EditorBuilder builder = new PhotoEditorConfig.EditorBuilder(activity);
                builder.setImageUris(selectedUris);
                builder.setContainEraser(true);
                builder.setEditorStyle(themeName);
                builder.setFunctionType(type);
                builder.setIntentFrom(subtitle);
                builder.setIntentUri(folderPath);
                builder.setIntentAction(extra);
                builder.setJumpAppIcon(count);
                builder.setJumpAppTipTitle(tagThree);
                builder.setDownloadTipContent(tagTwo);
                builder.setJumpAppTipTitle(tagOne);
                builder.setFollowSystem(PhotoEditorConfig.getEraserEnabled());
                builder.setImmersiveStatusBar(immersiveStatusBar);
                builder.build().start();
                // Dismissed before finish, so the dialog's window goes away while its activity is
                // still running.
                dismiss();
                activity.finish();
            }
        } else if (id == IdRes.iv_free || id == IdRes.ll_free) {
            // The new editor starts only if showOpenDialog returns true for "free"; on false the
            // rotated view is reset and the dialog just closes.
            if (EditorUtils.showOpenDialog(activity, type, folderPath, subtitle, tagOne,tagTwo, selectedUris, tagThree, count,"free", extra,openDialogFlag)) {
                if (activity == null || selectedUris == null || mode == EditorHost.EditTool.Free) {
                    dismiss();
                } else {

                    if (switchListener != null) {
                        switchListener.onPrepare();
                    }

                    PhotoEditorConfig.EditorBuilder builder = new PhotoEditorConfig.EditorBuilder(activity);
                    builder.setImageUris(selectedUris);
                    builder.setEditorStyle(themeName);
                    builder.setEditorType("free");
                    builder.setIntentFrom(subtitle);
                    builder.setIntentUri(folderPath);
                    builder.setIntentAction(extra);
                    builder.setJumpAppIcon(count);
                    builder.setJumpAppTipTitle(tagThree);
                    builder.setDownloadTipContent(tagTwo);
                    builder.setJumpAppTipTitle(tagOne);
                    builder.setFunctionType(type);
                    builder.setFollowSystem(PhotoEditorConfig.getEraserEnabled());
                    builder.setImmersiveStatusBar(immersiveStatusBar);
                    builder.build().start();
                    dismiss();
                    activity.finish();
                }

            } else {
                if (rotatedView != null) {
                    rotatedView.setRotation(0);
                }
                dismiss();
            }
        } else if (id == IdRes.ll_back || id == IdRes.ll_panel) {
            if (rotatedView != null) {
                rotatedView.setRotation(0);
            }

            dismiss();
        } else if (id == IdRes.ll_poster || id == IdRes.iv_poster) {
            // Same gate as the free choice, asked with "poster".
            if (EditorUtils.showOpenDialog(activity, type, folderPath, subtitle,tagOne,tagTwo, selectedUris, tagThree, count, "poster", extra,openDialogFlag)) {
                if (activity == null || selectedUris == null || mode == EditorHost.EditTool.Poster) {
                    dismiss();
                } else {

                    if (switchListener != null) {
                        switchListener.onPrepare();
                    }

                    PhotoEditorConfig.EditorBuilder builder = new PhotoEditorConfig.EditorBuilder(activity);
                    builder.setImageUris(selectedUris);
                    builder.setEditorStyle(themeName);
                    builder.setEditorType("poster");
                    builder.setFunctionType(type);
                    builder.setIntentFrom(subtitle);
                    builder.setIntentUri(folderPath);
                    builder.setIntentAction(extra);
                    builder.setJumpAppIcon(count);
                    builder.setJumpAppTipTitle(tagThree);
                    builder.setDownloadTipContent(tagTwo);
                    builder.setJumpAppTipTitle(tagOne);
                    builder.setFollowSystem(PhotoEditorConfig.getEraserEnabled());
                    builder.setImmersiveStatusBar(immersiveStatusBar);
                    builder.build().start();
                    dismiss();
                    activity.finish();
                }

            } else {
                if (rotatedView != null) {
                    rotatedView.setRotation(0);
                }
                dismiss();
            }
        } else if (id == IdRes.ll_splicing || id == IdRes.iv_splicing) {
            if (activity == null || selectedUris == null || mode == EditorHost.EditTool.Splicing) {
                dismiss();
            } else {

                if (switchListener != null) {
                    switchListener.onPrepare();
                }

                PhotoEditorConfig.EditorBuilder builder = new PhotoEditorConfig.EditorBuilder(activity);
                builder.setImageUris(selectedUris);
                builder.setEditorStyle(themeName);
                builder.setEditorType("splicing");
                builder.setFunctionType(type);
                builder.setIntentFrom(subtitle);
                builder.setIntentUri(folderPath);
                builder.setIntentAction(extra);
                builder.setJumpAppIcon(count);
                builder.setJumpAppTipTitle(tagThree);
                builder.setDownloadTipContent(tagTwo);
                builder.setJumpAppTipTitle(tagOne);
                builder.setFollowSystem(PhotoEditorConfig.getEraserEnabled());
                builder.setImmersiveStatusBar(immersiveStatusBar);
                builder.build().start();
                dismiss();
                activity.finish();
            }
        }
    }


    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because the platform throws once
        // content has been added. The layout is inflated with a null parent because the dialog
        // window supplies the container.
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(LayoutRes.dialog_popup_type_switch, null);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置内容区域为自定义View
        setContentView(rootView);
        // 获得dialog的window窗口
        Window window = getWindow();
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to the display's full width and height in pixels and anchored to the
        // top, with padding removed and a transparent background, so the layout itself covers the
        // screen.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        lp.width = displayMetrics.widthPixels; // 宽度占据全屏
        lp.height = displayMetrics.heightPixels; // 高度占据全屏
        window.getDecorView().setPadding(0, 0, 0, 0); // 去内边距
        window.setGravity(Gravity.TOP); // 设置窗口居顶部
        window.setAttributes(lp);
        // 设置点击外围可解散
        setCanceledOnTouchOutside(true);
        // 设置透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views are bound only after the content is set, and updateIconVisibility needs them
        // bound because it touches the icons and starts the panel animation.
        bindViews();
        updateIconVisibility();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * May be null or never called, in which case onClick skips onPrepare.
     */
    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

}
