/*
 * Draws a full-width banner row for a ticker variant. A weight-1 message area on the left shows
 * the variant's first line, accept label and second line, and two fixed-size buttons on the right
 * show the accept and cancel labels and forward clicks to onAccept and onCancel. The composable
 * keeps no state of its own: the variant and both callbacks come from the caller, and every label
 * is read from the variant on each recomposition. Most sizes go through toScaledDp or toScaledSp
 * with the current context.
 */
package app.weltator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.contentlabel.toScaledDp
import app.contentlabel.toScaledSp
import app.typeface.TypefaceProvider
import app.weltator.TickerViewModel.TickerVariant
import app.ui.compose.RobotoText
import app.error.AppStyles
import app.error.TextButton
import com.alrarix.clarovideo_atv.R

@Composable
fun TickerBar(variant: TickerVariant?, onAccept: () -> Unit, onCancel: () -> Unit) {
    val context = LocalContext.current
    // The accept label sits between the two lines, so the sentence names the same text that the
    // first button shows. With a null variant, each of the three slots renders as the word null,
    // while the buttons fall back to empty text.
    val ticker = "${variant?.getFirstLine()} ${variant?.getNextLabel()} ${variant?.getSecondLine()}"

    // Horizontal padding is scaled with the context, but the inner rows use plain dp for their top
    // and bottom padding, so vertical spacing does not follow the scaling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.welcome_snack_bar))
            .padding(horizontal = 41.toScaledDp(context)),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Message text takes the remaining width next to the buttons
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = 7.toScaledDp(context), top = 22.dp, end = 48.toScaledDp(context), bottom = 12.dp)
        ) {

            // The size is converted to a whole number before it is passed on, so any fraction is
            // dropped; for example, a scaled value of 32.7 becomes 32.
            RobotoText(
                text = ticker,
                modifier = Modifier,
                colorRes = R.color.text_white,
                textSize = 32.toScaledSp(context).value.toInt(),
                fontWeight = FontWeight.Bold,
                textStyle = TextStyle(letterSpacing = 0.35.toScaledSp(context))
            )
        }

        // This row has no weight, so it takes the width of the two 150-unit buttons plus the
        // spacer, and the message row gets whatever remains.
        Row(
            modifier = Modifier
                .padding(top = 16.dp, end = 10.toScaledDp(context), bottom = 12.dp)
        ) {

            // Both buttons share identical colors, text style, padding and shape, so any styling
            // change has to be made in both places to keep them matching.
            TextButton(
                text = variant?.getNextLabel() ?: "",
                onClick = { onAccept() },
                modifier = Modifier
                    .height(48.toScaledDp(context))
                    .width(150.toScaledDp(context)),
                colors = AppStyles.welcomeButtonColors(),
                textStyle = TextStyle(
                    fontFamily = TypefaceProvider.fontFamily(),
                    fontSize = 29.04.toScaledSp(context),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 29.04.toScaledSp(context)
                ),
                padding = PaddingValues(0.dp),
                contentPadding = PaddingValues(vertical = 9.toScaledDp(context), horizontal = 20.toScaledDp(context)),
                shape = RoundedCornerShape(6.6.toScaledDp(context)),
                focusable = true
            )

            // Only the spacer's width separates the buttons; its 24-unit height is smaller than
            // the 48-unit buttons, so it does not change the row height.
            Spacer(modifier = Modifier.size(24.toScaledDp(context)))

            TextButton(
                text = variant?.getCancelLabel() ?: "",
                onClick = { onCancel() },
                modifier = Modifier
                    .height(48.toScaledDp(context))
                    .width(150.toScaledDp(context)),
                colors = AppStyles.welcomeButtonColors(),
                textStyle = TextStyle(
                    fontFamily = TypefaceProvider.fontFamily(),
                    fontSize = 29.04.toScaledSp(context),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 29.04.toScaledSp(context)
                ),
                padding = PaddingValues(0.dp),
                contentPadding = PaddingValues(vertical = 9.toScaledDp(context), horizontal = 20.toScaledDp(context)),
                shape = RoundedCornerShape(6.6.toScaledDp(context)),
                focusable = true
            )
        }
    }
}
