/*
 * Holds process-wide editor settings in static fields and builds the Intent that opens the photo
 * editor screen. Callers create an EditorBuilder, chain its setters, then call build, which copies
 * every value into an EditorLauncher. Calling start on the launcher packs those values into
 * string-keyed extras and starts the activity, either with or without a result. The static fields
 * are shared by the whole process, and the builder and launcher read only defaultAppPackage, which
 * seeds the intentUri default of both. Nothing is sent if the image list is empty when start runs.
 */
package com.fenvaro.lib.photos.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PhotoEditorConfig {


    /**
     * Static and mutable: the last setAppContext call wins for the whole process, and the field
     * stays null until one is made.
     */
    public static Context appContext;

    /**
     * Process-wide style, separate from the per-launch editorStyle that the builder sends; build
     * does not read this field.
     */
    public static String editorStyle = "default";

    /**
     * Read by the field initializers of each new EditorBuilder and EditorLauncher as their
     * intentUri default, so reassigning it affects only instances created afterwards.
     */
    public static String defaultAppPackage = "collage.photocollage.editor.collagemaker";

    public static boolean eraserEnabled = false;

    /**
     * Stays true until setAdsEnabled is called; the launcher's loadAds extra is a separate value
     * and does not follow it.
     */
    public static boolean adsEnabled = true;

    public static boolean getAdsEnabled() {
        return adsEnabled;
    }

    public static boolean getEraserEnabled() {
        return eraserEnabled;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setAdsEnabled(boolean adsEnabled) {
        PhotoEditorConfig.adsEnabled = adsEnabled;
    }

    public static String getEditorStyle() {
        return PhotoEditorConfig.editorStyle;
    }

    public static void setEditorStyle(String editorStyle) {
        PhotoEditorConfig.editorStyle = editorStyle;
    }

    /**
     * Collects launch options through chained setters that each return this; nothing is checked
     * until build and start run.
     */
    public static class EditorBuilder {
        private final Activity activity;
        /**
         * Stays null through build, so a launcher made by this builder sends its result to the
         * activity, not to a fragment.
         */
        private Fragment fragment;
        /**
         * A negative request code makes start use startActivity with no result expected.
         */
        private int requestCode = -1;
        private String editorType;
        private String editorStyle;
        private Uri imageUri;
        /**
         * Starts as an empty list from the constructor. setImageUris replaces the reference, and
         * passing null makes build throw when it calls size().
         */
        private ArrayList<Uri> imageUris;
        /**
         * True here while the launcher's own default is false. Because build always copies this
         * value, built launchers include the eraser unless it is turned off here.
         */
        private boolean containEraser = true;
        private String savePath;
        private boolean showStyle = false;
        /**
         * Same default as the launcher's, so the extra carries "photoEditor" unless
         * setFunctionType changes it.
         */
        private String functionType = "photoEditor";
        private String intentUri = defaultAppPackage;
        private String intentFrom;
        private String intentAction;
        private String downloadTipTitle;
        private String downloadTipContent;
        private String jumpAppTipTitle;
        private int jumpAppIcon = -1;
        private boolean removePromotion = false;
        private boolean loadAds = true;
        private boolean keepExif = false;
        private boolean privateDirectory = false;
        /**
         * -1 means nothing chosen here, while the launcher's field starts at 0; build always
         * copies this value over it.
         */
        private int selectPosition = -1;
        private String selectPath;
        private String stickerGroupName;
        private boolean showSetting = true;
        private boolean followSystem = false;
        private boolean transparentBackground = true;
        private String imageFormat;
        private boolean immersiveStatusBar = false;
        private boolean goBeauty = false;
        private boolean domestic = false;
        private int categoryFunctionType = -1;
        private boolean useCutoutLib = false;
        private boolean newMultiple = false;

        public EditorBuilder(Activity activity) {
            this.activity = activity;
            this.imageUris = new ArrayList<>();
        }

        public EditorBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public EditorBuilder setEditorType(String editorType) {
            this.editorType = editorType;
            return this;
        }

        /**
         * Used only when the URI list is still empty at build time.
         */
        public EditorBuilder setImageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public EditorBuilder setContainEraser(boolean containEraser) {
            this.containEraser = containEraser;
            return this;
        }

        public EditorBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public EditorBuilder setShowStyle(boolean showStyle) {
            this.showStyle = showStyle;
            return this;
        }

        public EditorBuilder setFunctionType(String functionType) {
            this.functionType = functionType;
            return this;
        }

        public EditorBuilder setIntentUri(String intentUri) {
            this.intentUri = intentUri;
            return this;
        }

        public EditorBuilder setDownloadTipTitle(String downloadTipTitle) {
            this.downloadTipTitle = downloadTipTitle;
            return this;
        }

        public EditorBuilder setDownloadTipContent(String downloadTipContent) {
            this.downloadTipContent = downloadTipContent;
            return this;
        }

        public EditorBuilder setIntentFrom(String intentFrom) {
            this.intentFrom = intentFrom;
            return this;
        }

        public EditorBuilder setJumpAppTipTitle(String jumpAppTipTitle) {
            this.jumpAppTipTitle = jumpAppTipTitle;
            return this;
        }

        public EditorBuilder setJumpAppIcon(int jumpAppIcon) {
            this.jumpAppIcon = jumpAppIcon;
            return this;
        }

        public EditorBuilder setIntentAction(String intentAction) {
            this.intentAction = intentAction;
            return this;
        }

        public EditorBuilder setSelectPath(String selectPath) {
            this.selectPath = selectPath;
            return this;
        }

        public EditorBuilder setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
            return this;
        }

        public EditorBuilder setStickerGroupName(String stickerGroupName) {
            this.stickerGroupName = stickerGroupName;
            return this;
        }

        public EditorBuilder setShowSetting(boolean showSetting) {
            this.showSetting = showSetting;
            return this;
        }

        public EditorBuilder setFollowSystem(boolean followSystem) {
            this.followSystem = followSystem;
            return this;
        }

        public EditorBuilder setTransparentBackground(boolean transparentBackground) {
            this.transparentBackground = transparentBackground;
            return this;
        }

        public EditorBuilder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public EditorBuilder setImmersiveStatusBar(boolean immersiveStatusBar) {
            this.immersiveStatusBar = immersiveStatusBar;
            return this;
        }

        public EditorBuilder setEditorStyle(String editorStyle) {
            this.editorStyle = editorStyle;
            return this;
        }

        public EditorBuilder setGoBeauty(boolean goBeauty) {
            this.goBeauty = goBeauty;
            return this;
        }

        public EditorBuilder setDomestic(boolean domestic) {
            this.domestic = domestic;
            return this;
        }

        public EditorBuilder setUseCutoutLib(boolean useCutoutLib) {
            this.useCutoutLib = useCutoutLib;
            return this;
        }

        /**
         * The list is stored, not copied, so build may add imageUri to the caller's own list when
         * that list is empty.
         */
        public EditorBuilder setImageUris(ArrayList<Uri> imageUris) {
            this.imageUris = imageUris;
            return this;
        }


        /**
         * Fragment, removePromotion, loadAds, keepExif, privateDirectory, categoryFunctionType and
         * newMultiple have no builder setter, so build always passes their defaults.
         */
        public EditorLauncher build() {
            // Every field is copied unconditionally, so the builder's values, nulls included,
            // replace the launcher's own initial values.
            EditorLauncher launcher = new EditorLauncher(activity);
            launcher.setRequestCode(requestCode);
            // A single imageUri is used only when no list entries exist. With imageUri set and an
            // empty list, the list becomes [imageUri]; with two URIs already in the list, imageUri
            // is ignored.
            if (imageUri != null && imageUris.size() == 0) {
                imageUris.add(imageUri);
            }
            launcher.setImageUris(imageUris);
            launcher.setFragment(fragment);
            launcher.setContainEraser(containEraser);
            launcher.setSavePath(savePath);
            launcher.setEditorType(editorType);
            launcher.setEditorStyle(editorStyle);
            launcher.setShowStyle(showStyle);
            launcher.setFunctionType(functionType);
            launcher.setIntentUri(intentUri);
            launcher.setIntentFrom(intentFrom);
            launcher.setDownloadTipTitle(downloadTipTitle);
            launcher.setDownloadTipContent(downloadTipContent);
            launcher.setRemovePromotion(removePromotion);
            launcher.setJumpAppTipTitle(jumpAppTipTitle);
            launcher.setJumpAppIcon(jumpAppIcon);
            launcher.setIntentAction(intentAction);
            launcher.setLoadAds(loadAds);
            launcher.setKeepExif(keepExif);
            launcher.setPrivateDirectory(privateDirectory);
            launcher.setSelectPosition(selectPosition);
            launcher.setSelectPath(selectPath);
            launcher.setStickerGroupName(stickerGroupName);
            launcher.setShowSetting(showSetting);
            launcher.setTransparentBackground(transparentBackground);
            launcher.setFollowSystem(followSystem);
            launcher.setImageFormat(imageFormat);
            launcher.setImmersiveStatusBar(immersiveStatusBar);
            launcher.setGoBeauty(goBeauty);
            launcher.setDomestic(domestic);
            launcher.setCategoryFunctionType(categoryFunctionType);
            launcher.setUseCutoutLib(useCutoutLib);
            launcher.setNewMultiple(newMultiple);
            return launcher;
        }
    }

    /**
     * Carries the final launch values. Its constructor and several setters are package-private, so
     * callers outside the package get an instance from EditorBuilder.build and then call start.
     */
    public static class EditorLauncher {

        private final Activity activity;
        private Fragment fragment;
        /**
         * Overwritten by build; its sign decides how start launches the screen.
         */
        private int requestCode = -1;
        private String editorType;
        private String editorStyle = "default";
        private ArrayList<Uri> imageUris;
        private boolean containEraser = false;
        private String savePath;
        private boolean showStyle = false;
        private String functionType = "photoEditor";
        private String intentUri = defaultAppPackage;
        private String intentFrom;
        private String intentAction;
        private String downloadTipTitle;
        private String downloadTipContent;
        private String jumpAppTipTitle;
        private int jumpAppIcon = -1;
        private boolean removePromotion = false;
        private boolean loadAds = true;
        private boolean keepExif = false;
        private boolean privateDirectory = false;
        private int selectPosition;
        private String selectPath;
        private String stickerGroupName;
        private boolean showSetting = true;
        private boolean followSystem = false;
        private boolean transparentBackground = true;
        private String imageFormat;
        /**
         * Public as well as settable, so it can be changed directly between build and start.
         */
        public boolean immersiveStatusBar = false;
        private boolean goBeauty = false;
        private boolean domestic = false;
        private int categoryFunctionType = -1;
        private boolean useCutoutLib = false;
        private boolean newMultiple = false;

        EditorLauncher(Activity activity) {
            this.activity = activity;
        }

        void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        void setEditorType(String editorType) {
            this.editorType = editorType;
        }

        void setImageUris(ArrayList<Uri> imageUris) {
            this.imageUris = imageUris;
        }

        void setContainEraser(boolean containEraser) {
            this.containEraser = containEraser;
        }

        void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setShowStyle(boolean showStyle) {
            this.showStyle = showStyle;
        }

        void setStickerGroupName(String stickerGroupName) {
            this.stickerGroupName = stickerGroupName;
        }

        /**
         * Can be called more than once, and each call builds a fresh Intent from the current field
         * values.
         */
        public void start() {
            // An empty list ends the call with nothing started and no error. imageUris must not be
            // null, or this line throws.
            if (imageUris.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            // Named rather than referenced, so the config compiles apart from the editor screen.
            intent.setClassName(this.activity, "com.fenvaro.lib.photos.editor.PhotoEditorActivity");
            // The receiving screen must read each extra under the same key and with the same type.
            // If a key is renamed on only one side, the reader silently gets its default instead.
            intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
            intent.putExtra("key-contain-eraser", containEraser);
            intent.putExtra("key-save-path", savePath);
            intent.putExtra("key_editor_type", editorType);
            intent.putExtra("key_editor_style", editorStyle);
            intent.putExtra("key_is_show_style", showStyle);
            intent.putExtra("key_function_type", functionType);
            intent.putExtra("key_intent_uri", intentUri);
            intent.putExtra("key_download_tip_title", downloadTipTitle);
            intent.putExtra("key_down_load_tip_content", downloadTipContent);
            intent.putExtra("key_remove_promotion", removePromotion);
            intent.putExtra("key_intent_from", intentFrom);
            intent.putExtra("key_jump_app_tip_title", jumpAppTipTitle);
            // Put as an int, so the reader must use getIntExtra; -1 is the unset value in both
            // default chains.
            intent.putExtra("key_jump_app_icon", jumpAppIcon);
            intent.putExtra("key_intent_action", intentAction);
            intent.putExtra("key_load_ads", loadAds);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_select_position", selectPosition);
            intent.putExtra("key_select_path", selectPath);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_sticker_group_name", stickerGroupName);
            intent.putExtra("key_show_setting", showSetting);
            // This key and isImmersiveStatusBar are camel case with no key_ prefix, and
            // keyCategoryFunctionType follows yet another pattern. Each key must match the reader
            // exactly.
            intent.putExtra("isTransparentBackground", transparentBackground);
            intent.putExtra("key_follow_system", followSystem);
            intent.putExtra("key_image_format", imageFormat);
            intent.putExtra("isImmersiveStatusBar", immersiveStatusBar);
            intent.putExtra("key_go_beauty", goBeauty);
            intent.putExtra("key_is_domestic", domestic);
            intent.putExtra("keyCategoryFunctionType", categoryFunctionType);
            intent.putExtra("key_use_cutout_lib_cutout", useCutoutLib);
            intent.putExtra("key_is_new_multiple", newMultiple);
            // Negative codes start the screen without expecting a result. Zero and above go
            // through startActivityForResult, so onActivityResult receives the same code back.
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                // A non-null fragment receives the result in its own onActivityResult instead of
                // the activity's.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }

        public void setDownloadTipTitle(String downloadTipTitle) {
            this.downloadTipTitle = downloadTipTitle;
        }

        public void setDownloadTipContent(String downloadTipContent) {
            this.downloadTipContent = downloadTipContent;
        }

        public void setRemovePromotion(boolean removePromotion) {
            this.removePromotion = removePromotion;
        }

        public void setIntentFrom(String intentFrom) {
            this.intentFrom = intentFrom;
        }

        public void setJumpAppTipTitle(String jumpAppTipTitle) {
            this.jumpAppTipTitle = jumpAppTipTitle;
        }

        public void setJumpAppIcon(int jumpAppIcon) {
            this.jumpAppIcon = jumpAppIcon;
        }

        public void setFunctionType(String functionType) {
            this.functionType = functionType;
        }

        public void setIntentUri(String intentUri) {
            this.intentUri = intentUri;
        }

        public void setIntentAction(String intentAction) {
            this.intentAction = intentAction;
        }

        public void setLoadAds(boolean loadAds) {
            this.loadAds = loadAds;
        }

        public void setKeepExif(boolean keepExif) {
            this.keepExif = keepExif;
        }

        public void setPrivateDirectory(boolean privateDirectory) {
            this.privateDirectory = privateDirectory;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public void setSelectPath(String selectPath) {
            this.selectPath = selectPath;
        }

        public void setShowSetting(boolean showSetting) {
            this.showSetting = showSetting;
        }

        public void setFollowSystem(boolean followSystem) {
            this.followSystem = followSystem;
        }

        public void setTransparentBackground(boolean transparentBackground) {
            this.transparentBackground = transparentBackground;
        }

        public void setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
        }

        public void setImmersiveStatusBar(boolean immersiveStatusBar) {
            this.immersiveStatusBar = immersiveStatusBar;
        }

        public void setEditorStyle(String editorStyle) {
            this.editorStyle = editorStyle;
        }

        public void setGoBeauty(boolean goBeauty) {
            this.goBeauty = goBeauty;
        }

        public void setDomestic(boolean domestic) {
            this.domestic = domestic;
        }

        public void setCategoryFunctionType(int categoryFunctionType) {
            this.categoryFunctionType = categoryFunctionType;
        }

        public void setUseCutoutLib(boolean useCutoutLib) {
            this.useCutoutLib = useCutoutLib;
        }

        public void setNewMultiple(boolean newMultiple) {
            this.newMultiple = newMultiple;
        }
    }
}
