package content.ui

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.ScrollState

/** Coroutine started by the lifecycle observer of [ContentDetailView]. */
internal fun resetStateOnObserve(state: ScrollState): suspend CoroutineScope.() -> Unit = {
    // Passes 0 and leaves the second argument at its default
    state.animateScrollTo(0)
}
