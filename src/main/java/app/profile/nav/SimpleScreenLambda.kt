package app.profile.nav

import landing.MemberDetailScreenKt
import profile.Member

class SimpleScreenLambda(
    val navController: w6.u_2
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<w6.g_2, j0.g_2, Int, Unit> {
    override fun invoke(
        backStackEntry: w6.g_2,
        composer: j0.g_2,
        changed: Int
    ) {
        // The cast allows null, so a missing Bundle or key opens the screen without a member.
        val optional_member = backStackEntry.x?.getParcelable("arg_member") as Member?

        MemberDetailScreenKt.MemberDetailScreen(navController, optional_member, null, composer, 72, 4)
    }
}
