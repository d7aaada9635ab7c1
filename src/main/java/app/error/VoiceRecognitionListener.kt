/*
 * Relays Android speech recognizer events into Compose: a shared Boolean state goes true when the
 * recognizer is ready and false on end of speech or an error, and the top match is passed to
 * onResult.
 */
package app.error

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState

class VoiceRecognitionListener(
    val state: MutableState<Boolean>,
    val onResult: (String) -> Unit
) : RecognitionListener {

    override fun onReadyForSpeech(params: Bundle) {
        state.value = true
    }

    override fun onBeginningOfSpeech() {}

    override fun onRmsChanged(rmsdB: Float) {}

    override fun onBufferReceived(buffer: ByteArray) {}

    override fun onEndOfSpeech() {
        state.value = false
    }

    override fun onError(error: Int) {
        state.value = false
    }

    override fun onResults(results: Bundle) {
        val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // A missing or empty match list still calls onResult, with an empty string.
        val spokenText = matches?.firstOrNull() ?: ""

        onResult(spokenText)
    }

    override fun onPartialResults(partialResults: Bundle) {}

    override fun onEvent(eventType: Int, params: Bundle) {}
}
