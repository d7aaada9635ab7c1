/*
 * Asks the payway manager for the purchased node of the button's product, passing an empty id when
 * productId is null. Success resolves node data and stops loading; onValue falls back to
 * subscription validation.
 */
package payment.vm

import app.catalog.ButtonInfo
import app.catalog.PurchasedNode
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import listener.PurchasedNodeListener

class ValidatePurchasedNodeCoroutine(private val viewModel: PaymentVM, private val buttonInfo: ButtonInfo) {

    suspend operator fun invoke() {
        viewModel.paywayManager.requestPurchasedNodeId(buttonInfo.productId?: "",
            object : PurchasedNodeListener {
                override fun onSuccess(value: PurchasedNode) {
                    // If nodeId is null, toString passes the text "null" on as the node id.
                    viewModel.resolveNodeData(value?.nodeId.toString(), buttonInfo)
                    viewModel.loading.postValue(false)
                }

                override fun onValue(data: Any?) {
                    // onValue is not a suspend function, so the suspend invoke is started in a new
                    // coroutine in the view model scope.
                    viewModel.viewModelScope.launch {
                        ValidateSubscriptionCoroutine(viewModel, buttonInfo).invoke()
                    }
                }
            }
        )
    }
}
