/*
 * Ignores the fragment it receives, serving as EpisodeScreen's default onNewFragment.
 */
package app.subscription.ui

import androidx.fragment.app.Fragment

object NoOpFragmentAction : (Fragment) -> Unit {
    override fun invoke(newFragment: Fragment) {}
}
