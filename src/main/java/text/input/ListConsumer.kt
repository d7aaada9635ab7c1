/*
 * Shared Function1 over a list of edit commands whose invoke ignores the list.
 */
package text.input

import kotlin.jvm.internal.Lambda

object ListConsumer : Lambda<Unit>(1), Function1<List<EditCommand?>, Unit> {
    override fun invoke(it: List<EditCommand?>) = Unit
}
