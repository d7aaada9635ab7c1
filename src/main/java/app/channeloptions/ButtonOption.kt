/*
 * Draws one full-width option row that reacts to focus. ButtonOption tracks its own focus state,
 * turns it into a background color and passes that to CustomOptionsButton, a clickable Surface
 * that lays its content out in a Row with a horizontal arrangement the caller picks. The row shows
 * an optional leading icon, the label, and a trailing check icon when selected. When both selected
 * and checked are true, the row requests focus once after it first enters composition, so that
 * option starts out focused.
 */
package app.channeloptions

import android.content.res.Resources
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledDp
import font.AppFont
import font.AppFontWeight

@Composable
fun ButtonOption(
    textButton: String,
    // Scales the default text size down on screens shorter than 1080 px.
    textSize: TextUnit = run {
        val context = LocalContext.current
        val resources = context.resources
        // Divides 32 by the font scaled density, so with scaledDensity 2.0 the base size is 16.
        val density = 32f / resources.displayMetrics.scaledDensity
        // Reads the height from the system display metrics rather than from the context's
        // resources.
        val systemResources = Resources.getSystem()
        val screenHeight = systemResources.displayMetrics.heightPixels
        // For a 720 px screen with base 16: 720 * 100 / 1080 = 66.67, then / 100 = 0.667, then
        // times 16 = 10.67, which toInt truncates to 10.sp. At 1080 px or more, the base size is
        // kept unchanged.
        if (screenHeight < 1080.0f) {
            ((screenHeight * 100 / 1080.0f) / 100) * density
        } else {
            density
        }
    }.toInt().sp,
    onClick: () -> Unit,
    iconRes: Int? = null,
    selected: Boolean = false,
    checked: Boolean = false,
    onFocusGained: () -> Unit = {}
) {
    // rememberSaveable keeps the flag across configuration changes. Only onFocusChanged and the
    // LaunchedEffect below write it.
    val isFocused = rememberSaveable { mutableStateOf(false) }

    val focusRequester = remember { FocusRequester() }

    // onFocusGained runs inside composition, so it fires on every recomposition while the row is
    // focused, not only when focus arrives.
    val color = if (isFocused.value) {
        onFocusGained.invoke()
        colorResource(R.color.option_focused)
    } else {
        colorResource(R.color.transparent)
    }

    // elevation null gives 0.dp and RoundedCornerShape(0) gives square corners. The bottom padding
    // sits in the modifier passed to the Surface, ahead of the Surface's own background. The
    // focusRequester is attached here so the LaunchedEffect can target this row.
    CustomOptionsButton(
        horizontalArrangement = Arrangement.Start,
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { state ->
                isFocused.value = state.isFocused
            }
            .padding(bottom = 10.dp)
            .focusRequester(focusRequester),
        elevation = null,
        shape = RoundedCornerShape(0),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = color,
            contentColor = colorResource(R.color.text_white)
        )
    ) {
        // SpaceEvenly spreads the icon-and-label group and the optional check icon across the full
        // width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Color.Unspecified leaves the drawable's own colors untinted.
                if (iconRes != null) {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(scaledDp(56f)),
                        tint = Color.Unspecified
                    )
                }
                // The family is built from AppFont entries mapped to Compose Font objects.
                // FontWeight.Normal then picks whichever entry carries that weight.
                Text(
                    text = textButton,
                    modifier = Modifier.padding(start = 10.dp, top = 3.dp, bottom = 3.dp),
                    fontSize = textSize,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(
                        listOf(
                            AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                            AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                            AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                            AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                        ).map { font ->
                            Font(font.resId, font.weight.fontWeight, font.style.fontStyle)
                        }
                    ),
                    textAlign = TextAlign.Left
                )
            }
            // The check mark depends only on selected. checked has no effect on it.
            if (selected) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_checked),
                    contentDescription = null,
                    modifier = Modifier
                        .height(scaledDp(40f))
                        .align(Alignment.CenterVertically),
                    tint = Color.Unspecified
                )
            }
        }
    }

    // Keyed on Unit, so it runs once per entry into composition, after the modifiers are attached.
    // Setting isFocused directly paints the focused color without waiting for the onFocusChanged
    // callback.
    LaunchedEffect(Unit) {
        // Takes focus on first composition when both flags are set.
        if (selected && checked) {
            focusRequester.requestFocus()
            isFocused.value = true
        }
    }
}

/**
 * A Surface-based button whose content Row takes a caller-supplied horizontal arrangement. It
 * needs the experimental clickable Surface overload, hence the opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomOptionsButton(
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // The ButtonColors states are resolved against enabled, so a disabled button gets the disabled
    // content and background colors.
    val contentColor = colors.contentColor(enabled)
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        color = colors.backgroundColor(enabled).value,
        contentColor = contentColor.value.copy(alpha = 1f),
        elevation = elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp,
        interactionSource = interactionSource,
        enabled = enabled
    ) {
        // The Surface gets the content color at full alpha, while the real alpha is supplied
        // through LocalContentAlpha, so the Icon and Text inside apply it themselves.
        CompositionLocalProvider(LocalContentAlpha provides contentColor.value.alpha) {
            Row(
                Modifier.padding(contentPadding),
                horizontalArrangement = horizontalArrangement,
                verticalAlignment = Alignment.CenterVertically,
                content = content
            )
        }
    }
}
