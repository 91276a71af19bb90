package dialog

import android.app.AlertDialog
import android.content.Context
import app.camera.R

/**
 * Confirmations before items leave the recycle bin or the private album; the action runs only
 * on confirm.
 */
object ConfirmDialogs {

    fun showRestoreDialog(context: Context, action: () -> Unit) =
        show(context, R.string.gallery_restore_confirm, action)

    fun showPrivateDialog(context: Context, action: () -> Unit) =
        show(context, R.string.gallery_remove_private_confirm, action)

    private fun show(context: Context, message: Int, action: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .show()
    }
}
