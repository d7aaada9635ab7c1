/*
 * Navigation destination content that renders LandingContent with the stored callbacks and
 * controller, without reading the back stack entry.
 */
package app.profile.nav

import app.landing.LandingContent

class ActionScreenLambda(
    val goHome: () -> Unit,
    val onBack: () -> Unit,
    val navController: androidx.navigation.NavHostController,
    val changedFlags: Int
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(backStackEntry: androidx.navigation.NavBackStackEntry) {
        LandingContent(goHome, onBack, navController)
    }
}
