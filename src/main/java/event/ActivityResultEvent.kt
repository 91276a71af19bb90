package event

import android.content.Intent

/** An activity result handed on to the fragments over EventBus. */
class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
