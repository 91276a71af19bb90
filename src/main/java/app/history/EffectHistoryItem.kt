/*
 * Mutable record of one effect step: filter type, index, order (default -1) and optional
 * parameters.
 */
package app.history

import app.imageprocess.ImageProcess
import filter.params.AdvancedFilterItem

class EffectHistoryItem(var type: ImageProcess.FilterType? = null, var index: Int=0,var order : Int = -1, var param : AdvancedFilterItem? = null){
}
