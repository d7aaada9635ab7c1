/*
 * A callback with no arguments that calls onSave. It passes the holder's current value as record,
 * reminder as false and favorite as true.
 */
package app.channeloptions

import app.content.Event.EventStatus
import kotlin.jvm.internal.Ref

class SaveReminderAction(
    private val listener: OptionsListener,
    private val state: Ref.BooleanRef,
    private val option: EventStatus
) : () -> Unit {
    override fun invoke() {
        listener.onSave(
            record = state.element,
            reminder = false,
            favorite = true,
            type = option
        )
    }
}
