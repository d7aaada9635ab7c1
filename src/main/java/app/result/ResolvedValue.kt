package app.result

import androidx.compose.runtime.State as l2_2

/**
 * Wraps a State; only the value read below matters.
 */
class ResolvedValue(val resolveResult:l2_2<Any>) {

    /**
     * Read once at construction and not re-read from resolveResult afterwards.
     */
    val value = resolveResult.value

}
