/*
 * Destination content that reads member, position, image, name and kids flag from the entry's
 * arguments, strips curly braces from the strings, and shows ProfileScreen with the member and
 * true.
 */
package app.profile.nav

import androidx.fragment.app.FragmentManager
import app.landing.ProfileScreen
import profile.Member

class DetailScreenLambda(
    val navController: androidx.navigation.NavHostController,
    val supportFragmentManager: FragmentManager
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(backStackEntry: androidx.navigation.NavBackStackEntry) {
        val optional_member = backStackEntry.arguments?.getParcelable("arg_member") as Member?
        val index = backStackEntry.arguments?.getInt("arg_position") ?: 0
        // Braces are removed anywhere in the text, so "{abc}" becomes "abc"; a missing value
        // becomes an empty string.
        val url = (backStackEntry.arguments?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val name = (backStackEntry.arguments?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        val isKids = backStackEntry.arguments?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        ProfileScreen(index, navController, optional_member, true, url, name, isKids?.toBoolean(), supportFragmentManager)
    }
}
