/*
 * showTextField hosts a single-line numeric Android EditText inside Compose through AndroidView.
 * The focusable Compose wrapper records its own focus in hasFocus through updateFocusState, and a
 * D-pad center press sets requestFocus. The update block hands focus to the EditText only when
 * both flags are true, then clears requestFocus. Typed text goes through MaxLengthWatcher to
 * onValueChange, and focus changes go to FocusKeyboardListener. Key presses go to
 * KeyPressListener, which gets the focusRequester, the InputMethodManager reference and an Int
 * holder made in the factory.
 */
package app.ui

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.viewinterop.AndroidView
import app.error.KeyPressListener
import app.typeface.TypefaceProvider
import focus.updateFocusState
import kotlin.jvm.internal.Ref

@Composable
fun showTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    maxLength: Int,
    onFocusChange: (Boolean) -> Unit = IgnoreBoolean
) {
    val focusRequester = remember { FocusRequester() }
    val hasFocus = remember { mutableStateOf(false) }
    // A one-shot flag: the center key sets it, and update resets it once the EditText has been
    // asked to take focus.
    val requestFocus = remember { mutableStateOf(false) }
    // Empty until the factory runs; it is passed to KeyPressListener as a Ref and filled in there
    // once a Context is available.
    val inputMethodManager = Ref.ObjectRef<InputMethodManager>()
    lateinit var fieldModifier: androidx.compose.ui.Modifier

    val handleFocus = remember<(FocusState) -> Unit>(hasFocus) { { updateFocusState(it, hasFocus) } };
    // The D-pad center key asks the embedded EditText to take focus on the next update
    val handleKey = remember<(KeyEvent) -> Boolean>(requestFocus) {
        {
            if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
                requestFocus.value = true; true
            } else {
                false
            };
        }
    }
    fieldModifier = modifier
        .focusRequester(focusRequester)
        .onFocusChanged(handleFocus)
        .onKeyEvent(handleKey)
        .focusable();

    AndroidView(
        factory = { context ->
            inputMethodManager.element =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val text = EditText(context)
            val holder = Ref.IntRef()
            val textRef = Ref.ObjectRef<EditText>()
            textRef.element = text
            text.apply {
                background = null
                isSingleLine = true
                typeface = TypefaceProvider.getTypeface()
                setPadding(0, 0, 0, 0)
                // textRef is set before this watcher is attached, so the watcher reaches the same
                // EditText it watches.
                addTextChangedListener(MaxLengthWatcher(maxLength, textRef, onValueChange))
                onFocusChangeListener = FocusKeyboardListener(onFocusChange, context)
                setOnKeyListener(KeyPressListener(holder, inputMethodManager, onValueChange, text, focusRequester))
                // The field accepts number input only.
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            text
        },
        modifier = fieldModifier,
        update = { myEditText ->
            myEditText.transformationMethod =
                if (isPassword) PasswordTransformationMethod() else null
            if (hasFocus.value && requestFocus.value) {
                // This runs only while the Compose wrapper holds focus. A center press made
                // without that focus stays pending in requestFocus until an update runs with
                // hasFocus true.
                myEditText.requestFocus();
                requestFocus.value = false
            }
        }
    )
}
