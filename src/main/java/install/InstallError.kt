package install

/**
 * Why an on-demand module could not be installed, one for each Play split-install error code that
 * DynamicManager tells apart.
 */
enum class InstallError {
    INTERNAL_ERROR,
    APP_NOT_OWNED,
    PLAY_STORE_NOT_FOUND,
    SPLITCOMPAT_ERROR,
    INSUFFICIENT_STORAGE,
    INSTALL_FAILED,
    INCOMPATIBLE_WITH_EXISTING_SESSION,
    ACCESS_DENIED,
    API_NOT_AVAILABLE,
    ACTIVE_SESSIONS_LIMIT_EXCEEDED,
}
