package content.ui

import androidx.lifecycle.n_2
import androidx.lifecycle.p
import j0.c0_2

class ObserverRemover(
    private val lifecycleOwner: p,
    private val observer: n_2
) : c0_2 {

    /**
     * Passes the stored observer to the owner's c() result and does nothing else.
     */
    override fun a() {
        lifecycleOwner.c().c(observer)
    }
}
