/*
 * Lists the items of the draggable mode editor and turns a comma-separated id string into that
 * list, always ending with the MODE_EDIT entry. The ids match CameraMode's drag ids for the modes
 * both enums share, so a string written by CameraMode.join can be read here.
 */
package com.fenvaro.camera.ui.data

import app.camera.DrawableIds
import app.camera.StringRes

enum class DragModeItem(val imageRes: Int, val stringRes: Int, val itemDragId: Int) {
    PRO(DrawableIds.modePro, StringRes.modePro, 1),
    PORTRAIT(DrawableIds.modePortrait, StringRes.modePortrait, 4),
    BEAUTY(DrawableIds.modeBeauty, StringRes.modeBeauty, 5),
    SETTING(DrawableIds.dragSetting, StringRes.modeSettings, 6),
    TIME_LAPSE(DrawableIds.modeTimelapse, StringRes.dragTimeLapse, 7),
    SHORT_VIDEO(DrawableIds.modeShortVideo, StringRes.modeShortVideo, 8),
    HDR(DrawableIds.modeHdr, StringRes.modeHdr, 9),
    DARK_CORNER(DrawableIds.modeDarkCorner, StringRes.modeDarkCorner, 10),
    DOCUMENTATION(DrawableIds.modeDocument, StringRes.modeDocument, 11),
    DEHAZE(DrawableIds.modeDehaze, StringRes.modeDehaze, 12),
    AD(DrawableIds.dragAd, StringRes.dragAd, 13),
    MODE_EDIT(DrawableIds.modeEdit, StringRes.modeEdit, 14),
    ;

    companion object {

        fun parseDragIds(enabledModes: String?): ArrayList<DragModeItem> {
            return if (enabledModes == null) {
                // The default holds CameraMode's secondary set in the same order, followed by
                // MODE_EDIT.
                arrayListOf<DragModeItem>().apply {
                    add(TIME_LAPSE)
                    add(SHORT_VIDEO)
                    add(HDR)
                    add(DARK_CORNER)
                    add(DOCUMENTATION)
                    add(DEHAZE)
                    add(SETTING)
                    add(AD)
                    add(MODE_EDIT)
                }
            } else {
                mutableListOf<DragModeItem>().apply {
                    enabledModes.split(",").forEach {
                        // Non-numeric pieces make toInt throw. Ids with no entry here are dropped,
                        // including 2 and 3 for video and photo and 14 for MODE_EDIT, so "7,2,9"
                        // gives TIME_LAPSE, HDR, MODE_EDIT.
                        when (it.toInt()) {
                            PRO.itemDragId -> add(PRO)
                            PORTRAIT.itemDragId -> add(PORTRAIT)
                            HDR.itemDragId -> add(HDR)
                            SETTING.itemDragId -> add(SETTING)
                            TIME_LAPSE.itemDragId -> add(TIME_LAPSE)
                            BEAUTY.itemDragId -> add(BEAUTY)
                            DARK_CORNER.itemDragId -> add(DARK_CORNER)
                            DEHAZE.itemDragId -> add(DEHAZE)
                            DOCUMENTATION.itemDragId -> add(DOCUMENTATION)
                            SHORT_VIDEO.itemDragId -> add(SHORT_VIDEO)
                            AD.itemDragId -> add(AD)
                        }
                    }
                    // Added after parsing, so MODE_EDIT sits last and appears exactly once,
                    // whatever the string held.
                    add(MODE_EDIT)
                }
            } as ArrayList<DragModeItem>
        }
    }
}
