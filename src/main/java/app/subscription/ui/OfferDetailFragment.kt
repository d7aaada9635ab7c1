/*
 * Shows the payment offers for one content item by hosting a Compose EpisodeScreen. It routes that
 * screen's loading, dialog, payment-result and payment-method callbacks to the hosting
 * PaymentView.
 */
package app.subscription.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import payment.vm.PaymentView

class OfferDetailFragment(
    var offers: ArrayList<ButtonInfo>,
    var contentId: String,
    var isSubscribed: Boolean,
    var source: String
) : Fragment() {

    /**
     * Null until onAttach; the screen's callbacks reach it through safe calls.
     */
    private var listener: PaymentView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement PaymentView, or this cast throws ClassCastException.
        listener = context as PaymentView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            EpisodeScreen(
                offers, contentId, isSubscribed, source,
                { listener?.showLoading() },
                { listener?.showDialogFragment(it) },
                { listener?.showPaymentResult(it) },
                { listener?.setPaymentMethod(it) }
            )
        }
        return composeView
    }
}
