/*
 * A callback with no arguments that calls onSave. It passes the holder's current value as record,
 * reminder as true and favorite as false.
 */
package app.channeloptions

import app.content.Event.EventStatus
import kotlin.jvm.internal.Ref

class SaveFavoriteAction(
    private val listener: OptionsListener,
    private val state: Ref.BooleanRef,
    private val option: EventStatus
) : () -> Unit {
    override fun invoke() {
        // state.element is read only at call time, so later writes to the shared holder take
        // effect.
        listener.onSave(
            record = state.element,
            reminder = true,
            favorite = false,
            type = option
        )
    }
}
