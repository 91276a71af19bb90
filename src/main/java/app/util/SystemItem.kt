package app.util

import android.os.Environment
import java.io.File

/**
 * Folders the camera writes to (DCIM and its sub-folders): their photos carry EXIF size and
 * location worth reading.
 */
object SystemItem {
    private val dcimPath: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath

    fun isSystemFolder(folderName: String?): Boolean {
        if (folderName == null) return false
        return folderName == dcimPath || folderName.startsWith(dcimPath + File.separator)
    }

    fun isExifFolder(folderName: String?): Boolean = isSystemFolder(folderName)
}
