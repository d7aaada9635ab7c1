package app.profile.nav

import app.landing.LandingContent

class ActionScreenLambda(
    val goHome: () -> Unit,
    val onBack: () -> Unit,
    val navController: w6.u_2,
    val changedFlags: Int
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<w6.g_2, j0.g_2, Int, Unit> {
    override fun invoke(
        backStackEntry: w6.g_2,
        composer: j0.g_2,
        changed: Int
    ) {
        // Keeps only bits 0xe and 0x70 of changedFlags and always adds 0x200.
        LandingContent(goHome, onBack, navController, null, composer, (changedFlags and 0xe) or 0x200 or (changedFlags and 0x70), 8)
    }
}
