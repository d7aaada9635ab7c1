package app.profile.nav

import app.landing.LandingScreen
import profile.Member

class ProfileScreenLambda(
    val navController: w6.u_2
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<w6.g_2, j0.g_2, Int, Unit> {
    override fun invoke(
        backStackEntry: w6.g_2,
        composer: j0.g_2,
        changed: Int
    ) {
        val optional_member = backStackEntry.x?.getParcelable("arg_member") as Member?
        val index = backStackEntry.x?.getInt("arg_position") ?: 0
        // Braces are stripped; an absent name or image becomes an empty string.
        val userName = (backStackEntry.x?.getString("arg_name") ?: "").replace("{", "").replace("}", "")
        val avatarUrl = (backStackEntry.x?.getString("arg_image") ?: "").replace("{", "").replace("}", "")
        val isKids = backStackEntry.x?.getString("arg_is_kids")?.replace("{", "")?.replace("}", "")

        // A member lacking both gamificationId and partnerUserId is passed as null, as is a
        // missing member.
        val filterMember = if(optional_member?.gamificationId == null && optional_member?.partnerUserId == null) null else optional_member
        LandingScreen(navController, index, filterMember, userName, avatarUrl, isKids?.toBoolean(), null, composer, 520, 64)
    }
}
