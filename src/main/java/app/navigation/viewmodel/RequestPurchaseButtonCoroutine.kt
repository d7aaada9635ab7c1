/*
 * Loads purchase button data: run asks the HTTP client for it, choosing the version from whether
 * advertising is enabled in the session cache. The callback stores the returned buttons on the
 * view model, and errors are only logged.
 */
package app.navigation.viewmodel

import android.util.Log
import app.catalog.PurchaseButtonInfo
import listener.PurchaseButtonInfoListener

class RequestPurchaseButtonCoroutine(
    private val viewModel: NavigationViewModel
) {
    suspend fun run() {
        val isV2 = viewModel.sessionCache.isAdvertisingEnabled()
        viewModel.httpClient.getPurchaseButtonInfo(isV2, RequestPurchaseButtonCallback(viewModel))
    }
}

class RequestPurchaseButtonCallback(
    private val viewModel: NavigationViewModel
) : PurchaseButtonInfoListener {
    override fun onValue(error: Any?) {
        Log.d("error", "onError: $error")
    }

    override fun onSuccess(info: PurchaseButtonInfo) {
        val response = info.listButtons
        // A null button list also leaves purchaseButtons untouched.
        if (response != null) {
            val buttons = response.buttons
            // Only a non-null buttons value replaces purchaseButtons, so a response without
            // buttons keeps the previous ones.
            if (buttons != null) {
                viewModel.purchaseButtons = buttons
            }
        }
    }
}
