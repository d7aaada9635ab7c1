/*
 * Keeps an InputKind in Compose state, so reads of it can trigger recomposition, and kind()
 * returns its raw Int.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

class KindStore(kind: InputKind, val onChange: (k: InputKind) -> Boolean) : KindProvider {
    val state = mutableStateOf(kind)

    override fun kind(): Int {
        return state.value.value
    }
}
