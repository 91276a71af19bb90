package app.ads

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/** Converts a size in dp to pixels; -4 and -3 give -1, -2 gives a height picked from the screen height. */
fun toPixels(context: Context, size: Int): Int = when (size) {
    -4, -3 -> -1
    -2 -> {
        val dm = context.resources.displayMetrics
        (heightBucket(dm) * dm.density).toInt()
    }
    else -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), context.resources.displayMetrics).toInt()
}

private fun heightBucket(metrics: DisplayMetrics): Int {
    // Screen height in dp, truncated; e.g. 1920 px at density 3.0 gives 640 dp, which falls in the
    // 50 bucket.
    val availableDp = (metrics.heightPixels / metrics.density).toInt()
    val maxDp = 720
    val mediumDp = 400
    return when {
        // Thresholds are inclusive: exactly 400 dp still gets 32, exactly 720 dp still gets 50.
        availableDp <= mediumDp -> 32
        availableDp <= maxDp -> 50
        else -> 90
    }
}
