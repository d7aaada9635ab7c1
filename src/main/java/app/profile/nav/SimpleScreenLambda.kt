/*
 * Destination content that reads only the arg_member Parcelable from the entry's arguments and
 * passes it, possibly null, to LandingScreen.
 */
package app.profile.nav

import app.landing.LandingScreen
import profile.Member

class SimpleScreenLambda(
    val navController: androidx.navigation.NavHostController
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(backStackEntry: androidx.navigation.NavBackStackEntry) {
        val optional_member = backStackEntry.arguments?.getParcelable("arg_member") as Member?

        LandingScreen(navController, optional_member)
    }
}
