/*
 * Renders one EPG channel card showing the channel name and logo. When the session marks the
 * channel as a favorite or as locked, it draws a translucent overlay with the matching icons. Both
 * flags are read from the SessionRepository singleton on each composition. The overlay is a later
 * child of the card, so it stacks over the name row.
 */
package app.epg.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.content.ChannelData
import app.config2.SessionRepository
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import coil.request.ImageRequest
import coil.compose.AsyncImage
import androidx.compose.material3.Icon
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color

@Composable
fun ChannelItem(channel: ChannelData) {

    // Favorite ids are stored as strings, so the numeric group id is converted before the lookup;
    // a null favorites set counts as not favorite.
    val isFavoriteId =  SessionRepository.getInstance().favoriteIds?.contains(channel.groupId.toString())
        ?: false
    // The lock check uses the numeric group id directly, unlike the favorites lookup above.
    val channelIsLocked = SessionRepository.getInstance().containsId(channel.groupId)
    val descriptionColor = R.color.item_mini_epg_unselected
    val context = LocalContext.current
    // Fixed-size card that never takes focus itself; its background is always the unselected
    // color, with no selected variant here.
    Card(
        modifier = Modifier
            .focusable(enabled = false)
            .width(dpToPx(291f).dp)
            .height(dpToPx(137f).dp),
        shape = RoundedCornerShape(dpToPx(12f)),
        backgroundColor = colorResource(descriptionColor)

    ){
        // Name column first, then the logo, laid out left to right inside the card's padding.
        Row(
            modifier = Modifier.padding(horizontal = dpToPx(16f).dp, vertical = dpToPx(25f).dp)
        ) {
            // Texto del canal
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(min = 40.dp)
            ) {
                // spToPx drops any fractional part of the value.
                RobotoText(
                    channel.channelName,
                    Modifier.align(Alignment.CenterHorizontally),
                    R.color.text_white,
                    spToPx(32f),
                    FontWeight.Medium
                )
            }
            // Ícono del canal
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(channel.channelImage)
                    .build(),
                contentDescription = channel.channelName,
                modifier = Modifier.padding(start = dpToPx(1f).dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                contentScale = ContentScale.Fit
            )
        }
        // Capa superpuesta para canales bloqueados o favoritos
        if (isFavoriteId || channelIsLocked) {
            // The lock tint wins over the favorite tint, so a channel that is both locked and a
            // favorite gets black_transparent_channel_lock as its background.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        if (channelIsLocked) colorResource(R.color.black_transparent_channel_lock)
                        else colorResource(R.color.background_transparent)
                    )
                    .padding(8.dp)
            ) {
                // The lock icon is pinned to the top-end corner of the overlay and keeps its
                // drawable colors because its tint is Unspecified.
                if (channelIsLocked) {
                    Icon(
                        painter = painterResource(R.drawable.ic_options_block),
                        contentDescription = null,
                        modifier = Modifier
                            .height(dpToPx(34f).dp)
                            .align(Alignment.TopEnd),
                        tint = Color.Unspecified
                    )
                }
                // Pushed 20dp down, plus the icon's own 5dp, so the favorite mark sits below the
                // corner where the lock icon appears.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(min = 40.dp)
                        .padding(top = 20.dp)
                ) {
                    // Shown together with the lock icon when both flags are true.
                    if (isFavoriteId) {
                        Icon(
                            painter = painterResource(R.drawable.ic_options_favorite),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dpToPx(40f).dp)
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 5.dp),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
