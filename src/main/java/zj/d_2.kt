package zj

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the wrapped suspend block with its receiver on the first resume and hands back its result on the second.
class d_2(
    completion: Continuation<Any?>?,
    private val block: (suspend Any?.() -> Any?)?,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    /**
     * 0 means not started, 1 means the block has run and may be suspended, 2 means finished.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                // Returns the block's resumed value or rethrows its failure.
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
