/*
 * Lists the camera modes with their icon, label and numeric drag id, and converts between a list
 * of modes and a comma-separated string of those ids. join writes the ids in list order and parse
 * reads them back. When no string is stored, parse falls back to a built-in default set. The
 * defaults split the modes into a main group and a secondary group.
 */
package com.fenvaro.camera.ui.data

import android.content.Context
import app.camera.DrawableIds
import app.camera.StringRes
import gpu.GpuSupport

/**
 * isVisible is a var on a shared enum constant, so setting it changes it for every user of that
 * mode. canMove is false only for VIDEO, PHOTO, SETTINGS and AD.
 */
enum class CameraMode(val icon: Int,val text: Int, val dragDataId: Int,var isVisible: Boolean = true, val canMove:Boolean = true) {
    PRO(DrawableIds.modePro, StringRes.modePro, 1), VIDEO(DrawableIds.modeVideo, StringRes.modeVideo, 2, canMove = false),
    PHOTO(DrawableIds.modePhoto, StringRes.modePhoto,3, canMove = false),
    PORTRAIT( DrawableIds.modePortrait, StringRes.modePortrait, 4),
    BEAUTY( DrawableIds.modeBeauty, StringRes.modeBeauty, 5),
    TIMELAPSE( DrawableIds.modeTimelapse, StringRes.modeTimelapse, 7),
    SHORTVIDEO( DrawableIds.modeShortVideo, StringRes.modeShortVideo, 8),
    HDR( DrawableIds.modeHdr, StringRes.modeHdr, 9),
    DARKCORNER( DrawableIds.modeDarkCorner, StringRes.modeDarkCorner, 10),
    DOCUMENT( DrawableIds.modeDocument, StringRes.modeDocument, 11),
    DEHAZE( DrawableIds.modeDehaze, StringRes.modeDehaze, 12),
    SETTINGS( DrawableIds.modeSettings, StringRes.modeSettings, 6, canMove = false),
    AD( DrawableIds.modeAd, StringRes.modeAd,13, canMove = false);
    companion object {
        private fun buildDefaultModes(context: Context, fullMode: Boolean): ArrayList<CameraMode> {
            val modes = ArrayList<CameraMode>()
            if (fullMode) {
                modes.add(PRO)
                modes.add(VIDEO)
                modes.add(PHOTO)
                // PORTRAIT is left out of the main set when GpuSupport reports the device as
                // unsupported.
                if (GpuSupport.isSupported(context)) {
                    modes.add(PORTRAIT)
                }
                modes.add(BEAUTY)
            } else {
                modes.add(TIMELAPSE)
                modes.add(SHORTVIDEO)
                modes.add(HDR)
                modes.add(DARKCORNER)
                modes.add(DOCUMENT)
                modes.add(DEHAZE)
                modes.add(SETTINGS)
                modes.add(AD)
            }
            return modes
        }

        fun join(dataList: List<CameraMode>): String {
            return if (dataList.isEmpty()) {
                ""
            } else {
                var joined = ""
                // Prefixes every id with a comma, then drops the first character: PRO, VIDEO,
                // PHOTO gives ",1,2,3" and then "1,2,3".
                dataList.forEach { joined += ("," + it.dragDataId) }
                joined.substring(1)
            }
        }

        fun parse(enabledModes: String?, context: Context, fullMode: Boolean): ArrayList<CameraMode> {
            return if (enabledModes == null) {
                buildDefaultModes(context, fullMode)
            } else {
                val modes = mutableListOf<CameraMode>()
                enabledModes.split(",").forEach {
                    // Each piece must parse as an Int or toInt throws. Ids with no match, such as
                    // 99, are skipped, while order and repeats are kept, so "3,1,99" gives PHOTO,
                    // PRO.
                    when (it.toInt()) {
                        PRO.dragDataId -> modes.add(PRO)
                        PORTRAIT.dragDataId -> modes.add(PORTRAIT)
                        HDR.dragDataId -> modes.add(HDR)
                        VIDEO.dragDataId -> modes.add(VIDEO)
                        PHOTO.dragDataId -> modes.add(PHOTO)
                        SETTINGS.dragDataId -> modes.add(SETTINGS)
                        TIMELAPSE.dragDataId -> modes.add(TIMELAPSE)
                        BEAUTY.dragDataId -> modes.add(BEAUTY)
                        DARKCORNER.dragDataId -> modes.add(DARKCORNER)
                        DEHAZE.dragDataId -> modes.add(DEHAZE)
                        DOCUMENT.dragDataId -> modes.add(DOCUMENT)
                        SHORTVIDEO.dragDataId -> modes.add(SHORTVIDEO)
                        AD.dragDataId -> modes.add(AD)
                    }
                }
                // The cast holds because mutableListOf returns an ArrayList on the JVM.
                modes as ArrayList<CameraMode>
            }
        }
    }
}
