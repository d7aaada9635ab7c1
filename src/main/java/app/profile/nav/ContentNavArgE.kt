/*
 * Argument builder step giving a navigation argument a new ContentNavType for Member values.
 */
package app.profile.nav

object ContentNavArgE : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.type = ContentNavType()
    }
}
