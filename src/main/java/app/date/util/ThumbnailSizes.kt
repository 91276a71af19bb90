/*
 * Computes thumbnail grid geometry: the column count for each zoom level, the pixel size of a cell
 * from the screen size and spacing, and a sizeMap for each level. init reads the grid spacing and
 * fills sizeMap, either for four fixed levels or for every level from 2 to 8, depending on
 * GalleryMode. The large-screen paths of getThumbSize and getSpanCount, as well as
 * findNearestLevel and isLevelValid, read sizeMap, so they depend on init. Before init, lookups
 * fall back to the level itself or to false.
 */
package app.date.util

import android.content.Context
import android.content.res.Configuration
import com.fenvaro.photos.gallery.data.DataIdGroupOne
import com.fenvaro.photos.gallery.data.GalleryMode
import kotlin.math.abs

object ThumbnailSizes {
    /**
     * Maps a level to the screen's long side divided by getItemSize(level), and is filled only by
     * init.
     */
    private val sizeMap = mutableMapOf<Int, Int>()
    private var gridSpacing = 0
    private var initialized = false

    // 基础列数（未处理折叠）
    private fun getBaseColumns(level: Int): Int {
        // Level 3 and any unlisted level give 2 columns in phone layout and 3 otherwise, while 5
        // and 8 give fixed counts.
        return when (level) {
            3 -> if (GalleryMode.isPhoneLayout()) 2 else 3
            5 -> 3
            8 -> 5
            else -> if (GalleryMode.isPhoneLayout()) 2 else 3
        }
    }

    /**
     * Counts how many square cells of value pixels fit on the screen; each axis is floored before
     * the multiply, so a portrait 1080x2400 screen with value 120 gives 9 * 20 = 180.
     */
    fun getGridCellCount(value: Int, orientation: Int): Int {
        val height: Int
        var width: Int
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = DensityUtil.screenShortSide
            height = DensityUtil.screenLongSide
        } else {
            width = DensityUtil.screenLongSide
            height = DensityUtil.screenShortSide
        }
        return width / value * (height / value)
    }

    /**
     * 获取缩略图尺寸（考虑折叠）
     */
    fun getItemSize(
        span: Int,
        landscape: Int = 0
    ): Int {
        // landscape == 1 measures across the long side. span must be positive; e.g. width 1080,
        // spacing 4, span 3 gives (1080 - 8) / 3 = 357.
        val width: Int = if (landscape == 1) {
            DensityUtil.screenLongSide
        } else {
            DensityUtil.screenShortSide
        }
        val totalSpacing = (span - 1) * gridSpacing
        return (width - totalSpacing) / span
    }

    /**
     * 获取缩略图尺寸（考虑折叠）
     */
    fun getThumbSize(level: Int, largeScreen: Boolean): Int {
        // On large screens the level is first snapped by findNearestLevel, and its column count is
        // then passed through sizeMap; otherwise the base column count is returned as is.
        var level = level
        if (largeScreen) {
            level = findNearestLevel(level)
            return mapSizeLevel(getBaseColumns(level))
        }
        return getBaseColumns(level)
    }

    /**
     * 获取单元格列数（考虑折叠）
     */
    fun getSpanCount(level: Int, largeScreen: Boolean): Int {
        // Same as getThumbSize, but the columns come from mapColumnsForLevel.
        var level = level
        if (largeScreen) {
            level = findNearestLevel(level)
            return mapSizeLevel(mapColumnsForLevel(level))
        }
        return mapColumnsForLevel(level)
    }

    /**
     * Scans levels 2 to 8 in order and keeps the last one whose stored size equals target, is up
     * to 2 below it or is 1 above it; with no match, target is returned unchanged. For example,
     * with sizeMap {2:6, 3:7} and target 7, level 2 matches (1 below), then level 3 matches
     * exactly, so 3 wins.
     */
    fun findNearestLevel(target: Int): Int {
        var nearest = target
        for (level in 2..8) {
            val size = sizeMap[level] ?: continue
            // 对于较小缩略图，允许较大偏差
            if (size == target ||
                (size < target && abs(target - size) <= 2) ||
                (size > target && abs(target - size) <= 1)
            ) {
                nearest = level
            }
        }
        return nearest
    }

    /**
     * When landscape is non-zero the valid range is sizeMap[2]..sizeMap[8], and everything is
     * invalid before init.
     */
    fun isLevelValid(level: Int, landscape: Int): Boolean {
        return if (landscape == 0) {
            level in 2..8
        } else {
            val minLevel = sizeMap[2] ?: return false
            val maxLevel = sizeMap[8] ?: return false
            level in minLevel..maxLevel
        }
    }

    fun init(context: Context) {
        // The spacing has to be set before sizeMap is filled, because getItemSize subtracts it.
        gridSpacing = getDimensionPixelSize(context, DataIdGroupOne.singleId)

        val targetSize = DensityUtil.screenLongSide

        if (GalleryMode.usesFixedSizes()) {
            fillSizesFixed(targetSize)
        } else {
            fillSizesByCount(targetSize)
        }

        initialized = true

    }

    private fun mapColumnsForLevel(level: Int): Int {
        // Only 2 and 3 have their own counts; every other level, 5 included, maps to 8 columns.
        return when (level) {
            2 -> 3
            3 -> 5
            else -> 8
        }
    }

    /**
     * Returns the level unchanged when sizeMap has no entry for it, for example before init.
     */
    fun mapSizeLevel(level: Int): Int {
        return sizeMap[level] ?: level
    }

    private fun fillSizesFixed(targetSize: Int) {
        // Only levels 2, 3, 5 and 8 get entries here. With a short side of 1080, a long side of
        // 2400 and spacing 4, getItemSize(3) is 357, so sizeMap[3] = 2400 / 357 = 6.
        sizeMap[2] = targetSize / getItemSize(2)
        sizeMap[3] = targetSize / getItemSize(3)
        sizeMap[5]  = targetSize / getItemSize(5)
        sizeMap[8]  = targetSize / getItemSize(8)
    }

    private fun fillSizesByCount(targetSize: Int) {
        // Here each level from 2 to 8 is used directly as the span, so every level gets an entry.
        for (level in 2..8) {
            val columns = getItemSize(level)
            val cellSize = (targetSize / columns)
            sizeMap[level] = cellSize
        }
    }

    private fun getDimensionPixelSize(context: Context, id: Int): Int {
        return context.resources.getDimensionPixelSize(id)
    }
}
