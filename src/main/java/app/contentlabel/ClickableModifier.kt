/*
 * Turns a click callback and enabled flag into a Compose modifier that handles clicks without any
 * press indication.
 */
package app.contentlabel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

class ClickableModifier(private val enabled: Boolean, private val onClick: () -> Unit) {

    // Clickable without any indication (no ripple)
    operator fun invoke(): Modifier = Modifier.composed {
        // Remembered so the same interaction source survives recomposition at each use site.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = { onClick() }
        )
    }
}
