package files

import java.io.File

/**
 * Parts of a file path: "/a/b/c.jpg" has directory "/a/b", display name "c.jpg", base name and
 * title "c", extension "jpg".
 */
object FileNameUtils {
    fun getDirectory(path: String?): String? = path?.let { File(it).parent }

    @JvmStatic
    fun getDisplayName(path: String?): String? = path?.let { File(it).name }

    fun getBaseName(path: String?): String = getDisplayName(path)?.substringBeforeLast('.') ?: ""

    fun getTitle(path: String?): String = getBaseName(path)

    fun getExtension(path: String?): String {
        val name = getDisplayName(path) ?: return ""
        return if (name.contains('.')) name.substringAfterLast('.') else ""
    }
}
