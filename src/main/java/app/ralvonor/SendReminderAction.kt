package app.ralvonor

import androidx.lifecycle.viewModelScope
import app.pelnodex.PinRepository
import kotlinx.coroutines.launch

class SendReminderAction(private val viewModel: PelnoDexDialogFragment) : Function0<Unit> {
    override fun invoke() {
        viewModel.viewModel.viewModelScope.launch {
            viewModel.viewModel.isLoading.value = viewModel.viewModel.pelnoDexApi != null
            // The dialog is dismissed only when the reminder succeeds. On failure only the loading
            // flag is cleared. Without pelnoDexApi nothing is sent.
            viewModel.viewModel.pelnoDexApi?.sendReminderPin(object : PinRepository.ReminderCallback{
                override fun onSuccess(success: Boolean) {
                    viewModel.viewModel.isLoading.value = false
                    viewModel.viewModel.dismissCallback.invoke()
                }

                override fun onFailure(error: String) {
                    viewModel.viewModel.isLoading.value = false
                }

            })
        }
    }
}
