/*
 * Draws a gray Surface button that grows to 115% of its size while focused and calls
 * onBackButtonClick when clicked. Its inner icon and label come from BackButtonContent.content.
 */
package app.language.detail

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.alrarix.clarovideo_atv.R
import androidx.compose.material.Surface
import focus.updateFocusState
import app.contentlabel.scaledDp

/**
 * Keeps its own focus flag, so callers only supply the click action.
 */
@Composable
fun BackButton(onBackButtonClick: () -> Unit) {
    // Remembered across recompositions: the focus listener below writes it and the scale animation
    // reads it.
    val focused = remember { mutableStateOf(false) }

    // Enlarges the button while it has focus
    val scale by animateFloatAsState(
        targetValue = if (focused.value) 1.15f else 1f
    )

    // Modifier order matters here: scale comes first so the whole surface and its content are
    // enlarged, and onFocusChanged sits ahead of focusable so it sees that node's focus changes.
    Surface(
        color = colorResource(id = R.color.base_gray_button),
        modifier = Modifier
            .scale(scale)
            .onFocusChanged { updateFocusState(it, focused) }
            .clickable { onBackButtonClick() }
            .focusable(enabled = true)
            .size(
                scaledDp(90f, LocalContext.current, true),
                scaledDp(36f, LocalContext.current, true)
            ),
        content = BackButtonContent.content
    )
}
