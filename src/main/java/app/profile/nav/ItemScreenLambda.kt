/*
 * Destination content that reads position, image, name and kids flag from the entry's arguments,
 * strips curly braces from the strings, and shows ProfileScreen with no member and false.
 */
package app.profile.nav

import androidx.fragment.app.FragmentManager
import app.landing.ProfileScreen

class ItemScreenLambda(
        val navController: androidx.navigation.NavHostController,
        val supportFragmentManager: FragmentManager,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(backStackEntry: androidx.navigation.NavBackStackEntry) {
        val index = backStackEntry.arguments?.getInt("arg_position") ?: 0
        val url = (backStackEntry.arguments?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val name = (backStackEntry.arguments?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        // Stays null when absent; otherwise toBoolean gives true only for "true" in any letter
        // case, so "{TRUE}" yields true.
        val isKids = backStackEntry.arguments?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        ProfileScreen(index, navController, null, false, url, name, isKids?.toBoolean(), supportFragmentManager)
    }

}
