package content.ui

import androidx.lifecycle.LifecycleEventObserver as n_2
import androidx.lifecycle.LifecycleOwner as p
import androidx.compose.runtime.DisposableEffectResult as c0_2

class ObserverRemover(
    private val lifecycleOwner: p,
    private val observer: n_2
) : c0_2 {

    /**
     * Passes the stored observer to the owner's lifecycle.removeObserver and does nothing else.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
