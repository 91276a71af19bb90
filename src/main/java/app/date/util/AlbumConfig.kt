package app.date.util

import android.content.Context
import android.os.Build
import android.os.Environment
import app.date.config.FolderConfig
import java.io.File

object AlbumConfig {
    private val TAG = "CommonUtils"

    var privateDirPath: String? = null
        private set
    var recycleBinPath: String? = null
        private set
    val picturesPath: String
    val dcimPath: String
    val moviesPath: String
    var cameraPath: String = "/storage/emulated/0/DCIM/Camera"
        private set

    /**
     * Paths stay null, and cameraPath keeps its default, for any directory that does not exist
     * after this runs.
     */
    fun initDirectories(context: Context, albumConfig: FolderConfig?) {
        val dataDir = Environment.getExternalStorageDirectory()
        // A null or empty folder name falls back to the package name.
        var dataDirName = if (albumConfig == null || null == albumConfig.folderName || "" == albumConfig.folderName) {
                null
            } else {
                albumConfig.folderName
            }

            if (null == dataDirName) {
                dataDirName = context.packageName
            }

            // A name without a dot gets a leading dot, e.g. "Album" becomes ".Album"; dotted names
            // are kept as they are.
            if (!dataDirName.contains(".")) {
                dataDirName = ".$dataDirName"
            }
            cacheFolderName = "$dataDirName/cache"

            val privateDir = File(if (isAndroidROrLater) "$dataDir/$dataDirName/private" else "$dataDir/$dataDirName/.nomedia/private")
            val recycleDir = File(if (isAndroidROrLater) "$dataDir/$dataDirName/recycleBin" else "$dataDir/$dataDirName/.nomedia/recycleBin")

            // A failed mkdirs is only logged, which discards it; the exists checks below decide
            // what gets recorded.
            if (!privateDir.exists() && !privateDir.mkdirs()) {
                ErrorLogger.logError(TAG, "mkdirs failed")
            }

            if (!recycleDir.exists() && !recycleDir.mkdirs()) {
                ErrorLogger.logError(TAG, "mkdirs failed")
            }

            if (privateDir.exists()) {
                privateDirPath = privateDir.absolutePath
            }

            if (recycleDir.exists()) {
                recycleBinPath = recycleDir.absolutePath
            }

            val screenshotsDir = File(dataDir, "/Pictures/Screenshots")
            if (screenshotsDir.exists()) {
                screenshotsPath = screenshotsDir.absolutePath
            }

            val cameraDir = File(dataDir, "/DCIM/Camera")
            if (cameraDir.exists()) {
                cameraPath = cameraDir.absolutePath
            }

    }

    val isAndroidTiramisuOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= 33

    val isAndroidROrLater: Boolean
        get() = Build.VERSION.SDK_INT >= 30

    val isAndroidQOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= 29

    /** From Android 11 other apps' media are changed through the system's write, trash and delete requests. */
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** The private album's privacy notice and hint: nothing in the app turns them off. */
    fun isPrivacyEnabled(): Boolean = true

    /** Nothing in the app turns off the delete confirmation, so it is always asked. */
    fun isDeleteWithoutConfirm(): Boolean = false

    fun getRootPath(): String = Environment.getExternalStorageDirectory().absolutePath

    // Folder of the app's own temporary media (edits in progress); items there are not indexed.
    fun getCacheDirectory(): String = "${getRootPath()}/$cacheFolderName"

    private var cacheFolderName = ".cache"

    // MediaStore takes a RELATIVE_PATH from Android 10; before it the absolute DATA path is written.
    fun useRelativePath(): Boolean = isAndroidQOrLater

    var screenshotsPath: String? = null
        private set

    /**
     * Public media paths are fixed once, when the object is first used.
     */
    init {
        picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
        dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
        moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
    }
}
