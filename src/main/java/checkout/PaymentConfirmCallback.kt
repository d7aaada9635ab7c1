/*
 * Handles the reply to a payment confirmation request made by CheckoutViewModel. On success, it
 * derives a flag from bypassPayment and HiddenConfirmTransConfig and hands the payment method, the
 * confirmation and the view model's state to paymentResultHandler. On failure, it picks a dialog
 * title and message according to the error type. Each lookup falls back through translated keys,
 * the raw error text and finally the generic error string. The dialog it shows uses a listener
 * whose retry calls onClose.
 */
package checkout

import android.text.Html
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import app.catalog.BuyErrorResponse
import app.catalog.PaymentConfirm
import app.catalog.PaymentConfirmErrorArray
import app.catalog.PaymentConfirmErrorString
import app.catalog.PaymentMethod
import app.config.HiddenConfirmTransConfig
import app.ui.dialog.ErrorDialogListener
import listener.PaymentConfirmListener

class PaymentConfirmCallback(private val viewModel: CheckoutViewModel, private val paymentMethod: PaymentMethod) : PaymentConfirmListener {
    override fun onValue(error: Any?) {
        viewModel.loadingState.postValue(false)
        var message: String
        var title: String
        val context = ClaroApplication.appContext!!
        val text = viewModel.textProvider
        message = context.getString(R.string.title_generic_error)
        title = text.translate("Accept")
        message = ""
        // Only the first error is used. The title is the translation of its code with a _close
        // suffix, or Accept if that is empty. The message is the translated code, then
        // ErrorGeneric, then the string resource. For example, a code X looks up the key X_close.
        if (error is BuyErrorResponse) {
            val errorList = error.errors
            val errorBase = errorList?.firstOrNull()
            title = viewModel.textProvider.translate("${errorBase?.code}_close")
            if (title.isEmpty()) {
                title = viewModel.textProvider.translate("Accept")
            }
            message = errorBase?.code ?: ""
            message = viewModel.textProvider.translate(message)
            if (message.isEmpty()) {
                message = viewModel.textProvider.translate("ErrorGeneric")
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }
        } else if (error is PaymentConfirmErrorString) {
            title = viewModel.textProvider.translate("${error.code}_close")
            if (title.isEmpty()) {
                title = viewModel.textProvider.translate("Accept")
            }
            message = viewModel.textProvider.translate(error.code ?: message)
            if (message.isEmpty()) {
                message = Html.fromHtml(error.error, Html.FROM_HTML_MODE_COMPACT).toString()
                if (message.isEmpty()) {
                    message = viewModel.textProvider.translate("ErrorGeneric")
                    if (message.isEmpty()) {
                        message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                    }
                }
            }
        } else if (error is PaymentConfirmErrorArray) {
            title = viewModel.textProvider.translate("Accept")
            val firstError: String? = error.error.firstOrNull()
            message = firstError ?: message
            if (message.isEmpty()) {
                message = viewModel.textProvider.translate("ErrorGeneric")
                if (message.isEmpty()) {
                    message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
            }
        } else {
            message = viewModel.textProvider.translate("ErrorGeneric")
            if (message.isEmpty()) {
                message = ClaroApplication.appContext!!.getString(R.string.title_generic_error)
            }
        }
        // Unlike the workflow error dialog, this one passes the chosen title and false as its last
        // argument.
        viewModel.dialogManager?.show(
            null,
            message,
            PaymentDialogCallback(viewModel),
            title,
            null,
            false
        )
    }

    override fun onSuccess(confirm: PaymentConfirm) {
        viewModel.loadingState.postValue(false)

        // True when bypassPayment is set or when shouldShowConfirm returns true for this offer
        // type and gateway; a missing value is passed as an empty string.
        val shouldBypassConfirm = viewModel.bypassPayment || HiddenConfirmTransConfig.shouldShowConfirm(
            viewModel.appContext,
            viewModel.checkoutInfo?.oneOfferType ?: "",
            paymentMethod.gateway ?: ""
        )

        // checkoutInfo is asserted non-null here, so it must be set before confirmation succeeds;
        // nothing happens when paymentResultHandler is null.
        viewModel.paymentResultHandler?.processPayment(
            shouldBypassConfirm,
            viewModel.sessionKey,
            viewModel.checkoutInfo!!,
            viewModel.useAlternateFlow,
            viewModel.paymentDetails.value,
            paymentMethod,
            confirm
        )
    }

    /**
     * Dismissing the confirm error dialog does nothing, while its retry action calls onClose.
     */
    private class PaymentDialogCallback(private val viewModel: CheckoutViewModel) : ErrorDialogListener {
        override fun onDismiss() {
        }

        override fun onRetry() {
            viewModel.onClose()
        }
    }
}
