/*
 * Builds a password input row for a focus-driven UI: PasswordTextField places a BasicInputField
 * beside a PasswordVisibilityToggle in one Row and holds the visibility flag itself. The toggle
 * only reports clicks through onClick, and the field then flips its remembered passwordVisible.
 * That flag picks the toggle's icon and decides whether the field's keyboard options get a
 * Password keyboard type. The toggle scales on focus changes through updateFocusState and tints
 * its icon with a platform color filter, while the text value and onValueChange pass straight
 * through to BasicInputField.
 */
package app.error

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.asComposeColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.dpToPxFloat
import focus.updateFocusState
import app.contentlabel.scaledDp

@Composable
fun PasswordVisibilityToggle(
    visible: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val colors = AppStyles.welcomeButtonColors()
    // When visible is true the icon is ic_pass_visibility, otherwise ic_pass_visibility_off, so
    // the icon follows the state the parent passes in.
    val iconRes = if (visible) R.drawable.ic_pass_visibility else R.drawable.ic_pass_visibility_off

    // Kept in a remembered MutableState rather than a delegated var because the state object
    // itself is handed to updateFocusState to be written.
    val isPressed = remember { mutableStateOf(false) }
    // isPressed is only changed through updateFocusState on focus changes, not by clicks; while it
    // is true the toggle animates up to 1.15x.
    val scale by animateFloatAsState(targetValue = if (isPressed.value) 1.15f else 1f)

    val iconTint = colorResource(id = R.color.input_icon_secondary)
    // BlendModeColorFilter exists only from API 29 (Q); older devices get a PorterDuffColorFilter
    // with the same SRC_IN mode, which paints the icon's opaque pixels in the tint colour.
    val colorFilter: ColorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        BlendModeColorFilter(iconTint.toArgb(), BlendMode.SRC_IN)
    } else {
        PorterDuffColorFilter(iconTint.toArgb(), PorterDuff.Mode.SRC_IN)
    }

    // The width is fixed through scaledDp with a minimum height, and fillMaxHeight takes the
    // height the parent Row allows. scale comes before background, so the rounded background grows
    // together with the icon.
    Column(
        modifier = Modifier.width(scaledDp(225, context))
            .sizeIn(minHeight = 72.dpToPxFloat(context).dp)
            .fillMaxHeight()
            .scale(scale)
            .background(
                colors.backgroundColor(enabled = true).value,
                RoundedCornerShape(6.dpToPxFloat(context).dp)
            )
            .onFocusChanged { focusState -> updateFocusState(focusState, isPressed) }
            // Clickable without a visual indication
            .composed {
                // composed lets remember run inside a modifier chain, giving each use its own
                // interaction source.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = true,
                    onClickLabel = null,
                    role = null,
                    onClick = { onClick() }
                )
            }
            .focusable(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The platform filter is converted to a Compose filter so the same tint applies to
        // whichever drawable iconRes selected.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "password_visibility",
            modifier = Modifier.size(60.dpToPxFloat(context).dp, 48.dpToPxFloat(context).dp),
            colorFilter = colorFilter.asComposeColorFilter()
        )
    }
}

@Composable
fun PasswordTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String = "",
    singleLine: Boolean = false,
    placeholder: String = "",
    isError: Boolean = false,
    width: FixedWidth = FixedWidth(),
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    contentPadding: PaddingValues = PaddingValues(vertical = 10.dp)
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The flag lives here, not with the caller; it starts hidden, and the caller cannot read or
    // set it.
    var passwordVisible by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .padding(contentPadding)
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, so the field and the
        // toggle, both using fillMaxHeight, end up the same height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
        ) {
            // weight(1f) gives the field whatever width is left after the toggle's fixed width,
            // and the 15 end padding keeps its text away from the toggle. The Done and Next IME
            // actions both move focus to the next element instead of closing input.
            BasicInputField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textModifier = textModifier,
                enabled = enabled,
                // Hidden unless the toggle shows it: the field is then a password field.
                keyboardOptions = if (passwordVisible) keyboardOptions else keyboardOptions.copy(keyboardType = KeyboardType.Password),
                label = label,
                lines = if (singleLine) 1 else 0,
                placeholder = placeholder,
                isError = isError,
                width = width,
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.moveFocus(FocusDirection.Next) },
                    onNext = { focusManager.moveFocus(FocusDirection.Next) }
                ),
                contentPadding = PaddingValues(end = 15.dpToPxFloat(context).dp)
            )
            // A click recomposes both children. For example, starting hidden, one click sets
            // passwordVisible to true: the caller's keyboardOptions go through unchanged and the
            // icon switches to ic_pass_visibility.
            PasswordVisibilityToggle(
                visible = passwordVisible,
                onClick = { passwordVisible = !passwordVisible }
            )
        }
    }
}
