package content.ui

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import u.l1_2

/** Coroutine started from the content of [ContentDetailView]. */
internal fun resetStateOnAction(state: l1_2): suspend CoroutineScope.() -> Unit = {
    // Passes 0 and leaves the second argument at its default
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        l1_2.d(state, 0, null, continuation, 2)
    }
}
