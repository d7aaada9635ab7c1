/*
 * Stateless callback that ignores the call, used as EpisodeScreen's default onBack.
 */
package app.subscription.ui

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
