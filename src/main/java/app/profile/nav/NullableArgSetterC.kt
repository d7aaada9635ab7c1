/*
 * Marks the navigation argument being built as nullable.
 */
package app.profile.nav

object NullableArgSetterC : kotlin.jvm.internal.Lambda<Unit>(1), Function1<androidx.navigation.NavArgumentBuilder, Unit> {
    override fun invoke(
        it: androidx.navigation.NavArgumentBuilder
    ) {
        it.nullable = true
    }
}
