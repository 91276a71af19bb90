package app.intent

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import app.intent.a_2

/**
 * Passes the caller's Intent through unchanged and wraps the returned code and data as an
 * ActivityResult.
 */
class IntentResultContract : a_2<Intent, ActivityResult>() {
    override fun a(context: Context, input: Intent): Intent {
        return input
    }

    override fun c(resultCode: Int, result: Intent?): ActivityResult {
        return ActivityResult(resultCode, result)
    }

    companion object
}
