package com.fenvaro.lib.photos.editor.view

import android.graphics.Color
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import app.brush.model.EffectParams
import app.brush.model.PaintConfig
import app.editor.view.ShapeArrayResources
import app.sticker.model.VideoEntry
import app.editor.util.UiConstants
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * background fragment
 */
class EditorCutoutBackgroundFragment : Fragment() {

    /**
     * Fills the category list from the parallel arrays titles, titleTypes and the title resource,
     * which must be at least as long as titles, then builds one stroke option per entry in
     * strokeAttrs.
     */
    private suspend fun loadEditorOptionsCoroutine() {
        timestamp = System.currentTimeMillis()
        val title = requireActivity().resources.getStringArray(ShapeArrayResources.editor_cutout_title)
        // Categories are appended without clearing first, so running this twice duplicates every
        // category.
        for (i in titles.indices) {
            val item = EffectParams()
            item.strength = titles[i]
            item.radius = titleTypes[i]
            item.label = title[i]
            categories.add(item)
        }
        // Stroke options are cleared first, so reloading them never duplicates entries.
        strokeItems.clear()
        val fontFamilies = resources.getStringArray(ShapeArrayResources.editorStrokeColor)
        val shadowRadius = resources.getIntArray(ShapeArrayResources.editorStrokePosition)
        val color = UiConstants.helper.strokeAttrs
        val style = UiConstants.helper.paintStyles
        val strokeWidth = UiConstants.helper.strokeWidths
        for (i in color.indices) {
            val item = PaintConfig()
            item.strokeColor = color[i]
            item.fillColor = Color.WHITE
            item.style = style[i]
            // Each item's alpha holds its own index, which is compared below against the download
            // state.
            item.alpha = i
            item.fontFamily = fontFamilies[i]
            item.underline = false
            item.strokeWidth = strokeWidth[i]
            item.shadowRadius = shadowRadius[i]
            // Only the item whose index equals the current download state value is marked with
            // dither.
            item.dither = i == DownloadState.downloadState.value
            strokeItems.add(item)
        }
    }

    private  suspend fun applyEditorOptionsCoroutine() {
        // With an empty category list the previous selection is kept.
        if (categories.size > 0) {
            selectedCategory = categories[0]
        }

        categoryAdapter!!.setItems(categories)
        // Passing -1 leaves no category highlighted, even though selectedCategory points at the
        // first one.
        categoryAdapter!!.setSelectedPosition(-1)
        strokeAdapter!!.setItems(strokeItems)
    }


    inner class LogCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(fragmentTag," error  =${exception.message}")

        }
    }

    private inner class WorkProgressObserver(
        private val cutoutBackground: VideoEntry?,
        private val position: Int
    ) : Function1<WorkInfo?, Unit> {
        override fun invoke(workInfo: WorkInfo?) {
            // The progress data is read before the null check on cutoutBackground, so a null
            // WorkInfo throws here even when there is no entry to update.
            val outputData = workInfo!!.progress
            if (cutoutBackground != null) {
                // Starts from the entry's stored offset, so states other than RUNNING, SUCCEEDED
                // and FAILED write back the same value.
                downloadProgress = cutoutBackground.offset
                when (workInfo.state) {
                    WorkInfo.State.RUNNING -> {
                        isDownload = true
                        downloadProgress = outputData.getInt(
                            "key-download-progress",
                            0
                        )
                        // retries records the state: 1 while running, 2 after success, 0 after
                        // failure.
                        cutoutBackground.retries = 1
                    }
                    WorkInfo.State.SUCCEEDED -> {
                        downloadProgress = 100
                        cutoutBackground.width = 0
                        cutoutBackground.retries = 2
                    }
                    WorkInfo.State.FAILED -> {
                        isDownload = false
                        cutoutBackground.width = 1
                        cutoutBackground.offset = 0
                        cutoutBackground.retries = 0
                        downloadProgress = 0
                        // Needs an attached fragment, because requireContext throws once the
                        // fragment is detached.
                        Toast.makeText(requireContext(), "Download failed ", Toast.LENGTH_SHORT)
                            .show()
                    }
                    else -> {}
                }
                // The entry's offset stores the progress, so the adapter row can redraw from the
                // item alone.
                cutoutBackground.offset = downloadProgress
                backgroundAdapter!!.updateItem(cutoutBackground, position)
            }
        }
    }


}
