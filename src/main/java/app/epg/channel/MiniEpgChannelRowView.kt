/*
 * Draws one channel row of the mini guide: a progress overlay, the channel's item, then a
 * horizontally scrolling list of its events. Each event is rendered with callbacks that carry the
 * row's channel, and only the event at selectedIndex shares a remembered focus requester. When the
 * caller sets needMove, the row scrolls that event into view and focuses it. The flag is then
 * cleared so the move runs once per request.
 */
package app.epg.channel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.content.ChannelData
import app.content.Event
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import kotlinx.coroutines.launch
import tvplayer.EPGViewModel

@Composable
fun MiniEPGChannelRowView(
    channel: ChannelData,
    selectedIndex: Int,
    onEventClick: (ChannelData, Event) -> Unit,
    onEventLongClick: (ChannelData, Event) -> Unit,
    onLimitScroll: (EPGViewModel.ScrollDirection, Int) -> Unit,
    showProgress: Boolean,
    needMove: MutableState<Boolean>,
    vm: EPGViewModel
) {
    ProgressOverlay(visible = showProgress)

    val coroutineScope = rememberCoroutineScope()
    // Remembered across recompositions so the focus request below reaches the same requester that
    // is attached to the selected event.
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()

    Row(
        modifier = Modifier
            .width(DimensionHelper.percentOfWidth(88, LocalContext.current).dp)
            .height(scaledDp(157f))
            .padding(scaledDp(10f))
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ChannelItem(channel = channel)

        LazyRow(
            modifier = Modifier.padding(start = scaledDp(16f)),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            val events = channel.events
            items(
                count = events.size
            ) { index ->
                val event = events[index]

                // Keyed on onLimitScroll, so the wrapper is kept across recompositions and rebuilt
                // only when the caller passes a different callback.
                val onLimitScrollCallback = remember(onLimitScroll) {
                    { status: EPGViewModel.ScrollDirection, position: Int ->
                        onLimitScroll(status, position)
                    }
                }

                // These wrappers are rebuilt on each composition and turn the row's two-argument
                // callbacks into event-only ones by supplying this row's channel.
                val onEventClickCallback = { event: Event -> onEventClick(channel, event) }
                val onEventLongClickCallback = { event: Event -> onEventLongClick(channel, event) }

                // Example: with selectedIndex 3, only item 3 gets the shared requester and every
                // other item gets a fresh one, so the requestFocus below can reach only item 3. An
                // index outside 0 until events.size matches no item.
                val fr = if (index == selectedIndex) focusRequester else FocusRequester()

                showMiniEpgEvent(
                    event = event,
                    channelImageURL = channel.channelImage,
                    scrollState = listState,
                    index = index,
                    listSize = events.size,
                    onLimitScroll = onLimitScrollCallback,
                    onEventClick = onEventClickCallback,
                    onEventLongClick = onEventLongClickCallback,
                    focusRequester = fr,
                    vm = vm
                )
            }

            // Efecto que mueve el scroll cuando needMove se activa
            if (needMove.value) {
                // Cleared before launching, so a later recomposition that sees the flag does not
                // start a second scroll.
                needMove.value = false
                coroutineScope.launch {
                    // A negative index, such as -1, leaves both the scroll position and the focus
                    // unchanged.
                    if (selectedIndex >= 0) {
                        // The zero offset puts the selected event at the start of the visible
                        // list. Focus is requested only after the suspend call returns, which
                        // happens once the scroll animation has finished.
                        listState.animateScrollToItem(selectedIndex, 0)
                        focusRequester.requestFocus()
                    }
                }
            }
        }
    }
}
