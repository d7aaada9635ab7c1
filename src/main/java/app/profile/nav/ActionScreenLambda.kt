package app.profile.nav

import app.landing.LandingContent

class ActionScreenLambda(
    val goHome: () -> Unit,
    val onBack: () -> Unit,
    val navController: androidx.navigation.NavHostController,
    val changedFlags: Int
) : kotlin.jvm.internal.Lambda<Unit>(3), Function3<androidx.navigation.NavBackStackEntry, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(
        backStackEntry: androidx.navigation.NavBackStackEntry,
        composer: androidx.compose.runtime.Composer,
        changed: Int
    ) {
        // Keeps only bits 0xe and 0x70 of changedFlags and always adds 0x200.
        LandingContent(goHome, onBack, navController, null, composer, (changedFlags and 0xe) or 0x200 or (changedFlags and 0x70), 8)
    }
}
