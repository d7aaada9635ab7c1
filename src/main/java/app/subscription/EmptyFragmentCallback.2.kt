package app.subscription

import androidx.fragment.app.DialogFragment as p

/**
 * No-op default that lets callers leave onFragmentClick unset.
 */
object EmptyFragmentCallback : (p) -> Unit {
    override fun invoke(newFragment: p) {

    }
}
