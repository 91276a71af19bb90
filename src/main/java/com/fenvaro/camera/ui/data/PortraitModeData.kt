/*
 * Describes portrait lighting options as a label, a drawable and a lighting type.
 */
package com.fenvaro.camera.ui.data

import app.camera.DrawableIds
import app.camera.StringRes

data class PortraitModeData(val stringRes: Int, val resId: Int, val mode: PortraitLighting) {
    enum class PortraitLighting {
        Natural, StageLighting, GrayBlack, GrayWhite
    }

    companion object {
        @JvmStatic
        val all: List<PortraitModeData>
            get() {
                // The getter builds a new list on each access and holds only the Natural option,
                // though the enum has four values.
                val allItems = mutableListOf<PortraitModeData>()
                allItems.add(PortraitModeData(StringRes.portraitNatural, DrawableIds.portraitNatural, PortraitLighting.Natural))

                return allItems
            }
    }
}
