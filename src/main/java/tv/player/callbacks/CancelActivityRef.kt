/*
 * Callback that finishes the fragment's host activity; it does nothing when the fragment is
 * detached.
 */
package tv.player.callbacks

class CancelActivityRef(private val fragment: TvFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
    }

}
