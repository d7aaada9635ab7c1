/*
 * Draws a small label: two white texts with a white check icon between them, in a row on a rounded
 * background. The outer Box only positions that row within the caller's modifier using
 * contentAlignment. The row has no size modifier, so it wraps its content.
 */
package app.ui.option

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledDp

/**
 * Only the bottom gets padding by default (2dp). textSize is handed to RobotoText as an Int, while
 * iconSize is read as dp.
 */
@Composable
fun optionCard(
    modifierBox: Modifier,
    contentAlignment: Alignment,
    descriptionOne: String,
    descriptionTwo: String,
    backgroundColor: Color = colorResource(id = R.color.background_transparent_options),
    contentPadding: PaddingValues = PaddingValues(
        bottom = 2.dp
    ),
    textSize: Int = 16,
    iconSize: Float = 22f

    ) {

    Box(
        modifier = modifierBox, contentAlignment = contentAlignment
    ) {
        // Text, check icon and text laid out in one line on a rounded background
        Row(
            modifier = Modifier
                .background(backgroundColor, RoundedCornerShape(scaledDp(24f)))
                .padding(contentPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each text has 4dp on both sides, so it sits 4dp from the icon and 4dp inside the
            // row's padding.
            RobotoText(
                descriptionOne, Modifier.padding(start = 4.dp, end = 4.dp), R.color.text_white, textSize, FontWeight.Normal
            )
            // With a null contentDescription, accessibility services skip the icon, and only the
            // two texts are announced.
            Icon(
                painterResource(id = R.drawable.ic_option_ok),
                contentDescription = null,
                modifier = Modifier.size(iconSize.dp),
                tint = Color.White
            )
            RobotoText(
                descriptionTwo, Modifier.padding(start = 4.dp, end = 4.dp), R.color.text_white, textSize, FontWeight.Normal
            )
        }
    }
}
