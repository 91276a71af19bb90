package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

// Null when the main-thread dispatcher could not be created
@JvmField
internal val mainDispatcher = runCatching {
	// runCatching also turns reflection errors from createHandler into null.
	HandlerDispatcherImpl(
		createHandler(Looper.getMainLooper(), true)
	)
}.getOrNull() as MainHandlerDispatcher?

fun createHandler(looper: Looper, async: Boolean): Handler {
	if (!async) return Handler(looper)
	if (Build.VERSION.SDK_INT >= 28) {
		// createAsync exists from API 28 and is looked up reflectively.
		val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
		return method.invoke(null, looper) as Handler
	}
	// Older platforms: use the hidden async constructor when it is available
	return try {
		Handler::class
			.java
			.getDeclaredConstructor(
				Looper::class.java,
				Handler.Callback::class.java,
				Boolean::class.java
			).newInstance(looper, null, true)
	} catch (e: NoSuchMethodException) {
		// Falls back to a plain synchronous Handler when that constructor is absent.
		Handler(looper)
	}
}

@Volatile
private var choreographer : Choreographer? = null
