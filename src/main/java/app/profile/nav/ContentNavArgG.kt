/*
 * Sets a navigation argument's type to a fresh ContentNavType, so it carries Member values.
 */
package app.profile.nav

object ContentNavArgG : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.type = ContentNavType()
    }
}
