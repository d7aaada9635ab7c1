/*
 * Draws a mini programme-guide overlay for live TV, showing one channel row with arrow hints and a
 * press-and-hold hint card. MiniEpgContent reads channel, loading and refresh LiveData from
 * EPGViewModel as Compose state. It picks the channel matching the view model's current group, or
 * asks the view model to load that group's window. D-pad up/down moves the selection and pages
 * channels near either end, and the centre key's press/release sets defaultPlayingTime. The
 * helpers at the end turn design sizes into dp and sp values by dividing by screen density and
 * shrinking for screens shorter than 1080 pixels.
 */
package app.epg.channel

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.config2.SessionRepository
import app.content.ChannelData
import app.content.Event
import app.ui.option.optionCard
import channel.EPGChannels
import com.alrarix.clarovideo_atv.R
import tvplayer.EPGViewModel

@Composable
fun MiniEpgContent(
    vm: EPGViewModel,
    onEventClick: (ChannelData, Event) -> Unit,
    onEventLongClick: (ChannelData, Event) -> Unit,
    visibilityListener: VisibilityListener,
    restartTimerContinuePlayback: () -> Unit
) {
    // Supplies the translated strings for the hint card below.
    val settings = SessionRepository.getInstance().sdk
    // Starts as null until the view model posts channels, so nothing but the gradient is drawn
    // before the first load.
    val epgChannels = vm.channelsLiveData.observeAsState(null)
    val loading = vm.loadingLiveData.observeAsState(false)
    // Kept across configuration changes and handed to the channel row as needMove; set to true on
    // every composition that has channel data.
    val repainting = rememberSaveable { mutableStateOf(false) }
    // Tracks whether the centre key is being held down
    var longPressed by remember { mutableStateOf(false) }
    // Holds the repeat count of the last centre-key press, so the release handler can tell a held
    // key from a tap.
    var repeatCount by remember { mutableStateOf(0) }
    val pos = vm.refreshLiveData.observeAsState(false)

    // The overlay is drawn only while the view model's refresh flag is true; otherwise the
    // composable just clears retryCount.
    if (pos.value) {
        // Dark gradient behind the overlay, from alpha 0xB3 at the top to 0x54 at y = 100 px,
        // layered above siblings by zIndex 2.
        Box(
            modifier = Modifier
                .zIndex(2f)
                .fillMaxSize()
                .background(
                    Brush.linearGradient(
                        listOf(Color(0xB3121212), Color(0x54121212)),
                        start = Offset(0f, 0f),
                        end = Offset(0f, 100f)
                    )
                )
        )
        if (unwrapEpgData(epgChannels) != null) {
            Log.d("MiniEPG", "repainting epgChannels")
            repainting.value = true
            // Runs on every recomposition that has channel data, not just the first one.
            visibilityListener.onVisible()
            // Cannot be null here, because the check above just read the same state.
            val channels = epgChannels.value!!
            val finder = ChannelIndexFinder(vm, channels)
            // The initializer runs once per stay in this branch: if channels become null the
            // branch leaves composition, and the selection is worked out again when data returns.
            // The pair is the state's value and its setter.
            val (channelSelected, onChannelChange) = rememberSaveable {
                val currentGroupId = finder.vm.currentGroupId
                // No loaded channel belongs to the current group, so the group list is searched to
                // find its channel id.
                if (finder.epgChannels.channels.firstOrNull { it.groupId == currentGroupId.toInt() } == null) {
                    val groupVm = finder.vm
                    if (groupVm.groupsLiveData.value != null) {
                        val group = groupVm.groupsLiveData.value!!.channels
                            .firstOrNull { it.groupId == currentGroupId.toInt() }
                        if (group != null) {
                            // The current group has no channel loaded yet: switch to it and reload
                            groupVm.reset()
                            groupVm.channelsLiveData.value = null
                            groupVm.currentChannelId = group.id!!
                            groupVm.currentGroupId = currentGroupId
                            groupVm.updateVisibleWindow()
                            groupVm.requestEpgChannel(
                                groupVm.rangeStartMillis,
                                groupVm.rangeEndMillis,
                                groupVm.buildChannelIdList(groupVm.visibleFrom, groupVm.visibleTo)
                            )
                        }
                    }
                }
                // Is null when the group had to be requested, so no row is drawn until the
                // reloaded list brings this branch back.
                mutableStateOf<ChannelData?>(
                    finder.epgChannels.channels.firstOrNull { it.groupId == currentGroupId.toInt() }
                )
            }

            if (channelSelected != null) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 15.dp, bottom = dpToPx(41f).dp)
                        .onKeyEvent {
                            val keyEvent = it.nativeKeyEvent
                            // Every key event, handled or not, restarts the playback timer first.
                            restartTimerContinuePlayback()
                            var handled = true
                            // Release of the centre key. It is not consumed, because the else
                            // branch below sets handled to false for every non-down event.
                            if (keyEvent.action == KeyEvent.ACTION_UP && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                // Acciones cuando se presiona el enter
                                if (repeatCount > 0 && longPressed) {
                                    Log.d("actionMiniEvent", "MiniEPGView: showMenuDialog")
                                    vm.defaultPlayingTime = 1
                                } else {
                                    Log.d("actionMiniEvent", "MiniEPGView: ChangeChannel")
                                    vm.defaultPlayingTime = 2
                                }
                            }
                            // Key-down events keep the overlay visible while the user navigates.
                            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                                visibilityListener.onVisible()
                                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    // The first press has repeatCount 0 and clears longPressed;
                                    // later auto-repeats keep it until the framework flags the
                                    // event as a long press. Centre downs are always consumed.
                                    repeatCount = keyEvent.repeatCount
                                    if (keyEvent.isLongPress) {
                                        longPressed = true
                                    } else if (repeatCount == 0) {
                                        longPressed = false
                                    }
                                    return@onKeyEvent true
                                }
                                val key = it.key
                                if (key == Key.DirectionUp) {
                                    Log.d("MiniEPG", "Control up")
                                    if (epgChannels.value != null) {
                                        vm.retryCount = 0
                                        // Finds the selected channel's position by its group id in
                                        // the loaded list.
                                        val index = finder.getChannelIndex(channelSelected.groupId.toString(), finder.epgChannels)
                                        // Navigation is ignored while a load is running, so the
                                        // list is not indexed while it is being replaced.
                                        if (!(finder.vm.loadingLiveData.value as Boolean)) {
                                            // Near the top, index 0 or 1, the previous page is
                                            // requested. For example, index 1 loads and moves to
                                            // 0, while index 0 only loads.
                                            if (index >= 0 && index < 2) {
                                                finder.vm.loadPreviousChannels()
                                            }
                                            if (index > 0) {
                                                onChannelChange(finder.epgChannels.channels[index - 1])
                                            }
                                        }
                                    }
                                } else if (key == Key.DirectionDown) {
                                    Log.d("MiniEPG", "Control down")
                                    if (epgChannels.value != null) {
                                        vm.retryCount = 0
                                        val index = finder.getChannelIndex(channelSelected.groupId.toString(), finder.epgChannels)
                                        if (!(finder.vm.loadingLiveData.value as Boolean)) {
                                            val size = finder.epgChannels.channels.size
                                            // Near the bottom the next page is requested. With
                                            // size 10, index 8 loads and moves to 9, while index 9
                                            // only loads.
                                            if (index == size - 2 || index == size - 1) {
                                                finder.vm.loadNextChannels()
                                            }
                                            if (index < finder.epgChannels.channels.size - 1) {
                                                onChannelChange(finder.epgChannels.channels[index + 1])
                                            }
                                        }
                                    }
                                } else {
                                    // Left and right are consumed only while loading, which blocks
                                    // horizontal scrolling then. Otherwise they pass to the row,
                                    // and other keys are left unhandled.
                                    handled = (key == Key.DirectionLeft || key == Key.DirectionRight) && loading.value
                                }
                            } else {
                                handled = false
                            }
                            handled
                        }
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Fixed-width column with the up-arrow hint, offset to the right by its
                        // left padding.
                        Box(
                            modifier = Modifier.width(dpToPx(291f).dp),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_up),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(dpToPx(180f).dp, 0.dp, 0.dp, 0.dp)
                                    .size(dpToPx(48f).dp)
                                    .align(Alignment.BottomCenter),
                                tint = Color.White
                            )
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 10.dp)
                        ) {
                            // Title and subtitle of the press-and-hold hint, looked up by key.
                            val title = settings.translate("generic_alert_pressAndHold_label")
                            val subtitle = settings.translate("generic_alert_pressAndHold_label_2")
                            val backgroundColor = colorResource(R.color.background_transparent_options_player_live)
                            // The Int from spToPx is passed to optionCard as the text size, and
                            // the scaled card height as a Float.
                            val textSize = spToPx(40f)
                            val cardHeight = dpToPx(64f)
                            optionCard(
                                Modifier
                                    .padding(end = 48.dp)
                                    .fillMaxWidth(),
                                Alignment.CenterEnd,
                                title,
                                subtitle,
                                backgroundColor,
                                PaddingValues(dpToPx(20.5f).dp, dpToPx(17f).dp),
                                textSize,
                                cardHeight
                            )
                        }
                    }
                    Row(
                        modifier = Modifier
                            .padding(16.dp, 0.dp, 10.dp, 0.dp)
                            .fillMaxWidth()
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_left),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dpToPx(48f).dp)
                                .align(Alignment.CenterVertically),
                            tint = Color.White
                        )
                        Box(
                            modifier = Modifier.padding(start = 5.dp, end = 5.dp)
                        ) {
                            // selectedIndex comes from the finder's position of the selected
                            // channel within the list.
                            MiniEPGChannelRowView(
                                channel = channelSelected,
                                selectedIndex = finder.getChannelPosition(channelSelected),
                                onEventClick = onEventClick,
                                onEventLongClick = onEventLongClick,
                                onLimitScroll = { status, direction ->
                                    Log.d("onEventClick", "onHorizontalScrollLimit status: $status")
                                    finder.vm.retryCount = direction
                                    finder.vm.appendPending(status, null)
                                },
                                showProgress = isEpgLoaded(loading),
                                needMove = repainting,
                                vm = vm
                            )
                        }
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right_epg),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dpToPx(48f).dp)
                                .align(Alignment.CenterVertically),
                            tint = Color.White
                        )
                    }
                    Box(
                        modifier = Modifier
                            .padding(0.dp, 0.dp, 0.dp, 0.dp)
                            .width(dpToPx(291f).dp),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        // Down-arrow hint, aligned under the up arrow by the same width and left
                        // padding.
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_down),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(dpToPx(180f).dp, 0.dp, 0.dp, 0.dp)
                                .size(dpToPx(48f).dp),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    } else {
        // Clearing retryCount here means it restarts from zero each time the overlay is hidden.
        vm.retryCount = 0
    }

    // Runs after the onVisible call above in the same pass, so while loading is true the listener
    // ends each composition in the hidden state.
    if (isEpgLoaded(loading)) {
        visibilityListener.onHidden()
    }
}

/**
 * Reading State.value inside composition subscribes the caller to later changes.
 */
fun unwrapEpgData(state: State<EPGChannels?>) = state.value

fun isEpgLoaded(state: State<Boolean>) = state.value

/**
 * Divides a design value by the density ratio, shrinks it on screens under 1080 pixels tall, and
 * drops the fraction.
 */
@Composable
fun dpToPx(dp: Float): Float {
    // Falls back to system display metrics when no context is provided.
    val context: Context? = LocalContext.current
    val densityDpi = if (context != null) {
        context.resources.displayMetrics.densityDpi
    } else {
        Resources.getSystem().displayMetrics.densityDpi
    }
    // Ratio relative to the 160 dpi baseline, for example 320 dpi gives 2.0.
    val density = densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
    var ret = (dp / density)
    // Height is read from system metrics rather than from the context. For example, 48 at 2.0
    // gives 24; at 720 px height it is scaled by 0.6667 to 16.0.
    val An = Resources.getSystem().displayMetrics.heightPixels
    if(An<1080f){
        var porcentaje=(An*100/1080f)/100
        ret*=porcentaje
    }
    // Truncates toward zero, so 16.9 becomes 16.0.
    return ret.toInt().toFloat()
}

@Composable
fun spToTextUnit(sp: Float): TextUnit {
    val configuration = LocalContext.current

    val scaledDensity = configuration.resources.displayMetrics.scaledDensity
    // The input is truncated before dividing, so 40.7 acts as 40; with scaledDensity 2.0 that
    // gives 20.0.
    var ret = sp.toInt() / scaledDensity
    val An = Resources.getSystem().displayMetrics.heightPixels
    if(An<1080f){
        var porcentaje=(An*100/1080f)/100
        ret*=porcentaje
    }
    return ret.toInt().sp
}

@Composable
fun spToPx(sp: Float): Int {
    val configuration = LocalContext.current
    val scaledDensity = configuration.resources.displayMetrics.scaledDensity
    var ret = sp.toInt() / scaledDensity
    val An = Resources.getSystem().displayMetrics.heightPixels
    if(An<1080f){
        var porcentaje=(An*100/1080f)/100
        ret*=porcentaje
    }
    return ret.toInt()
}
