/*
 * Keeps one processing step per filter type, each with an optional GPU algorithm attached to a
 * shared processor, and pushes filter parameters into these steps to render a source bitmap. The
 * lists imageProcesses and processTypes are kept in step: parameter methods create a step on first
 * use of a type and then set its values, switching processor output off during bulk changes.
 * Rendered frames return through imageOutput, are copied into the stored source bitmap and passed
 * to the listener. Once the processor is released, most public methods return early and change
 * nothing. Reset methods restore neutral values, while clearProcesses detaches every algorithm and
 * forgets all steps.
 */
package app.imageprocess

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.imageprocess.ImageProcess.FilterType
import com.fenvaro.media.matrix.proc.GpuImageProc
import com.fenvaro.media.matrix.proc.ProcessorConfig
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import filter.params.AdvancedFilterItem
import java.nio.ByteBuffer

class EditorFilterManager constructor(private val context: Context, private var enabled: Boolean) {
    private lateinit var listener: FilterListener
    /**
     * Allocated again for every frame and sized to that frame, so it always matches the incoming
     * data.
     */
    private var pixelBuffer: ByteBuffer? = null
    /**
     * Destination for rendered pixels; only setSourceBitmap assigns it, and frames that arrive
     * while it is null or recycled are dropped.
     */
    private var bitmap: Bitmap? = null
    private var imageCount: Int = 0
    private var adjustCount: Int = 0
    private val logTag = "EditorFilterManager"
    private val imageProcesses = ArrayList<ImageProcess>()
    /**
     * Holds the filter type of each entry in imageProcesses and answers the "already present?"
     * checks.
     */
    private val processTypes = ArrayList<FilterType>()
    private val imageOutput: ImageDataOutput
    /**
     * Assigned in init and never set back to null afterwards; after release() the object remains
     * but isReleased() reports true.
     */
    private var gpuImageProc: GpuImageProc? = null

    init {
        imageOutput = object : ImageDataOutput() {
            override fun onDataReceived(data: ByteArray?, width: Int, height: Int) {
                imageCount++
                // Fails early when no listener has been set
                val filterListener = listener
                val bitmap: Bitmap? = this@EditorFilterManager.bitmap
                // Frames are dropped silently here, so the listener is not called for them.
                if (data == null || bitmap == null || bitmap.isRecycled) {
                    return
                }
                try {
                    imageCount = 0
                    // Four bytes per pixel, so a 100x50 frame gives a 20000-byte buffer.
                    this@EditorFilterManager.pixelBuffer = ByteBuffer.allocate(width * height * 4)
                    (pixelBuffer as java.nio.Buffer).rewind()
                    this@EditorFilterManager.pixelBuffer!!.put(data)
                    (pixelBuffer as java.nio.Buffer).rewind()
                    // put() leaves the position at the end of the data; the rewind just before
                    // this call is needed because copyPixelsFromBuffer reads from the current
                    // position.
                    bitmap.copyPixelsFromBuffer(this@EditorFilterManager.pixelBuffer)
                    // The listener gets the same object that was passed to setSourceBitmap, now
                    // holding the rendered pixels.
                    filterListener.onBitmapReady(bitmap)
                } catch (e: OutOfMemoryError) {
                    // An allocation failure loses this frame, and the listener is not called.
                    Log.e(logTag, "onImageAvailable e=" + e.message)
                }
            }
        }
        if (gpuImageProc == null) {
            // The config registers imageOutput as the processor's output, so rendered frames reach
            // onDataReceived.
            gpuImageProc = GpuImageProc(buildProcessor(imageOutput))
        }
    }

    private fun replaceProcess(imageProcess: ImageProcess) {
        // This drops every tracked process and keeps processTypes in step, so
        // addProcessIfAbsent and applyParameter only treat the new type as present.
        imageProcesses.clear()
        imageProcesses.add(imageProcess)
        processTypes.clear()
        processTypes.add(imageProcess.filterType)
    }

    /**
     * Does not check for duplicates, so callers test processTypes first. The type is recorded even
     * when the algorithm is null, and such a step is tracked but never attached to the processor.
     */
    private fun createProcess(filterType: FilterType): ImageProcess {
        processTypes.add(filterType)
        val imageProcess = ImageProcess(filterType, context)
        val algorithm = imageProcess.algorithm
        imageProcesses.add(imageProcess)
        if (algorithm != null) {
            gpuImageProc?.addAlgorithm(algorithm)
        }
        return imageProcess
    }

    /**
     * Linear scan that returns the first step with a matching type, or null when there is none.
     */
    private fun findProcess(filterType: FilterType): ImageProcess? {
        for (imageProcess in imageProcesses) {
            if (filterType == imageProcess.filterType) {
                return imageProcess
            }
        }
        return null
    }

    private fun buildProcessor(imageDataOutput: ImageDataOutput): ProcessorConfig {
        return ProcessorConfig.Builder(0L, "", imageDataOutput, false, false)
            .build()
    }

    private fun setRendering(renderIt: Boolean) {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return
        }
        gpuImageProc!!.setCanOutput(renderIt)
    }

    /**
     * Tracking is reduced to this single step before its algorithm is attached.
     */
    fun applyProcess(imageProcess: ImageProcess) {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return
        }
        replaceProcess(imageProcess)
        val algorithm = imageProcess.algorithm
        if (algorithm != null) {
            gpuImageProc!!.addAlgorithm(algorithm)
        }
    }

    fun addProcessIfAbsent(id: FilterType) {
        if (processTypes.contains(id)) {
            return
        }
        createProcess(id)
    }

    /**
     * Returns its argument untouched. The rendered pixels arrive later through the listener, in
     * the bitmap stored by setSourceBitmap. Output stays off while the parameter is applied and is
     * turned back on before applyBitmap, so that render can be emitted.
     */
    fun renderWithParameter(parameter: AdvancedFilterItem, bitmap: Bitmap): Bitmap {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return bitmap
        }
        resetAll()
        setRendering(false)
        applyParameter(parameter, false)
        setRendering(true)
        gpuImageProc!!.applyBitmap(bitmap)
        return bitmap
    }

    /**
     * Every intensity is re-sent (force is true) even when it equals the current strength.
     */
    fun renderWithParameters(list: MutableList<AdvancedFilterItem>, bitmap: Bitmap): Bitmap {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return bitmap
        }
        resetAll()
        applyParameters(list, true)
        setRendering(false)
        gpuImageProc!!.applyBitmap(bitmap)
        setRendering(true)
        return bitmap
    }

    /**
     * After this, most methods return early, and setSourceBitmap only stores the bitmap.
     */
    fun resetProcessor() {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return
        }
        gpuImageProc!!.release()
    }

    /**
     * Detaches each tracked algorithm from the processor but leaves both tracking lists unchanged.
     */
    fun reapplyAlgorithms() {
        for (imageProcess in imageProcesses) {
            val algorithm = imageProcess.algorithm
            if (algorithm != null) {
                if (gpuImageProc != null && !gpuImageProc!!.isReleased()) {
                    gpuImageProc!!.removeAlgorithm(algorithm)
                }
            }
        }
    }

    // Puts every process back to its neutral values
    fun resetProcesses(force: Boolean) {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return
        }
        var sharpenProcess: ImageProcess? = null
        for (imageProcess in imageProcesses) {
            // With two or more steps, output is switched off during the resets so the intermediate
            // changes are not emitted.
            if (imageProcesses.size > 1) {
                gpuImageProc!!.setCanOutput(false)
            }
            when (imageProcess.filterType) {
                FilterType.SHARPEN -> {
                    if (imageProcess.strength != 0f) {
                        imageProcess.applyStrength(imageProcess, 0f)
                    }
                    sharpenProcess = imageProcess
                }
                FilterType.VIVIDNESS, FilterType.BLACK_WHITE, FilterType.LUT, FilterType.FOGGED, FilterType.SKIN_SMOOTH, FilterType.SKIN_ROSY, FilterType.SKIN_WHITEN, FilterType.CONTRAST, FilterType.BRIGHTNESS, FilterType.SATURATION, FilterType.SHADOWS, FilterType.EXPOSURE, FilterType.HUE, FilterType.TEMPERATURE, FilterType.HIGH_LIGHT_AND_SHADOW, FilterType.BLUR -> if (imageProcess.strength != 0f) {
                    imageProcess.applyStrength(imageProcess, 0f)
                }
                // From here on, types are reset through their own setters with fixed arguments and
                // are called even when already neutral; only strength-based types skip a reset
                // that is already at zero.
                FilterType.GRAIN -> imageProcess.setGrain(0f, 0f)
                FilterType.SKETCH -> imageProcess.setSketch(0f, false, false)
                FilterType.LEN_BLUR -> imageProcess.setLensBlur(0f, 0f, 0f, -1f, -1f)
                FilterType.VIGNETTE -> imageProcess.setVignette(0.5f, 0f)
                FilterType.W_BALANCE -> imageProcess.setWhiteBalance(-1f, -1f)
                FilterType.CURVES -> imageProcess.setCurveTables(null, null, null)
                FilterType.MOSAIC -> imageProcess.setMosaicSize(3f)
                else -> {}
            }
        }
        if (force) {
            gpuImageProc!!.setCanOutput(true)
            // When force is true, sharpen is reset a second time after output is back on.
            if (sharpenProcess != null) {
                sharpenProcess.applyStrength(sharpenProcess, 0f)
            }
        }
        // Output always ends enabled, whatever the value of force.
        gpuImageProc!!.setCanOutput(true)
    }

    // Neutral values first, then the given presets on top
    fun resetProcesses(list: MutableList<AdvancedFilterItem>, force: Boolean) {
        resetProcesses(force)
        applyParameters(list, force)
    }

    // Drops every process (a filter replaces the parameters); with render the plain source is shown again
    fun clearProcesses(render: Boolean) {
        // Algorithms must be detached while the steps are still tracked, because after the clear
        // nothing refers to them.
        reapplyAlgorithms()
        imageProcesses.clear()
        processTypes.clear()
        val b = bitmap
        if (render && b != null) {
            setSourceBitmap(b)
        }
    }

    fun resetAll() {
        if (gpuImageProc == null || gpuImageProc!!.isReleased()) {
            return
        }
        // Passes false, so sharpen is not reset a second time.
        resetProcesses(false)
    }

    fun applyParameters(list: MutableList<AdvancedFilterItem>, force: Boolean) {
        // Each item is applied with output off and then switched back on, so output ends enabled.
        for (advancedFilterItem in list) {
            setRendering(false)
            applyParameter(advancedFilterItem, force)
            setRendering(true)
        }
    }

    /**
     * With intensity 0.5 and strength already 0.5, nothing happens unless force is true; with
     * intensity 0.6, the strength is sent.
     */
    fun applyIntensity(parameter: AdvancedFilterItem, process: ImageProcess, force: Boolean) {
        // When force is true, the strength is sent even if it equals the current value.
        if (parameter.intensity != process.strength || force) {
            adjustCount++
            process.applyStrength(process, parameter.intensity)
        }
    }

    fun applyParameter(parameter: AdvancedFilterItem, force: Boolean) {
        val imageProcess: ImageProcess?
        val filterId = parameter.filterId
        // A step is created the first time its filter type is seen.
        if (!processTypes.contains(filterId)) {
            imageProcess = createProcess(filterId)
        } else {
            imageProcess = findProcess(filterId)
        }
        if (imageProcess == null) {
            return
        }
        when (filterId) {
            FilterType.SHARPEN, FilterType.VIVIDNESS, FilterType.BRIGHTNESS, FilterType.SATURATION, FilterType.SHADOWS, FilterType.BLACK_WHITE, FilterType.HIGH_LIGHT_AND_SHADOW, FilterType.BLUR, FilterType.FOGGED, FilterType.SKIN_SMOOTH, FilterType.SKIN_WHITEN -> applyIntensity(parameter, imageProcess, force)
            // This scaled group and SKIN_ROSY always send a strength, unlike the applyIntensity
            // group. Contrast 0.9 becomes 0.3, exposure and temperature are halved, and hue 0.7
            // becomes 0.1.
            FilterType.CONTRAST -> imageProcess.applyStrength(imageProcess, parameter.intensity / 3)
            FilterType.EXPOSURE -> imageProcess.applyStrength(imageProcess, parameter.intensity / 2)
            FilterType.HUE -> imageProcess.applyStrength(imageProcess, parameter.intensity / 7)
            FilterType.TEMPERATURE -> imageProcess.applyStrength(imageProcess, parameter.intensity / 2)
            FilterType.GRAIN -> {
                adjustCount++
                imageProcess.setGrain(parameter.amountSize, parameter.grainSize)
            }
            FilterType.LUT -> {
                adjustCount++
                imageProcess.loadLut(context.resources, parameter.lut, true, parameter.intensity)
            }
            FilterType.SKETCH -> {
                adjustCount++
                imageProcess.setSketch(parameter.intensity, parameter.colorSketch, parameter.useSketch)
            }
            FilterType.SKIN_ROSY -> imageProcess.applyStrength(imageProcess, parameter.intensity)
            FilterType.LEN_BLUR -> {
                adjustCount++
                imageProcess.setLensBlur(parameter.intensity, parameter.radius, parameter.gradientRadius, parameter.touchX, parameter.touchY)
            }
            // The radius is halved, so 1.0 becomes 0.5.
            FilterType.VIGNETTE -> imageProcess.setVignette(parameter.intensity, parameter.radius / 2)
            FilterType.W_BALANCE -> imageProcess.setWhiteBalance(parameter.touchX, parameter.touchY)
            FilterType.CURVES -> {
                val curve = parameter.curve
                imageProcess.setCurveTables(curve.rgbCurve, curve.greenCurve, curve.blueCurve)
            }
            FilterType.MOSAIC -> imageProcess.setMosaicSize(parameter.alpha)
            else -> {}
        }
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // The !! holds because init always assigns the processor. The bitmap is stored even after
        // release, so clearProcesses can still see it.
        if (!gpuImageProc!!.isReleased()) {
            gpuImageProc!!.submitBitmap(bitmap)
        }
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    companion object
}
