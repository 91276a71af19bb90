/*
 * Coroutine exception handler for the fragment's loading work that only logs failures under the
 * fragment's log tag.
 */
package com.fenvaro.lib.photos.editor.view

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 记录加载协程中的异常
 */
internal class CutoutExceptionHandler(private val fragment: CutoutFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the message is logged, so the stack trace is lost, and a null message prints as
        // "null".
        Log.e(fragment.logTag, "exceptionHandler ${exception.message}")
    }
}
