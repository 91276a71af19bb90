package com.fenvaro.photoeditor

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenvaro.lib.photos.editor.a_2
import q3.e_2

class PhotoEditorImpl : e_2 {

    /**
     * Set before the init calls run, so a throwing init is not retried by the lazy checks below.
     */
    private var isInitModule = false
    override fun initPhotoEditorModule(context: Context) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--initPhotoEditorModule: ${isInitModule}")
        isInitModule = true
        f9.c_2.d().e(context, "cutoutimage-procs")
        yb.a_2.a(context)
        n5.c_2.f(context, false).b()
        a_2.d(context)
    }

    override fun onImageEdit(activity: Activity?, uri: Uri?, from: String?, index: Int) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--onImageEdit: ${isInitModule}")
        if (activity != null) {
            // Lazily initialises with the application context so the editor works even if
            // initPhotoEditorModule was never called.
            if (!isInitModule) {
                initPhotoEditorModule(activity.applicationContext)
            }
            a_2.a_3(activity).apply {
                v(uri)
                l("collage.photocollage.editor.collagemaker")
                j("com.fenvaro.photocollage.action.photo_collage")
                k("hd.camera.photo.gallery.editor")
                // Single-image edit mode; go2Collage uses the same builder with "collage" and a
                // URI list.
                y("single")
                g("collageSplicing")
            }.a().a()
        }
    }

    override fun go2Collage(activity: Activity?, uris: java.util.ArrayList<Uri>?) {
        Log.e("PhotoEditorImpl", "PhotoEditorImpl.kt--go2Collage: ${isInitModule}")
        if (activity != null) {
            // Same lazy initialisation as onImageEdit.
            if (!isInitModule) {
                initPhotoEditorModule(activity.applicationContext)
            }
            a_2.a_3(activity).apply {
                h(uris)
                l("collage.photocollage.editor.collagemaker")
                j("com.fenvaro.photocollage.action.photo_collage")
                k("hd.camera.photo.gallery.editor")
                y("collage")
                g("collageSplicing")
            }.a().a()
        }
    }
}
