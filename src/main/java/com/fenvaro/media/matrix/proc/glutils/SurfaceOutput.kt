/*
 * Draws texture frames onto registered Android surfaces through one native texture-to-surface
 * converter per instance. Each surface is stored and removed using its hashCode as the key. active
 * starts false, so drawFrame does nothing until setActive(true) is called. dispose closes the
 * converter.
 */
package com.fenvaro.media.matrix.proc.glutils

import android.graphics.SurfaceTexture
import android.view.Surface
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

class SurfaceOutput internal constructor(procHandle: Long, threadName: String) {
    private val handle: Long = GpuImageProcNativeBridge.createTextureToSurfaceConverter(procHandle, threadName)
    private var active = false

    /**
     * Frames are drawn on the attached surfaces only while the output is active.
     */
    fun setActive(active: Boolean) {
        this.active = active
    }

    fun attachSurface(surface: Any, surfaceType: SurfaceType) {
        if (surface !is Surface && surface !is SurfaceTexture) {
            throw RuntimeException("invalid surface: $surface")
        }
        // A SurfaceTexture is wrapped in a new Surface, but the key is the SurfaceTexture's own
        // hashCode, so removeSurface must be given that same SurfaceTexture object.
        if (surface is SurfaceTexture) {
            GpuImageProcNativeBridge.setTextureToSurfaceConverterSurface(handle, Surface(surface), surface.hashCode(), surfaceType.value)
        } else {
            GpuImageProcNativeBridge.setTextureToSurfaceConverterSurface(handle, surface, surface.hashCode(), surfaceType.value)
        }
    }

    fun removeSurface(surface: Any): Boolean {
        return GpuImageProcNativeBridge.removeTextureToSurfaceConverterSurface(handle, surface.hashCode())
    }

    fun drawFrame(frame: TextureFrame2) {
        if (!active) return
        GpuImageProcNativeBridge.sendTextureToSurfaceConverterFrame(handle, frame.handle)
    }

    fun setFlipY(flipY: Boolean) {
        GpuImageProcNativeBridge.setTextureToSurfaceConverterFlipY(handle, flipY)
    }

    fun dispose() {
        GpuImageProcNativeBridge.closeTextureToSurfaceConverter(handle)
    }

    enum class SurfaceType(val value: Boolean) {
        SURFACE_TYPE_ON_SCREEN(true),
        SURFACE_TYPE_OFF_SCREEN(false);
    }

}
