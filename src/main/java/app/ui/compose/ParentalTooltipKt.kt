/*
 * Shows a validation tooltip in a Popup: a left-pointing triangular arrow beside a rounded box in
 * the error colour, holding a bold title and two bulleted lines of translated text.
 * showValidationTooltip composes nothing unless showTooltip is true and isValid is false. It reads
 * its texts from the object returned by SessionRepository.instance.getSdk() and gets the arrow
 * from drawArrow. An onPlaced callback stores the parent's placed size in remembered state.
 */
package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.Popup
import com.alrarix.clarovideo_atv.R
import app.config2.SessionRepository

/**
 * Fills a triangle in the given colour on a Canvas of width by height minus 1 dp, then rotates it
 * 270 degrees.
 */
@Composable
fun drawArrow(
    width: Dp,
    height: Dp,
    color: Color,
    modifier: Modifier = Modifier
) {

    // rotate turns the drawing about the canvas centre but leaves the layout size unchanged, so 15
    // dp inputs take a 15 by 14 dp slot.
    Canvas(

        modifier = modifier
            .width(width)
            .height(height - 1.dp)
            .rotate(270f)
    ) {

        //canvas by default start to draw from top to bottom
        // Upward triangle; the 270 degree rotation makes it point to the left
        val path = Path()
        // The apex is at top centre and the base runs along the bottom; at density 2 with 15 dp
        // inputs the points are (15, 0), (30, 30) and (0, 30) px.
        path.moveTo(width.toPx() / 2f, 0f)
        path.lineTo(width.toPx(), height.toPx())
        path.lineTo(0f, height.toPx())

        // drawPath fills by default, which closes the open three-point path into a solid triangle.
        drawPath(
            path = path,
            color = color,
        )
    }

}

@Composable
fun showValidationTooltip(
    showTooltip: Boolean,
    isValid: Boolean
) {
    // When either condition fails, nothing here is composed, so the remembered arrowSize is
    // dropped and starts again from Size.Zero the next time the tooltip shows.
    if (showTooltip) {
        if (!isValid) {

            val config = SessionRepository.instance.getSdk()
            // Written by the onPlaced callback below; each write triggers recomposition of this
            // scope.
            var arrowSize by remember { mutableStateOf(Size.Zero) }
            val density = LocalDensity.current
            with(density) { arrowSize.width.toDp() }
            arrowSize.height
            // 15 times 0.7 gives 10.5 dp, so the arrow below is shifted 10.5 minus 8, which is 2.5
            // dp right and 5 dp down.
            val arrowOffset = (15.dp.value * 0.7).dp

            // Converts the parent's integer pixel size to a float Size each time this Box is
            // placed.
            val modifier =
                Modifier.onPlaced { coordinates ->
                    arrowSize = coordinates.parentLayoutCoordinates!!.size.toSize()
                }

            Box(
                modifier = modifier
            ) {

                // Without alignment or offset arguments, the Popup is positioned against the
                // enclosing Box and drawn in its own window above other content.
                Popup {

                    Row {

                        // Being first in the Row puts the arrow left of the message box. offset
                        // moves only the drawing, not the Row layout.
                        drawArrow(
                            width = 15.dp,
                            height = 15.dp,
                            color = colorResource(R.color.input_background_error),
                            modifier = Modifier.offset(arrowOffset - 8.dp, 5.dp)
                        )

                        // The box is a fixed 300 dp wide. Clipping here rounds the corners of the
                        // background that the inner Column draws.
                        Box(
                            modifier = Modifier
                                .width(300.dp)
                                .clip(RoundedCornerShape(5.dp))
                        ) {

                            // Padding comes after background, so the error colour also fills the
                            // 10 by 6 dp padding.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(colorResource(R.color.input_background_error))
                                    .padding(horizontal = 10.dp, vertical = 6.dp)
                            ) {

                                // Translated by key and bolded; its 4 dp bottom padding separates
                                // it from the bullets.
                                val title = config.translate("kids_tooltip_title_label")
                                Text(
                                    text = title,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 4.dp),
                                    color = Color.Black,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                // The bullet character is prepended to the translated text, and 2
                                // dp spacing separates it from the next line.
                                val parentalRestrictionLabelValidation =
                                    "● " + config.translate("kids_tooltip_parentalRestriction_label_validation")
                                Text(
                                    text = parentalRestrictionLabelValidation,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 2.dp),
                                    color = Color.Black,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal
                                )

                                val additionalRestrictionsLabelValidation =
                                    "● " + config.translate("kids_tooltip_additionalRestrictions_label_validation")
                                // The last line has no bottom padding; the Column's 6 dp vertical
                                // padding closes the box.
                                Text(
                                    text = additionalRestrictionsLabelValidation,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = Color.Black,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal
                                )

                            }

                        }
                    }
                }
            }
        }

    }
}
