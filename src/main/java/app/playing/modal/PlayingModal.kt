/*
 * Draws the continue-or-restart prompt as a translated title centred on screen, above two stacked
 * buttons that each call the handler they were given. The title and both labels come from the
 * session SDK's translate with fixed keys. Every size passes through DimensionHelper before use.
 */
package app.playing.modal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.contentlabel.DimensionHelper
import app.config2.SessionRepository
import app.endplayer.TextButton

import com.alrarix.clarovideo_atv.R

/**
 * Both defaults are shared no-op singletons, so a caller that leaves out a handler gets a button
 * that does nothing.
 */
@Composable
internal fun ShowOptions(
    fromNow: () -> Unit = DefaultFromNowAction.instance,
    fromStart: () -> Unit = DefaultFromStartAction.instance
) {
    // The SDK is fetched from the session singleton on each composition rather than passed in.
    val sdk = SessionRepository.getInstance().sdk
    val context = LocalContext.current
    val title = sdk.translate("playing_modal_title_label")

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = title,
                fontSize = DimensionHelper.spToPx(36f, context).sp,
                color = colorResource(id = R.color.text_white)
            )
            // The gap between title and buttons is 64, double the 32 gap between the two buttons.
            Spacer(modifier = Modifier.height(DimensionHelper.dpToPx(64f, context, true).dp))
            // The first option gets the red background. Both buttons use padding of 500 by 72 and
            // a font size of 32 before conversion.
            TextButton(
                sdk.translate("playing_modal_option_button_fromNow"),
                horizontalPadding = DimensionHelper.dpToPx(500f, context, true).toInt(),
                verticalPadding = DimensionHelper.dpToPx(72f, context, true).toInt(),
                buttonColors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.base_red_button)),
                fontSize = DimensionHelper.spToPx(32f, context).toInt(),
                onClick = fromNow
            )
            Spacer(modifier = Modifier.height(DimensionHelper.dpToPx(32f, context, true).dp))
            // Sized like the first button and differs only in label, gray color and handler.
            TextButton(
                sdk.translate("playing_modal_option_button_fromTheStart"),
                horizontalPadding = DimensionHelper.dpToPx(500f, context, true).toInt(),
                verticalPadding = DimensionHelper.dpToPx(72f, context, true).toInt(),
                buttonColors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.base_gray_button)),
                fontSize = DimensionHelper.spToPx(32f, context).toInt(),
                onClick = fromStart
            )
        }
    }
}
