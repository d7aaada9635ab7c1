/*
 * A Compose transport bar for a video player, laid out as a row holding the elapsed time, a
 * two-layer seek bar, the total duration and a live label. Position, buffered position and
 * duration are treated as milliseconds and shown as hh:mm:ss. The top slider is the focusable
 * part. Its key handler turns a D-pad long press into a LongPressProps kept in state, refreshes
 * that state's repeat count on later key-downs, and on key-up reports the computed position
 * through onSeek before clearing the state. While that state is set, the time label and the
 * floating thumb follow the computed position instead of the incoming one.
 */
package app.player

import android.content.res.Resources
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.episode.ui.LongPressProps
import app.episode.ui.scaledSize
import app.episode.ui.scaleToRange
import com.alrarix.clarovideo_atv.R
import java.util.Formatter
import java.util.Locale

/**
 * Player transport bar: current time label, seek bar with buffered progress and
 * long-press D-pad seeking, total duration label and the live label.
 */
@Composable
fun PlayerControls(
    position: Int,
    bufferedPosition: Int,
    duration: Int,
    isLive: Boolean,
    showSeekBar: Boolean,
    controlsEnabled: Boolean,
    modifier: Modifier = Modifier,
    onPlayPause: () -> Unit = {},
    onRewind: () -> Unit = {},
    onForward: () -> Unit = {},
    onSeek: (Int, Boolean)-> Unit = {_,boolean-> },
    onDismiss: () -> Unit = {}
) {
    // Set from the top slider's focus changes, and decides whether the floating thumb is drawn.
    var showTransportControls by remember { mutableStateOf(true) }
    var seekBarWidth by remember { mutableStateOf(0) }
    // Non-null only from a long-press event until the release of the same key. While set, the
    // displayed position is computed from it rather than taken from position.
    var seekbarProps : LongPressProps? by remember { mutableStateOf(null) }

    // Upper bound for both sliders' value ranges and for the thumb scaling. With a zero duration,
    // every range collapses to 0f..0f.
    val maxSize: Float = duration.toFloat()
    val initialPosition: Float = position.toFloat()
    // While a long press is active the shown position follows it, clamped at zero
    val currentPosition: Float = if (seekbarProps != null) {
        // Falls back to the incoming position when no computed value is available.
        val newPosition = seekbarProps?.computeNewPosition()?.toFloat() ?: initialPosition
        if (newPosition >= 0) newPosition else 0f
    } else initialPosition

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text size scaled down on screens smaller than 1080 pixels high
            var scaledDensity = 24 / LocalContext.current.resources.displayMetrics.scaledDensity
            // Worked example: with a scaledDensity of 2.0 the base value is 12. On a
            // 720-pixel-high display, percentResolution is about 66.7, giving 8.0 and then 8.sp.
            val sysDisplayHeight = Resources.getSystem().displayMetrics.heightPixels
            if (sysDisplayHeight < 1080.0f) {
                val percentResolution = sysDisplayHeight * 100 / 1080.0f
                scaledDensity = (scaledDensity) * (percentResolution / 100)
            }
            // toInt truncates, so 8.9 becomes 8.sp.
            val fontSize = scaledDensity.toInt().sp
            // Worked example: 3,725,000 ms gives 3725 s, which is shown as 01:02:05. Hours are not
            // wrapped, so 100 hours shows as 100.
            val positionSeconds = currentPosition.toInt() / 1000
            val seconds = positionSeconds % 60
            val minutes = (positionSeconds / 60) % 60
            val hours = positionSeconds / 3600
            val sb = StringBuilder()
            val formatter = Formatter(sb, Locale.getDefault())
            sb.setLength(0)
            val currentTimeText = formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString() ?: "00:00:00"
            Text(
                text = currentTimeText,
                color = colorResource(R.color.vod_player_time_text),
                fontSize = fontSize,
                fontWeight = FontWeight.Normal
            )
            // Takes all width left over between the two time labels, so the seek bar stretches
            // with the row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp)
            ) {
                if (showTransportControls) {
                    // The floating thumb sits above both sliders (zIndex 1), and only while the
                    // top slider holds focus.
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .zIndex(1f)
                    ) {
                        // Passes the computed or incoming position, the 0..duration range, the
                        // available width in dp and scaledSize to scaleToRange. The result becomes
                        // the thumb's x offset in dp. Unlike currentPosition, this value is not
                        // clamped at zero here.
                        val thumbOffset = scaleToRange(
                            seekbarProps?.computeNewPosition()?.toFloat() ?: initialPosition,
                            0f..maxSize,
                            maxWidth.value,
                            scaledSize
                        ).dp
                        SeekBarThumb(
                            modifier = Modifier.offset(x = thumbOffset)
                        )
                    }
                }
                Box {
                    if (showSeekBar) {
                        // Drawn first so it lies underneath. It is disabled, and its thumb is
                        // transparent, so only the buffered span shows as the active track.
                        Slider(
                            value = bufferedPosition.toFloat(),
                            onValueChange = {},
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 2.dp),
                            enabled = false,
                            valueRange = 0f..maxSize,
                            colors = SliderDefaults.colors(
                                disabledThumbColor = Color.Transparent,
                                disabledActiveTrackColor = colorResource(R.color.seekbar_buffer),
                                disabledInactiveTrackColor = colorResource(R.color.seekbar_inactive)
                            ),
                        )
                    }
                    val thumbColor = colorResource(R.color.seekbar_thumb)
                    val progressColor = colorResource(R.color.seekbar_progress)
                    // While the buffer bar is shown, the top slider's inactive track uses Color.Transparent
                    // instead of the inactive colour.
                    val inactiveColor =
                        if (showSeekBar) Color.Transparent else colorResource(R.color.seekbar_inactive)
                    // onValueChange ignores input, so the value changes only through position or
                    // the long-press state, and all seeking goes through the key handler below.
                    Slider(
                        value = currentPosition,
                        onValueChange = {},
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 2.dp)
                            .onKeyEvent { keyEvent ->
                                val props = keyEvent.nativeKeyEvent
                                // Branch order matters. A long-press event is checked first, and
                                // each one recreates the props with repeat count 1, the current
                                // position as its start, and a call to onDismiss.
                                when {
                                    props.isLongPress -> {
                                        seekbarProps = LongPressProps(props.keyCode, 1, position)
                                        onDismiss()
                                    }
                                    // A later key-down of the same key only copies the platform
                                    // repeat count into the existing props.
                                    seekbarProps != null && props.keyCode == seekbarProps?.keyCode && props.action == KeyEvent.ACTION_DOWN -> {
                                        seekbarProps?.repeatCount = props.repeatCount
                                    }
                                    // Releasing the held key sends the computed position, or
                                    // position if none is available. The flag is true for D-pad
                                    // left and false for any other key. Clearing the state
                                    // afterwards returns the display to position.
                                    seekbarProps != null && props.keyCode == seekbarProps?.keyCode && props.action == KeyEvent.ACTION_UP -> {
                                        val resultPosition = seekbarProps?.computeNewPosition() ?: position
                                        if (props.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                            onSeek(resultPosition, true)
                                        } else {
                                            onSeek(resultPosition, false)
                                        }
                                        seekbarProps = null
                                    }
                                    // A release with no long press active maps left to onRewind
                                    // and right to onPlayPause. When the stream is live and
                                    // controls are disabled, both keys call onForward instead.
                                    // Other keys, and unmatched key-downs, return false so the
                                    // event keeps propagating.
                                    props.action != KeyEvent.ACTION_DOWN -> when (props.keyCode) {
                                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                                            if (isLive && !controlsEnabled) onForward() else onRewind()
                                        }
                                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                            if (isLive && !controlsEnabled) onForward() else onPlayPause()
                                        }
                                        else -> return@onKeyEvent false
                                    }
                                    else -> return@onKeyEvent false
                                }
                                // Reached only by the handled branches, which consume the event.
                                true
                            }
                            .onFocusChanged {
                                // hasFocus is true when this node or a child is focused, so the
                                // floating thumb hides as soon as focus leaves the slider.
                                showTransportControls = it.hasFocus
                            }
                            .focusable()
                            .onGloballyPositioned { coordinates ->
                                if (seekBarWidth != coordinates.size.width) seekBarWidth =
                                    coordinates.size.width
                            },
                        valueRange = 0f..maxSize,
                        colors = SliderDefaults.colors(
                            thumbColor = thumbColor,
                            activeTrackColor = progressColor,
                            inactiveTrackColor = inactiveColor
                        )
                    )
                }
            }
            // Same split as the elapsed time. For example, 5,400,000 ms gives 5400 s, shown as
            // 01:30:00.
            val totalSeconds = duration / 1000
            val totalSeconds_ = totalSeconds % 60
            val totalMinutes = (totalSeconds / 60) % 60
            val totalHours = totalSeconds / 3600
            val sbTextDuration = StringBuilder()
            val formatterDuration = Formatter(sbTextDuration, Locale.getDefault())
            sbTextDuration.setLength(0)
            val durationText = formatterDuration.format(
                "%02d:%02d:%02d",
                totalHours,
                totalMinutes,
                totalSeconds_
            ).toString() ?: "00:00:00"
            Text(
                text = durationText,
                color = colorResource(R.color.vod_player_time_text),
                fontSize = fontSize,
                fontWeight = FontWeight.Normal
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Placed after an 8 dp gap at the end of the row, with the live flag and seek-bar
            // visibility passed through.
            PlayingLiveLabel(isLive, showSeekBar)
        }
    }
}

/**
 * Draws a circle scaledSize dp across in the seek-bar thumb colour. It is moved down by half the
 * difference between the 24 dp row and its own size, which centres it vertically. The horizontal
 * offset arrives through the caller's modifier, which is applied before the size, clip and
 * background.
 */
@Composable
fun SeekBarThumb(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(scaledSize.dp)
            .offset(y = (24.dp - scaledSize.dp) / 2)
            .clip(CircleShape)
            .background(color = colorResource(R.color.seekbar_thumb))
    )
}
