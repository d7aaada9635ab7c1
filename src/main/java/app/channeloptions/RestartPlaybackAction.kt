/*
 * Calls onSave with the ref's value at call time, false, false and the stored event status.
 */
package app.channeloptions

import kotlin.jvm.internal.Ref
import app.content.Event

internal class RestartPlaybackAction(
    private val controller: OptionsListener,
    private val ref: Ref.BooleanRef,
    private val item: Event.EventStatus
) : Function0<Unit> {
    override fun invoke() {
        controller.onSave(ref.element, false, false, item)
    }
}
