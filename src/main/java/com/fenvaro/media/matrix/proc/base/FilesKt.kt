/*
 * Suspending helpers that read a whole asset or file into a ByteArray on Dispatchers.IO, closing
 * the stream through use; call them from a coroutine.
 */
package com.fenvaro.media.matrix.proc.base

import android.content.res.AssetManager
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun readAssetBytes(asset: AssetManager, file: String) = withContext(Dispatchers.IO) {
    asset.open(file).use { stream ->
        stream.readBytes()
    }
}

suspend fun readFileBytes(filePath: String) = withContext(Dispatchers.IO) {
    FileInputStream(filePath).use { stream ->
        ByteArray(stream.available()).also { buffer -> stream.read(buffer) }
    }
}
