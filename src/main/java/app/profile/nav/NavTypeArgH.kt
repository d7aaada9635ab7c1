package app.profile.nav

/**
 * Passes the shared NavType.IntType instead of a new ContentNavType.
 */
object NavTypeArgH : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.type = androidx.navigation.NavType.IntType
    }
}
