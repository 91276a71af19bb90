/*
 * Opens an external photo editor for one image or for a collage of several, setting up its native
 * and config resources on first use. initPhotoEditorModule loads the native library, sets up the
 * MediaPipe asset manager, starts loading splicing configuration and hands the context to
 * PhotoEditorConfig. Through the isInitModule flag, both editing entry points run that setup once
 * with the application context if no caller did it before. Each entry point fills an EditorBuilder
 * with the same intent target and differs only in its URIs and editor type.
 */
package com.fenvaro.photoeditor

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenvaro.lib.photos.editor.PhotoEditorConfig
import com.getkeepsafe.relinker.ReLinker
import com.google.mediapipe.framework.AndroidAssetUtil
import editor.PhotoEditor
import splicing.config.SplicingConfigManager

class PhotoEditorImpl : PhotoEditor {

    private var isInitModule = false
    override fun initPhotoEditorModule(context: Context) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--initPhotoEditorModule: ${isInitModule}")
        // Set before the loading steps, so an exception thrown later in this method still leaves
        // the module marked as initialised.
        isInitModule = true
        ReLinker.recursively().loadLibrary(context, "cutoutimage-procs")
        AndroidAssetUtil.initializeNativeAssetManager(context)
        SplicingConfigManager.getInstance(context, false).startLoading()
        PhotoEditorConfig.setAppContext(context)
    }

    override fun onImageEdit(activity: Activity?, uri: Uri?, from: String?, index: Int) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--onImageEdit: ${isInitModule}")
        // A null activity makes the call do nothing, and the module stays uninitialised.
        if (activity != null) {
            if (!isInitModule) {
                initPhotoEditorModule(activity.applicationContext)
            }
            PhotoEditorConfig.EditorBuilder(activity).apply {
                setImageUri(uri)
                setIntentUri("collage.photocollage.editor.collagemaker")
                setIntentAction("com.fenvaro.photocollage.action.photo_collage")
                setIntentFrom("hd.camera.photo.gallery.editor")
                // "single" pairs with one URI here, against "collage" with a URI list in
                // go2Collage.
                setEditorType("single")
                setFunctionType("collageSplicing")
            }.build().start()
        }
    }

    override fun go2Collage(activity: Activity?, uris: java.util.ArrayList<Uri>?) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--go2Collage: ${isInitModule}")
        if (activity != null) {
            if (!isInitModule) {
                initPhotoEditorModule(activity.applicationContext)
            }
            PhotoEditorConfig.EditorBuilder(activity).apply {
                // A null list is passed through to the builder unchanged.
                setImageUris(uris)
                setIntentUri("collage.photocollage.editor.collagemaker")
                setIntentAction("com.fenvaro.photocollage.action.photo_collage")
                setIntentFrom("hd.camera.photo.gallery.editor")
                setEditorType("collage")
                setFunctionType("collageSplicing")
            }.build().start()
        }
    }
}
