package content.ui

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner as p
import androidx.compose.runtime.DisposableEffectResult

class ObserverRemover(
    private val lifecycleOwner: p,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    /**
     * Passes the stored observer to the owner's lifecycle.removeObserver and does nothing else.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
