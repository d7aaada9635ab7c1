/*
 * Sets nullable on the navigation argument being built, so null is accepted.
 */
package app.profile.nav

object NullableArgSetterQ : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.nullable = true
    }
}
