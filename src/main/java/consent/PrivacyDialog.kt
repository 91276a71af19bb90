package consent

import android.app.AlertDialog
import android.content.Context
import app.camera.R
import privacy.PrivacyManager

/**
 * The private album's privacy notice; accepting it is remembered, so it is not shown again.
 */
class PrivacyDialog(private val context: Context) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.gallery_private_album)
            .setMessage(R.string.gallery_privacy_notice)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                PrivacyManager.getInstance(context).isAccepted = true
            }
            .show()
    }
}
