/*
 * Single shared Function1 over ImeAction whose invoke ignores its argument and returns Unit.
 */
package text.input

import kotlin.jvm.internal.Lambda

/**
 * No-op action.
 */
object NullCheckAction : Lambda<Unit>(1), Function1<ImeAction, Unit> {
    override fun invoke(action: ImeAction) = Unit
}
