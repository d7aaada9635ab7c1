/*
 * Handles a submitted pin in one of three ways, chosen by pinType and initialPin. With type 3 and
 * an initialPin, the pin's SHA-1 hex digest is compared locally and the outcome goes to
 * deliverResult. With type 3 and no initialPin, checkPelnoDex runs and reports through
 * resultCallback. Any other type stores the pin through setPelnoDexData. The remote paths run in
 * viewModelScope and set isLoading only when pelnoDexApi exists, and each callback clears it.
 */
package app.ralvonor

import androidx.lifecycle.viewModelScope
import app.pelnodex.PinRepository
import app.parental.ResponsePelnoDex
import kotlinx.coroutines.launch
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Handles a submitted pin. Pin type 3 with a stored initialPin is checked locally; otherwise the
 * request goes through pelnoDexApi.
 */
class PelnoDexCheckAction(private val viewModel: PelnoDexDialogFragment, private val pin: String) : Function0<Unit> {
    override fun invoke() {
        if (viewModel.pinType == 3 && !viewModel.initialPin.isNullOrEmpty()) {
            // Upper-case hex SHA-1 digest of the entered pin; empty if SHA-1 is unavailable
            val normalizePin = { pinLocal: String ->
                var normalizedPin = ""
                try {
                    val md = MessageDigest.getInstance("SHA-1")
                    val digest = md.digest(pinLocal.toByteArray(StandardCharsets.UTF_8))
                    for (b in digest) {
                        // Each byte becomes two upper-case hex digits, so 0x0A gives "0A" and the
                        // 20-byte digest gives 40 characters.
                        normalizedPin += String.format("%02X", b)
                    }
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
                normalizedPin
            }
            val cPin = viewModel.initialPin
            // Case is ignored, so a stored digest in lower-case hex still matches.
            if (cPin.equals(normalizePin(pin), ignoreCase = true)) {
                viewModel.viewModel.deliverResult(true, pin)
            } else {
                viewModel.viewModel.deliverResult(false, pin)
            }
        } else {
            if (viewModel.pinType == 3) {
                // The pin is stored before the remote check starts, whatever the result.
                viewModel.viewModel.pinCode.value = pin
                viewModel.viewModel.viewModelScope.launch {
                    // When pelnoDexApi is null, loading stays false and the call below is skipped,
                    // so no callback runs at all.
                    viewModel.viewModel.isLoading.value = viewModel.viewModel.pelnoDexApi != null
                    viewModel.viewModel.pelnoDexApi?.checkPelnoDex(pin , object : PinRepository.PinCheckCallback{
                        override fun onSuccess(success: Boolean) {
                            viewModel.viewModel.resultCallback(success,pin)
                            viewModel.viewModel.isLoading.value = false
                        }

                        override fun onFailure(error: String) {
                            // A failure reports a rejection with an empty pin, while success
                            // passes the entered pin.
                            viewModel.viewModel.resultCallback(false,"")
                            viewModel.viewModel.isLoading.value = false
                        }

                    })
                }

            } else {
                viewModel.viewModel.viewModelScope.launch {
                    viewModel.viewModel.isLoading.value = viewModel.viewModel.pelnoDexApi != null
                    // A missing current user sends an empty user id.
                    viewModel.viewModel.pelnoDexApi?.setPelnoDexData(viewModel.viewModel.pinConfig.currentUser?.userId ?: "", viewModel.pinContext, pin, true, object : PinRepository.SetPelnoDexCallback{
                        override fun onSuccess(response: ResponsePelnoDex) {
                            viewModel.viewModel.pinCode.value = pin
                            // Success marks the pin as set and keeps the response in
                            // pinConfig.contentCatalog, and no resultCallback is made here.
                            viewModel.viewModel.isPinSet.value = true
                            viewModel.viewModel.isLoading.value = false
                            viewModel.viewModel.pinConfig.contentCatalog = response
                        }

                        override fun onFailure(error: String) {
                            viewModel.viewModel.resultCallback(false,"")
                            viewModel.viewModel.isLoading.value = false
                        }

                    })
                }
            }
        }
    }
}
