/*
 * Builds a terms-and-conditions checkbox row in Compose: a focusable square box that shows a check
 * icon when checked, a label beside it, and an error text field below. TermsCheckBoxField holds no
 * checked flag of its own; it asks the caller through onValueChange to flip the value it was
 * given, so the caller must pass the new value back in. The box's laid-out size is stored in local
 * state and handed to ErrorTextField. TermsCheckBox keeps only its own focus state and uses it,
 * together with isError, to choose its border.
 */
package app.error

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.toSize
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R

@Composable
fun TermsCheckBoxField(
    checked: Boolean,
    onValueChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    contentModifier : Modifier = Modifier,
    label: String = "",
    isError: Boolean = false,
    errorText: String = "",
    errorConfig: FixedWidth = FixedWidth(),
    contentDescription: String = "",
    checkIcon: Int = R.drawable.ic_base_check,
    checkBoxColors: ButtonColors? = null,
    textStyle: TextStyle? = null,
    errorTextStyle: TextStyle = TextStyle()
) {

    val context = LocalContext.current
    // Starts as Size.Zero, so the first composition passes a zero size to ErrorTextField; once
    // layout runs, the callback writes the measured size and the state change recomposes with the
    // real value.
    var checkBoxSize by remember { mutableStateOf(Size.Zero) }

    // Without a given style the label uses the app font family
    val labelStyle = textStyle ?: run {
        // Each entry in TypefaceProvider.fonts becomes a Compose Font from its resId, weight and
        // style; both sizes go through scaledSp with the current context.
        val fontFamily = TypefaceProvider
        TextStyle(
            fontSize = scaledSp(24, context),
            fontFamily = FontFamily(fontFamily.fonts.map { font ->
                Font(font.resId, font.weight.fontWeight, font.style.fontStyle)
            }),
            lineHeight = scaledSp(28, context)
        )
    }

    Box(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) {
                    // With mergeDescendants set, the box, the label and the check image's
                    // description form one accessibility node; the default empty
                    // contentDescription gives that node an empty description.
                    this.contentDescription = contentDescription
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The click sends the negation of the current value, so checked=false sends true;
            // contentModifier is chained after the size callback and is appended last inside
            // TermsCheckBox.
            TermsCheckBox(
                onClick = { onValueChange(!checked) },
                checked = checked,
                modifier = Modifier
                    .onGloballyPositioned { coordinates ->
                        checkBoxSize = coordinates.size.toSize()
                    }
                    .then(contentModifier),
                isError = isError,
                iconRes = checkIcon,
                colors = checkBoxColors
            )
            Text(
                text = label,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scaledDp(15.5, context)),
                style = labelStyle
            )
        }
        // The content description passed here always comes from a string resource and does not
        // depend on the contentDescription parameter.
        ErrorTextField(
            isError,
            errorText,
            checkBoxSize,
            errorConfig,
            stringResource(R.string.error_check_box_terms_and_conditions_content_description),
            errorTextStyle
        )
    }

}

@Composable
fun TermsCheckBox(
    onClick: () -> Unit,
    checked: Boolean,
    modifier: Modifier = Modifier,
    isError: Boolean,
    iconRes: Int,
    colors: ButtonColors? = null
) {

    val context = LocalContext.current
    var isFocused by remember { mutableStateOf(false) }

    // Only the enabled background color is read below, through backgroundColor(true).
    val buttonColors = colors ?: ButtonDefaults.buttonColors(
        backgroundColor = colorResource(R.color.input_background),
        disabledBackgroundColor = colorResource(R.color.base_gray_button),
        contentColor = colorResource(R.color.button_text_white),
        disabledContentColor = colorResource(R.color.button_text_white_disabled)
    )

    // With neither error nor focus the border has zero width and is transparent. An error gives a
    // 4 scaled-dp border in the error color. Focus then overwrites both values.
    var borderWidth = scaledDp(0, context)
    var borderColor = Color.Transparent
    if (isError) {
        borderWidth = scaledDp(4, context)
        borderColor = colorResource(R.color.input_border_error)
    }
    // Focus highlight wins over the error border
    if (isFocused) {
        borderWidth = scaledDp(4, context)
        borderColor = colorResource(R.color.input_border_focus)
    }

    // The caller's modifier is applied last through then(modifier), after the 72 scaled-dp minimum
    // size, the background, the border and the click handling. onFocusChanged sits before
    // focusable in the chain, which lets it observe that node's focus.
    Column(
        modifier = Modifier
            .sizeIn(minWidth = scaledDp(72, context), minHeight = scaledDp(72, context))
            .background(
                buttonColors.backgroundColor(true).value,
                RoundedCornerShape(scaledDp(6, context))
            )
            .border(borderWidth, borderColor, RoundedCornerShape(scaledDp(6, context)))
            .onFocusChanged { state ->
                isFocused = state.isFocused || state.hasFocus
            }
            // Clickable without ripple indication
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = true,
                    onClickLabel = null,
                    role = null,
                    onClick = { onClick() }
                )
            }
            .focusable()
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When unchecked, the Column is empty but still keeps its minimum size of 72 scaled dp, so
        // the box does not collapse.
        if (checked) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "ic_check",
                modifier = Modifier
                    .width(scaledDp(47, context))
                    .height(scaledDp(36, context))
            )
        }
    }

}
