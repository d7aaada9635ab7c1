/*
 * Shows a ticket screen built with Compose from the fragment arguments and reports the outcome to
 * the hosting PaymentView. onAttach must run before onCreateView, because the view hands listener
 * both to the composable and, through navToCloseTicket, to the result path. When a required
 * argument is absent, it reports a successful confirmation at once and shows a blank view instead.
 */
package app.ticket

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import payment.vm.PaymentView

class TicketFragment : Fragment() {

    var listener: PaymentView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement PaymentView; any other host makes this cast throw on
        // attach.
        listener =  context as PaymentView
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val buttonInfo = arguments?.getParcelable<ButtonInfo>("arg_button_info")
        val paymentMethod = arguments?.getParcelable<PaymentMethod>("arg_payment_method")
        val paymentConfirm = arguments?.getParcelable<PaymentConfirm>("arg_payment_confirm")
        // If any required argument is missing, a successful confirmation is reported with no group
        // or ticket id and an empty view is shown.
        if (buttonInfo == null || paymentMethod == null || paymentConfirm == null) {
            listener?.showConfirmation(success = true, groupId = null, ticketId = null)
            return View(requireContext())
        }
        // A missing series flag defaults to false and a missing group id to an empty string;
        // contentInfo alone may stay null.
        val isSerie =  arguments?.getBoolean("arg_content_is_series") ?: false
        val contentInfo = arguments?.getParcelable<ContentInfo>("arg_content_info")
        val selectedPurchaseByGroup = arguments?.getString("arg_group_id") ?: ""

        return ComposeView(requireContext()).apply {
            setContent {
                // navToCloseTicket is passed as a function reference, so the composable's result
                // callback ends in listener.showConfirmation.
                SubscriptionTicket.content(
                    selectedPurchaseByGroup,
                    isSerie,
                    buttonInfo!!,
                    contentInfo,
                    paymentMethod!!,
                    paymentConfirm!!,
                    listener!!,
                    this@TicketFragment::navToCloseTicket
                )
            }
        }
    }

    /**
     * Does nothing when listener is null.
     */
    private fun navToCloseTicket(success: Boolean, groupId: String?, ticketId: String?){
        listener?.showConfirmation(success,groupId, ticketId)
    }
}
