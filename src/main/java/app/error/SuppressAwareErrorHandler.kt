/*
 * Attaches one throwable to another as suppressed, calling Throwable.addSuppressed directly when
 * the SDK check passes and otherwise deferring to the PlatformImplementations version. The SDK
 * level is read once, by reflection, into a private object.
 */
package app.error

import app.platform.PlatformImplementations

open class SuppressAwareErrorHandler : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When android.os.Build cannot be loaded, sdkInt is null and this branch is taken.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        private val sdkInt: Int? =
            // Build.VERSION.SDK_INT read reflectively; null when it is missing or not positive.
            runCatching {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                field.get(null) as? Int
            }.getOrNull()?.takeIf { it > 0 }

        fun isAtLeast(level: Int): Boolean {
            // An unknown SDK level counts as supported.
            return sdkInt == null || sdkInt >= level
        }
    }

    private fun isSdkAtLeast(level: Int): Boolean = SdkVersion.isAtLeast(level)
}
