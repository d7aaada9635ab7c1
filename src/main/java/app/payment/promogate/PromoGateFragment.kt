/*
 * Builds the promo payment screen as a fragment. newInstance packs the chosen product, the promo
 * flag, the codes and the optional content and payment-method data into the arguments, and
 * onCreateView reads them back, copies them into the view model and returns a Compose screen.
 * onAttach has to run first, because it sets navigator from the host, and navigator is then handed
 * to the view model. When neither content info nor payment method was passed, the view model loads
 * the payment workflow from the product's start link.
 */
package app.payment.promogate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentMethod
import kotlinx.coroutines.launch
import payment.vm.PaymentView

class PromoGateFragment : Fragment() {

    /**
     * Null until onAttach casts the host context, and still null if onCreateView somehow ran
     * before attachment.
     */
    private var navigator: PaymentView? = null

    /**
     * The factory calls requireContext, so the first access, which happens in onCreateView, needs
     * the fragment to be attached.
     */
    private val viewModel: PromoGateVM by viewModels {
        PromoGateViewModelFactory(requireContext())
    }

    companion object {
        @JvmStatic
        fun newInstance(
            selectedProduct: ButtonInfo?,
            promoActive: Boolean,
            promoCode: String?,
            accessCode: String?,
            promoInfoData: ContentInfo?,
            promoOptionData: PaymentMethod?
        ): PromoGateFragment {
            // Each key must match the one read in onCreateView. promoActive is stored under
            // "arg_content_is_series" and promoCode under "arg_group_id".
            return PromoGateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_button_info", selectedProduct)
                    putBoolean("arg_content_is_series", promoActive)
                    putString("arg_group_id", promoCode)
                    putString("arg_access_code", accessCode)
                    putParcelable("arg_content_info", promoInfoData)
                    putParcelable("arg_payment_method", promoOptionData)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host activity does not implement
        // PaymentView.
        navigator = context as PaymentView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val selectedProduct = arguments?.getParcelable<ButtonInfo>("arg_button_info")
        if (selectedProduct == null) {
            navigator?.showLoading()
        }
        // getBoolean already yields false for a missing key, and the elvis operator covers a null
        // arguments bundle.
        val promoActive = arguments?.getBoolean("arg_content_is_series") ?: false
        val promoCode = arguments?.getString("arg_group_id")
        val accessCode = arguments?.getString("arg_access_code")
        val promoInfoData = arguments?.getParcelable<ContentInfo>("arg_content_info")
        val promoOptionData = arguments?.getParcelable<PaymentMethod>("arg_payment_method")

        viewModel.apply {
            this.promoCode = promoCode
            this.selectedProduct = selectedProduct!!
            this.promoActive = promoActive
            this.accessCode = accessCode
            this.promoInfoData.value = promoInfoData
            this.promoOptionData.value = promoOptionData
            this.paymentScreen = navigator
        }

        // The workflow is fetched only when both objects are absent. If either one was passed, the
        // view model works from the passed data alone.
        if (promoInfoData == null && promoOptionData == null) {
            val linkWorkflowStart = selectedProduct!!.linkWorkflowStart!!
            // The launch runs in viewModelScope, so it outlives the view but is cancelled when the
            // view model is cleared. Each new onCreateView with these arguments starts another
            // fetch.
            viewModel.viewModelScope.launch {
                viewModel.getPaymentWorkflow(linkWorkflowStart)
            }
        }

        // Compose UI is the fragment's view; back and cancel go to the host activity's back handling.
        return ComposeView(requireContext()).apply {
            setContent {
                PromoGateScreen (
                    viewModel = viewModel,
                    navBack = { requireActivity().onBackPressed() }
                )
            }
        }
    }
}
