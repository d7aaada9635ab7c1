/*
 * Acts as a callable that picks one of three callbacks. Play is chosen when a recording exists and
 * the event is PRESENT or forcePlaying is set, or whenever the shared RecordingAlerts instance
 * reports seriesMatched. Otherwise restart runs if a recording exists, else fallback. The
 * RecordingAlerts singleton is created on first use if absent.
 */
package app.channeloptions

import app.content.Event.EventStatus
import kotlin.jvm.internal.Ref

class GuardedPlaybackAction(
    private val hasExistingRecording: Ref.BooleanRef,
    private val eventStatus: EventStatus,
    private val forcePlaying: Boolean,
    private val onPlay: () -> Unit,
    private val onRestart: () -> Unit,
    private val onFallback: () -> Unit
) : () -> Unit {
    override fun invoke() {

        if (RecordingAlerts.instance == null) {
            RecordingAlerts.instance = RecordingAlerts()
        }

        val instance = RecordingAlerts.instance!!
        val isSerieRecord = instance.seriesMatched

        if (hasExistingRecording.element) {
            if (eventStatus == EventStatus.PRESENT || forcePlaying) {
                onPlay()
            } else {
                if (isSerieRecord) {
                    onPlay()
                } else {
                    onRestart()
                }
            }
        } else {
            if (isSerieRecord) {
                onPlay()
            } else {
                onFallback()
            }
        }
    }
}
