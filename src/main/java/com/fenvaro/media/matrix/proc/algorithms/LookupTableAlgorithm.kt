/*
 * Holds a lookup-table filter's intensity and the last source given for its table image, and
 * pushes both into native parameters through ParamWriter. Each setter records its source in
 * fields, then decodes an ImageFrame and writes its handle under "lut_frame", either blocking the
 * caller or on a background coroutine. apply replays everything onto another LookupTableAlgorithm
 * with immediate loads, so the target has its table when apply returns.
 */
package com.fenvaro.media.matrix.proc.algorithms

import android.content.res.AssetManager
import android.content.res.Resources
import com.fenvaro.media.matrix.proc.base.ImageFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LookupTableAlgorithm : Algorithm(AlgorithmType.LOOKUP_TABLE_FILTER) {
    companion object {
    }

    private val params = ParamWriter(nativePtr)

    private var intensity = 1.0f
    private var filePath: String? = null
    private var assetManager: AssetManager? = null
    private var assetFile: String? = null
    private var resources: Resources? = null
    /**
     * Zero means no drawable was set, and apply skips the drawable when resId is 0.
     */
    private var resId: Int = 0

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as LookupTableAlgorithm
        algo.setIntensity(intensity)
        // Sources are replayed in the order file, asset, drawable, and each one overwrites
        // "lut_frame", so if several were set the drawable wins, then the asset. Setting one
        // source never clears the fields of the others.
        filePath?.let {
            algo.setFilePath(it, true)
        }
        assetManager?.let { manager ->
            assetFile?.let { file ->
                algo.setLutAssetFile(manager, file, true)
            }
        }
        resources?.let { r ->
            if (resId != 0) {
                algo.setLutDrawable(r, resId, true)
            }
        }
    }

    fun setFilePath(filePath: String, immediately: Boolean) {
        this.filePath = filePath
        if (immediately) {
            // runBlocking holds the calling thread until the frame is decoded and its handle is
            // written.
            runBlocking {
                val lutFrame = ImageFrame.createFromFile(filePath)
                params.setLong("lut_frame", lutFrame.handle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val lutFrame = ImageFrame.createFromFile(filePath)
                // The handle is written only if the algorithm is still enabled when decoding
                // finishes; otherwise the decoded frame's handle is not stored.
                if (isEnabled) {
                    params.setLong("lut_frame", lutFrame.handle)
                }
            }
        }
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
        params.setFloat("intensity", intensity)
    }

    fun setLutAssetFile(asset: AssetManager, file: String, immediately: Boolean) {
        this.assetManager = asset
        this.assetFile = file
        if (immediately) {
            runBlocking {
                val lutFrame =
                    ImageFrame.createFromAsset(asset, file)
                params.setLong("lut_frame", lutFrame.handle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val lutFrame =
                    ImageFrame.createFromAsset(asset, file)
                if (isEnabled) {
                    params.setLong("lut_frame", lutFrame.handle)
                }
            }
        }
    }

    fun setLutDrawable(resources: Resources, lutResId: Int, immediately: Boolean) {
        this.resources = resources
        this.resId = lutResId
        if (immediately) {
            runBlocking {
                val lutFrame = ImageFrame.createFromDrawable(resources, lutResId)
                params.setLong("lut_frame", lutFrame.handle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val lutFrame =
                    ImageFrame.createFromDrawable(resources, lutResId)
                if (isEnabled) {
                    params.setLong("lut_frame", lutFrame.handle)
                }
            }
        }
    }
}
