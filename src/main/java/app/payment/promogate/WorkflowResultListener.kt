/*
 * Handles the payment workflow response for PromoGateVM. On error, it shows the translated error
 * code, or the bundled generic string if the translation is null or empty. On success, it stores
 * the workflow's content info and searches for an option whose gateway is "promogate". If no such
 * option is found, it opens the checkout sheet instead of filling promoOptionData.
 */
package app.payment.promogate

import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.clarovideo_atv.R
import listener.PaymentWorkflowListener
import app.catalog.PaymentWorkflow
import app.network.response.ErrorResponse
import checkout.CheckoutFragment

class WorkflowResultListener(private val viewModel: PromoGateVM) :
    PaymentWorkflowListener {
    override fun onValue(error: Any?) {
        viewModel.loadingVisible.value = false
        val message: String
        if (error is ErrorResponse) {
            val messageTemp = viewModel.stringResolver.translate(error.errors.code)
            message = if (messageTemp.isNullOrEmpty()) {
                ClaroApplication.appContext!!.getString(R.string.title_generic_error)
            } else {
                messageTemp
            }
        } else {
            message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
        }

        viewModel.errorMessage.value = message
        viewModel.errorVisible.value = true
    }

    override fun onSuccess(data: PaymentWorkflow) {
        viewModel.loadingVisible.value = false
        // Content info is replaced only when a workflow is present; otherwise the previous value
        // remains.
        data.workflow?.let {
            viewModel.promoInfoData.value = it.contentInfo
        }
        // Look for the promogate option in the workflow first, then in the general payment methods
        val option = data.workflow?.listBuyLinks?.firstOrNull { it.gateway == "promogate" }
            ?: data.paymentMethods?.firstOrNull { it.gateway == "promogate" }
        // This branch needs selectedProduct to be set, because the !! operator throws if it is
        // null. A null paymentScreen means no sheet is shown.
        if (option == null) {
            val fragment = CheckoutFragment.newInstance(
                viewModel.selectedProduct!!,
                viewModel.promoActive,
                viewModel.promoCode,
                viewModel.accessCode
            )
            viewModel.paymentScreen?.showFragmentSheet(fragment)
        } else {
            viewModel.promoOptionData.value = option
        }
    }
}
