/*
 * Fetches purchase button info and looks for the button whose offerId equals the requested one. A
 * purchasable match becomes the selected button, and then the paywall is shown when an access code
 * is present and enabled; otherwise the purchase is marked successful. A non-purchasable match, no
 * match, or the onValue path clears the selected node instead. Every path ends by posting loading
 * false.
 */
package payment.vm

import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import listener.PurchaseButtonInfoListener

class ValidateSubscriptionCoroutine(private val viewModel: PaymentVM, private val buttonInfo: ButtonInfo) {

    suspend operator fun invoke() {
        viewModel.paywayManager.getPurchaseButtonInfo(viewModel.isPaywallEnabled, object : PurchaseButtonInfoListener {

            override fun onSuccess(value: PurchaseButtonInfo) {
                val productMatch =
                    value.listButtons?.buttons?.find { product -> product.offerId == buttonInfo.offerId }

                if (productMatch != null) {
                    // A null purchasable counts as false here.
                    if (productMatch.purchasable == true) {
                        viewModel.selectedButtonInfo.setValue(productMatch)
                        if (value.accessCode != null && value.accessCode?.enabled == true) {
                            viewModel.showPaywall.setValue(true)
                        }
                        else {
                            viewModel.purchaseSuccess.setValue(true)
                        }
                    }
                    else {
                        viewModel.selectedNode.setValue(null)
                    }
                }
                else {
                    viewModel.selectedNode.setValue(null)
                }
                // setValue above must run on the main thread, while postValue is queued, so
                // observers see loading change after the other values.
                viewModel.loading.postValue(false)
            }

            override fun onValue(value: Any?) {
                viewModel.selectedNode.setValue(null)
                viewModel.loading.postValue(false)
            }
        })
    }
}
