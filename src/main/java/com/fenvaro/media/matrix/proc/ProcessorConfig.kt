package com.fenvaro.media.matrix.proc

import com.fenvaro.media.matrix.proc.output.DataOutput

/**
 * 处理器配置类
 * 
 * 包含处理管道的配置参数，包括：
 * - GPU 共享上下文句柄
 * - 执行线程名称
 * - 数据输出方式
 * - 是否为流式处理模式
 * - 是否启用 GPU 转 CPU 回读
 * 
 * @property parentContext GPU 共享上下文句柄
 * @property threadName 执行处理任务的线程名称
 * @property output 数据输出方式
 * @property isStreamMode 是否为流式处理模式
 * @property isWithGpuRecopy 是否启用 GPU 转 CPU 回读
 */
class ProcessorConfig private constructor(
    val parentContext: Long,
    val threadName: String,
    val output: DataOutput,
    val isStreamMode: Boolean,
    val isWithGpuRecopy: Boolean
) {

    /**
     * Builder 类，用于构建 ProcessorConfig 实例
     */
    data class Builder(
        private var parentContext: Long,
        private var threadName: String,
        private var output: DataOutput,
        private var isStreamMode: Boolean,
        private var withGpuRecopy: Boolean
    ) {
        /**
         * 构建 ProcessorConfig 实例
         * 
         * @return 配置好的 ProcessorConfig 对象
         */
        fun build() = ProcessorConfig(
            parentContext,
            threadName,
            output,
            isStreamMode,
            withGpuRecopy
        )
    }
}
