/*
 * Builds and caches the overlay line options for the camera preview. Each option pairs a drawable
 * id and a LineType with a string array per AspectRatio read from resources, except the none
 * option, which has no map. loadAll fills the shared companion list once from a Context and
 * returns it on every later call. findByMode searches that list by the mode string of its
 * LineType. Both golden section types read the same arrays, so they differ only in drawable and
 * type.
 */
package com.fenvaro.camera.ui.data

import android.content.Context
import app.camera.ArrayIds
import app.camera.DrawableIds
import com.fenvaro.lib.cameracompat.AspectRatio

data class AuxiliaryLineData(val resId: Int, val type: LineType, var pathMap: Map<AspectRatio, Array<String>>?) {
    companion object {
        /**
         * Shared by every caller. It stays empty until loadAll runs with a non-null context, and
         * after that it is never cleared.
         */
        private val allItems = arrayListOf<AuxiliaryLineData>()

        @JvmStatic
        fun findByMode(context: Context?, type: String): AuxiliaryLineData? {
            // Matches on LineType.mode, so "golden" finds the GOLDEN_SECTION_LINE entry. An
            // unknown mode or an unfilled cache gives null.
            return loadAll(context)?.find { it.type.mode == type }
        }

        // Fills the shared list on first use; without a context an empty list yields null
        fun loadAll(context: Context?): MutableList<AuxiliaryLineData>? {
            // Once the list is filled, the context is ignored and the same list object is
            // returned. Changes a caller makes to it show up in later calls.
            if (allItems.isEmpty()) {
                return context?.let {
                    allItems.add(AuxiliaryLineData(DrawableIds.gridNone, LineType.NONE, null))
                    allItems.add(AuxiliaryLineData(DrawableIds.gridVertical,
                            LineType.GRID_VERTICAL,
                            mapOf(AspectRatio.OneOne to it.resources.getStringArray(ArrayIds.gridOneOne),
                                    AspectRatio.ThreeTwo to it.resources.getStringArray(ArrayIds.gridThreeTwo),
                                    AspectRatio.FourThree to it.resources.getStringArray(ArrayIds.gridFourThree),
                                    AspectRatio.SixteenNine to it.resources.getStringArray(ArrayIds.gridSixteenNine),
                                    AspectRatio.Wide to it.resources.getStringArray(ArrayIds.gridWide))))
                    allItems.add(AuxiliaryLineData(DrawableIds.goldenSection,
                            LineType.GOLDEN_SECTION_LINE,
                            mapOf(AspectRatio.OneOne to it.resources.getStringArray(ArrayIds.goldenOneOne),
                                    AspectRatio.ThreeTwo to it.resources.getStringArray(ArrayIds.goldenThreeTwo),
                                    AspectRatio.FourThree to it.resources.getStringArray(ArrayIds.goldenFourThree),
                                    AspectRatio.SixteenNine to it.resources.getStringArray(ArrayIds.goldenSixteenNine),
                                    AspectRatio.Wide to it.resources.getStringArray(ArrayIds.goldenWide))))
                    allItems.add(AuxiliaryLineData(DrawableIds.goldenSectionMirror,
                            LineType.GOLDEN_SECTION_LINE_MIRROR,
                            mapOf(AspectRatio.OneOne to it.resources.getStringArray(ArrayIds.goldenOneOne),
                                    AspectRatio.ThreeTwo to it.resources.getStringArray(ArrayIds.goldenThreeTwo),
                                    AspectRatio.FourThree to it.resources.getStringArray(ArrayIds.goldenFourThree),
                                    AspectRatio.SixteenNine to it.resources.getStringArray(ArrayIds.goldenSixteenNine),
                                    AspectRatio.Wide to it.resources.getStringArray(ArrayIds.goldenWide))))
                    allItems
                }
            }
            return allItems
        }
    }

    enum class LineType(val mode: String) {
        NONE("no_grid"), GRID_VERTICAL("grid"), GOLDEN_SECTION_LINE("golden"), GOLDEN_SECTION_LINE_MIRROR("golden_mirror")
    }
}
