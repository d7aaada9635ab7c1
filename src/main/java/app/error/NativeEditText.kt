/*
 * Wraps a platform EditText in AndroidView. factory builds the view once and wires listeners for
 * text, focus and editor actions. update copies the parameters onto the view on each
 * recomposition. Text flows both ways: edits go out through onValueChange, and a new value comes
 * back through update. The tag guard keeps that round trip from reporting the text it just set.
 * The listeners capture the callbacks and keyboard settings of the first composition, because
 * factory runs only once.
 */
package app.error

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.doAfterTextChanged

/**
 * A platform EditText in Compose, so that the TV's own keyboard edits the text. Typed text goes
 * to [onValueChange]; the IME action runs the matching [keyboardActions] entry and [onAction]
 * with the text. [textColor] is an ARGB value (0 keeps the theme's colour); [lines] 0 is one line.
 */
@Composable
fun NativeEditText(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String = "",
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    textColor: Long = 0L,
    onAction: (String) -> Unit = {},
    lines: Int = 0,
    imeAction: Int = 0,
    enabled: Boolean = true,
    onTextFocusChanged: (Boolean) -> Unit = {},
) {
    AndroidView(
        factory = { context ->
            EditText(context).apply {
                // A null background removes the EditText's default drawable, so the modifier
                // decides how the field looks.
                background = null
                // During an update the tag equals the text being set, so the listener skips it. A
                // user edit leaves the tag null and is reported. For example, state "ab" sets tag
                // "ab" and text "ab", and no call is made.
                doAfterTextChanged { text -> if (tag != text.toString()) onValueChange(text.toString()) }
                // The field's focus changes are forwarded as they happen.
                setOnFocusChangeListener { _, hasFocus -> onTextFocusChanged(hasFocus) }
                // The action id and key event are ignored, so every editor action, whatever its
                // kind, runs this block.
                setOnEditorActionListener { view, _, _ ->
                    val scope = object : KeyboardActionScope {
                        // This scope's default action does nothing, so an entry that asks for the
                        // default behaviour gets none.
                        override fun defaultKeyboardAction(imeAction: ImeAction) {}
                    }
                    // The entry is chosen by keyboardOptions.imeAction, not by the action the
                    // keyboard sent. Any other value runs no entry.
                    when (keyboardOptions.imeAction) {
                        ImeAction.Done -> keyboardActions.onDone?.invoke(scope)
                        ImeAction.Next -> keyboardActions.onNext?.invoke(scope)
                        ImeAction.Search -> keyboardActions.onSearch?.invoke(scope)
                        ImeAction.Send -> keyboardActions.onSend?.invoke(scope)
                        ImeAction.Go -> keyboardActions.onGo?.invoke(scope)
                        else -> {}
                    }
                    // onAction receives the text as it is after the entry has run.
                    onAction(view.text.toString())
                    // Returning false leaves the action unhandled, so TextView's own handling
                    // still runs, such as moving focus for Next or closing the keyboard for Done.
                    false
                }
            }
        },
        update = { editText ->
            // The tag holds the text set from the state, so setting it does not report an edit.
            if (editText.text.toString() != value) {
                // The tag must be set before setText, because the text listener fires inside
                // setText. It is cleared afterwards so later typing is reported.
                editText.tag = value
                editText.setText(value)
                editText.tag = null
                // The cursor is placed after the last character of the new text.
                editText.setSelection(value.length)
            }
            editText.hint = hint
            editText.isEnabled = enabled
            editText.isFocusableInTouchMode = !readOnly
            editText.isCursorVisible = !readOnly
            editText.inputType = when (keyboardOptions.keyboardType) {
                // The input type is rebuilt from the keyboard type on every update, before the
                // multi-line flag below is added to it.
                KeyboardType.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                KeyboardType.Password -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                KeyboardType.NumberPassword -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                KeyboardType.Number -> InputType.TYPE_CLASS_NUMBER
                else -> InputType.TYPE_CLASS_TEXT
            }
            if (lines > 1) {
                // Any lines value of 2 or more makes the field that many lines tall.
                editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                editText.setLines(lines)
            } else {
                // Both 0 and 1 mean a single line. isSingleLine replaces the transformation
                // method, so the password mask has to be set after it.
                editText.isSingleLine = true
                if (keyboardOptions.keyboardType == KeyboardType.Password || keyboardOptions.keyboardType == KeyboardType.NumberPassword) {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            editText.imeOptions = if (imeAction != 0) imeAction else when (keyboardOptions.imeAction) {
                // A nonzero imeAction argument overrides keyboardOptions. Otherwise Next, Search,
                // Send and Go map to their EditorInfo action, and everything else maps to Done.
                ImeAction.Next -> EditorInfo.IME_ACTION_NEXT
                ImeAction.Search -> EditorInfo.IME_ACTION_SEARCH
                ImeAction.Send -> EditorInfo.IME_ACTION_SEND
                ImeAction.Go -> EditorInfo.IME_ACTION_GO
                else -> EditorInfo.IME_ACTION_DONE
            }
            if (textColor != 0L) editText.setTextColor(textColor.toInt())
        },
        modifier = modifier
    )
}
