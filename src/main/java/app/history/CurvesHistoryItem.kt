package app.history

import com.fenvaro.media.matrix.proc.base.CurveEditor
import com.fenvaro.media.matrix.proc.base.ToneCurve
import filter.params.AdvancedFilterItem
import filter.params.CurvesItem

/**
 * Holds the curves state of one history step: filter parameters, a curves item, an optional
 * tone-curve array, an index defaulting to -1 and the colour channel, RGB by default.
 */
class  CurvesHistoryItem(var gpuParameter: AdvancedFilterItem = AdvancedFilterItem(), var curvesItem: CurvesItem = CurvesItem(), var curves : Array<ToneCurve>? = null, var index: Int = -1, var curveType: CurveEditor.ColorChannel = CurveEditor.ColorChannel.RGB)
