/*
 * Describes one recorded edit in the history kept by HistoryManager2. It holds the tool that made
 * the edit, which the manager's lookups match on, and the per-tool state. A step with no tool ends
 * getStepsSinceBase's scan. Curves, beauty and smooth state default to fresh empty objects, and
 * size defaults to 1080 by 1080 with maxSide 1920.
 */
package app.history

import android.net.Uri
import app.editor.crop.CropParameter
import app.editor.crop.ShapeParameter
import app.history.HistoryManager2.ToolType
import filter.params.AdvancedFilterItem

class HistoryStep(
    var tool: ToolType? = null,
    var uris: List<Uri>? = null,
    var effect: EffectHistoryItem? = null,
    var kind: Int = 0,
    var changed: Boolean = false,
    var param: AdvancedFilterItem? = null,
    var processList: List<AdvancedFilterItem> = ArrayList(),
    var curvesHistoryItem: CurvesHistoryItem = CurvesHistoryItem(),
    var beautyHistoryItem: ToolParam = ToolParam(),
    var smoothItem: ImageEditItem = ImageEditItem(),
    var parameter: CropParameter? = null,
    var adjustment: ShapeParameter? = null,
    var extraProcesses: List<AdvancedFilterItem>? = ArrayList(),
    var width: Int = 1080,
    var height: Int = 1080,
    var maxSide: Int = 1920
)
