package app.ui.state

/**
 * Names of media tracks as the player's language lists show them.
 */
object MediaInfo {
    /** The track's label, else its language code; both when both are known, e.g. "Español (es)". */
    fun formatTrackName(label: String, language: String): String = when {
        label.isEmpty() -> language
        language.isEmpty() -> label
        else -> "$label ($language)"
    }
}
