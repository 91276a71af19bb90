/*
 * Applies loaded shape groups and the cutout bitmap to the fragment, enables saving, then switches
 * AI cutout off.
 */
package com.fenvaro.lib.photos.editor.view

/**
 * 应用抠图数据, 然后关闭AI抠图
 */
internal class ApplyCutoutDataAndDisableAi(private val fragment: CutoutFragment) {
    fun load() {
        fragment.titleAdapter!!.setItems(fragment.shapeGroups)
        fragment.canSave = true
        fragment.setupCutoutBitmap(fragment.cutoutBitmap)
        fragment.cutoutView.isUseAi = false // 关闭AI抠图
    }

}
