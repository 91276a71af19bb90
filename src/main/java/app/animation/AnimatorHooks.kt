/*
 * Declares paired prepare and animate steps for adding and removing a RecyclerView item; each
 * animate step also receives an Animator listener.
 */
package app.animation

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView

interface AnimatorHooks {
    fun prepareAdd(holder: RecyclerView.ViewHolder)
    fun animateAdd(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener)
    fun prepareRemove(holder: RecyclerView.ViewHolder)
    fun animateRemove(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener)
}
