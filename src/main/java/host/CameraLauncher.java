/*
 * Implements PickerLauncher on top of the gallery and editor libraries. The selection methods
 * start SimpleGalleryManager with a request code. handleResult later reads the chosen Uris from
 * the "key-select-uris" extra and starts PhotoEditorConfig's editor with them. openCamera starts
 * CameraActivity directly.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvaro.camera.ui.activity.CameraActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager;

import java.util.ArrayList;

import picker.PickerLauncher;

public class CameraLauncher implements PickerLauncher {
    @Override
    public void selectMedia(Activity mActivity, Fragment fragment, int requestCode, int type) {
        // A given fragment uses the fragment entry point. Otherwise the selection starts from the
        // activity.
        if (fragment != null) {
            SimpleGalleryManager.selectFromFragmentWithBundle(fragment, requestCode, type, 1, 1, false, true, null, true);
        } else {
            SimpleGalleryManager.startSelect(mActivity, requestCode, type, 1, 1, false, true, null, true);
        }
    }

    @Override
    public void selectForItem(Activity activity, String itemType, int photoCount, int requestCode) {
        // photoCount fills both count positions, where the other calls pass fixed values.
        SimpleGalleryManager.startSelect(activity, requestCode, 1, photoCount, photoCount, false, true, null, true);
    }

    @Override
    public void editMedia(Activity activity, ArrayList<Uri> uris, int requestCode, String type, int selectItem) {
        new PhotoEditorConfig.EditorBuilder(activity)
                .setImageUris(uris)
                .setEditorType(type)
                .setEditorStyle(PhotoEditorConfig.getEditorStyle())
                .setFollowSystem(PhotoEditorConfig.getEraserEnabled())
                .setGoBeauty(false)
                .setDomestic(false)
                .build()
                .start();
        // The caller closes once the editor has started. The check avoids finishing an activity
        // that is already finishing or destroyed.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void openCamera(Context mContext, Uri uri, boolean isSelect) {
        Intent mIntent = new Intent(mContext, CameraActivity.class);
        // CLEAR_TOP brings back a CameraActivity already in the task, closing the activities above
        // it, instead of stacking another copy.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle mBundle = new Bundle();
        // The string goes in as an extra named "action", not as the Intent's own action.
        mBundle.putString("action", "fenvaro.camera.action.CAMERA_APP");
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }

    @Override
    public void selectByType(Fragment fragment, Uri uri, int requestCode, String type) {
        String mType = type;
        // A null type is treated as "single". Any string other than "poster" or "single" takes the
        // last branch.
        if (type == null) {
            mType = "single";
        }
        if (mType.equals("poster")) {
            SimpleGalleryManager.selectFromFragment(fragment, requestCode, 1, 1, 9, false, true);
        } else if (mType.equals("single")) {
            SimpleGalleryManager.selectFromFragment(fragment, requestCode, 1, 1, 1, false, true);
        } else {//拼图
            SimpleGalleryManager.selectFromFragment(fragment, requestCode, 1, 2, 9, false, true);
        }
    }

    @Override
    public void handleResult(Activity activity, int subType, int requestCode, Intent data, String productType, String style, String localPath) {
        // data must be non-null. subType becomes the editor's selected position, and localPath its
        // select path.
        new PhotoEditorConfig.EditorBuilder(activity)
                .setImageUris(data.getParcelableArrayListExtra("key-select-uris"))
                .setEditorType(productType)
                .setEditorStyle(style)
                .setSelectPosition(subType)
                .setSelectPath(localPath)
                .build()
                .start();
    }

    @Override
    public void handleResult(Activity activity, Intent data, String groupName) {
        // Starts the sticker editor for the selected Uris, limited to the given sticker group.
        new PhotoEditorConfig.EditorBuilder(activity)
                .setImageUris(data.getParcelableArrayListExtra("key-select-uris"))
                .setEditorType("sticker")
                .setStickerGroupName(groupName)
                .build()
                .start();
    }
}
