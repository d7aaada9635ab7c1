/*
 * Draws a fixed-size text button sized in scaled units, with one local focus flag that drives both
 * its scale animation and its background colour. On every focus change, the caller's
 * restartTimerContinuePlayback runs first and then the flag updates; onClick runs on press.
 */
package app.channeloptions

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

/**
 * Button that grows and turns red while focused; every focus change
 * also restarts the playback timer.
 */
@Composable
fun TextButton(
    textButton: String,
    onClick: () -> Unit,
    restartTimerContinuePlayback: () -> Unit
) {
    // Kept across recompositions and false at first, so the button first draws gray at normal
    // size.
    var isFocus by remember { mutableStateOf(false) }
    // Eases to 1.15 on focus, so the 509 by 72 box draws at about 585 by 83 while its layout size
    // stays the same.
    val scale by animateFloatAsState(targetValue = if (isFocus) 1.15f else 1.0f)
    val backgroundColor = colorResource(R.color.base_gray_button)
    val backgroundColorOnFocus = colorResource(R.color.base_red_button)
    val textColorText = colorResource(R.color.text_white)

    // Padding comes before size, so the 13-unit margin lies outside the 509 by 72 box, and the
    // scale is applied after both.
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .padding(scaledDp(13f))
            .size(scaledDp(509f), scaledDp(72f))
            .scale(scale)
            .onFocusChanged {
                // Runs on losing focus as well as gaining it, so moving away from the button also
                // restarts the timer.
                restartTimerContinuePlayback()
                isFocus = it.isFocused
            },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (isFocus) backgroundColorOnFocus else backgroundColor,
            contentColor = textColorText
        ),
        content = {
            val robotoBold = FontFamily(
                Font(R.font.roboto_thin, weight = FontWeight.Thin),
                Font(R.font.roboto_regular, weight = FontWeight.Normal),
                Font(R.font.roboto_medium, weight = FontWeight.Medium),
                Font(R.font.roboto_bold, weight = FontWeight.Bold),
            )
            Text(
                text = textButton,
                fontSize = scaledSp(32f),
                fontWeight = FontWeight.Bold,
                fontFamily = robotoBold,
                style = MaterialTheme.typography.subtitle1,
            )
        }
    )
}
