/*
 * Draws a rounded, translucent hint bar at the bottom center of the space it is given, but only
 * while visible is true. The bar holds a title text, then a home glyph layered over a circle, then
 * a subtitle text. Both texts are looked up through the session's translator first and fall back
 * to local string resources when the lookup returns an empty string. The device manufacturer
 * decides which title key and which fallback are used, and other devices always use the local
 * title.
 */
package app.episode.ui

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun PressAndGalnoRel(
    visible: Boolean,
) {
    // When visible is false nothing is emitted, so the hint takes no space and no translation
    // lookup runs.
    if (visible) {
        val translator = SessionRepository.getInstance().sdk

        // Fire TV devices show a translated label, falling back to a local string
        val textTitle = if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
            translator.translate("generic_alert_pressAndHold_label")
                .ifEmpty { stringResource(R.string.hold_and_press_1_firetv) }
        } else {
            stringResource(R.string.hold_and_press_1_androidtv)
        }

        // The subtitle follows the same translated-then-local order on every device, regardless of
        // manufacturer.
        val textSubtitle =
            translator.translate("generic_alert_pressAndHold_label_2")
                .ifEmpty { stringResource(R.string.hold_and_press_2) }

        // The box fills its parent so that BottomCenter places the bar at the bottom edge, lifted
        // 2dp by the bottom padding.
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = 2.dp),
            contentAlignment = Alignment.BottomCenter
        ) {

            // The background is applied before the padding, so the 2dp inset lies inside the
            // rounded backdrop rather than around it.
            Row(
                modifier = Modifier
                    .background(
                        colorResource(R.color.background_transparent_options),
                        RoundedCornerShape(scaledDp(10f))
                    )
                    .padding(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RobotoText(
                    textTitle,
                    modifier = Modifier.padding(start = 2.dp),
                    colorRes = R.color.text_white,
                    textSize = 10,
                    fontWeight = FontWeight.Normal
                )

                // Home button icon drawn over a circle
                Box(
                    modifier = Modifier.width(15.dp).height(15.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Box paints its children in order, so the 13dp circle is drawn first and the
                    // 9dp home glyph, centered in the same 15dp box, lands on top. A null
                    // contentDescription marks both icons as decorative.
                    Icon(
                        painterResource(R.drawable.circle_ic),
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Color.White
                    )

                    Icon(
                        painterResource(R.drawable.ic_home),
                        contentDescription = null,
                        modifier = Modifier.size(9.dp),
                        tint = Color.White
                    )
                }

                RobotoText(
                    textSubtitle,
                    modifier = Modifier.padding(end = 2.dp),
                    colorRes = R.color.text_white,
                    textSize = 10,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
