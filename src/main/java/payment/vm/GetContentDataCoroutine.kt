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
        viewModel.purchaseManager.updateContent(groupId, GetContentDataCallback(viewModel, groupId, paywayToken, useCache, userChoice))
    }
}

class GetContentDataCallback(
    private val viewModel: PaymentVM,
    private val groupId: String,
    private val paywayToken: String,
    private val useCache : Boolean,
    private val userChoice: Boolean?,
) : ContentRepository.UpdateCallback {
    override fun onError(error: String) {
        // Clearing selectedNode to null tells observers there is no content to play.
        viewModel.selectedNode.value = null
    }

    override fun onResult(group: Group) {
        // The callback cannot suspend, so processing is launched in viewModelScope and is
        // cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            ProcessContentDataCoroutine(viewModel, groupId, paywayToken, group, useCache, userChoice).run()
        }
    }
}

/**
 * Goes on from the loaded content to the VOD player: the stored language preferences of groupId
 * are fetched, and the player opens with paywayToken whether or not they arrive.
 */
class ProcessContentDataCoroutine(
    private val viewModel: PaymentVM,
    private val groupId: String,
    private val paywayToken: String,
    private val group: Group,
    private val useCache: Boolean,
    private val userChoice: Boolean?,
) {
    suspend fun run() {
        GetPreferencesVodCoroutine(viewModel, groupId, paywayToken, group, useCache, userChoice).invoke()
    }
}
