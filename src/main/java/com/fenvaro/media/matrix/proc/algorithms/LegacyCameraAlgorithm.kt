/*
 * Legacy camera effect whose type id, input size and preview flag are properties with custom
 * setters, each writing its new value straight to a native parameter. apply copies them onto
 * another LegacyCameraAlgorithm, treating zero as unset for the numeric fields but always copying
 * the preview flag.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 傳統相機特效算法
 */
class LegacyCameraAlgorithm : Algorithm(AlgorithmType.LEGACY_CAMERA) {

    /**
     * 类型ID
     */
    var typeId: Long = 0L
        set(typeId) {
            field = typeId
            params.setLong("type_id", typeId)
        }

    /**
     * 传入图片宽度
     */
    var inputWidth = 0
        set(width) {
            field = width
            params.setInt("input_width", width)
        }


    /**
     * 传入图片高度
     */
    var inputHeight = 0
        set(height) {
            field = height
            params.setInt("input_height", height)
        }

    /**
     * 仅在Preview中使用
     */
    var isPreview = false
        set(preview) {
            field = preview
            params.setBool("is_preview", preview)
        }

    /**
     * The properties' initial values go directly to their backing fields, so no setter, and so no
     * use of params, happens during construction.
     */
    private val params = ParamWriter(nativePtr)

    public override fun apply(dstAlgorithm: Algorithm) {
        val algorithm = dstAlgorithm as LegacyCameraAlgorithm
        // Zero counts as unset here, so the target keeps its own value: a source width of 0 with a
        // target width of 1080 leaves 1080.
        if (typeId != 0L) {
            algorithm.typeId = typeId
        }
        if (inputWidth != 0) {
            algorithm.inputWidth = inputWidth
        }
        if (inputHeight != 0) {
            algorithm.inputHeight = inputHeight
        }
        algorithm.isPreview = isPreview
    }
}
