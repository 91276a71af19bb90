/*
 * Callbacks signalling that work finished, became ready or was cancelled.
 */
package app.editor.listener

interface LifecycleListener {
    fun onFinish()
    fun onReady()
    fun onCancel()
}
