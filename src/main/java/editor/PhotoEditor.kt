package editor

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * The photo-editor module as the base app calls it (DynamicManager.getPhotoEditorImpl).
 */
interface PhotoEditor {
    fun initPhotoEditorModule(context: Context)

    fun onImageEdit(activity: Activity?, uri: Uri?, from: String?, index: Int)

    fun go2Collage(activity: Activity?, uris: java.util.ArrayList<Uri>?)
}
