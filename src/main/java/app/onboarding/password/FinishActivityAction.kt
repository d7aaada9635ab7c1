/*
 * Finishes the fragment's host activity, throwing if the fragment is detached.
 */
package app.onboarding.password

class FinishActivityAction(private val owner: CompletePasswordFragment) : () -> Unit {

    override fun invoke() {
        owner.requireActivity().finish()
    }
}
