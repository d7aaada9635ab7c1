/*
 * Argument builder step that marks a navigation argument as nullable.
 */
package app.profile.nav

import androidx.navigation.NavArgumentBuilder

internal object NullableArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            nullable = true
        }
    }
}
