/*
 * Renders one detail row for a grid item: a focusable poster card on the left and a text column on
 * the right. ContentDetails accepts any Parcelable but reads values only from a ContentItem or an
 * EventResult, and renders nothing for any other type. Both branches fill the same local display
 * values, which the layout below then reads. The card scales up on focus and can overlay labels, a
 * progress bar for a signed-in user and a play icon. AddSpacer turns a pixel size into dp for the
 * gaps between parts.
 */
package app.details

import android.content.Context
import android.content.res.Resources
import android.os.Parcelable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.error.AppStyles
import app.error.TextButton
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import focus.updateFocusState
import app.epg.ContentItem
import app.epg.EventResult
import dpad.ProgressBar
import app.compose.modifiers.composed
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import app.contentlabel.ContentLabels
import app.contentlabel.LabelList
import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Draws the row for the item at index in the grid, passing scrollSate and index to the composed
 * modifier of each focusable element. A card click calls onPlayContent, and the more-info button
 * passes the content id to onMoreInfoClick.
 */
@Composable
fun ContentDetails(
    result: Parcelable,
    scrollSate: LazyGridState,
    index: Int,
    sessionRepository: SessionRepository,
    onMoreInfoClick: (String) -> Unit,
    onPlayContent: () -> Unit
) {
    // Stays non-null only when result is an EventResult, because the else branch below clears it;
    // the later cast to EventResult relies on this.
    var eventResult: Parcelable? = result
    // These three remembered values are reassigned from result on every composition, so they never
    // keep an older item's values.
    var isPlayable by remember { mutableStateOf(false) }
    var showsProgress by remember { mutableStateOf(false) }
    var progress by remember { mutableStateOf(0) }
    var contentId = ""
    var content: ContentItem? = null
    var classification: Enum<*>? = null
    var description = ""
    var imageUrl = ""
    var subtitle = ""
    var title = ""

    if (result is ContentItem) {
        content = result
        val hasCurrentEvent = result.currentEvent != null
        val item: ContentItem = result
        isPlayable = item.isMarked
        // With a current event, progress shows only while that event is on air; otherwise it shows
        // only if the item was viewed.
        showsProgress = if (hasCurrentEvent) item.isOnAir() else item.isViewed
        // Progress comes from the airing event's timing when there is one, or from the item's
        // stored progress otherwise.
        progress = if (hasCurrentEvent) item.getProgressPercent() else item.progress
        contentId = item.id
        // A missing poster leaves an empty URL, so the image request has no data to load.
        imageUrl = item.getPosterImage() ?: ""
        // The title of the event being aired replaces the content title
        title = if (hasCurrentEvent) item.currentEvent?.name ?: "" else item.title ?: ""
        subtitle = item.buildSubtitle()
        // Read only when the item does not get the more-info button, where it selects whether an
        // EventTag is drawn.
        classification = item.getTimeState()
        description = item.getTimeRange()
    }
    if (result is EventResult) {
        // An event without a channel group or common data is treated as not playable.
        isPlayable = result.channel_group?.common?.isMarked ?: false
        showsProgress = result.isOnAir
        progress = result.progressPercent
        contentId = result.id.toString()
        // The poster comes from the event's channel, not the event itself, and is empty without
        // one.
        imageUrl = result.channel_group?.common?.getPosterImage() ?: ""
        title = result.name ?: ""
        subtitle = result.channelTitle
        classification = result.status
        description = result.description ?: ""
    } else {
        // Reached for a ContentItem or any other type, so only content can make the row render in
        // those cases.
        eventResult = null
    }

    if (content != null || eventResult != null) {
        // Focus drives an animated scale of 1.15 when focused and 1.0 otherwise.
        val focused = remember { mutableStateOf(false) }
        val scale = animateFloatAsState(if (focused.value) 1.15f else 1.0f)

        // Labels are loaded from the content's playback item; without content this stays null.
        var labels = content?.let { ContentLabels(it.toPlaybackItem()).loadLabels() }
        // Safe cast, since eventResult is non-null only for an EventResult.
        val event = eventResult as EventResult?
        if (event != null) {
            // An event without a channel with content and label data shows no labels; an
            // event's labels replace any content labels.
            labels = event.channel_group?.common?.let { ContentLabels(it.toPlaybackItem()).loadLabels() }
        }

        Row(modifier = Modifier.padding(4.dp)) {
            // Scaling is applied after the fixed size, so a focused card grows to about 331 by 196
            // scaled dp. The merged semantics expose contentId as the whole card's description.
            Column(
                modifier = Modifier
                    .composed(scrollSate, index)
                    .width(scaledDp(288f, LocalContext.current, true))
                    .height(scaledDp(170f, LocalContext.current, true))
                    .scale(scale.value)
                    .onFocusChanged { updateFocusState(it, focused) }
                    .clickable { onPlayContent() }
                    .semantics(mergeDescendants = true) { contentDescription = contentId }
            ) {
                Box {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current).data(imageUrl).build(),
                        contentDescription = contentId
                    )
                    // Labels are drawn over the poster only when the list has at least one entry.
                    if (!labels.isNullOrEmpty()) {
                        LabelList(labels, 232f)
                    }
                    // The progress bar and play icon are aligned to the bottom right of the
                    // poster, inset by 16 scaled dp.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(scaledDp(16f, LocalContext.current, true)),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Progress is hidden for a guest session, even while an event is on air.
                        if (showsProgress && sessionRepository.currentUser != null) {
                            // Width and height are passed in pixels, so the dp values are
                            // converted first.
                            ProgressBar(
                                DimensionHelper.dpToPx(160f, LocalContext.current, true).toInt(),
                                DimensionHelper.dpToPx(16f, LocalContext.current, true).toInt(),
                                progress
                            )
                        }
                        if (isPlayable) {
                            Image(
                                painter = painterResource(R.drawable.ic_btn_play),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(scaledDp(80f, LocalContext.current, true))
                                    .height(scaledDp(80f, LocalContext.current, true))
                            )
                        }
                    }
                }
            }
            // Horizontal gap between the card and the text column; on a 320 dpi screen with a
            // height of 1080 px or more it is 12 dp.
            AddSpacer(24, false)
            Column(
                modifier = Modifier
                    .width(scaledDp(272f, LocalContext.current, true))
                    .height(scaledDp(170f, LocalContext.current, true))
            ) {
                Text(
                    text = title,
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(32f, LocalContext.current),
                    fontWeight = FontWeight.Medium,
                    fontFamily = TypefaceProvider.fontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                AddSpacer(16, true)
                Text(
                    text = subtitle,
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(30f, LocalContext.current),
                    fontWeight = FontWeight.Normal,
                    fontFamily = TypefaceProvider.fontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Copied to a local val so it can be smart-cast for the checks below.
                val item = content
                // Only a ContentItem of content type code 1 or 2 gets the more-info button; events
                // and other items show the event tag and description instead.
                if (item != null && (item.getContentTypeCode() == 1 || item.getContentTypeCode() == 2)) {
                    AddSpacer(16, true)
                    // The label is looked up by key through the SDK translation. The non-null
                    // assertion holds because this branch runs only when content is non-null.
                    TextButton(
                        text = sessionRepository.getSdk().translate("content_data_option_button_vcard"),
                        onClick = { onMoreInfoClick(content!!.id) },
                        modifier = Modifier
                            .composed(scrollSate, index)
                            .align(Alignment.CenterHorizontally),
                        colors = AppStyles.welcomeButtonColors(),
                        textStyle = TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = TypefaceProvider.fontFamily()
                        ),
                        contentPadding = PaddingValues(0.dp)
                    )
                } else {
                    // A ContentItem passes an empty id here, since event is null for it.
                    if (classification != null) {
                        EventTag(
                            sessionRepository.getSdk(),
                            classification,
                            event?.eventAlfId ?: ""
                        )
                    }
                    // Shows the time range for content, or the event's description, which is empty
                    // when missing.
                    Text(
                        text = description,
                        color = colorResource(R.color.text_white),
                        fontSize = scaledSp(26f, LocalContext.current),
                        fontWeight = FontWeight.Normal,
                        fontFamily = TypefaceProvider.fontFamily()
                    )
                }
            }
        }
    }
}

// Spacing given in pixels of a 160 dpi screen, scaled down on screens shorter than 1080 px
@Composable
fun AddSpacer(size: Int, vertical: Boolean) {
    // Both branches compute the same spacing and differ only in whether it sets height or width.
    if (vertical) {
        val context: Context? = LocalContext.current
        // Dividing by densityDpi/160 turns size pixels into dp, so the gap spans size physical
        // pixels. For example, 16 at 320 dpi gives 8 dp.
        val spacing = size / ((if (context != null) context.resources.displayMetrics.densityDpi
            else Resources.getSystem().displayMetrics.densityDpi).toFloat() / 160)
        // Screen height is read from the system resources, not from the context used for the
        // density.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        // Below 1080 px of height, spacing scales by heightPixels/1080; for example, 8 dp at 720
        // px becomes about 5.3 dp.
        Spacer(
            modifier = Modifier.height(
                (if (heightPixels < 1080f) spacing * (heightPixels * 100 / 1080f / 100) else spacing).dp
            )
        )
    } else {
        val context: Context? = LocalContext.current
        val spacing = size / ((if (context != null) context.resources.displayMetrics.densityDpi
            else Resources.getSystem().displayMetrics.densityDpi).toFloat() / 160)
        // Same height check as the vertical branch, so horizontal gaps also shrink on short
        // screens.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        Spacer(
            modifier = Modifier.width(
                (if (heightPixels < 1080f) spacing * (heightPixels * 100 / 1080f / 100) else spacing).dp
            )
        )
    }
}
