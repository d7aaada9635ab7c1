package payment.vm

import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import listener.PurchaseButtonInfoListener

class ValidateSubscriptionCoroutine(private val viewModel: PaymentVM, private val buttonInfo: ButtonInfo) {

    suspend operator fun invoke() {
        viewModel.paywayManager.getPurchaseButtonInfo(viewModel.remoteConfig.isPaywallEnabled(), object : PurchaseButtonInfoListener {

            override fun onSuccess(value: PurchaseButtonInfo) {
                // The first button whose offerId matches is used.
                val productMatch =
                    value.listButtons?.buttons?.find { product -> product.offerId == buttonInfo.offerId }

                if (productMatch != null) {
                    // purchasable must be exactly true; null counts as not purchasable.
                    if (productMatch.purchasable == true) {
                        viewModel._selectedProduct.setValue(productMatch)
                        // An enabled access code shows the result dialog instead of marking the
                        // product purchased.
                        if (value.accessCode != null && value.accessCode?.enabled == true) {
                            viewModel._showResultDialog.setValue(true)
                        }
                        else {
                            viewModel._productPurchased.setValue(true)
                        }
                    }
                    else {
                        viewModel._selectedNode.setValue(null)
                    }
                }
                else {
                    // A null selected node signals that no purchasable product was found.
                    viewModel._selectedNode.setValue(null)
                }
                // Loading is cleared on every path.
                viewModel._loading.postValue(false)
            }

            override fun onValue(value: Any?) {
                viewModel._selectedNode.setValue(null)
                viewModel._loading.postValue(false)
            }
        })
    }
}
