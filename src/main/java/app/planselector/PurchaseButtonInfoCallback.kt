/*
 * Turns repository results into PlanSelectorVM state. A failure keeps loading shown and raises the
 * error flag. Success clears loading, sets the purchase flag and publishes the returned buttons.
 */
package app.planselector

import android.util.Log
import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import listener.PurchaseButtonInfoListener

class PurchaseButtonInfoCallback(private val vm: PlanSelectorVM) : PurchaseButtonInfoListener {
    override fun onValue(error: Any?) {
        // LiveData.setValue asserts the main thread, so both callbacks must be delivered there.
        vm.isLoading.value = true
        vm.hasError.value = true
        Log.d("error", "onError: $error")
    }

    override fun onSuccess(value: PurchaseButtonInfo) {
        vm.isLoading.value = false

        // A missing access code counts as purchasing disabled.
        vm.isPurchaseEnabled.value = value.accessCode?.enabled ?: false

        // When the buttons list is null, plans and allPlans are left unchanged.
        value.listButtons?.buttons?.let { plans ->
            vm.plans.value = plans as ArrayList<ButtonInfo>
            vm.allPlans.addAll(plans)
        }
    }
}
