/*
 * Draws a full-width band whose height comes from scaledDp with 394, filled by a vertical gradient
 * that fades a gray from 25% opacity at the top to fully transparent.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.contentlabel.scaledDp

@Composable
fun GradientBackground() {
    // Compose clamps an infinite end y to the drawn height, so the fade spans the whole band.
    val gradientBrush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF6D6E71).copy(alpha = 0.25f),
            Color(0xFF6D6E71).copy(alpha = 0.0f)
        ),
        start = Offset(0f, 0f),
        end = Offset(0f, Float.POSITIVE_INFINITY)
    )

    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(scaledDp(394, LocalContext.current))
            .background(gradientBrush)
    )
}
