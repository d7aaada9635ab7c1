package zj

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Runs the wrapped suspend block with its receiver on the first resume and hands back its result on the second.
class e_2(
    completion: Continuation<Any?>?,
    context: CoroutineContext?,
    private val block: (suspend Any?.() -> Any?)?,
    private val receiver: Any?
) : ContinuationImpl(completion, context) {
    /**
     * 0 means not started, 1 means the block has run and may be suspended, 2 means finished.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failure delivered to the first resume is rethrown, so the block never runs.
                result.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
