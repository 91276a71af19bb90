/*
 * Builds the fragment's shape catalogue from six resource arrays of SVG path data, with one group
 * for each record from getGroupedAttrs. Records pair by position with a toolbar attribute and a
 * source array, and each record entry becomes a parsed path segment. The new groups replace
 * shapeGroups, and their segments are then flattened into shapePaths.
 */
package com.fenvaro.lib.photos.editor.view

import androidx.core.graphics.PathParser
import com.fenvaro.lib.photos.editor.R
import app.editor.util.UiConstants
import app.shape.PathSegment
import app.shape.ShapePath

/**
 * Coroutine，加载形状
 */
internal class CutoutShapesLoader(private val fragment: CutoutFragment) {

    fun load() {
        val base = fragment.resources.getStringArray(R.array.cutout_shape_base)
        val animal = fragment.resources.getStringArray(R.array.cutout_shape_animal)
        val plant = fragment.resources.getStringArray(R.array.cutout_shape_plant)
        val letter = fragment.resources.getStringArray(R.array.cutout_shape_letter)
        val vehicle = fragment.resources.getStringArray(R.array.cutout_shape_vehicle)
        val fruit = fragment.resources.getStringArray(R.array.cutout_shape_fruit)
        val sources = arrayOf(base, animal, plant, letter, vehicle, fruit)
        var globalStartIndex = 0
        fragment.shapeGroups.clear()
        var i = 0
        val helper = UiConstants.Helper
        val widthRecords = helper.getGroupedAttrs()
        val groupAttrs = helper.getToolbarAttrs()
        for (widthRecord in widthRecords) {
            val group = ShapePath()
            // i is incremented here, so sources[i - 1] reads the same index as this attribute.
            group.innerSize = groupAttrs[i++]
            val paths = sources[i - 1]
            val pathList = mutableListOf<PathSegment>()
            val widths = widthRecord.size
            for (j in 0 until widths) {
                val seg = PathSegment()
                seg.path = PathParser.createPathFromPathData(paths[j])
                seg.startIndex = widthRecord[j]
                seg.setEndIndex(globalStartIndex)
                pathList.add(seg)
            }
            // Each group stores the count of segments before it. For example, record sizes 3 and 5
            // give offsets 0 and 3, then a running total of 8.
            group.outerSize = globalStartIndex
            globalStartIndex += widthRecord.size
            group.edges = pathList
            fragment.shapeGroups.add(group)
        }
        // Flattening in group order keeps each group's offset equal to its first position in
        // shapePaths.
        fragment.shapePaths.clear()
        fragment.shapeGroups.forEachIndexed { index, shapePath ->
            fragment.shapePaths.addAll(shapePath.edges)
        }
    }

}
