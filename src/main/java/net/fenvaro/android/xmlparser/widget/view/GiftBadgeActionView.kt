package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The gift (cross-promotion) entry of the home toolbars, tinted in the toolbar's colour; once the
 * app list has been handled it shows a red dot at its top end.
 */
class GiftBadgeActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private var badgeShown = false

    fun setGiftColor(color: Int) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun showBadge() {
        badgeShown = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (badgeShown) {
            val r = width / 8f
            canvas.drawCircle(width - r, r, r, badgePaint)
        }
    }
}
