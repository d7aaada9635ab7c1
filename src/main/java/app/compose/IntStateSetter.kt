/*
 * Wraps an IntRef as a callback that stores each value it receives.
 */
package app.compose

import kotlin.jvm.internal.Ref.IntRef

internal class IntStateSetter(private val state: IntRef) : Function1<Int, Unit> {
    override fun invoke(value: Int): Unit {
        this.state.element = value
    }
}
