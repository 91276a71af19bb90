/*
 * Tracks installs of on-demand feature modules through the Play split-install API and reports each
 * module's state to the registered listeners. init must run first: it creates the
 * SplitInstallManager, sets three known module names to NotInstalled, overwrites each
 * already-installed module with Installed, and registers onStateChanged for session updates.
 * startInstall submits a request, and a failure to start goes to handleInstallError. That method
 * maps the error code to an InstallError and queues the module if the code is -1. Each completed
 * install starts the next queued module using the most recently stored callback.
 */
package com.fenvaro.camera.ui.dynamic

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callback.InstallErrorCallback
import editor.PhotoEditor
import install.InstallError
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState

object DynamicManager {
    /**
     * The Impl and activity names are built from the package value when the object initialises, so
     * assigning a new package later does not change them.
     */
    var mediacvPackage = "com.fenvaro.mediacv"
    var mediacvImplClass = "$mediacvPackage.MediacvImpl"
    var documentCorrectActivityClass = "$mediacvPackage.view.DocumentCorrectActivity"
    var rgbaBytesKey = "key_rgba_byte_array"
    var rgbaFileKey = "key_rgba_file"
    var rgbaWidthKey = "key_rgba_byte_width"
    var rgbaHeightKey = "key_rgba_byte_height"
    var savePathKey = "key_save_path"
    var locationKey = "key_location"

    var portraitPackage = "com.fenvaro.portrait"
    var portraitImplClass = "$portraitPackage.PortraitImpl"

    var photoEditorPackage = "com.fenvaro.photoeditor"
    var photoEditorImplClass = "$photoEditorPackage.PhotoEditorImpl"
    private var photoEditorImpl: PhotoEditor? = null
    /**
     * Creates the editor once by reflection and caches it. If newInstanceOf returns null, nothing
     * is cached and the next call tries again.
     */
    fun getPhotoEditorImpl(): PhotoEditor? {
        if (photoEditorImpl == null) {
            photoEditorImpl = newInstanceOf(photoEditorImplClass) as PhotoEditor?
        }
        return photoEditorImpl
    }


    /**
     * Keyed by module name. A name with no entry reads as NotInstalled through getModuleState.
     */
    private val moduleStates = mutableMapOf<String, ModuleState>()
    private val listeners = mutableListOf<ModuleStateListener>()
    /**
     * A first-in, first-out queue of modules refused with error -1. Each completed install removes
     * one entry from it.
     */
    private val pendingModules = mutableListOf<String>()

    /**
     * init must assign this before startInstall is called or any session update arrives, otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mSplitManager: SplitInstallManager

    fun init(context: Context) {
        Log.e("SplitInstallStatus", "DynamicManager.kt--init: ")
        mSplitManager = SplitInstallManagerFactory.create(context)
        // These defaults are written before the installed list is read, so installed modules end
        // up as Installed.
        moduleStates["mediacv"] = ModuleState.NotInstalled
        moduleStates["portrait"] = ModuleState.NotInstalled
        moduleStates["photoeditor"] = ModuleState.NotInstalled
        // 初始化已安装状态
        mSplitManager.installedModules.forEach { module ->
            Log.e("SplitInstallStatus", "DynamicManager.kt--installedModules: $module")
            moduleStates[module] = ModuleState.Installed
        }
        // 注册状态监听
        mSplitManager.registerListener { state -> onStateChanged(state) }
    }

    private fun onStateChanged(state: SplitInstallSessionState) {
        Log.e(
            "SplitManager",
            "DynamicManager.kt--state.status(): ${state.status()} " +
                    "downloaded: ${state.bytesDownloaded()} " +
                    "total: ${state.totalBytesToDownload().toFloat()}"
        )
        // Every branch reads only the first name in the session, so a session holding several
        // modules updates a single entry.
        when (state.status()) {
            // 安装完成
            5 -> {
                val module = state.moduleNames().first()
                Log.e("SplitInstallStatus", "DynamicManager.kt--module: $module")
                moduleStates[module] = ModuleState.Installed
                listeners.forEach { it.onModuleStatesChanged(moduleStates) }
                Log.e("SplitInstallStatus", "DynamicManager.kt--moduleDownloadList: ${pendingModules.size}")
                // At most one queued module is started per completed install. The entry is removed
                // before its state is checked, so a queued module that is no longer NotInstalled
                // is dropped without being started.
                if (pendingModules.size > 0) {
                    val nextModule = pendingModules.removeAt(0)
                    Log.e("SplitInstallStatus", "DynamicManager.kt--listFirst: ${nextModule}")
                    if (getModuleState(nextModule) is ModuleState.NotInstalled) {
                        // This reuses the callback stored by the latest startInstall call, not
                        // necessarily the one given when this module was queued.
                        startInstall(nextModule, errorCallback)
                    }
                }
            }

            // 下载或安装中
            1, 2, 4 -> {
                // Converts bytes to megabytes. For example, 5,242,880 bytes gives 5.0.
                val downloaded = state.bytesDownloaded() / 1024f / 1024f
                val total = state.totalBytesToDownload() / 1024f / 1024f
                val module = state.moduleNames().first()
                moduleStates[module] =
                    ModuleState.Downloading(downloaded, total)
                // Listeners receive the manager's own mutable map, and the same map object is
                // passed on every update.
                listeners.forEach { it.onModuleStatesChanged(moduleStates) }
            }

            // 未安装、失败或取消
            0, 6, 7, 9 -> {
                val module = state.moduleNames().first()
                moduleStates[module] = ModuleState.NotInstalled
                listeners.forEach { it.onModuleStatesChanged(moduleStates) }
            }
        }
    }

    /**
     * Overwritten on every startInstall call, so it always holds the most recent caller's
     * callback.
     */
    private lateinit var errorCallback: InstallErrorCallback
    fun startInstall(
        module: String,
        error: InstallErrorCallback
    ) {
        Log.e("SplitInstallStatus", "DynamicManager.kt--startInstall: ")
        errorCallback = error
        val request = SplitInstallRequest.newBuilder().addModule(module).build()
        // Only a failure to start the request arrives here. Progress and completion are reported
        // through onStateChanged.
        mSplitManager.startInstall(request).addOnFailureListener { e ->
            handleInstallError(error, module, e)
        }
    }

    private fun handleInstallError(
        error: InstallErrorCallback,
        module: String,
        e: Exception
    ) {
        // The Boolean passed is true for every mapped code except -1, which passes false and
        // queues the module instead. Codes that are not listed produce no callback, and exceptions
        // that are not SplitInstallException are only logged.
        if (e is SplitInstallException) {
            when (e.getErrorCode()) {
                -100 -> {
                    error.invoke(InstallError.INTERNAL_ERROR, true)
                }

                -15 -> {
                    error.invoke(InstallError.APP_NOT_OWNED, true)
                }

                -14 -> {
                    error.invoke(InstallError.PLAY_STORE_NOT_FOUND, true)
                }

                -13, -12, -11 -> {
                    error.invoke(InstallError.SPLITCOMPAT_ERROR, true)
                }

                -10 -> {
                    error.invoke(InstallError.INSUFFICIENT_STORAGE, true)
                }

                -9, -6, -4, -3, -2 -> {
                    error.invoke(InstallError.INSTALL_FAILED, true)
                }

                -8 -> {
                    error.invoke(InstallError.INCOMPATIBLE_WITH_EXISTING_SESSION, true)
                }

                -7 -> {
                    error.invoke(InstallError.ACCESS_DENIED, true)
                }

                -5 -> {
                    error.invoke(InstallError.API_NOT_AVAILABLE, true)
                }

                -1 -> {
                    Log.e("SplitInstallStatus", "DynamicManager.kt--ACTIVE_SESSIONS_LIMIT_EXCEEDED: ")
                    error.invoke(InstallError.ACTIVE_SESSIONS_LIMIT_EXCEEDED, false)
                    // Keeps a module from being queued twice when the limit error repeats.
                    if (pendingModules.contains(module).let { !it }) {
                        Log.e("SplitInstallStatus", "DynamicManager.kt--contains: ")
                        pendingModules.add(module)
                    }
                }
            }
        } else {
            Log.e("SplitInstallStatus", "DynamicManager.kt--msg: $e")
        }
    }

    fun getModuleState(module: String): ModuleState =
        moduleStates[module] ?: ModuleState.NotInstalled


    /**
     * True only while the module is waiting in the retry queue.
     */
    fun isPendingInstall(module: String): Boolean {
        if (pendingModules.size > 0) {
            return pendingModules.contains(module)
        }
        return false
    }
    /**
     * True when the module is queued or in any in-progress status (1, 2 or 4). Both Installed and
     * NotInstalled give false.
     */
    fun isAvailable(module: String): Boolean{
        return isPendingInstall(module) || (getModuleState(module) is DynamicManager.ModuleState.Downloading)
    }

    /**
     * Calls the named class's no-argument constructor. Any exception, including a class that
     * cannot be found, gives null.
     */
    fun newInstanceOf(name: String): Any? = try {
        Class.forName(name).newInstance()
    } catch (e: Exception) {
        null
    }

    /**
     * The listener is removed when its owner is destroyed. It receives the current map immediately
     * instead of waiting for the next change.
     */
    fun addModuleListener(listener: ModuleStateListener, lifecycleOwner: LifecycleOwner) {
        listeners.add(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.remove(listener)
            }
        })
        listener.onModuleStatesChanged(moduleStates)
    }

    sealed class ModuleState {
        object NotInstalled : ModuleState()
        /**
         * Both values are in megabytes, as computed in onStateChanged.
         */
        class Downloading(
            val downloaded: Float,
            val total: Float
        ) : ModuleState()

        object Installed : ModuleState()
    }

    interface ModuleStateListener {
        fun onModuleStatesChanged(moduleStates: Map<String, ModuleState>)
    }
}
