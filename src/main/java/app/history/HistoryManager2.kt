/*
 * Keeps the undo and redo history of an image editor, together with the original bitmap and crop
 * parameters. listSteps holds every recorded step, and historyList is the part of it in effect,
 * its first currentPosition entries. addStep appends to the part in effect and drops any redo
 * tail. undo and redo move currentPosition and rebuild historyList from listSteps. Several lookups
 * scan the steps in effect from newest to oldest and stop at a base step (CUTOUT or ORIGIN), so
 * callers get only the edits made after the last base image.
 */
package app.history

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import app.collage.TaskBatch
import app.editor.crop.CropParameter
import filter.params.AdvancedFilterItem
import app.json.JsonSerializable

class HistoryManager2 : JsonSerializable<TaskBatch<*>> {

    private val TAG = "HistorySteps"

    /**
     * Rebuilt by undo and redo as the first currentPosition entries of listSteps.
     */
    private val historyList: MutableList<HistoryStep> = ArrayList()

    /**
     * Full recorded sequence, including undone steps that redo can restore.
     */
    private val listSteps: MutableList<HistoryStep> = ArrayList()

    /**
     * Bounds of the original bitmap, set only when setBitmap stores it.
     */
    private val rect: RectF = RectF()

    companion object {
        private val FILTER_ORDER = arrayOf(
            ToolType.TUNE,
            ToolType.FILTERS,
            ToolType.CROP,
            ToolType.STICKER,
            ToolType.TUNE,
            ToolType.DRAW,
            ToolType.TEXT,
            ToolType.CUTOUT,
            ToolType.BEAUTY,
            ToolType.DOUBLE_EXPOSURE,
            ToolType.BLUR,
            ToolType.VIGNETTE,
            ToolType.CURVES,
            ToolType.WB
        )
    }

    val currentParams: CropParameter = CropParameter()

    var sourceUri: Uri? = null
    var targetSize = 1080
    var processList : List<AdvancedFilterItem> = ArrayList()
    fun getStepCount(): Int {
        return listSteps.size
    }

    /**
     * Ranges from 0 to listSteps.size and equals historyList.size after each call that changes
     * history.
     */
    var currentPosition: Int = 0
        private set

    fun undo() {
        // Example: with 3 steps recorded and position 3, undo sets 2 and rebuilds historyList from
        // the first two steps; at 0 it stays 0.
        currentPosition -= 1
        if (currentPosition < 0) {
            currentPosition = 0
        }
        historyList.clear()
        var i = 0
        while (i < currentPosition) {
            historyList.add(listSteps[i])
            i++
        }

    }

    fun redo() {
        currentPosition += 1
        // Clamped so that redo past the last recorded step changes nothing.
        if (currentPosition >= listSteps.size) {
            currentPosition = listSteps.size
        }
        historyList.clear()
        var i = 0
        while (i < currentPosition) {
            historyList.add(listSteps[i])
            i++
        }
    }

    fun release() {
        historyList.clear()
        listSteps.clear()
        currentPosition = 0
        if (originBitmap != null) {
            if (!originBitmap!!.isRecycled) {
                originBitmap!!.recycle()
            }
        }
        originBitmap = null
    }

    var originBitmap : Bitmap? = null
        private set

    fun setBitmap(bitmap: Bitmap) {
        try {
            // Only the first bitmap is kept until release clears it; an OutOfMemoryError during
            // the copy is logged and leaves originBitmap null.
            if (this.originBitmap == null) {
                originBitmap = bitmap.copy(bitmap.config, true)
                rect.set(0f, 0f, bitmap.getWidth().toFloat(), bitmap.getHeight().toFloat())
            }
        } catch (e: OutOfMemoryError) {
            Log.e(TAG, "OutOfMemoryError =" + e.message)
        }
    }

    fun addStep(stepItems: HistoryStep) {
        historyList.add(stepItems)
        // historyList holds only the steps in effect, so copying it over listSteps drops the redo
        // tail. Example: 5 recorded and undone to 3, addStep leaves 4 recorded at position 4.
        listSteps.clear()
        listSteps.addAll(historyList)
        currentPosition = listSteps.size
    }

    /**
     * The steps in effect, oldest first; the redo tail is not among them.
     */
    fun getSteps(): List<HistoryStep> {
        // Returns a new list, so callers cannot change the history through it.
        return ArrayList(historyList)
    }

    fun getBitmapCopy(): Bitmap? {
        // Each call makes a fresh mutable copy, so callers can draw on it without touching the
        // stored original.
        return if (originBitmap != null) originBitmap!!.copy(
            originBitmap!!.config,
            true
        ) else null
    }

    /**
     * Ids are not contiguous: after SMOOTH(9) they continue at 16.
     */
    enum class ToolType(val id: Long) {
        ORIGIN(0),
        TUNE(1),
        FILTERS(2),
        CROP(3),
        STICKER(4),
        DRAW(5),
        TEXT(6),
        CUTOUT(7),
        BEAUTY(8),
        SMOOTH(9),
        SMOOTH_HAND(16),
        DOUBLE_EXPOSURE(17),
        BLUR(18),
        BLUR_HAND(19),
        VIGNETTE(20),
        CURVES(21),
        WB(22),
        MOSAIC(23),
    }

    fun getCurrentStep(): HistoryStep{
        // Returns an empty HistoryStep instead of null when no step is in effect.
        if(currentPosition > historyList.size || currentPosition <= 0) return HistoryStep()
        else return historyList[currentPosition- 1]
    }

    fun findStepById(id: ToolType): HistoryStep {
        // Search from newest (bottom of list) to oldest
        if (historyList.size > 0) {
            for (i in currentPosition downTo 1) {
                val step: HistoryStep = historyList.get(i - 1)
                if (id == step.tool) return step
            }
        }
        return HistoryStep()
    }

    /**
     * Same newest-first scan as findStepById, matching either tool.
     */
    fun findStepByIds(id: ToolType, id2: ToolType): HistoryStep {
        if (historyList.size > 0) {
            for (i in currentPosition downTo 1) {
                val step: HistoryStep = historyList.get(i - 1)
                if (id == step.tool || id2 == step.tool) return step
            }
        }
        return HistoryStep()
    }

    private fun isBaseTool(type: ToolType): Boolean {
        return type == ToolType.CUTOUT || type == ToolType.ORIGIN
    }

    fun getStepsSinceBase(): List<HistoryStep> {
        val steps = ArrayList<HistoryStep>()
        // Walks back from the newest step and stops at the first base step or at a step with no
        // tool, then reverses to oldest first. Example: ORIGIN, TUNE, CUTOUT, BLUR, CROP at
        // position 5 gives [BLUR, CROP].
        for (i in currentPosition downTo 1) {
            val step = historyList[i - 1]
            val type = step.tool ?: break
            if (isBaseTool(type)) break
            steps.add(step)
        }
        steps.reverse()
        return steps
    }

    fun getLastBaseStep(): HistoryStep? {
        // Steps with no tool are skipped here, whereas getStepsSinceBase stops at them; returns
        // null when no base step is in effect.
        for (i in currentPosition downTo 1) {
            val step = historyList[i - 1]
            if (step.tool != null && isBaseTool(step.tool!!)) return step
        }
        return null
    }

    fun containsTool(historyIds: ToolType): Boolean {
        // Scans all of historyList and does not stop at base steps.
        for (i in historyList.size downTo 1) {
            val step: HistoryStep = historyList.get(i - 1)
            if (historyIds == step.tool) return true
        }
        return false
    }

    fun hasRegionTool(list: List<HistoryStep>): Boolean {
        // Scans the given list, not the history, from its end back to the last base step, so
        // region tools before that step do not count.
        for (i in list.size downTo 1) {
            val type = list[i - 1].tool
            if (type != null && isBaseTool(type)) break
            if (type == ToolType.SMOOTH_HAND || type == ToolType.BLUR_HAND || type == ToolType.DOUBLE_EXPOSURE || type == ToolType.CROP || type == ToolType.MOSAIC) {
                return true
            }
        }
        return false
    }

    fun isRegionTool(id: ToolType): Boolean {
        // Matches the same five tools that hasRegionTool tests.
        return id == ToolType.SMOOTH_HAND || id == ToolType.BLUR_HAND || id == ToolType.DOUBLE_EXPOSURE || id == ToolType.CROP || id == ToolType.MOSAIC
    }

    fun applyParameters(parameter: CropParameter) {
        // currentParams is a val, so it is updated in place and never replaced.
        currentParams.setViewAndCrop(parameter.mViewBounds, parameter.mCropBounds)
    }
}
