/*
 * Destination content for LandingScreen that reads the optional member, position, name, avatar URL
 * and kids flag from the entry's arguments. It strips braces from the strings and drops members
 * that carry no ids.
 */
package app.profile.nav

import app.landing.LandingScreen
import profile.Member

class ProfileScreenLambda(
    val navController: androidx.navigation.NavHostController
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(backStackEntry: androidx.navigation.NavBackStackEntry) {
        val optional_member = backStackEntry.arguments?.getParcelable("arg_member") as Member?
        val index = backStackEntry.arguments?.getInt("arg_position") ?: 0
        val userName = (backStackEntry.arguments?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        val avatarUrl = (backStackEntry.arguments?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val isKids = backStackEntry.arguments?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        // A member with both gamificationId and partnerUserId null, or no member at all, becomes
        // null.
        val filterMember = if(optional_member?.gamificationId == null && optional_member?.partnerUserId == null) null else optional_member
        LandingScreen(navController, index, filterMember, userName, avatarUrl, isKids?.toBoolean())
    }
}
