package app.result

import androidx.compose.runtime.State

/**
 * Wraps a State; only the value read below matters.
 */
class ResolvedValue(val resolveResult:State<Any>) {

    /**
     * Read once at construction and not re-read from resolveResult afterwards.
     */
    val value = resolveResult.value

}
