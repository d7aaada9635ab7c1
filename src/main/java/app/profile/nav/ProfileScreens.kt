package app.profile.nav

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.landing.LandingContent
import app.landing.LandingScreen
import app.landing.ProfileScreen
import profile.Member

// The five destinations of ProfileNavGraph. Each reads the arguments of its own back stack entry,
// which the NavHost provides as the ViewModelStoreOwner of the destination's content.

@Composable
private fun entryArguments(): Bundle? =
    (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments

// Text arguments arrive wrapped in braces by the routes ("{abc}"); every brace is removed, and an
// absent value becomes an empty string.
private fun Bundle?.text(key: String): String =
    (this?.getString(key) ?: "").replace("{", "").replace("}", "")

// toBoolean is true only for "true", ignoring case; other text is false, absent stays null.
private fun Bundle?.kids(): Boolean? =
    this?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")?.toBoolean()

@Suppress("DEPRECATION")
private fun Bundle?.member(): Member? = this?.getParcelable("arg_member") as Member?

/**
 * The profile list; navToSelectProfile serves as its exit when the profiles can't be loaded.
 */
@Composable
fun AdminProfileScreen(
    navToHome: () -> Unit,
    navToSelectProfile: () -> Unit,
    navController: NavHostController
) {
    LandingContent(navToHome, navToSelectProfile, navController)
}

/**
 * The form for a new profile: no member, add mode.
 */
@Composable
fun CreateProfileScreen(navController: NavHostController, fragmentManager: FragmentManager) {
    val args = entryArguments()
    ProfileScreen(
        args?.getInt("arg_position") ?: 0, navController, null, false,
        args.text("arg_image"), args.text("arg_name"), args.kids(), fragmentManager
    )
}

/**
 * The form for an existing profile: the member from the route, edit mode.
 */
@Composable
fun EditProfileScreen(navController: NavHostController, fragmentManager: FragmentManager) {
    val args = entryArguments()
    ProfileScreen(
        args?.getInt("arg_position") ?: 0, navController, args.member(), true,
        args.text("arg_image"), args.text("arg_name"), args.kids(), fragmentManager
    )
}

/**
 * The delete confirmation of the member from the route.
 */
@Composable
fun DeleteProfileScreen(navController: NavHostController) {
    LandingScreen(navController, entryArguments().member())
}

/**
 * The avatar picker. The form of a new profile sends an empty member ("{}"); a member lacking
 * both gamificationId and partnerUserId is passed as null, as is a missing member.
 */
@Composable
fun AvatarProfileScreen(navController: NavHostController) {
    val args = entryArguments()
    val member = args.member()
    val filterMember = if (member?.gamificationId == null && member?.partnerUserId == null) null else member
    LandingScreen(
        navController, args?.getInt("arg_position") ?: 0, filterMember,
        args.text("arg_name"), args.text("arg_image"), args.kids()
    )
}
