/*
 * Draws one focusable talent card for a horizontal list, showing a circle-cropped image loaded
 * with Coil, the talent's name and a role label translated through the session SDK. A remembered
 * wasLastClicked flag drives the card's scale animation. The click handler sets that flag and then
 * passes the item to onItemClick, while each focus change passes the flag to updateFocusState. The
 * row's shared LazyListState and this card's index go to dpadNavigation, so the card takes part in
 * the row's D-pad handling.
 */
package app.talents

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import focus.updateFocusState
import app.catalog.model.TalentItem
import app.config2.SessionRepository
import dpad.dpadNavigation
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledSp

@Composable
fun TalentItem(
    talentItem: TalentItem,
    scrollState: LazyListState,
    index: Int,
    onItemClick: (TalentItem) -> Unit
) {

    // talent configuration
    val apaConfig = SessionRepository.instance.sdk

    // Starts false, so each card first draws at normal scale. Only the click handler below sets it
    // to true; updateFocusState also receives it.
    val wasLastClicked = remember { mutableStateOf(false) }
    // enlarge the card once it has been clicked
    val size = animateFloatAsState(if (wasLastClicked.value) 1.15f else 1.0f)

    Row(modifier = Modifier.height(220.dp).background(colorResource(id = R.color.background_transparent))) {

        // Scale comes first in the modifier chain, so the enlargement covers the padding and
        // content together. Padding comes after clickable and focusable, so the padded area is
        // also part of the click and focus target.
        Card(
            backgroundColor = colorResource(id = R.color.background_transparent),
            modifier = Modifier
                .scale(size.value)
                .onFocusChanged { updateFocusState(it, wasLastClicked) }
                .dpadNavigation(scrollState, index)
                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                    // Handle item click
                    wasLastClicked.value = true
                    // The flag is set before the callback, so the scale target is already 1.15
                    // when onItemClick runs.
                    onItemClick(talentItem)
                }
                .focusable(true)
                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 10.dp)
                .height(220.dp)
        ) {

            // The context is read once and reused for the image request and for every dpToPx and
            // scaledSp conversion below.
            val context = LocalContext.current

            // The column's width uses the same 248 value as the image, so the image spans the
            // column and the centered texts sit under it. The 376 height leaves room below the 248
            // image for the two text lines.
            Column(
                modifier = Modifier
                    .width(DimensionHelper.dpToPx(248.0f, context, true).dp)
                    .height(DimensionHelper.dpToPx(376.0f, context, true).dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // talent image
                val imageRequest = ImageRequest.Builder(context)
                    .data(talentItem.urlImage)
                    .transformations(CircleCropTransformation())
                    .build()
                // If the image fails to load, the placeholder drawable is shown instead. The name
                // doubles as the accessibility description.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = talentItem.name,
                    modifier = Modifier
                        .width(DimensionHelper.dpToPx(248.0f, context, true).dp)
                        .height(DimensionHelper.dpToPx(248.0f, context, true).dp),
                    error = painterResource(id = R.drawable.placeholder_talent)
                )

                // name
                Text(
                    text = talentItem.name,
                    fontSize = scaledSp(32.0f, context),
                    color = colorResource(id = R.color.text_white),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // talent role id
                val role_id = apaConfig.translate("talent_role_id" + talentItem.idRole)

                // The key is built by string concatenation, so an idRole of 3 looks up
                // "talent_role_id3". Unlike the name, this text has no line limit or ellipsis.
                Text(
                    text = role_id,
                    fontSize = scaledSp(28.0f, context),
                    color = colorResource(id = R.color.text_white)
                )
            }
        }
    }
}
