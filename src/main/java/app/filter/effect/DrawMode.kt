/*
 * Holds the drawMode value that the filters treat as a line stroke.
 */
package app.filter.effect

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class DrawMode{

    companion object DrawModeHolder {
        val lineMode = 1
    }
}
