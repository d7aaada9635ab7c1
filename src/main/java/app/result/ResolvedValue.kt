package app.result

import j0.l2_2

/**
 * Don't explain l2_2; only the value read below matters.
 */
class ResolvedValue(val resolveResult:l2_2<Any>) {

    /**
     * Read once at construction and not re-read from resolveResult afterwards.
     */
    val value = resolveResult.value

}
