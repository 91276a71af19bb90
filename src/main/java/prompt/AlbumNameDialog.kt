package prompt

import android.content.Context
import app.dialog.info.InputDialog
import com.fenvaro.photos.gallery.simple.R
import listener.InputCallback

/**
 * Asks for the name of a new album; a name that is not blank goes to onNameConfirmed.
 */
object AlbumNameDialog {
    fun show(context: Context, onNameConfirmed: (String) -> Unit) {
        val dialog = InputDialog(context)
        dialog.setTitle(R.string.gallery_new_album)
        dialog.listener = object : InputCallback {
            override fun isValid(input: String): Boolean = input.isNotBlank()

            override fun onInputConfirmed(input: String) {
                onNameConfirmed(input.trim())
            }
        }
        dialog.show()
    }
}
