/*
 * Composable lambda that IpTelmexFragment sets as its view content.
 */
package landing

import androidx.compose.runtime.Composable

@Suppress("TopLevelPropertyNaming")
val contentComposable: @Composable () -> Unit = {
    LandingScreen.Content()
}
