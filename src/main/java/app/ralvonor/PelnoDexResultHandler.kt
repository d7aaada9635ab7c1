/*
 * Reports a check outcome, where p1 is success and p2 is the pin. After a rejection isLoading
 * stays true, and that same value is posted to showTooltipError, so the tooltip error shows only
 * on rejection.
 */
package app.ralvonor

import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData

class PelnoDexResultHandler(private val viewModel: PelnoDexDialogFragment,private val isLoading: MutableState<Boolean>) : Function2<Boolean, String, Unit> {
    override fun invoke(p1: Boolean, p2: String) {
        isLoading.value = !p1
        (viewModel.showTooltipError as MutableLiveData<Boolean>).postValue(isLoading.value)
        // Only acceptance passes the pin to the listener and calls dismiss().
        if (p1) {
            viewModel.callbacks?.onPinAccepted()
            viewModel.listener?.accept(p2)
            viewModel.dismiss()
        } else {
            viewModel.callbacks?.onPinRejected()
        }
    }
}
