package app.profile.nav

import androidx.fragment.app.FragmentManager as b0_2
import app.landing.ProfileScreen

class ItemScreenLambda(
        val navController: w6.u_2,
        val supportFragmentManager: b0_2,
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<w6.g_2, j0.g_2, Int, Unit> {
    override fun invoke(backStackEntry: w6.g_2, composer: j0.g_2, changed: Int) {
        val index = backStackEntry.x?.getInt("arg_position") ?: 0
        val url = (backStackEntry.x?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val name = (backStackEntry.x?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        val isKids = backStackEntry.x?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        // Always passes a null member and false, unlike DetailScreenLambda, which reads arg_member
        // and passes true.
        ProfileScreen(index, navController, null, false, url, name, isKids?.toBoolean(), supportFragmentManager, null, composer, 16780736, 256)
    }

}
