/*
 * Handles the outcome of a payment confirmation for PromoGateVM, clearing the loading flag first
 * on both paths. On failure, it picks a message according to the error's runtime type, falling
 * back to the translated "ErrorGeneric" key and then to the bundled generic error string. It then
 * publishes the message through errorMessage and errorVisible. On success, it passes the confirmed
 * payment to the payment screen together with the view model's product, promo and option state.
 */
package app.payment.promogate

import android.text.Html
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.clarovideo_atv.R
import app.catalog.BuyErrorResponse
import app.catalog.PaymentConfirm
import app.catalog.PaymentConfirmErrorArray
import app.catalog.PaymentConfirmErrorString
import app.config.HiddenConfirmTransConfig
import listener.PaymentConfirmListener

class ConfirmResultListener(private val viewModel: PromoGateVM) :
    PaymentConfirmListener {
    override fun onValue(error: Any?) {
        viewModel.loadingVisible.value = false

        val errorCode: String
        var message = ""
        when (error) {
            is BuyErrorResponse -> {
                // A response with no errors yields an empty code, so the generic fallbacks decide
                // the message.
                errorCode = error.errors?.firstOrNull()?.code ?: ""
                message = viewModel.stringResolver.translate(errorCode)
                if (message.isEmpty()) {
                    message = viewModel.stringResolver.translate("ErrorGeneric")
                }
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }

            is PaymentConfirmErrorString -> {
                // The server code is translated first; the raw error text is used only if that
                // translation is empty.
                message = viewModel.stringResolver.translate(error.code ?: message)
                if (message.isEmpty()) {
                    // Converts the error text from HTML to plain text with the compact mode, so
                    // markup is not shown to the user.
                    message = Html.fromHtml(error.error, Html.FROM_HTML_MODE_COMPACT).toString()
                }
                if (message.isEmpty()) {
                    message = viewModel.stringResolver.translate("ErrorGeneric")
                }
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }

            is PaymentConfirmErrorArray -> {
                // Only the first array entry is used, and it is shown as-is without translation.
                message = error.error.firstOrNull() ?: message
                if (message.isEmpty()) {
                    message = viewModel.stringResolver.translate("ErrorGeneric")
                }
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }

            else -> {
                message = viewModel.stringResolver.translate("ErrorGeneric")
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }
        }

        viewModel.errorMessage.value = message
        viewModel.errorVisible.value = true
    }

    override fun onSuccess(data: PaymentConfirm) {
        viewModel.loadingVisible.value = false
        // A missing product or gateway is passed as an empty string rather than null.
        val shouldShowConfirm = HiddenConfirmTransConfig.shouldShowConfirm(
            viewModel.appContext,
            viewModel.selectedProduct?.oneOfferType ?: "",
            viewModel.promoOptionData.value?.gateway ?: ""
        )
        // The product and the option must already be set when confirmation succeeds, because the
        // !! operators throw if either is null. If paymentScreen is null, nothing is processed.
        viewModel.paymentScreen?.processPayment(
            shouldShowConfirm,
            viewModel.promoCode,
            viewModel.selectedProduct!!,
            viewModel.promoActive,
            viewModel.promoInfoData.value,
            viewModel.promoOptionData.value!!,
            data
        )
    }

}
