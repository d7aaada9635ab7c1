/*
 * Renders one content entry as a horizontal pair: a poster card on the left and a text column on
 * the right with two titles and, for some content types, a more-info button. On every composition
 * DetailScreen copies the item's mark, notification and position values into remembered state
 * through the three private setters. Those states decide whether the ic_btn_play image and the
 * ProgressBar are drawn over the poster. The card and the button pass the same list state and
 * index to dpadNavigation, so focusing either one scrolls the list to the same row.
 */
package app.compose.modifiers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.config2.SessionRepository
import app.epg.ContentItem
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import focus.updateFocusState
import app.error.AppStyles
import app.error.TextButton
import app.contentlabel.ContentLabels
import app.contentlabel.LabelList
import dpad.ProgressBar
import dpad.dpadNavigation

/**
 * item must be non-null, and so must its isMarked and isNotified values, because the !! operators
 * throw a NullPointerException otherwise. onMoreInfoClick receives item.id, while onPlayContent
 * takes no argument.
 */
@Composable
fun DetailScreen(
    item: ContentItem?,
    scrollSate: LazyListState,
    index: Int,
    sessionRepository: SessionRepository,
    onMoreInfoClick: (id: String) -> Unit,
    onPlayContent: () -> Unit,
) {
    // These states are remembered without keys, but the setter calls below overwrite them on each
    // composition, so they follow the current item instead of keeping values from an earlier one.
    val markedByUser = remember { mutableStateOf(false) }
    val seenByUser = remember { mutableStateOf(false) }
    val seenTimes = remember { mutableStateOf(0) }
    val content = item!!.toPlaybackItem()
    val showKinds = ContentLabels(content).loadLabels()
    // state is handed to updateFocusState on each focus change and picks the scale target: true
    // gives 1.15 and false gives 1.0. animateFloatAsState then eases the drawn scale toward that
    // target, so gaining focus moves it gradually from 1.0 to 1.15 instead of jumping.
    val state = remember { mutableStateOf(false) }
    val focusScale = if (state.value) 1.15f else 1f
    // A null position becomes 0 before it reaches the ProgressBar value.
    setCounterState(seenTimes, item?.position ?: 0)
    setFirstFlag(markedByUser, item?.isMarked!!)
    setSecondFlag(seenByUser, item?.isNotified!!)
    val focusAnimate =
        animateFloatAsState(
            targetValue = focusScale,
        )
    val context = LocalContext.current
    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // Poster card: grows while focused and starts playback on click
        Column(
            modifier = Modifier
                .dpadNavigation(scrollSate, index)
                .width(scaledDp(288f, context, true))
                .height(scaledDp(170f, context, true))
                .scale(focusAnimate.value)
                .onFocusChanged { updateFocusState(it, state) }
                .clickable { onPlayContent() }
                .semantics(mergeDescendants = true) { testTag = item.id },
        ) {
            // Box draws later children on top, so the labels and the row of indicators overlay the
            // poster image.
            Box {
                // The image is 160 scaled units tall inside a 170-unit card, which leaves a
                // 10-unit strip below it.
                AsyncImage(
                    model = ImageRequest.Builder(context).data(item.getPosterImage()).build(),
                    contentDescription = item.id.toString(),
                    modifier = Modifier
                        .width(scaledDp(288f, context, true))
                        .height(scaledDp(160f, context, true)),
                )

                if (!showKinds.isNullOrEmpty()) {
                    LabelList(
                        labels = showKinds,
                        cardWidth = 232f,
                    )
                }

                // With no contentAlignment the Box places this row at its top-start corner.
                // fillMaxWidth plus Arrangement.End pushes the indicators to the right edge, and
                // Alignment.Bottom lines them up by their bottom edges.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(scaledDp(16f, context, true)),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // ProgressBar gets the scaled 160 by 16 size as whole numbers, since toInt
                    // drops the fraction of each Dp value, plus the position copied into
                    // seenTimes. It shows only while isNotified is true.
                    if (seenByUser.value) {
                        ProgressBar(
                            scaledDp(160f, context, true).value.toInt(),
                            scaledDp(16f, context, true).value.toInt(),
                            seenTimes.value,
                        )
                    }

                    // The 92 by 92 ic_btn_play image follows isMarked. When both flags are true it
                    // sits to the right of the ProgressBar.
                    if (markedByUser.value) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_btn_play),
                            contentDescription = null,
                            modifier = Modifier
                                .width(scaledDp(92f, context, true))
                                .height(scaledDp(92f, context, true)),
                        )
                    }
                }
            }
        }

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(scaledDp(24f, context, true)))

        Column(
            modifier = Modifier
                .width(scaledDp(272f, context, true))
                .height(scaledDp(170f, context, true)),
        ) {
            // orEmpty turns a null title into an empty string. With maxLines 1 and Ellipsis, a
            // long title is cut to one line ending in an ellipsis.
            Text(
                text = item.title.orEmpty(),
                color = colorResource(id = R.color.text_white),
                fontSize = scaledSp(32f, context),
                fontWeight = FontWeight.Bold,
                fontFamily = TypefaceProvider.fontFamily(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(scaledDp(16f, context, true)))

            Text(
                text = item.titleOriginal,
                color = colorResource(id = R.color.text_white),
                fontSize = scaledSp(30f, context),
                fontWeight = FontWeight.Normal,
                fontFamily = TypefaceProvider.fontFamily(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The more-info button appears only for content type codes 1 and 2. Any other value
            // leaves just the two titles.
            when (item.getContentTypeCode()) {
                1,
                2,
                -> {
                    // The button label is looked up on each composition through the SDK translate
                    // call with the key content_data_option_button_vcard.
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(scaledDp(16f, context, true)))

                    // Using dpadNavigation with the same index means focusing this button scrolls
                    // the list like focusing the poster. The "-MASINFO" suffix keeps its test tag
                    // distinct from the poster's tag, which is item.id alone.
                    TextButton(
                        text = sessionRepository.getSdk().translate("content_data_option_button_vcard"),
                        onClick = { onMoreInfoClick(item.id) },
                        modifier = Modifier
                            .dpadNavigation(scrollSate, index)
                            .align(Alignment.CenterHorizontally)
                            .height(scaledDp(66f, context, true))
                            .width(scaledDp(272f, context, true))
                            .semantics(mergeDescendants = true) { testTag = item.id + "-MASINFO" },
                        colors = AppStyles.welcomeButtonColors(),
                        textStyle = TextStyle(
                            fontSize = scaledSp(28f, context),
                            fontWeight = FontWeight.Bold,
                            fontFamily = TypefaceProvider.fontFamily(),
                        ),
                        contentPadding = PaddingValues(0.dp),
                    )
                }
            }
        }
    }
}

/**
 * Each setter writes one value into a MutableState. Under the default mutableStateOf policy,
 * writing an equal value leaves readers alone, while a new value makes them recompose.
 */
private fun setSecondFlag(
    seenByUser: androidx.compose.runtime.MutableState<Boolean>,
    isNotified: Boolean,
) {
    seenByUser.value = isNotified
}

private fun setCounterState(
    seenTimes: androidx.compose.runtime.MutableState<Int>,
    itemPosition: Int,
) {
    seenTimes.value = itemPosition
}

private fun setFirstFlag(
    markedByUser: androidx.compose.runtime.MutableState<Boolean>,
    itemHasMark: Boolean,
) {
    markedByUser.value = itemHasMark
}
