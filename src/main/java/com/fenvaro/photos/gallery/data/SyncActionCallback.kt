/*
 * Callback contract with a single onAction method taking no arguments and returning nothing.
 */
package com.fenvaro.photos.gallery.data

interface SyncActionCallback {
    fun onAction()
}
