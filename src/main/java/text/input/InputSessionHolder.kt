/*
 * Pairs an input session with an atomically swapped command list that starts as null.
 */
package text.input

import java.util.concurrent.atomic.AtomicReference

open class InputSessionHolder(
    open val session: InputSession
){
    val pending: AtomicReference<List<EditCommand>?> = AtomicReference(null)
}
