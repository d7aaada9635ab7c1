/*
 * Builds the end-of-playback overlay from four LiveData streams on EndPlayerViewModel: the
 * episode, the player item, the purchase buttons and the countdown. Each stream is observed as
 * Compose state, so a new value recomposes the overlay and re-derives the series flag, the group
 * id and the chosen play button. The card shows the episode or item details, then one action area.
 * That area is a play-now button with a countdown when the chosen button is a bonus, otherwise
 * purchase buttons or policy text. The close button below the card calls the view model's
 * autoPlayNext.
 */
package app.endplayer

import payway2.PolicyText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.catalog.model.Group
import app.typeface.TypefaceProvider
import app.content.Content
import app.config2.SessionRepository
import app.catalog.CardTitle
import app.catalog.PurchaseButtonInfo
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

/**
 * End-of-playback overlay: shows the current episode or item, either a
 * "play from now" action with the countdown or the purchase buttons, and a
 * close button below.
 */
@Composable
internal fun EndPlayer(
    endPlayerViewModel: EndPlayerViewModel,
    autoplayListener: (Boolean) -> Unit = DefaultOnToggle,
    autoPlayNextListener: (Boolean, () -> Unit) -> Unit = DefaultOnAutoPlayNext,
) {
    // These setters run on every recomposition, so the view model is handed the callbacks passed
    // to the current composition each time.
    endPlayerViewModel.setAutoplayListener(autoplayListener)
    endPlayerViewModel.setAutoPlayNextListener(autoPlayNextListener)
    val apaConfig = SessionRepository.getInstance().getSdk()
    val context = LocalContext.current

    // observeAsState subscribes for as long as this composable stays in the composition, and
    // starts from the LiveData's current value. That value is null until one has been posted.
    val episode = endPlayerViewModel.getContentLiveData().observeAsState()
    val item = endPlayerViewModel.getItemLiveData().observeAsState()
    val seasonInfo = endPlayerViewModel.getPurchaseLiveData().observeAsState()
    val countdown = endPlayerViewModel.getCounterLiveData().observeAsState()

    // An episode always counts as a series, and otherwise the item's own flag decides. With no
    // episode and no item, null == true yields false.
    val isSeries = (if (episode.readEpisode() != null) true else item.readPlayerItem()?.isSeries) == true

    // The group id for the purchase buttons comes from the episode's common id, or else from the
    // item's id. It is null when neither an episode nor an item is present.
    val commonIdEpisode = if (episode.readEpisode() != null) {
        episode.readEpisode()?.common?.id
    } else {
        item.readPlayerItem()?.id
    }

    // The purchase info is read once here. The play-button choice and the purchase branch below
    // both work from this value.
    val purchaseData = seasonInfo.readSeasonInfo()
    // The regular play button is used only when it is a bonus button with a non-empty url
    val playButtonItem =
        if (purchaseData?.playButton?.bonus == "1" &&
            purchaseData.playButton?.linkWorkflowStart?.isNotEmpty() == true
        )
            // For example, bonus "1" with a non-empty linkWorkflowStart picks playButton. Bonus
            // "0", or an empty or null link, falls back to playFreemiumButton, which may itself be
            // null.
            purchaseData.playButton
        else
            purchaseData?.playFreemiumButton

    // The translucent backdrop covers the whole screen, and BottomEnd pins the card and the close
    // button to the lower-right corner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.background_transparent)),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Stacks the card, a spacer and the close button, all aligned to the right edge.
        Column(
            modifier = Modifier.padding(vertical = scaledDp(45f, LocalContext.current)),
            horizontalAlignment = Alignment.End
        ) {
            // Modifier order matters here: the clip comes before the background so the fill gets
            // rounded corners, and the padding after the background insets the content inside the
            // coloured area.
            Box(
                modifier = Modifier
                    .width(scaledDp(1758f, LocalContext.current))
                    .height(scaledDp(241f, LocalContext.current))
                    .clip(RoundedCornerShape(scaledDp(24f, LocalContext.current)))
                    .background(colorResource(R.color.player_season_selector_bg))
                    .padding(vertical = scaledDp(32f, LocalContext.current)),
                contentAlignment = Alignment.TopCenter
            ) {
                Row(
                    modifier = Modifier.padding(
                        start = scaledDp(12, LocalContext.current),
                        end = scaledDp(40, LocalContext.current)
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The fully qualified name calls this package's Content composable, because a
                    // bare Content resolves to the imported app.content.Content class. The two
                    // lines are independent, so if both an episode and an item are present, both
                    // are drawn.
                    episode.readEpisode()?.let { app.endplayer.Content(it) }
                    item.readPlayerItem()?.let { renderRecommendation(it) }
                    // fillMaxHeight with BottomStart pushes the action column to the bottom of the
                    // card's padded area.
                    Box(
                        modifier = Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.BottomStart
                    ) {
                        Column(
                            modifier = Modifier.width(scaledDp(450, LocalContext.current)),
                            horizontalAlignment = Alignment.End
                        ) {
                            // A missing button or a missing bonus field counts as "0", so this
                            // branch runs only when the chosen button explicitly has bonus "1".
                            // With the freemium fallback, the freemium button's own bonus field
                            // decides.
                            if ((playButtonItem?.bonus ?: "0") == "1") {
                                // The countdown line is shown only for an episode. An item gets
                                // the play button without it.
                                if (episode.readEpisode() != null) {
                                    Row(
                                        modifier = Modifier.padding(vertical = 2.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = apaConfig.translate("playing_finplayer_toStart_label"),
                                            color = colorResource(R.color.text_white),
                                            fontSize = scaledSp(28f, LocalContext.current),
                                            fontFamily = TypefaceProvider.fontFamily(),
                                            fontWeight = FontWeight.Bold
                                        )
                                        // The number is omitted until the counter LiveData has a
                                        // value. The surrounding spaces separate it from the two
                                        // translated labels.
                                        countdown.readCountdown()?.let {
                                            Text(
                                                text = " $it ",
                                                color = colorResource(R.color.text_white),
                                                fontSize = scaledSp(28f, LocalContext.current),
                                                fontFamily = TypefaceProvider.fontFamily(),
                                                fontWeight = FontWeight.Normal
                                            )
                                        }
                                        Text(
                                            text = apaConfig.translate("playing_finplayer_secondToStart_label"),
                                            color = colorResource(R.color.text_white),
                                            fontSize = scaledSp(28f, LocalContext.current),
                                            fontFamily = TypefaceProvider.fontFamily(),
                                            fontWeight = FontWeight.Normal
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.size(scaledDp(11, LocalContext.current)))
                                // The Dp and TextUnit results are turned into plain Ints through
                                // .value.toInt(), which truncates fractions; for example, 83.7
                                // becomes 83.
                                TextButton(
                                    apaConfig.translate("playing_finplayer_option_button_playFromNow"),
                                    scaledDp(450f, LocalContext.current).value.toInt(),
                                    scaledDp(83f, LocalContext.current).value.toInt(),
                                    ButtonDefaults.buttonColors(
                                        backgroundColor = colorResource(R.color.base_red_button)
                                    ),
                                    scaledSp(32f, LocalContext.current).value.toInt(),
                                    0.sp,
                                ) {
                                    // The callback is told false before playback is requested from
                                    // the view model, in that order.
                                    autoplayListener(false)
                                    endPlayerViewModel.playContent()
                                }
                            } else if (!purchaseData?.listButtons?.buttons.isNullOrEmpty()) {
                                // Only the first button's purchasable flag is checked. An explicit
                                // false shows policy text instead of buttons, while true or null
                                // falls through to the button group.
                                if (purchaseData?.listButtons?.buttons?.get(0)?.purchasable == false) {
                                    Box(
                                        modifier = Modifier.width(scaledDp(456f, LocalContext.current)),
                                        contentAlignment = Alignment.TopCenter
                                    ) {
                                        // context was read once at the top and is the same
                                        // LocalContext value that the other calls read inline.
                                        PolicyText(
                                            25f,
                                            Alignment.End,
                                            TextAlign.Center,
                                            TextStyle(
                                                fontSize = scaledSp(28, context),
                                                lineHeight = scaledSp(33, context),
                                                fontFamily = TypefaceProvider.fontFamily(),
                                                fontWeight = FontWeight.Normal,
                                                color = colorResource(R.color.button_text_white),
                                                textAlign = TextAlign.Center
                                            ),
                                            TextStyle(
                                                fontSize = scaledSp(25, context),
                                                lineHeight = scaledSp(32, context),
                                                fontFamily = TypefaceProvider.fontFamily(),
                                                color = colorResource(R.color.button_text_white),
                                                textAlign = TextAlign.Center
                                            ),
                                            Modifier.padding(bottom = scaledDp(3, context)),
                                            modifier = Modifier.fillMaxSize()
                                        )
                                    }
                                } else {
                                    // The season info is read from state again here; it is the
                                    // same value as purchaseData. accessCodeOnResult follows
                                    // isSeries, so it is true for any episode.
                                    renderButtonGroup(
                                        buttonList = seasonInfo.readSeasonInfo(),
                                        accessCodeOnResult = isSeries,
                                        groupId = commonIdEpisode!!,
                                        contentMetadata = if (episode.readEpisode() != null) {
                                            // An episode uses its common part for the card title;
                                            // otherwise the title and image come from the item,
                                            // or the title is null when there is no item.
                                            CardTitle.fromContentItem(episode.readEpisode()?.common)
                                        } else {
                                            item.readPlayerItem()?.let { CardTitle(it.title, it.imageBaseVertical) }
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // requiredHeight keeps the 50-unit gap between the card and the close button even if
            // the parent's constraints are tighter.
            Spacer(modifier = Modifier.requiredHeight(scaledDp(50f, LocalContext.current)))
            DrawButton(
                apaConfig.translate("playing_finplayer_option_button_close"),
                scaledDp(160f, LocalContext.current).value.toInt(),
                scaledDp(48f, LocalContext.current).value.toInt(),
                scaledSp(29f, LocalContext.current).value.toInt(),
                0.sp,
            ) {
                // Closing goes through the view model's autoPlayNext, not through
                // autoplayListener.
                endPlayerViewModel.autoPlayNext()
            }
        }
    }
}

/**
 * These typed readers each return State.value. Reading it during composition registers the read,
 * so later changes recompose EndPlayer; every call re-reads the current value.
 */
private fun State<Group?>.readEpisode(): Group? = value

private fun State<PurchaseButtonInfo?>.readSeasonInfo(): PurchaseButtonInfo? = value

private fun State<Content?>.readPlayerItem(): Content? = value

private fun State<Int?>.readCountdown(): Int? = value
