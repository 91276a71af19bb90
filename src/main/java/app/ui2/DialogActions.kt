/*
 * Builds and shows four dialogs: create album, decrypt, recover and a password dialog. Each one
 * passes its confirm event to the caller's lambda, and the lambda is invoked only from the
 * listener's onConfirm. Album creation first checks free space on the data partition and shows a
 * toast instead of the dialog when too little is left.
 */
package app.ui2

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.widget.Toast
import app.dialog.callback.ConfirmCallback
import app.dialog.callback.InputCallback
import app.dialog.info.InputDialog
import app.dialog.info.MessageDialog
import app.dialog.privacy.PasswordDialog
import res.ids.StringRes

fun showCreateAlbumDialog(context: Context, createAlbumAction: (String) -> Unit) {
    val sdcardRoot = Environment.getDataDirectory()
    val stat = StatFs(sdcardRoot.path)
    val blocks = stat.availableBlocks
    val blockSize = stat.blockSize
    // Available bytes from StatFs are divided by 1020 and then by 1024. For example, 5000 free
    // blocks of 4096 bytes give 20,480,000 / 1020 / 1024 = 19, which is below 20, so the toast is
    // shown and the dialog never opens.
    val availableMemory: Long = blockSize.toLong() * blocks / 1020 / 1024

    if (availableMemory < 20) {
        Toast.makeText(context, StringRes.insufficientStorage, Toast.LENGTH_SHORT).show()
        return
    }

    val dialog = InputDialog(context)
    dialog.setTitle(StringRes.createAlbum)
    dialog.setHintResource(StringRes.albumNameHint)
    dialog.setListener(object : InputCallback {
        override fun onConfirm(content: String) {
            createAlbumAction.invoke(content)
        }

        // isValid accepts any text, so createAlbumAction receives whatever was entered.
        override fun isValid(content: String): Boolean {
            return true
        }
    })
    dialog.show()
}

fun showDecryptDialog(context: Context, decryptAction: () -> Unit) {
    val dialog = MessageDialog(context)
    dialog.setTitle(StringRes.decrypt)
    dialog.setContentText(StringRes.decryptMessage)
    dialog.setConfirmText(StringRes.decrypt)
    dialog.setListener(object : ConfirmCallback {
        override fun onConfirm() {
            decryptAction.invoke()
        }
    })
    dialog.show()
}

fun showPrivateDialog(context: Context, privateAction: () -> Unit) {
    // The PasswordDialog gets no title or text here, and privateAction runs only from its confirm
    // callback.
    val dialog = PasswordDialog(context)
    dialog.setListener(object : ConfirmCallback {
        override fun onConfirm() {
            privateAction.invoke()
        }
    })
    dialog.show()
}

fun showRecoverDialog(context: Context, recoverAction: () -> Unit) {
    val dialog = MessageDialog(context)
    dialog.setTitle(StringRes.recover)
    dialog.setContentText(StringRes.recoverMessage)
    dialog.setConfirmText(StringRes.recover)
    dialog.setListener(object : ConfirmCallback {
        override fun onConfirm() {
            recoverAction.invoke()
        }
    })
    dialog.show()
}
