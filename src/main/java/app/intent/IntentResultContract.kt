/*
 * An activity result contract that launches the caller's Intent unchanged and returns the raw
 * result code and data intent, wrapped in an ActivityResult, without interpreting them.
 */
package app.intent

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class IntentResultContract : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, result: Intent?): ActivityResult {
        return ActivityResult(resultCode, result)
    }

    companion object
}
