/*
 * Shows download progress for one named dynamic module. On its first layout the view registers
 * with DynamicManager under its view-tree lifecycle owner. Each state map it receives is filtered
 * to the name set through setModuleName. A Downloading state drives the CircleProgressBar,
 * NotInstalled resets it to zero, and Installed notifies the callback. If the name is null,
 * updates do nothing.
 */
package com.fenvaro.camera.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.fenvaro.camera.ui.dynamic.DynamicManager
import com.fenvaro.camera.ui.dynamic.DynamicManager.ModuleState
import com.fenvaro.camera.ui.widget.CircleProgressBar
import res.Ids

class ModuleDownloadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), DynamicManager.ModuleStateListener {
    private var moduleName: String? = null
    private var progressBar: CircleProgressBar? = null
    private var downloadCallback: ModuleDownloadCallback? = null
    /**
     * Starts true so registration happens on the first layout pass only. It is cleared before the
     * owner lookup, so if no lifecycle owner is found at that point, registration is never
     * retried.
     */
    private var downloadPending = true

    override fun onModuleStatesChanged(state: Map<String, ModuleState>) {
        moduleName?.let { name ->
            state[name]?.let {
                if (it is ModuleState.Downloading) {
                    val ratio = it.downloaded / it.total
                    // The progress is a percentage, which matches the bar's default max of 100, so
                    // a full download sweeps the whole circle.
                    progressBar?.setProgress((ratio * 100).toInt())
                    Log.e("ModuleDialog", "ModuleDownloadingView.java--progressValue: $ratio")
                } else if (it is ModuleState.NotInstalled) {
                    progressBar?.setProgress(0)
                    Log.e("ModuleDialog", "ModuleDownloadingView.java--UnInstalled: ")
                } else if (it is ModuleState.Installed) {
                    Log.e("ModuleDialog", "ModuleDownloadingView.java--Installed: ")
                    downloadCallback?.onInstalled()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Looked up after inflation so that the child exists. If the layout lacks it, the field
        // stays null and later updates skip the bar.
        progressBar = findViewById(Ids.circleProgressBar)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Register for module state updates once, bound to the view's lifecycle owner
        if (downloadPending) {
            downloadPending = false
            findViewTreeLifecycleOwner()?.let {
                DynamicManager.addModuleListener(
                    this, it
                )
            }
        }
    }

    fun setModuleDownloadCallback(cb: ModuleDownloadCallback) {
        downloadCallback = cb
    }

    fun setModuleName(name: String?) {
        moduleName = name
    }

    interface ModuleDownloadCallback {
        fun onInstalled()
    }
}
