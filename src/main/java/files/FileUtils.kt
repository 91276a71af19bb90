/*
 * Copies a file over any existing target, creating its folders, and deletes files, treating an
 * absent file as deleted.
 */
package files

import java.io.File

object FileUtils {
    fun copyFile(from: File, to: File): Boolean {
        return try {
            to.parentFile?.mkdirs()
            from.copyTo(to, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = !file.exists() || file.delete()
}
