/*
 * Draws one event card of the mini EPG strip: a focusable, clickable Material Surface with an
 * image, the event name, its time range, a status label, an optional recording badge, a reminder
 * icon and, for on-air events, a progress bar. Focus scales and recolors the card and scrolls the
 * shared LazyListState to it. Near either end of the list, focus also calls onLimitScroll with a
 * direction and the channel number. Clicks read and reset the view model's clickAction to choose
 * between the two click callbacks. Recording and reminder state are read from shared singletons
 * during composition.
 */
package app.epg.channel

import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch
import app.content.Event
import app.contentlabel.DimensionHelper
import app.typeface.TypefaceProvider
import font.AppFont
import font.AppFontWeight
import app.channeloptions.RecordingAlerts as RecordingManager
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import tvplayer.EPGViewModel
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

/**
 * Renders the card at position index in a list of listSize items. The same scrollState, vm and
 * callbacks are expected for every card in the strip, and focusRequester lets the caller move
 * focus onto this card.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun showMiniEpgEvent(
    event: Event,
    channelImageURL:String,
    scrollState: LazyListState,
    index: Int,
    listSize: Int,
    onLimitScroll:(EPGViewModel.ScrollDirection,Int)->Unit,
    onEventClick:(Event)->Unit,
    onEventLongClick           : (Event) -> Unit,
    focusRequester:FocusRequester,
    vm: EPGViewModel,
){

    // Local focus flag that drives both the scale and the background color animations below, so
    // the two stay in sync.
    var isFocused          by remember { mutableStateOf(false) }
    // The focused card grows by 10 percent; animateFloatAsState tweens between 1.0 and 1.1
    // whenever isFocused flips.
    val scale              by
     animateFloatAsState(
        targetValue= if (isFocused) 1.1f else 1.0f,
    )
    // The color resource is resolved on each recomposition and animated toward, so a focus change
    // fades the background rather than snapping it.
    val backgroundColor by animateColorAsState(
        colorResource(
            if (isFocused)  R.color.item_mini_epg_selected
            else            R.color.item_mini_epg_unselected,
        )
    )
    // An event with a null or empty image uses the channel image from the start, so the onError
    // fallback below is only needed for image URLs that fail to load.
    val endpointImage  = if(event.eventImage.isNullOrEmpty()) channelImageURL else  event.eventImage
    // Cleared when the event image fails to load, so the channel image is shown instead
    var showNotice     by remember{ mutableStateOf(true) }

    // clickAction is read and then set back to 0 before dispatching, so one value of 1 affects
    // only a single click. A value of 1 routes to onEventLongClick, and any other value, including
    // 0, routes to onEventClick.
    Surface(
        onClick = {
            val action = vm.clickAction
            vm.clickAction=0;
            if(action ==1){
               Log.d("actionMiniEvent","MiniEPGEventView: showMenuDialog")
                onEventLongClick(event)
            }else{
                Log.d("actionMiniEvent","MiniEPGEventView: changeChannel")
                onEventClick(event)
            }
        },
        modifier      = Modifier
            .composed {
                // composed gives each card its own remembered coroutine scope, needed because
                // animateScrollToItem is a suspend function and onFocusChanged is not.
                val coroutineScope = rememberCoroutineScope()
                onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Scrolls the list so the focused card becomes the first visible item,
                        // keeping focus traversal and scroll position aligned.
                        coroutineScope.launch { scrollState.animateScrollToItem(index) }
                    }
                }
            }
            .scale(scale)
            .focusRequester(focusRequester)
            .onFocusChanged {
                // This second focus listener updates the animation flag and checks the list
                // bounds. It is separate from the scrolling listener above, so both run on each
                // focus change.
                isFocused = it.isFocused
                if (it.isFocused){
                    val count =  listSize
                    val position = index
                    // channelId is a String here; toInt throws NumberFormatException if it is not
                    // numeric, and this happens on every focus gain.
                    val channel = event.channelId.toInt();
                    // Example with count 10: indexes 2 to 7 only log. Index 0 or 1 signals LEFT,
                    // and index 8 or 9 signals RIGHT. With count 4 the range 2..1 is empty, so
                    // index 2 signals LEFT and index 3 signals RIGHT.
                    if (position in 2..(count - 3)){
                        Log.d("MiniEPG","index event ok: $position, size:"+count)

                    } else if (position<=2){
                        Log.d("MiniEPG", "index event: $position out of limit")
                        onLimitScroll(EPGViewModel.ScrollDirection.LEFT,channel)
                    } else{
                        Log.d("MiniEPG", "index event: $position out of limit")
                        onLimitScroll(EPGViewModel.ScrollDirection.RIGHT,channel)
                    }

                }
            }
            .focusable()
            .padding(start = scaledDp(45f))
            .width(scaledDp(635f))
            .height(scaledDp(137f)),
        shape         = RoundedCornerShape(scaledDp(12f)),
        color         = backgroundColor,
        elevation     = 4.dp,
    ) {
        // Creates the shared RecordingAlerts instance lazily during composition. Every card then
        // reads and writes the same object.
        if (RecordingManager.instance == null) {
            RecordingManager.instance = RecordingManager()
        }
        val recordingManager = RecordingManager.instance!!
        // The badge is drawn only when the manager knows this channel number and the event itself
        // is recordable. Otherwise the Box is skipped and only the main Row is composed.
        if (recordingManager.hasChannelNumber(event.channelId.toInt()) && event.isRecordable) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // TopEnd alignment inside a full-width Box pins the badge to the card's upper
                // right corner, on top of the content Row drawn after it.
                Row(
                    modifier          = Modifier
                        .padding(4.dp)
                        .align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val eventId = event.eventAlfId
                    val groupId = event.seriesId
                    val status  = event.status
                    // Series id and event type are written onto the shared manager just before the
                    // status lookup. Each badge therefore overwrites them with its own event's
                    // values, and the lookup must stay after these two calls.
                    recordingManager.setSerieId(groupId)
                    recordingManager.eventType = status
                    val recordingState = recordingManager.findStatusForEvent(eventId)
                    val recordingLabel = recordingManager.getStatusTitle(recordingState)
                    // A four-weight Roboto family is built inline; FontWeight.Normal makes Compose
                    // pick the regular face from it.
                    Text(
                        text       = recordingLabel,
                        color      = colorResource(R.color.text_white),
                        fontSize   = scaledSp(22f),
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(
                            listOf(
                                AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                                AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                                AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                                AppFont(R.font.roboto_bold, AppFontWeight.BOLD),
                            ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // Icons are picked by status code (1 future, 2 present, 3 past, 4 not
                    // recorded). Codes 1 and 2 share the recording icon, and any other code
                    // throws.
                    val icon = when (recordingState) {
                        1 -> R.drawable.ic_btn_epg_recording
                        2 -> R.drawable.ic_btn_epg_recording
                        3 -> R.drawable.ic_btn_epg_recorded
                        4 -> R.drawable.ic_btn_epg_record
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                    Icon(
                        painter            = painterResource(icon),
                        contentDescription = null,
                        modifier           = Modifier.size(scaledDp(28f)),
                        tint               = Color.Unspecified
                    )
                }
            }
        }
        // Main content: a fixed 214 by 130 image on the left and a fixed-size text column on the
        // right.
        Row(
            modifier = Modifier.padding(
                start  = scaledDp(16f),
                top    = scaledDp(16f),
                end    = scaledDp(4f),
                bottom = scaledDp(16f)
            )
        ) {
            // Changing showNotice recomposes the card with a new request for the channel image. If
            // that also fails, onError just sets false again, so there is no retry loop.
            AsyncImage(
                model              = ImageRequest
                    .Builder(context = LocalContext.current)
                    .data(data = if (showNotice) endpointImage else channelImageURL)
                    .build(),
                contentDescription = event.channelId,
                modifier           = Modifier
                    .width(scaledDp(214f))
                    .height(scaledDp(130f)),
                onError            = { showNotice = false }
            )
            // The fixed 386 by 110 size keeps every card's text block the same size regardless of
            // title length.
            Column(
                modifier = Modifier
                    .padding(
                        start  = scaledDp(16f),
                        top    = scaledDp(18f),
                        end    = 0.dp,
                        bottom = 0.dp
                    )
                    .width(scaledDp(386f))
                    .height(scaledDp(110f))
            ) {
                // Long titles are cut to one line with an ellipsis so the time row below keeps its
                // place.
                Text(
                    text       = event.eventName,
                    modifier   = Modifier.padding(
                        start  = 0.dp,
                        top    = 0.dp,
                        end    = 0.dp,
                        bottom = scaledDp(8f)
                    ),
                    color      = colorResource(R.color.text_white),
                    fontSize   = scaledSp(30f),
                    fontWeight = FontWeight.Medium,
                    fontFamily = TypefaceProvider.fontFamily(),
                    overflow   = TextOverflow.Ellipsis,
                    maxLines   = 1
                )
                Row(
                    modifier          = Modifier.height(scaledDp(40f)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Uses the device default time zone, so times are shown in local wall-clock
                    // time.
                    val timeZone = Calendar
                        .getInstance()
                        .timeZone
                    // HH gives 24-hour times; for example 3600 seconds in a UTC zone formats as
                    // 01:00.
                    val sdf = SimpleDateFormat("HH:mm");
                    sdf.timeZone = timeZone;

                    // Event times are in seconds
                    val fechaIni= sdf.format(event.programBeginSeconds * 1000L)
                    // Multiplying by 1000L forces Long arithmetic, so epoch-second values near 1.7
                    // billion do not overflow when turned into milliseconds.
                    val fechaFin= sdf.format(event.programEndSeconds * 1000L)
                    Text(
                        "${fechaIni} - ${fechaFin}",
                        modifier   = Modifier.padding(bottom = 3.dp),
                        color      = colorResource(R.color.text_white),
                        fontSize   = scaledSp(26f),
                        fontWeight = FontWeight.Normal,
                        fontFamily = TypefaceProvider.fontFamily()
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .align(Alignment.CenterVertically)
                    ) {
                        // The status label shares the row's full height so it lines up with the
                        // time text.
                        EventTypeLabel(event.status)
                    }
                    // The watch icon marks an event with a reminder set (matched by alf id).
                    if (TVReminderManager.getInstance().getCurrentReminders()?.any { it.eventAlfId.equals(event.eventAlfId, ignoreCase = true) } == true) {
                        Icon(
                            painter            = painterResource(R.drawable.ic_options_watch_small),
                            contentDescription = null,
                            modifier           = Modifier
                                .height(scaledDp(28f))
                                .padding(start = scaledDp(4f))
                                .align(Alignment.Top),
                            tint               = Color.White
                        )
                    }
                }
                // Only on-air events get a progress bar, so past and future events keep the
                // shorter card layout.
                if (event.isOnAir) {
                    // Bar width and height of 331 and 5 are converted from dp to whole pixels with
                    // DimensionHelper before being passed on with the event's progress percentage.
                    EventProgressBar(
                        DimensionHelper.dpToPx(331f, LocalContext.current, true).toInt(),
                        DimensionHelper.dpToPx(5f, LocalContext.current, true).toInt(),
                        event.progressPercent
                    )
                }
            }
        }
    }
}
