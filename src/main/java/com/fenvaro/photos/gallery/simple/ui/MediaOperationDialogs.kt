/*
 * Shows the delete and rename dialogs for media items and albums and reports the user's choice
 * through callbacks, leaving the file work to the caller. Delete can skip the dialog based on a
 * saved preference. Rename lets the user edit only the base name, re-attaches the old extension,
 * and checks the resulting path against the file system before the rename callback runs.
 */
package com.fenvaro.photos.gallery.simple.ui

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.listener.DialogListener
import listener.InputCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.GalleryResources
import app.date.util.AlbumConfig
import app.dialog.info.CheckableMessageDialog
import app.dialog.info.InputDialog
import files.FileNameUtils
import java.io.File

object MediaOperationDialogs {

fun showDeleteDialog(
    context: Context,
    showDontAskAgainCheckBox: Boolean,
    deleteAction: (deleteToRecycle: Boolean) -> Unit
) {
    // The saved preference skips the dialog only when no checkbox is requested, and the skipped
    // path always passes true.
    if (AlbumConfig.isDeleteWithoutConfirm() && !showDontAskAgainCheckBox) {
        deleteAction.invoke(true)
    } else {
        val alert = CheckableMessageDialog(showDontAskAgainCheckBox, context)
        alert.setConfirmText(GalleryResources.deleteConfirm)
        alert.listener = object : DialogListener {
            override fun onConfirm() {
                deleteAction.invoke(true)
            }

            override fun onChecked(isCheck: Boolean) {
                // The checkbox state is forwarded as the deleteToRecycle flag, while a plain
                // confirm always passes true.
                deleteAction.invoke(isCheck)
            }
        }
        alert.show()
    }
}

fun showRenameDialog(
    context: Context,
    mediaObject: MediaObject,
    renameAction: (String, String) -> Unit
) {
    // These stay null if mediaObject is neither a MediaItem nor an AlbumItem; then nothing is
    // prefilled, isValid never passes and no rename is reported.
    var fileName: String? = null
    var suffix: String? = null
    var path: String? = null
    val dialog = InputDialog(context)
    when (mediaObject) {
        is MediaItem -> {
            mediaObject.fileName?.let { mFile ->
                fileName = FileNameUtils.getBaseName(mFile)
                // ifEmpty maps a missing extension to null so no bare dot is appended later.
                suffix = FileNameUtils.getExtension(mFile).ifEmpty { null }
            }
            path = mediaObject.path
        }
        is AlbumItem -> {
            // Albums have no suffix, so the edited text is used as the whole new name.
            fileName = mediaObject.name
            path = mediaObject.folderPath
        }
    }
    fileName?.let {
        dialog.setInputText(it)
    }
    dialog.setTitle(GalleryResources.rename)
    dialog.listener = object : InputCallback {
        override fun onInputConfirmed(input: String) {
            // The old extension is re-attached, e.g. input "trip" with suffix "jpg" becomes
            // "trip.jpg", and the new path is the old path's directory plus that name.
            var mRealName = input
            if (suffix != null) {
                mRealName += ".${suffix}"
            }
            path?.let { mPath ->
                renameAction.invoke(mRealName, FileNameUtils.getDirectory(mPath) + File.separator + mRealName)
            }
        }

        override fun isValid(input: String): Boolean {
            var valid = false
            var mRealName = input
            // matches() must cover the whole string, so this rejects empty or all-whitespace
            // input; " a" still passes.
            if (TextUtils.isEmpty(mRealName) || mRealName.matches(Regex("^\\s{1,}"))) {
                Toast.makeText(context, GalleryResources.invalidFileName, Toast.LENGTH_SHORT).show()
            } else {
                if (suffix != null) {
                    mRealName += ".${suffix}"
                }
                // With no path, valid stays false, so the input is always rejected.
                path?.let { mPath ->
                    val mFilePath = FileNameUtils.getDirectory(mPath) + File.separator + mRealName
                    val mFile = File(mFilePath)
                    // An existing file at the target path is refused with a toast; only a free
                    // name sets valid.
                    if (mFile.exists()) {
                        Toast.makeText(
                            context, GalleryResources.fileAlreadyExists, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        valid = true
                    }
                }
            }
            return valid
        }
    }
    dialog.show()
}
}
