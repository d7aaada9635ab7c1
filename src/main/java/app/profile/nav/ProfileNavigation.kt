/*
 * Hosts a profile navigation graph with its own controller, which starts at the admin screen. The
 * create, edit, delete and avatar screens get that same controller, so they move between each
 * other inside this graph. Only the admin screen gets the outer home and close callbacks, and only
 * create and edit get the fragment manager.
 */
package app.profile.nav

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

@Composable
fun ProfileNavGraph(
    navToHome: () -> Unit,
    navToClose: () -> Unit,
    fragmentManager: FragmentManager
) {
    // Kept across recompositions, so the back stack of this graph survives redraws; it is separate
    // from any outer navigation.
    val areaNavController = rememberNavController()
    NavHost(navController = areaNavController, startDestination = "admin_profile") {
        composable("admin_profile") {
            AdminProfileScreen(
                navToHome = navToHome,
                navToSelectProfile = navToClose,
                navController = areaNavController
            )
        }
        // arg_position is a required path segment, while image, name and kids flag sit after the
        // question mark, each with its own argument builder.
        composable(
            "create_profile/{arg_position}?arg_image={arg_image}?arg_name={arg_name}" +
                    "arg_is_kids={arg_is_kids}", arguments = listOf(
                navArgument("arg_position", NavTypeArgH),
                navArgument("arg_image", NullableArgSetterB),
                navArgument("arg_name", NullableArgSetterC),
                navArgument("arg_is_kids", NullableArgSetterI),
            )
        ) {
            CreateProfileScreen(
                navController = areaNavController,
                fragmentManager = fragmentManager
            )
        }
        // Position and member are both path segments; arguments are matched by name, so listing
        // the member first does not change matching.
        composable(
            "edit_profile/{arg_position}/{arg_member}?arg_image={arg_image}" +
                    "?arg_name={arg_name}" +
                    "arg_is_kids={arg_is_kids}", arguments = listOf(
                navArgument("arg_member", ContentNavArgE),
                navArgument("arg_position", NavTypeArgN),
                navArgument("arg_image", NullableArgument),
                navArgument("arg_name", NullableArgSetterJ),
                navArgument("arg_is_kids", NullableArgSetterK),
            )
        ) {
            EditProfileScreen(
                navController = areaNavController,
                fragmentManager = fragmentManager
            )
        }
        // The only route with a single argument, the member, passed as a path segment.
        composable(
            "delete_profile/{arg_member}",
            arguments = listOf(
                navArgument("arg_member", ContentNavArgG)
            )
        ) {
            DeleteProfileScreen(
                navController = areaNavController,
            )
        }
        // Position is the only path segment here; member, name, image and kids flag all follow the
        // question mark.
        composable(
            "avatar_profile/{arg_position}?arg_member={arg_member}arg_name={arg_name}arg_image={arg_image}arg_is_kids={arg_is_kids}",
            arguments = listOf(
                navArgument("arg_member", ContentNavArgS),
                navArgument("arg_position", NavTypeArgT),
                navArgument("arg_name", NullableArgSetterO),
                navArgument("arg_image", NullableArgSetterP),
                navArgument("arg_is_kids", NullableArgSetterQ),
            )
        ) {
            AvatarProfileScreen(
                navController = areaNavController,
            )
        }
    }
}
