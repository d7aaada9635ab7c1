/*
 * Supplies a new Compose Boolean state, starting false, on each invoke.
 */
package app.ralvonor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialPinFlagState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
