/*
 * Singleton no-op callback, used as the default onSuccess handler.
 */
package app.onboarding.password

internal object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
