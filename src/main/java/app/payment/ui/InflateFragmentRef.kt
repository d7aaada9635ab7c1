/*
 * A callback that passes a fragment to the host's showDialogFragment, and does nothing while
 * callbacks is null.
 */
package app.payment.ui

import androidx.fragment.app.Fragment

class InflateFragmentRef(private val receiver: PaymentFragment) : (Fragment) -> Unit {

    override fun invoke(value: Fragment) {
        receiver.callbacks?.showDialogFragment(value)
    }
}
