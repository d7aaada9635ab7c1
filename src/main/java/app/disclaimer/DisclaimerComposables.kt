/*
 * Holds composable content that draws only a gradient background.
 */
package app.disclaimer

import androidx.compose.runtime.Composable
import app.login.GradientBackground

internal object DisclaimerComposables {
	val disclaimerContent: @Composable () -> Unit = {
		GradientBackground()
	}
}
