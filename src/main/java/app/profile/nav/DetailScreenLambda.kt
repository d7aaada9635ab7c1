package app.profile.nav

import androidx.fragment.app.FragmentManager as b0_2
import app.landing.ProfileScreen
import profile.Member

class DetailScreenLambda(
    val navController: w6.u_2,
    val supportFragmentManager: b0_2
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<w6.g_2, j0.g_2, Int, Unit> {
    override fun invoke(
        backStackEntry: w6.g_2,
        composer: j0.g_2,
        changed: Int
    ) {
        // A missing argument Bundle falls back to null member, index 0 and empty strings.
        val optional_member = backStackEntry.x?.getParcelable("arg_member") as Member?
        val index = backStackEntry.x?.getInt("arg_position") ?: 0
        // Every brace is removed, e.g. "{abc}" becomes "abc", including braces inside the value.
        val url = (backStackEntry.x?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val name = (backStackEntry.x?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        // toBoolean is true only for "true", ignoring case; other text is false, absent stays
        // null.
        val isKids = backStackEntry.x?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        ProfileScreen(index, navController, optional_member, true, url, name, isKids?.toBoolean(), supportFragmentManager, null, composer, 16780864, 256)
    }
}
