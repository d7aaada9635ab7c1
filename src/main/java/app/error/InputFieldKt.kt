/*
 * Builds a text input for Compose: BasicInputField puts a NativeEditText inside a Box, paints its
 * rounded background and border, and hands the measured field size to ErrorTextField so the error
 * message is laid out against the field. Focus is reported from two places, the Compose focus
 * modifier and the text view's own onTextFocusChanged callback, and either one turns the border to
 * the focus color. Border width and color are recomputed on each recomposition from isError and
 * the two focus flags.
 */
package app.error

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import app.contentlabel.dpToPxFloat
import com.alrarix.clarovideo_atv.R

/**
 * Most parameters pass straight through to NativeEditText; lines also switches the horizontal
 * inset, prefix and label are joined into the error message, and width goes to ErrorTextField as
 * fixedWidth.
 */
@Composable
fun BasicInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    placeholder: String = "",
    isError: Boolean = false,
    label: String = "",
    width: FixedWidth = FixedWidth(),
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    keyboardActions: KeyboardActions? = null,
    contentPadding: PaddingValues = PaddingValues(vertical = 10.dp),
    textColor: Long = 0L,
    onAction: (String) -> Unit = EmptyStringCallback.Instance,
    lines: Int = 0,
    prefix: String = "",
    imeAction: Int = 0
) {
    val context = LocalContext.current
    // Two separate flags because Compose focus and the text view's focus arrive through different
    // callbacks; they are ORed below.
    var isFocused by remember { mutableStateOf(false) }
    var isTextFocused by remember { mutableStateOf(false) }
    // Size.Zero until the first layout pass, so ErrorTextField sees a zero size on the first frame
    // and the measured size after onGloballyPositioned updates this state.
    var fieldSize by remember { mutableStateOf(Size.Zero) }

    val focused = isFocused || isTextFocused

    // Zero width with an Unspecified color gives no visible border when neither error nor focus
    // applies.
    var resultBorderStroke = 0.dpToPxFloat(context)
    var resultBorderColor = Color.Unspecified

    if (isError) {
        resultBorderStroke = 4.dpToPxFloat(context)
        resultBorderColor = colorResource(id = R.color.input_border_error)
    }

    // Focus styling wins over the error styling
    if (focused) {
        resultBorderStroke = 4.dpToPxFloat(context)
        resultBorderColor = colorResource(id = R.color.input_border_focus)
    }

    val mainModifier = modifier
        .fillMaxWidth()
        .padding(contentPadding)
        .onGloballyPositioned {
            // Writing state here causes a recomposition only when the measured size actually
            // changes, since mutableStateOf compares values.
            fieldSize = it.size.toSize()
        }

    Box(
        modifier = mainModifier
    ) {
        // Background is applied before border, so the border draws over the fill; padding follows
        // both so the text sits inside them, and textModifier is appended last. When lines is 0
        // the horizontal inset is 37 through dpToPxFloat, otherwise a plain 8 dp. A null
        // keyboardActions falls back to KeyboardActions.Default.
        NativeEditText(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    colorResource(id = R.color.input_background),
                    RoundedCornerShape(6.dpToPxFloat(context).dp)
                )
                .border(
                    resultBorderStroke.dp,
                    resultBorderColor,
                    RoundedCornerShape(6.dpToPxFloat(context).dp)
                )
                .padding(
                    horizontal = if (lines == 0) 37.dpToPxFloat(context).dp else 8.dp,
                    vertical = 17.dpToPxFloat(context).dp
                )
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                }
                .then(textModifier),
            value = value,
            onValueChange = onValueChange,
            hint = placeholder,
            readOnly = readOnly,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions ?: KeyboardActions.Default,
            textColor = textColor,
            onAction = onAction,
            lines = lines,
            imeAction = imeAction,
            enabled = enabled,
            onTextFocusChanged = {
                isTextFocused = it
            },
        )

        // Placed after NativeEditText in the Box, so it draws on top of the field; the message
        // joins prefix and label with no separator, for example "* " and "Required" give "*
        // Required".
        ErrorTextField(
            isError = isError,
            message = prefix + label,
            viewSize = fieldSize,
            fixedWidth = width
        )
    }
}
