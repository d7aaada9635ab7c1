package payment.vm

import androidx.lifecycle.viewModelScope
import app.catalog.model.Group
import kotlinx.coroutines.launch
import vcard.content.repository.ContentRepository

class GetContentDataCoroutine(
    private val viewModel: PaymentVM,
    private val groupId: String,
    private val paywayToken: String,
    private val useCache : Boolean,
    private val userChoice: Boolean?,
) {
    suspend fun run() {
        viewModel.contentRepository.updateContent(groupId, GetContentDataCallback(viewModel, groupId, paywayToken, useCache, userChoice))
    }
}

class GetContentDataCallback(
    private val viewModel: PaymentVM,
    private val groupId: String,
    private val paywayToken: String,
    private val useCache : Boolean,
    private val userChoice: Boolean?,
) : ContentRepository.ContentCallback {
    override fun onError(error: String) {
        // Clearing contentToPlay to null tells observers there is no content to play.
        viewModel.contentToPlay.value = null
    }

    override fun onSuccess(group: Group) {
        // The callback cannot suspend, so processing is launched in viewModelScope and is
        // cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            ProcessContentDataCoroutine(viewModel, groupId, paywayToken, group, useCache, userChoice).run()
        }
    }
}
