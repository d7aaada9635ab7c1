/*
 * Acts as a loading overlay controlled by one caller-held boolean: the popup is composed only
 * while it is true, and no state is kept here.
 */
package app.error

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

// Shows a centered progress indicator in a popup over a dimmed background while visible is true.
@Composable
fun Panel(
    visible: Boolean,
    properties: PopupProperties = PopupProperties(dismissOnBackPress = true),
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(Color.Black.copy(alpha = 0.5f)),
) {
    if (visible) {
        // No onDismissRequest is passed, so the overlay hides only when the caller sets visible to
        // false.
        Popup(
            alignment = Alignment.Center,
            properties = properties,
        ) {
            // A caller-supplied modifier replaces the default, so it must add its own size and
            // dimming to cover the screen.
            Box(
                modifier,
                contentAlignment = Alignment.Center
            ) {
                // The fixed 50 dp size keeps the indicator the same whatever the box's size.
                CircularProgressIndicator(
                    Modifier.size(50.dp),
                    color = Color.DarkGray
                )
            }
        }
    }
}
