/*
 * Serves as the coroutine exception handler for the mosaic fragment, logging each exception's
 * message under the fragment's tag when launch in onMosaicsLoaded fails.
 */
package com.fenvaro.lib.photos.editor.view

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class MosaicExceptionHandler(private val fragment: CategoryMosaicFragment) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(fragment.tag, "error  =" + exception.message)
    }
}
