/*
 * Draws a microphone image that asks for RECORD_AUDIO when clicked and, once granted, starts
 * free-form speech recognition in the device language. A SpeechRecognizer is built lazily on the
 * first grant, wired to a VoiceRecognitionListener that shares the isRecording state and forwards
 * recognised text to the latest resultListener. Each change of isRecording is passed to
 * onRecordingChanged, and the recognizer is destroyed when the composable leaves composition, if
 * it was ever built.
 */
package app.error

import android.Manifest
import android.content.Intent
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.alrarix.clarovideo_atv.R
import java.util.Locale

@Composable
fun VoiceInput(
    resultListener: (value: String) -> Unit,
    onRecordingChanged: (isRecording: Boolean) -> Unit = {},
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Focus counts as pressed so the image also grows when a remote moves focus onto it, not only
    // on a touch press.
    val isPressed = interactionSource.collectIsFocusedAsState().value || interactionSource.collectIsPressedAsState().value
    val scale = animateFloatAsState(
        targetValue = if (isPressed) 1.15f else 1f
    )
    val context = LocalContext.current
    val isRecording = remember { mutableStateOf(false) }
    isRecording.value
    // The listener is built once inside remember, so it calls through this holder to reach the
    // newest resultListener instead of the one captured at first composition.
    val currentResultListener = rememberUpdatedState(resultListener)
    val recognizerHolder = remember {
        // Wrapping in lazy means no recognizer exists until permission is first granted and
        // listening starts.
        lazy {
            SpeechRecognizer.createSpeechRecognizer(context).apply {
                setRecognitionListener(VoiceRecognitionListener(isRecording) { currentResultListener.value(it) })
            }
        }
    }
    val speechRecognizer: SpeechRecognizer? by recognizerHolder
    DisposableEffect(Unit) {
        onDispose {
            // Checking isInitialized keeps disposal from creating a recognizer only to destroy it.
            if (recognizerHolder.isInitialized()) recognizerHolder.value.destroy()
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            Log.d("voice_input", "PERMISSION GRANTED")
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                // The tag form of the default locale is sent, e.g. "en-US".
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            }
            // Listening starts only from this grant callback, so each click goes through the
            // permission request first.
            speechRecognizer!!.startListening(intent)
        } else {
            Log.d("voice_input", "PERMISSION DENIED")
        }
    }

    // Keyed on the value, this reruns on every change, and also once at first composition, so
    // onRecordingChanged(false) is reported at start.
    LaunchedEffect(isRecording.value) {
        Log.d("voice_input", "isRecording: ${isRecording.value}")
        onRecordingChanged(isRecording.value)
    }

    // The control grows while focused or pressed; OK on the remote clicks it, which asks for the
    // microphone first.
    Image(
        painter = painterResource(R.drawable.ic_voice_input),
        contentDescription = "voice_input",
        modifier = Modifier
            .scale(scale.value)
            .clickable(interactionSource, indication = null) {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
    )
}
