package app.channeloptions

/**
 * Recording state shared by the record buttons of the options panel. RecordButton creates the
 * instance on first use and reads isRecording when the event's own status is not a recording.
 */
class RecordingSession {
    var isRecording: Boolean = false

    companion object {
        var instance: RecordingSession? = null
    }
}
