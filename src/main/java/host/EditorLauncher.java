/*
 * Implements CameraCallbacks by turning capture, gallery and camera results into PhotoEditorConfig
 * editor launches. All three launches share the same intent Uri, action and origin strings and the
 * "collageSplicing" function type. Edited media goes on to EditResultHandler. isAvailable reports
 * whether AdActivity is the top activity.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import app.util.AppUtils;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.google.android.gms.ads.AdActivity;

import gallery.camera.CameraCallbacks;
import result.EditResultHandler;

import java.util.ArrayList;

public class EditorLauncher implements CameraCallbacks {
    @Override
    public void onCaptureResult(Activity activity, ArrayList<Uri> pathList, ArrayList<String> originalPictureUriList, ArrayList<String> cropPictureUriList, Bundle bundle) {
        // Captured Uris open in the collage editor. Only pathList reaches the editor.
        new PhotoEditorConfig.EditorBuilder(activity)
                .setImageUris(pathList)
                .setIntentUri("collage.photocollage.editor.collagemaker")
                .setIntentAction("com.fenvaro.photocollage.action.photo_collage")
                .setIntentFrom("hd.camera.filter")
                .setEditorType("collage")
                .setFunctionType("collageSplicing")
                .setImmersiveStatusBar(true)
                .build()
                .start();
    }

    @Override
    public void onMediaSelected(Activity activity, ArrayList<Uri> medias) {
        // Unlike the capture and camera paths, this one also sets the save directory and the white
        // style.
        new PhotoEditorConfig.EditorBuilder(activity)
                .setEditorType("collage")
                .setImageUris(medias)
                .setSavePath(getCameraDirectory())
                .setImmersiveStatusBar(true)
                .setEditorStyle("white")
                .setIntentUri("collage.photocollage.editor.collagemaker")
                .setIntentAction("com.fenvaro.photocollage.action.photo_collage")
                .setIntentFrom("hd.camera.filter")
                .setFunctionType("collageSplicing")
                .build()
                .start();
    }

    @Override
    public void onCameraResult(Activity activity, Uri path, String cropPath, int mediaType) {
        // A single camera result opens the "single" editor with just this Uri.
        new PhotoEditorConfig.EditorBuilder(activity)
                .setImageUri(path)
                .setIntentUri("collage.photocollage.editor.collagemaker")
                .setIntentAction("com.fenvaro.photocollage.action.photo_collage")
                .setIntentFrom("hd.camera.filter")
                .setEditorType("single")
                .setFunctionType("collageSplicing")
                .setImmersiveStatusBar(true)
                .build()
                .start();
    }

    @Override
    public boolean isAvailable(Context context) {
        AppUtils instance = AppUtils.INSTANCE;
        // Returns true while AdActivity is on top, as judged by AppUtils.
        return AppUtils.isActivityTop(AdActivity.class, context);
    }

    @Override
    public void onMediaEdited(Activity activity, Uri mediaUri, String mediaPath, String newMediaPath, int editMediaType) {
        // Only the old mediaPath is passed on, tagged "Camera11".
        EditResultHandler.handle(activity, mediaPath, "Camera11");
    }

    public String getCameraDirectory() {
        // The result is the Camera folder under the public DCIM directory. The folder is not
        // created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    }
}
