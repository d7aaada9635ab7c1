package zj

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Runs the wrapped suspend block on the first resume and hands back its result on the second.
class c_2(
    completion: Continuation<Any?>?,
    context: CoroutineContext?,
    private val block: (suspend () -> Any?)?
) : ContinuationImpl(completion, context) {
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
                (block as Function1<Continuation<Any?>, Any?>).invoke(this)
            }
            1 -> {
                label = 2
                // Returns the block's resumed value or rethrows its failure.
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
