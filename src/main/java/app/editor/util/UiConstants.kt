/*
 * Holds fixed resource tables for the editor UI plus a few helpers, all kept in one companion
 * object so they are reached without an instance. The tables are private arrays exposed through
 * getters, and the helpers format a color as hex, decide whether the device shows a navigation
 * bar, and throttle events by time. The only mutable state is the timestamp used by
 * isIntervalElapsed, which every caller of that method shares.
 */
package app.editor.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.view.ViewConfiguration
import app.editor.R
import java.lang.reflect.Method

class UiConstants {
    companion object Helper {

        /**
         * Last time isIntervalElapsed was called, in epoch milliseconds; starting at 0 makes the
         * first call report elapsed for any normal interval.
         */
        private var lastTime:Long = 0L

        /**
         * These getters hand back the private arrays themselves, so a write through a returned
         * array changes what every later caller sees.
         */
        fun getToolbarAttrs() = toolbarAttrs

        fun getGroupedAttrs() = groupedAttrs

        fun getStrokeWidths() = strokeWidths

        fun getStrokeAttrs() = strokeAttrs

        fun getPaintStyles() = paintStyles

        fun getMenuAttrs() = menuAttrs

        // Combines the four ARGB bytes of the color back into one value
        fun toHexColor(color:Int) = Integer.toHexString(
            (color and 0x000000FF)
                    or (color and -0x1000000)
                    or (color and 0x00FF0000)
                    or (color and 0x0000FF00)
        ).let {
            "#${it.padStart(8, '0')}" }

        /**
         * Reads the qemu.hw.mainkeys system property by reflection, because
         * android.os.SystemProperties is not public API.
         */
        private fun readSystemProperty(): String? {
            return try {
                val propertiesClass: Class<*> = Class.forName("android.os.SystemProperties")
                val get: Method = propertiesClass.getDeclaredMethod("get", String::class.java)
                // Lets the reflective call go through even though the get method is hidden.
                get.isAccessible = true
                get.invoke(null, "qemu.hw.mainkeys") as String
            } catch (ignored: Throwable) {
                // Any failure, from a missing class to a wrong return type, becomes null rather
                // than an exception.
                null
            }
        }

        /**
         * Uses the framework's config_showNavigationBar flag when it exists, and otherwise guesses
         * from whether the device has a hardware menu key.
         */
        fun hasNavigationBar(context: Context): Boolean {
            var hasNavigationBar = false
            val resources: Resources = context.resources
            // getIdentifier returns 0 when the resource is not found, which sends control to the
            // menu-key fallback.
            val id: Int = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id != 0) {
                hasNavigationBar = resources.getBoolean(id)
                // The system property overrides the framework setting: "1" hides, "0" shows the bar
                val navBarOverride = readSystemProperty().toString()
                // When the reflective read failed, toString() turns null into the text "null",
                // which matches neither value, so the framework flag stays.
                if ("1" == navBarOverride) {
                    hasNavigationBar = false
                } else if ("0" == navBarOverride) {
                    hasNavigationBar = true
                }
            } else {
                // Without a permanent menu key the device is assumed to need an on-screen bar.
                if(!ViewConfiguration.get(context).hasPermanentMenuKey()) {
                    hasNavigationBar = true
                }
            }
            return hasNavigationBar
        }

        /**
         * Reports whether at least intervalMs has passed since the previous call, counted from any
         * call and not only from the last one that returned true. With intervalMs 500 and calls at
         * t=1000, 1300 and 1700, the results are true, false and false, because each gap is
         * measured from the call just before it.
         */
        fun isIntervalElapsed(intervalMs: Int): Boolean {
            var elapsed = false
            val currentTime = System.currentTimeMillis()
            val diff = currentTime - lastTime
            if (diff >= intervalMs) {
                elapsed = true
            }
            // The timestamp is updated even when false is returned, so rapid repeated calls keep
            // pushing the window forward.
            lastTime = currentTime
            return elapsed
        }

        /**
         * Six rows of drawables with 16, 8, 10, 36, 9 and 10 entries, so callers must bound an
         * inner index by the length of its own row.
         */
        private val groupedAttrs = arrayOf(
            intArrayOf(
                R.drawable.grouped_1_1, R.drawable.grouped_1_2, R.drawable.grouped_1_3,
                R.drawable.grouped_1_4, R.drawable.grouped_1_5, R.drawable.grouped_1_6,
                R.drawable.grouped_1_7, R.drawable.grouped_1_8, R.drawable.grouped_1_9,
                R.drawable.grouped_1_10, R.drawable.grouped_1_11, R.drawable.grouped_1_12,
                R.drawable.grouped_1_13, R.drawable.grouped_1_14, R.drawable.grouped_1_15,
                R.drawable.grouped_1_16
            ),
            intArrayOf(
                R.drawable.grouped_2_1, R.drawable.grouped_2_2, R.drawable.grouped_2_3,
                R.drawable.grouped_2_4, R.drawable.grouped_2_5, R.drawable.grouped_2_6,
                R.drawable.grouped_2_7, R.drawable.grouped_2_8
            ),
            intArrayOf(
                R.drawable.grouped_3_1, R.drawable.grouped_3_2, R.drawable.grouped_3_3,
                R.drawable.grouped_3_4, R.drawable.grouped_3_5, R.drawable.grouped_3_6,
                R.drawable.grouped_3_7, R.drawable.grouped_3_8, R.drawable.grouped_3_9,
                R.drawable.grouped_3_10
            ),
            intArrayOf(
                R.drawable.grouped_4_1, R.drawable.grouped_4_2, R.drawable.grouped_4_3,
                R.drawable.grouped_4_4, R.drawable.grouped_4_5, R.drawable.grouped_4_6,
                R.drawable.grouped_4_7, R.drawable.grouped_4_8, R.drawable.grouped_4_9,
                R.drawable.grouped_4_10, R.drawable.grouped_4_11, R.drawable.grouped_4_12,
                R.drawable.grouped_4_13, R.drawable.grouped_4_14, R.drawable.grouped_4_15,
                R.drawable.grouped_4_16, R.drawable.grouped_4_17, R.drawable.grouped_4_18,
                R.drawable.grouped_4_19, R.drawable.grouped_4_20, R.drawable.grouped_4_21,
                R.drawable.grouped_4_22, R.drawable.grouped_4_23, R.drawable.grouped_4_24,
                R.drawable.grouped_4_25, R.drawable.grouped_4_26, R.drawable.grouped_4_27,
                R.drawable.grouped_4_28, R.drawable.grouped_4_29, R.drawable.grouped_4_30,
                R.drawable.grouped_4_31, R.drawable.grouped_4_32, R.drawable.grouped_4_33,
                R.drawable.grouped_4_34, R.drawable.grouped_4_35, R.drawable.grouped_4_36
            ),
            intArrayOf(
                R.drawable.grouped_5_1, R.drawable.grouped_5_2, R.drawable.grouped_5_3,
                R.drawable.grouped_5_4, R.drawable.grouped_5_5, R.drawable.grouped_5_6,
                R.drawable.grouped_5_7, R.drawable.grouped_5_8, R.drawable.grouped_5_9
            ),
            intArrayOf(
                R.drawable.grouped_6_1, R.drawable.grouped_6_2, R.drawable.grouped_6_3,
                R.drawable.grouped_6_4, R.drawable.grouped_6_5, R.drawable.grouped_6_6,
                R.drawable.grouped_6_7, R.drawable.grouped_6_8, R.drawable.grouped_6_9,
                R.drawable.grouped_6_10
            )
        )

        /**
         * Six string resources, read in this order through getToolbarAttrs.
         */
        private val toolbarAttrs = intArrayOf(
            R.string.effect, R.string.fade, R.string.translate, R.string.sticker_opacity,
            R.string.text_color, R.string.expand
        )

        /**
         * Eighteen string resources, read in this order through getMenuAttrs.
         */
        private val menuAttrs = intArrayOf(
            R.string.camera, R.string.outline, R.string.color, R.string.flip_x, R.string.paint_color,
            R.string.eraser, R.string.canvas_scale, R.string.strikethrough, R.string.split,
            R.string.canvas_ratio, R.string.dot, R.string.border, R.string.y_spacing,
            R.string.motion, R.string.speed, R.string.spacing, R.string.opacity, R.string.duration
        )

        /**
         * Eight drawables, the same length as paintStyles and strokeWidths, so one index can be
         * used across all three arrays.
         */
        private val strokeAttrs = intArrayOf(
            R.drawable.line_radius_2, R.drawable.circle_radius_3, R.drawable.stroke_radius_2,
            R.drawable.point_radius_2, R.drawable.ring_radius_2, R.drawable.motion_height_2,
            R.drawable.outline_radius_2, R.drawable.motion_radius_2
        )

        /**
         * The first five entries are STROKE and the last three FILL.
         */
        private val paintStyles = arrayOf(
            Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.STROKE, Paint.Style.STROKE,
            Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.FILL, Paint.Style.FILL
        )

        /**
         * Eight widths; for example, index 7 gives 15 alongside FILL and motion_radius_2.
         */
        private val strokeWidths = intArrayOf(
            1, 5, 5, 5, 5, 1, 1, 15
        )
    }
}
