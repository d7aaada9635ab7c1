/*
 * Draws a loading indicator of three round dots that pulse in turn. Indicator builds one infinite
 * transition and derives a separate alpha animation for each dot, offset by 400 ms, then lays the
 * dots out in a row. Dot paints one circle at a given alpha. dotAlphaState supplies the repeating
 * fade curve.
 */
package app.error

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R

private val DEFAULT_SIZE: Float = 14f

@Composable
fun Indicator(
    modifier: Modifier = Modifier, size: Float = DEFAULT_SIZE
) {
    // One transition drives all three dots, so their staggered phases stay in step.
    val infiniteTransition = rememberInfiniteTransition()
    val alpha0 = infiniteTransition.dotAlphaState(0)
    val alpha1 = infiniteTransition.dotAlphaState(400)
    val alpha2 = infiniteTransition.dotAlphaState(800)
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The gap scales with the dot size. The default 14 gives 11.2 dp between dots.
        val margin = (size * .8f).dp
        Dot(size, alpha0.value)
        Spacer(Modifier.width(margin))
        Dot(size, alpha1.value)
        Spacer(Modifier.width(margin))
        Dot(size, alpha2.value)
    }
}


@Composable
private fun Dot(size: Float, alpha: Float) {
    Box(
        modifier = Modifier
            .size(size.dp)
            .graphicsLayer(alpha = alpha)
            .background(colorResource(R.color.red_loader), shape = CircleShape)
    )
}

/**
 * Both initialValue and targetValue are 1f, so only the keyframes shape the curve. Each 1600 ms
 * cycle holds full opacity until delay, fades to 0.25 over 400 ms, then returns to 1 over the next
 * 400 ms. For delay 400, the dot dims from 400 to 800 ms and recovers by 1200 ms. For delay 800,
 * it recovers exactly at 1600 ms, where the loop restarts.
 */
@Composable
private fun InfiniteTransition.dotAlphaState(delay: Int): State<Float> = animateFloat(
    initialValue = 1f, targetValue = 1f, animationSpec = infiniteRepeatable(
        animation = keyframes {
            durationMillis = 1600
            1f at delay with LinearEasing
            0.25f at delay + 400 with LinearEasing
            1f at delay + 800
        })
)
