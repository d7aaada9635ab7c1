/*
 * Builds focus-aware buttons for the UI: two button bodies that grow to 1.15 scale while focused,
 * and a text wrapper that picks one of them. ContentButton wraps a Material Button and can request
 * focus on launch. ButtonBody draws its own background on a Column and handles clicks through
 * clickable. Each body keeps a remembered isFocused flag that onFocusChanged passes to
 * updateFocusState, and animates its scale from that flag. Both use the non-enabled colors when
 * highlighted and fall back to a scaledDp padding of 17 when no content padding is given, and
 * TextButton routes to ButtonBody only when showBorder is set.
 */
package app.error

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.contentlabel.scaledDp
import focus.updateFocusState
import androidx.compose.foundation.clickable

/* ----- Material button that grows while focused */
@Composable
fun ContentButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    colors: ButtonColors = AppStyles.welcomeButtonColors(),
    padding: PaddingValues = AppStyles.buttonPadding,
    contentPadding: PaddingValues? = null,
    shape: Shape? = null,
    focusable: Boolean = true,
    focusOnLaunch: Boolean = false,
    buttonModifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Read once per composition and passed to scaledDp for the fallback content padding.
    val context = LocalContext.current

    // Remembered so the same source survives recomposition; it is handed only to focusable, not to
    // Button.
    val interactionSource = remember { MutableInteractionSource() }
    // Remembered so the requester attached in the modifier chain stays the one that LaunchedEffect
    // calls requestFocus on.
    val focusRequester = remember { FocusRequester() }
    // With focusOnLaunch the button takes focus once, when it first enters the composition.
    if (focusOnLaunch) {
        // The Unit key means a recomposition, even with focusOnLaunch still true, does not request
        // focus again.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
    // Starts false; in this code only the onFocusChanged callback below changes it, through
    // updateFocusState.
    val isFocused = remember { mutableStateOf(false) }
    // Scale the button up while it has focus
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)

    // A highlighted button uses the non-enabled colors of [colors] in every state
    val buttonColors = if (highlighted) {
        // Example: if colors gives grey for the disabled state, a highlighted button is grey
        // whether enabled is true or false, because the enabled and disabled slots both get that
        // value.
        ButtonDefaults.buttonColors(
            backgroundColor = colors.backgroundColor(false).value,
            disabledBackgroundColor = colors.backgroundColor(false).value,
            contentColor = colors.contentColor(false).value,
            disabledContentColor = colors.contentColor(false).value
        )
    } else {
        colors
    }

    // A caller's contentPadding wins; only null falls back to vertical padding derived from 17
    // through scaledDp.
    val resolvedContentPadding = contentPadding ?: PaddingValues(vertical = scaledDp(17, context))
    // This is the same shape fallback that ButtonBody uses, so both bodies have matching corners
    // unless a shape is passed.
    val resolvedShape = shape ?: RoundedCornerShape(scaledDp(8.8, LocalContext.current))

    // Order matters: scale comes before padding, so the outer padding is scaled with the button.
    // Because scale is a drawing transform, layout size is unchanged, so a 200 dp wide button
    // draws about 230 dp wide when focused and can overlap its neighbours. onFocusChanged sits
    // above focusRequester and focusable so it sees that node's focus, and focusable is off if
    // either enabled or focusable is false.
    val modifierWithExtras = modifier
        .fillMaxWidth()
        .scale(scale)
        .onFocusChanged { focusState ->
            updateFocusState(focusState, isFocused)
        }
        .padding(padding)
        .focusRequester(focusRequester)
        .focusable(enabled && focusable, interactionSource)
        .then(buttonModifier)

    // enabled is also passed to Button, which uses it to pick the enabled or disabled slot of
    // buttonColors.
    Button(
        onClick = onClick,
        modifier = modifierWithExtras,
        enabled = enabled,
        shape = resolvedShape,
        colors = buttonColors,
        contentPadding = resolvedContentPadding,
        content = {
            content()
        }
    )
}

/* ----- Predefined button composables */
@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    colors: ButtonColors = AppStyles.welcomeButtonColors(),
    textStyle: TextStyle = AppStyles.robotoTextStyle(),
    padding: PaddingValues = AppStyles.buttonPadding,
    contentPadding: PaddingValues? = PaddingValues(vertical = 8.dp),
    shape: Shape? = null,
    contentModifier: Modifier = Modifier,
    showBorder: Boolean = false,
    focusable: Boolean = true,
    focusOnLaunch: Boolean = false,
    buttonModifier: Modifier = Modifier
) {
    // Only this branch sets the text color explicitly, from colors.contentColor(enabled).
    if (showBorder) {
        // This call does not pass focusable, focusOnLaunch or buttonModifier, so those arguments
        // have no effect while showBorder is true.
        ButtonBody(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            highlighted = highlighted,
            colors = colors,
            padding = padding,
            contentPadding = contentPadding,
            shape = shape,
            contentModifier = contentModifier,
            content = {
                Text(
                    text = text,
                    color = colors.contentColor(enabled).value,
                    style = textStyle
                )
            }
        )
    } else {
        // The default contentPadding here is 8 dp vertical, so ContentButton's scaledDp fallback
        // is used only when the caller passes null.
        ContentButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            highlighted = highlighted,
            colors = colors,
            padding = padding,
            contentPadding = contentPadding,
            shape = shape,
            focusable = focusable,
            focusOnLaunch = focusOnLaunch,
            buttonModifier = buttonModifier,
            content = {
                Text(
                    text = text,
                    style = textStyle
                )
            }
        )
    }
}

/* ----- Column-based button drawn with its own background and click handling */
@Composable
fun ButtonBody(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    colors: ButtonColors = AppStyles.welcomeButtonColors(),
    padding: PaddingValues = AppStyles.buttonPadding,
    contentPadding: PaddingValues? = null,
    shape: Shape? = null,
    contentModifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // In this function it is used only for the scaledDp content padding fallback; the shape
    // fallback reads LocalContext.current itself.
    val context = LocalContext.current

    val interactionSource = remember { MutableInteractionSource() }
    // This uses the same focus-to-scale mechanism as ContentButton but has no FocusRequester, so
    // this body cannot take focus on launch.
    val isFocused = remember { mutableStateOf(false) }
    // Scale the button up while it has focus
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)

    // A highlighted button uses the non-enabled colors of [colors] in every state
    val buttonColors = if (highlighted) {
        ButtonDefaults.buttonColors(
            backgroundColor = colors.backgroundColor(false).value,
            disabledBackgroundColor = colors.backgroundColor(false).value,
            contentColor = colors.contentColor(false).value,
            disabledContentColor = colors.contentColor(false).value
        )
    } else {
        colors
    }

    // The outer Column carries the background and the inner Column takes this padding, so the
    // padding lies inside the drawn shape.
    val resolvedContentPadding = contentPadding ?: PaddingValues(vertical = scaledDp(17, context))

    // Padding comes before background, so the padding lies outside the drawn shape. clickable
    // comes before focusable, so its node is the one that takes focus and gets the remote's OK.
    val modifierWithExtras = modifier
        .fillMaxWidth()
        .scale(scale)
        .onFocusChanged { focusState ->
            updateFocusState(focusState, isFocused)
        }
        .padding(padding)
        .background(
            buttonColors.backgroundColor(enabled).value,
            shape ?: RoundedCornerShape(scaledDp(8.8, LocalContext.current))
        )
        .clickable(enabled = enabled, onClickLabel = null, role = null, onClick = onClick)
        .focusable(enabled, interactionSource)

    // The outer Column carries focus, click, background and scale, and centres the inner Column
    // within them.
    Column(
        modifier = modifierWithExtras,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentModifier is applied after the padding and fillMaxWidth, so it acts inside the
        // padded area.
        Column(
            modifier = Modifier
                .padding(resolvedContentPadding)
                .fillMaxWidth()
                .then(contentModifier),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Content is placed in a centred Column, so several children stack vertically rather
            // than side by side.
            content()
        }
    }
}
