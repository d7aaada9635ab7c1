/*
 * A callback with no arguments that sends the holder's current boolean and the stored event status
 * to onToggleChange.
 */
package app.channeloptions

import app.content.Event.EventStatus
import kotlin.jvm.internal.Ref

class SaveRecordAction(
    private val listener: OptionsListener,
    private val state: Ref.BooleanRef,
    private val option: EventStatus
) : () -> Unit {
    override fun invoke() {
        listener.onToggleChange(state.element, option)
    }
}
