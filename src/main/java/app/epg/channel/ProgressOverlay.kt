/*
 * Shows a white spinner in a popup centered over the window while visible is true; when it is
 * false nothing is composed, so the popup leaves the screen.
 */
package app.epg.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.contentlabel.scaledDp

@Composable
fun ProgressOverlay(
    visible: Boolean,
    properties: PopupProperties = PopupProperties(dismissOnBackPress = true),
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(scaledDp(182f))
        .background(Color.Black.copy(alpha = 0.5f))
) {
    if (visible) {
        Popup(alignment = Alignment.Center, properties = properties) {
            // By default the box is a full-width band scaledDp(182f) tall in half-transparent
            // black; a caller's modifier replaces that default entirely, and the 50 dp spinner
            // stays centered in it.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(50.dp), color = Color.White)
            }
        }
    }
}
