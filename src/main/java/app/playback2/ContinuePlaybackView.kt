/*
 * Shows a full-screen overlay that asks the viewer whether to keep watching, with two buttons that
 * zoom when focused. ContinuePlaybackModal draws a Popup only while visible is true: a dimmed
 * backdrop, a logo asset, a translated title and two ContinuePlaybackButton instances stacked in a
 * column. The first button takes initial focus through a LaunchedEffect and calls onContinue. The
 * second calls onResult(false). Both pass focus gains to the shared onFocus callback, and widths
 * and text sizes shrink against a 1080 px reference height read from the system display metrics.
 */
package app.playback2

import android.content.res.Resources
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.config2.SessionRepository
import app.error.AppStyles
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import app.contentlabel.scaledDp
import com.alrarix.clarovideo_atv.R

/**
 * Button that scales to 115% while focused, reports each focus gain through onFocus, and can claim
 * focus on first composition when isFocused is true.
 */
@Composable
fun ContinuePlaybackButton(
    onClick: () -> Unit = {},
    onFocus: () -> Unit = {},
    textButton: String,
    colors: ButtonColors,
    isFocused: Boolean = false
) {
    // Seeded from isFocused only at first composition, because remember has no key, so a later
    // change to isFocused does not reset it.
    var focused by remember { mutableStateOf(isFocused) }
    val scale by animateFloatAsState(targetValue = if (focused) 1.15f else 1.0f)
    val focusRequester = remember { FocusRequester() }
    Column(modifier = Modifier.padding(bottom = 5.dp)) {
        val context = LocalContext.current
        val densityDpi = (context?.resources ?: Resources.getSystem()).displayMetrics.densityDpi
        // Turns 559 px into dp by dividing by densityDpi/160; at 320 dpi this gives 559 / 2 =
        // 279.5 dp.
        val baseWidth = 559f / (densityDpi.toFloat() / 160)
        // Height comes from system resources rather than the context. At 720 px the factor is 720
        // * 100 / 1080 / 100 ≈ 0.667, so 279.5 dp becomes about 186 dp.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        // Shrinks proportionally on screens shorter than 1080 px.
        val buttonWidth = if (heightPixels < 1080f) baseWidth * (heightPixels * 100 / 1080f / 100) else baseWidth
        Button(
            onClick = { onClick() },
            modifier = Modifier
                .width(buttonWidth.dp)
                .scale(scale)
                .onFocusChanged { state ->
                    focused = state.isFocused
                    // Only a gain of focus fires onFocus; losing focus just shrinks the button
                    // back.
                    if (focused) {
                        onFocus()
                    }
                }
                .focusRequester(focusRequester),
            colors = colors
        ) {
            val textContext = LocalContext.current
            // 36.5f.toInt() truncates to 36 before the division, so with scaledDensity 2.0 the
            // base size is 18.
            val baseSize = 36.5f.toInt() / textContext.resources.displayMetrics.scaledDensity
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // Same height scaling as the width, then truncated to Int; at 720 px, 18 * 0.667 ≈ 12.
            val textSize = (if (screenHeight < 1080f) baseSize * (screenHeight * 100 / 1080f / 100) else baseSize).toInt()
            RobotoText(
                text = textButton,
                modifier = Modifier,
                colorRes = R.color.text_white,
                textSize = textSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
    // Keyed on Unit, so it runs once after first composition, when the focusRequester modifier is
    // attached. Setting focused here starts the zoom even before onFocusChanged reports.
    LaunchedEffect(Unit) {
        if (isFocused) {
            focusRequester.requestFocus()
            focused = true
        }
    }
}

/**
 * Modal whose two buttons lead to onContinue or onResult(false); onResult is never called with
 * true here.
 */
@Composable
fun ContinuePlaybackModal(
    visible: Boolean,
    onContinue: () -> Unit = {},
    onResult: (Boolean) -> Unit = {},
    onFocus: () -> Unit = {},
) {
    // Read on every recomposition, even when hidden; it supplies the logo asset and all translated
    // labels.
    val sdk = SessionRepository.getInstance().getSdk()

    if (visible) {
        Popup(
            alignment = Alignment.Center,
            properties = PopupProperties(focusable = true, dismissOnBackPress = false)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f))
            ) {
                Box(
                    modifier = Modifier.padding(start = scaledDp(91f), top = scaledDp(52f)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    AvatarImage(
                        urlImage = sdk.getAsset("claro_logo_red_white") ?: "",
                        contentDescription = null,
                        modifier = Modifier
                            .size(scaledDp(245f), scaledDp(51f)),
                        scale = ContentScale.Fit
                    )
                }
                val context = LocalContext.current
                // 40 divided by scaledDensity, e.g. 20 at density 2.0, then scaled by height to
                // about 13 at 720 px.
                val baseSize = 40f.toInt() / context.resources.displayMetrics.scaledDensity
                val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                // Shrinks proportionally on screens shorter than 1080 px.
                val titleSize = (if (heightPixels < 1080f) baseSize * (heightPixels * 100 / 1080f / 100) else baseSize).toInt()
                RobotoText(
                    text = sdk.translate("continuePlayback_modal_title_label"),
                    modifier = Modifier
                        .padding(top = 50.dp)
                        .align(Alignment.CenterHorizontally),
                    colorRes = R.color.text_white,
                    textSize = titleSize,
                    fontWeight = FontWeight.Bold
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 30.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Column {

                        // The only button created with isFocused = true, so it is the default
                        // target when the modal opens.
                        ContinuePlaybackButton(
                            onClick = onContinue,
                            textButton = sdk.translate("continuePlayback_modal_option_button_continueToSee"),
                            onFocus = onFocus,
                            colors = AppStyles.welcomeButtonColors(),
                            isFocused = true
                        )

                        ContinuePlaybackButton(
                            onClick = { onResult(false) },
                            textButton = sdk.translate("continuePlayback_modal_option_button_back"),
                            onFocus = onFocus,
                            colors = AppStyles.grayButtonColors()
                        )
                    }
                }
            }
        }
    }
}
