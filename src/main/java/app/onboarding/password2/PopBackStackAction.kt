/*
 * Pops the top entry of the hosting activity's fragment back stack.
 */
package app.onboarding.password2

class PopBackStackAction(
    private val fragment: RegisterPasswordFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().supportFragmentManager.popBackStack()
    }
}
