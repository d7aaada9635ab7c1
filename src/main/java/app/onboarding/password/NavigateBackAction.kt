/*
 * Pops the host activity's fragment back stack, throwing if detached.
 */
package app.onboarding.password

class NavigateBackAction(private val owner: CompletePasswordFragment) : () -> Unit {

    override fun invoke() {
        owner.requireActivity().supportFragmentManager.popBackStack()
    }
}
