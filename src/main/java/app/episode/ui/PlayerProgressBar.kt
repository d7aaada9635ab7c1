package app.episode.ui

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

/**
 * Seek bar of the VOD controls: elapsed time, the track and the total time, all in milliseconds.
 * A short press of left or right calls onRewind or onForward. Holding the key moves a preview
 * position (LongPressProps, faster the longer it is held) that is passed to onSeek on release.
 * Every key press calls onInteraction, and each focus change is passed to onFocusChanged.
 */
@Composable
fun PlayerProgressBar(
    position: Int,
    duration: Int?,
    modifier: Modifier = Modifier,
    onForward: () -> Unit,
    onRewind: () -> Unit,
    onSeek: (Int) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onInteraction: () -> Unit
) {
    val total = duration ?: 0
    var focused by remember { mutableStateOf(false) }
    var longPress by remember { mutableStateOf<LongPressProps?>(null) }
    // While a key is held the bar shows the preview position instead of the player's.
    val shown = (longPress?.computeNewPosition() ?: position).coerceIn(0, maxOf(total, 0))
    val fraction = if (total > 0) shown.toFloat() / total else 0f
    val context = LocalContext.current

    Column(
        modifier = modifier
            .onFocusChanged {
                focused = it.isFocused
                onFocusChanged(it.isFocused)
            }
            .onKeyEvent {
                val native = it.nativeKeyEvent
                val code = native.keyCode
                if (code != KeyEvent.KEYCODE_DPAD_LEFT && code != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return@onKeyEvent false
                }
                onInteraction()
                if (native.action == KeyEvent.ACTION_DOWN) {
                    // The first repeat starts the preview from the position at that moment.
                    if (native.repeatCount > 0) {
                        longPress = LongPressProps(code, native.repeatCount, longPress?.currentPosition ?: position)
                    }
                } else if (native.action == KeyEvent.ACTION_UP) {
                    val held = longPress
                    if (held != null) {
                        longPress = null
                        onSeek(held.computeNewPosition().coerceIn(0, maxOf(total, 0)))
                    } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                        onRewind()
                    } else {
                        onForward()
                    }
                }
                true
            }
            .focusable()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (focused) 8.dp else 4.dp)
                .background(colorResource(R.color.seekbar_inactive))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .background(colorResource(R.color.seekbar_progress))
            )
        }
        Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            Text(formatTime(shown), color = colorResource(R.color.text_white), fontSize = scaledSp(22f, context))
            Spacer(Modifier.weight(1f))
            Text(formatTime(total), color = colorResource(R.color.text_white), fontSize = scaledSp(22f, context))
        }
    }
}

/** Milliseconds as H:MM:SS, or MM:SS under an hour; 3_725_000 gives "1:02:05". */
private fun formatTime(millis: Int): String {
    val seconds = maxOf(millis, 0) / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
