/*
 * Wraps a single-line BasicTextField for PIN entry with a number-password keyboard and optional
 * masking, reports focus changes, and passes each edit up only when it fits; the caller holds the
 * text.
 */
package app.ui

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The field that takes the typed PIN digits; PinTextField draws the cells itself. Input longer
 * than maxLength is not passed on.
 */
@Composable
fun PinInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    masked: Boolean,
    maxLength: Int,
    onFocusChange: (Boolean) -> Unit
) {
    // An over-long edit is dropped, not cut, so value stays at the caller's last accepted text;
    // e.g. with maxLength 4, pasting six digits into an empty field changes nothing.
    BasicTextField(
        value = value,
        onValueChange = { if (it.length <= maxLength) onValueChange(it) },
        modifier = modifier.onFocusChanged { onFocusChange(it.isFocused) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None
    )
}
