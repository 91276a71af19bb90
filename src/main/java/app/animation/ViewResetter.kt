/*
 * Returns a view to an untransformed state: full opacity, unit scale, no translation or rotation,
 * and the pivot at its measured centre. It also clears the interpolator and start delay of the
 * view's animator.
 */
package app.animation

import android.view.View

object ViewResetter {
    @JvmStatic
    fun resetView(view: View) {
        view.setAlpha(1.0f)
        view.setScaleY(1.0f)
        view.setScaleX(1.0f)
        view.setTranslationY(0.0f)
        view.setTranslationX(0.0f)
        view.setRotation(0.0f)
        view.setRotationY(0.0f)
        view.setRotationX(0.0f)
        view.setPivotY(view.getMeasuredHeight() / 2.0f)
        view.setPivotX(view.getMeasuredWidth() / 2.0f)
        view.animate().setInterpolator(null).setStartDelay(0)
    }
}
