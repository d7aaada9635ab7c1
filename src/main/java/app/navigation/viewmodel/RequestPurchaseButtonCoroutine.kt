package app.navigation.viewmodel

import android.util.Log
import app.catalog.PurchaseButtonInfo
import listener.GEventListener

class RequestPurchaseButtonCoroutine(
    private val viewModel: NavigationViewModel
) {
    suspend fun run() {
        val isLoggedIn = viewModel.sessionCache.isLoggedIn()
        viewModel.httpClient.getPurchaseButtonInfo(isLoggedIn, RequestPurchaseButtonCallback(viewModel))
    }
}

class RequestPurchaseButtonCallback(
    private val viewModel: NavigationViewModel
) : GEventListener {
    /**
     * Errors are only logged, so purchaseButtons keeps its previous value.
     */
    override fun onError(error: Any?) {
        Log.d("error", "onError: $error")
    }

    override fun onSuccess(info: PurchaseButtonInfo) {
        val response = info.response
        // A null response or null buttons list also leaves purchaseButtons untouched.
        if (response != null) {
            val buttons = response.buttons
            if (buttons != null) {
                viewModel.purchaseButtons = buttons
            }
        }
    }
}
