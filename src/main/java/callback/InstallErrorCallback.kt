package callback

import install.InstallError

/**
 * Told when a module install fails; isFinal is false when the request was only queued (too many
 * active sessions) and is retried after the current install.
 */
fun interface InstallErrorCallback {
    operator fun invoke(error: InstallError, isFinal: Boolean)
}
