package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The gift (cross-promotion) icon of the toolbars. Its owner shows it only when a gift may be shown;
 * bound to a lifecycle, it hides itself when that lifecycle ends.
 */
class GiftSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                visibility = GONE
            }
        })
    }
}
