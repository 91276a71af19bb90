/*
 * Remembers whether the input source is LDR and writes that flag to the native "is_ldr" boolean
 * whenever setLdr runs.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * HDR滤镜算法
 */
class HdrAlgorithm : Algorithm(AlgorithmType.BASE_HDR) {
    private var ldr = false
    private val params = ParamWriter(nativePtr)

    /**
     * 设置是否是LDR输入源
     */
    fun setLdr(ldr: Boolean) {
        this.ldr = ldr
        params.setBool("is_ldr", ldr)
    }

    public override fun apply(dstAlgorithm: Algorithm) {


    }


}
