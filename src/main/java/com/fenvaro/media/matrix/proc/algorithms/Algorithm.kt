package com.fenvaro.media.matrix.proc.algorithms

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

/**
 * 算法协议抽象基类
 * 
 * 定义 App 层与 JNI 层算法实体映射协议的抽象基类，提供：
 * - 参数写入接口（通过 ParamWriter）
 * - 参数推送接口（通过 apply 方法）
 * - 生命周期管理（release 方法）
 * - 算法启用/禁用控制（isEnabled 属性）
 * 
 * 所有具体算法类（如 BeautyAlgorithm、BrightnessAlgorithm 等）都继承此基类。
 * 
 * @param key 算法类型（AlgorithmType）
 */
abstract class Algorithm(key: AlgorithmType) {

    /**
     * 原生指针（C++ 算法实体句柄）
     */
    protected val nativePtr: Long = GpuImageProcNativeBridge.createAlgorithm(key.key, this)


    /**
     * 获取原生指针
     * 
     * @return C++ 层算法实体的句柄
     */
    fun getHandle(): Long {
        // Every instance creates its own native entity in the constructor, so this handle is fixed
        // for the object's lifetime and is never zeroed or recreated after release().
        return nativePtr
    }

    /**
     * 算法启用状态属性
     */
    var isEnabled: Boolean = true

    /**
     * 应用算法参数到目标算法实例
     * 
     * 子类必须实现此方法，将当前算法的参数应用到目标算法实例中。
     * 
     * @param dstAlgorithm 目标算法实例
     */
    abstract fun apply(dstAlgorithm: Algorithm)

    /**
     * 释放算法资源
     * 
     * 释放 C++ 层算法实体占用的资源。
     */
    fun release() {
        // Nothing guards against a second call or against use after release; the handle keeps its
        // value, and later ParamWriter writes still target it.
        GpuImageProcNativeBridge.invalidateAlgorithm(nativePtr)
    }

    /**
     * 参数写入器
     * 
     * 提供向 C++ 层算法实体写入参数的接口，支持多种数据类型。
     * 内部使用 GpuImageProcNativeBridge 进行跨语言调用。
     * 
     * @param nativePtr 算法的原生指针
     */
    inner class ParamWriter(nativePtr: Long) {
        /**
         * 参数写入器的原生句柄
         * 
         * 由算法的原生指针获取，用于后续的参数写入操作。
         */
        private val handle = GpuImageProcNativeBridge.getParameter(nativePtr)

        /**
         * 设置整型参数
         * 
         * @param paramName 参数名称
         * @param value 整型值
         */
        fun setInt(paramName: String, value: Int) {
            // Each write goes straight to the native entity under the given name; no value is
            // cached on this side, so the name must match the native parameter exactly.
            GpuImageProcNativeBridge.setParameterInt(handle, paramName, value)
        }

        /**
         * 设置浮点型参数
         * 
         * @param paramName 参数名称
         * @param value 浮点型值
         */
        fun setFloat(paramName: String, value: Float) {
            GpuImageProcNativeBridge.setParameterFloat(handle, paramName, value)
        }

        /**
         * 设置字节数组参数
         * 
         * @param paramName 参数名称
         * @param bytes 字节数组
         */
        fun setBytes(paramName: String, bytes: ByteArray?) {
            GpuImageProcNativeBridge.setParameterByteArray(handle, paramName, bytes)
        }

        /**
         * 设置布尔型参数
         * 
         * @param paramName 参数名称
         * @param value 布尔值
         */
        fun setBool(paramName: String, value: Boolean) {
            GpuImageProcNativeBridge.setParameterBoolean(handle, paramName, value)
        }

        /**
         * 设置长整型参数
         * 
         * 用于传递句柄等长整型值。
         * 
         * @param paramName 参数名称
         * @param value 长整型值
         */
        fun setLong(paramName: String, value: Long) {
            GpuImageProcNativeBridge.setParameterLong(handle, paramName, value)
        }
    }
}
