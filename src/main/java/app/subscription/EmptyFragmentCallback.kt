package app.subscription

import androidx.fragment.app.Fragment

/**
 * No-op default for onFragment and onFragmentClick; navigation requests are dropped.
 */
object EmptyFragmentCallback : (Fragment) -> Unit {
    override operator fun invoke(newFragment: Fragment) {
    }
}
