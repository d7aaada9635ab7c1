/*
 * Supplies a new Compose String state, starting empty, on each invoke.
 */
package app.ralvonor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialPinTextState : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
