/*
 * Shows the payment methods from the fragment arguments as a Compose screen and handles picks,
 * with the fragment itself acting as the listener. A pick with the "promogate" gateway copies the
 * button info, series flag, group id, access code, content info and chosen method into a
 * PromoGateFragment. That fragment is then shown as a dialog by the hosting PaymentActivity.
 */
package app.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentMethod
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import app.payment.promogate.PromoGateFragment

internal class PaymentMethodSelectorFragment : Fragment(), PaymentMethodListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments or a missing list both give an empty screen.
        val methods = arguments?.getParcelableArrayList<PaymentMethod>("arg_payment_methods") ?: emptyList()
        return ComposeView(requireContext()).apply {
            setContent {
                // The screen's back action goes to the activity's back handling.
                PaymentMethodsScreen(methods, this@PaymentMethodSelectorFragment) { requireActivity().onBackPressed() }
            }
        }
    }

    override fun onPaymentMethodClicked(paymentMethod: PaymentMethod) {
        Log.d("PaymentMethodClicked", paymentMethod.toString())
        val params = arguments
        val buttonInfo = params?.getParcelable<ButtonInfo>("arg_button_info")
        // Back navigation is requested here, and the click is not handled further.
        if (buttonInfo == null) {
            requireActivity().onBackPressed()
            return
        }
        // A missing series flag counts as false, while a missing group id, access code or content
        // info is passed on as null.
        val isSeries = params?.getBoolean("arg_content_is_series", false) ?: false
        val groupId = params?.getString("arg_group_id")
        val accessCode = params?.getString("arg_access_code")
        val contentInfo = params?.getParcelable<ContentInfo>("arg_content_info")

        // Gateways other than "promogate" are only logged.
        if (paymentMethod.gateway == "promogate") {
            // The promo gate screen requires the button info argument
            buttonInfo!!
            val frag = PromoGateFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("arg_button_info", buttonInfo)
                bundle.putBoolean("arg_content_is_series", isSeries)
                bundle.putString("arg_group_id", groupId)
                arguments = bundle
                bundle.putString("arg_access_code", accessCode)
                bundle.putParcelable("arg_content_info", contentInfo)
                bundle.putParcelable("arg_payment_method", paymentMethod)
            }
            val hostActivity = requireActivity()
            // If the host activity is not a PaymentActivity, the prepared fragment is never shown.
            if (hostActivity is PaymentActivity) {
                hostActivity.showDialogFragment(frag)
            }
        }
    }
}
