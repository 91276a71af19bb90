package app.history

import com.fenvaro.media.matrix.proc.base.b_2
import com.fenvaro.media.matrix.proc.base.f_2
import filter.params.AdvancedFilterItem
import filter.params.CurvesItem

/**
 * Curve state of one step; index -1 means no curve point is selected, and curves stays null until
 * set.
 */
class  CurvesHistoryItem(var gpuParameter: AdvancedFilterItem = AdvancedFilterItem(), var curvesItem: CurvesItem = CurvesItem(), var curves : Array<f_2>? = null, var index: Int = -1, var curveType: b_2.c_2 = b_2.c_2.RGB)
