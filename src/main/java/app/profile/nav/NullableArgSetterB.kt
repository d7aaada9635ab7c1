/*
 * Argument builder callback that marks a navigation argument as accepting null.
 */
package app.profile.nav

object NullableArgSetterB : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.nullable = true
    }
}
