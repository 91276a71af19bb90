/*
 * Blends an overlay into frames by turning a Bitmap into an ImageFrame and writing its handle to
 * the native algorithm as "src_image_frame". setOverlayBitmap converts either inline or on a
 * background coroutine, and apply hands a copy of the stored bitmap to another BlendAlgorithm
 * through the blocking path.
 */
package com.fenvaro.media.matrix.proc.algorithms

import android.graphics.Bitmap
import com.fenvaro.media.matrix.proc.base.ImageFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 图像混合算法客户端
 * 
 * 提供图像混合功能，将叠加图像与传入的图像进行混合。
 * 
 * @sample
 * ```kotlin
 * val blendAlgo = BlendAlgorithm()
 * blendAlgo.setOverlayBitmap(overlayBitmap, blocking = false)
 * ```
 */
class BlendAlgorithm : Algorithm(AlgorithmType.BASE_BLEND) {

    /**
     * 叠加 Bitmap
     */
    private var overlayBitmap: Bitmap? = null
    
    /**
     * 参数写入器，用于向 C++ 层算法实体传递参数
     */
    private val params = ParamWriter(nativePtr)

    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        val dst = dstAlgorithm as BlendAlgorithm
        // With no overlay set, the target keeps whatever overlay it already has.
        overlayBitmap?.let {
            dst.setOverlayBitmap(Bitmap.createBitmap(it), true)
        }
    }

    companion object

    /**
     * 设置叠加图像
     * 
     * 将指定的 Bitmap 设置为叠加图像。支持阻塞和非阻塞两种模式。
     * 
     * @param bitmap 要叠加的图像
     * @param blocking 是否为阻塞模式。true 时阻塞等待图像转换完成，false 时异步转换
     */
    fun setOverlayBitmap(bitmap: Bitmap, blocking: Boolean) {
        // The bitmap is stored before conversion, so apply can copy it even while an async
        // conversion is still running.
        overlayBitmap = bitmap
        if (blocking) {
            runBlocking {
                val bitmapHandle = ImageFrame.createFromBitmap(bitmap).handle
                params.setLong("src_image_frame", bitmapHandle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val bitmapFrame = ImageFrame.createFromBitmap(bitmap)
                // Only this async path checks isEnabled, and it reads it when conversion finishes,
                // not when the call was made.
                if (isEnabled) {
                    params.setLong("src_image_frame", bitmapFrame.handle)
                }
            }
        }
    }

}
