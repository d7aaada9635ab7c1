package preload

/**
 * Destinations emitted through screenEvent; ONBOARDING is the initial pendingScreen. HOME and
 * PROFILES go through the privacy notice first, NAVIGATION and PROFILE go straight there.
 */
enum class PreloadScreen {
    NAVIGATION,
    ONBOARDING,
    PROFILE,
    HOME,
    PROFILES,
    UPDATE,
    IP_TELMEX,
    ERROR
}
