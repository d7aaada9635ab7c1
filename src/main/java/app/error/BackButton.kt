/*
 * Draws a focusable back button: a back icon followed by a translated return label, on a rounded
 * background colored by AppStyles. Focus changes update a local flag, which animates the row's
 * scale between 1 and 1.15. When focus is gained, the flag update also calls onFocus. Clicks go
 * through RawActionForwarder to onClick without a ripple. All sizes pass through scaledDp and
 * scaledSp with the current context. The icon and text modifiers fall back to defaults when they
 * are null.
 */
package app.error

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R

@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconModifier: Modifier? = null,
    textModifier: Modifier? = null,
    onFocus: (() -> Unit)? = null
) {
    val context = LocalContext.current

    // Reads the configuration from the shared SessionRepository instance; here it is used only to
    // translate the label.
    val config: ApaConfiguration = SessionRepository.instance.sdk

    val colors = AppStyles.grayButtonColors()

    // Held across recompositions by remember and changed only by the onFocusChanged handler below.
    var isFocused by remember { mutableStateOf(false) }

    // Animates toward 1.15 while focused and back to 1 otherwise; for example, the 48 scaled-dp
    // minimum height draws at about 55 when focused.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.15f else 1f
    )

    // valores por defecto si no se inyectan
    val finalIconModifier = iconModifier
        ?: Modifier.size(scaledDp(30, context), scaledDp(24, context))

    // Default leaves a 24 scaled-dp gap between the icon and the label.
    val finalTextModifier = textModifier
        ?: Modifier.padding(start = scaledDp(24, context))

    Box(
        modifier = modifier
    ) {

        // Modifier order matters: scale and background come before padding, so the background
        // covers the padded content, and onFocusChanged sits before focusable so it observes that
        // node's focus.
        Row(
            modifier = Modifier
                .sizeIn(minHeight = scaledDp(48, context))
                .scale(scale)
                .background(
                    color = colors.backgroundColor(true).value,
                    shape = RoundedCornerShape(scaledDp(6.6, context))
                )
                .padding(horizontal = scaledDp(24, context))
                .onFocusChanged {
                    // Recorded on every focus change so the scale follows both gaining and losing
                    // focus, while onFocus fires only on gain.
                    isFocused = it.isFocused
                    if (it.isFocused) {
                        onFocus?.invoke()
                    }
                }
                // click handling without ripple indication
                .composed {
                    // composed lets clickable keep its own remembered interaction source; null
                    // indication removes the press ripple.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = true,
                        onClick = RawActionForwarder(onClick)
                    )
                }
                .focusable(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(
                    id = R.drawable.ic_back
                ),
                contentDescription = "back",
                modifier = finalIconModifier
            )

            // Rebuilds a Compose FontFamily from the provider's font list, mapping each entry's
            // resource id, weight and style, on every composition of this row.
            val fontFamily= TypefaceProvider
            val textFontFamily = FontFamily(
                fontFamily.fonts.map { font ->
                    Font(font.resId, font.weight.fontWeight, font.style.fontStyle)
                }
            )

            // Line height equals the 29 scaled-sp font size, so the label adds no extra leading.
            Text(
                text = config.translate(
                    "top_head_option_button_return"
                ),
                modifier = finalTextModifier,
                color = colors.contentColor(true).value,
                fontSize = scaledSp(29, context),
                fontWeight = FontWeight.ExtraBold,
                fontFamily = textFontFamily,
                lineHeight = scaledSp(29, context)
            )
        }
    }
}
