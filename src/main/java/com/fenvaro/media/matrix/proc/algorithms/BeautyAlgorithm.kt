package com.fenvaro.media.matrix.proc.algorithms

import android.content.res.AssetManager
import com.fenvaro.media.matrix.proc.base.ImageFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 美颜算法客户端
 * 
 * 提供完整的美颜功能，包括磨皮、美白、大眼和瘦脸。
 * 支持四种独立的美颜参数。
 * 
 * 参数说明：
 * - skin_smooth_intensity：皮肤平滑强度（磨皮）
 * - skin_color_intensity：皮肤亮度强度（美白）
 * - eye_magnify_intensity：眼睛放大强度（大眼）
 * - face_slim_intensity：脸型收缩强度（瘦脸）
 * 
 * @param assetManager Android 资源管理器，用于加载肤色亮度 LUT 表
 */
class BeautyAlgorithm(assetManager: AssetManager) : Algorithm(AlgorithmType.BEAUTY) {
    /**
     * 皮肤平滑强度值
     */
    private var skinSmoothIntensity = 0f

    /**
     * 皮肤颜色强度值
     */
    private var skinColorIntensity = 0f

    /**
     * 眼睛放大强度值
     */
    private var eyeMagnifyIntensity = 0f

    /**
     * 脸型收缩强度值
     */
    private var faceSlimIntensity = 0f
    private val params = ParamWriter(nativePtr)

    /**
     * The LUT loads on a background coroutine, so the native side may run without "lut_frame"
     * until it finishes. If isEnabled is false when loading completes, the frame is never attached
     * and is not retried later.
     */
    init {
        // The scope is not tied to this object, so the load can still finish after release() and
        // write to the released handle.
        CoroutineScope(Dispatchers.Default).launch {
            val lutFrame = ImageFrame.createFromAsset(assetManager, "skin_brightness_lut.png")
            if (isEnabled) {
                params.setLong("lut_frame", lutFrame.handle)
            }
        }
    }

    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The target must be a BeautyAlgorithm. All four intensities are copied, zero too, so a
        // slider put back to zero turns that effect off on the target.
        val dst = dstAlgorithm as BeautyAlgorithm
        dst.setSkinSmoothIntensity(skinSmoothIntensity)
        dst.setSkinColorIntensity(skinColorIntensity)
        dst.setEyeMagnifyIntensity(eyeMagnifyIntensity)
        dst.setFaceSlimIntensity(faceSlimIntensity)
    }

    /**
     * 设置眼睛放大强度
     * 
     * @param value 眼睛放大强度值
     */
    fun setEyeMagnifyIntensity(value: Float) {
        eyeMagnifyIntensity = value
        params.setFloat("eye_magnify_intensity", value)
    }

    /**
     * 设置脸型收缩强度
     * 
     * @param value 脸型收缩强度值
     */
    fun setFaceSlimIntensity(value: Float) {
        faceSlimIntensity = value
        params.setFloat("face_slim_intensity", value)
    }

    /**
     * 设置皮肤颜色强度（美白）
     * 
     * @param value 皮肤颜色强度值
     */
    fun setSkinColorIntensity(value: Float) {
        skinColorIntensity = value
        params.setFloat("skin_color_intensity", value)
    }

    /**
     * 设置皮肤平滑强度（磨皮）
     * 
     * @param value 皮肤平滑强度值
     */
    fun setSkinSmoothIntensity(value: Float) {
        // The Kotlin field keeps the raw value so apply can copy it; the native side receives the
        // same value unscaled.
        skinSmoothIntensity = value
        params.setFloat("skin_smooth_intensity", value)
    }

    companion object
}
