package app.profile.nav

import landing.MemberDetailScreenKt
import profile.Member

class SimpleScreenLambda(
    val navController: androidx.navigation.NavHostController
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<androidx.navigation.NavBackStackEntry, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(
        backStackEntry: androidx.navigation.NavBackStackEntry,
        composer: androidx.compose.runtime.Composer,
        changed: Int
    ) {
        // The cast allows null, so a missing Bundle or key opens the screen without a member.
        val optional_member = backStackEntry.arguments?.getParcelable("arg_member") as Member?

        MemberDetailScreenKt.MemberDetailScreen(navController, optional_member, null, composer, 72, 4)
    }
}
