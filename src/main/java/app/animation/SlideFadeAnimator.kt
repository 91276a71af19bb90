/*
 * Animates RecyclerView items sliding down into place while fading in on add, and sliding back up
 * while fading out on remove, by overriding the hooks of BaseItemAnimator. resetBeforeAdd sets the
 * starting pose that animateAddImpl then animates back to rest. Every animation uses the
 * constructor's interpolator, with durations and per-holder start delays read from the inherited
 * getters.
 */
package app.animation

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView

open class SlideFadeAnimator(interpolator: Interpolator) : BaseItemAnimator() {
    private val itemInterpolator: Interpolator = interpolator

    /**
     * Places the item one full height above its rest position and fully transparent; a view not
     * yet laid out has height 0, so it only fades.
     */
    override fun resetBeforeAdd(holder: RecyclerView.ViewHolder) {
        val itemView: View = holder.itemView
        itemView.setTranslationY(-itemView.getHeight().toFloat())
        itemView.setAlpha(0.0f)
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val itemView: View = holder.itemView
        val animation: ViewPropertyAnimator = itemView.animate()
        animation.translationY(0f)
        animation.alpha(1f)
        animation.setDuration(getAddDuration())
        // Applies the interpolator passed to the constructor.
        animation.setInterpolator(itemInterpolator)
        animation.setListener(AddAnimatorListener(holder))
        animation.setStartDelay(getAddDelay(holder))
        animation.start()
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val itemView: View = holder.itemView
        val animation: ViewPropertyAnimator = itemView.animate()
        // The height is read when removal starts, so the item leaves through the same offset an
        // added item enters from.
        animation.translationY(-holder.itemView.getHeight().toFloat())
        animation.alpha(0f)
        animation.setDuration(getRemoveDuration())
        animation.setInterpolator(itemInterpolator)
        animation.setListener(RemoveAnimatorListener(holder))
        animation.setStartDelay(getRemoveDelay(holder))
        animation.start()
    }

    init {
        setInterpolator(interpolator)
    }
}
