package preload

/**
 * Destinations emitted through screenEvent; LANDING is the initial pendingScreen.
 */
enum class PreloadScreen {
    HOME,
    LANDING,
    PROFILES,
    UPDATE,
    TERMS_AND_CONDITIONS_HOME,
    TERMS_AND_CONDITIONS_PROFILES,
    IP_TELMEX,
    ERROR
}
