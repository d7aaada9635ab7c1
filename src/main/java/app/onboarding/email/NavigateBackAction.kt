/*
 * Back action that forwards to the host activity's onBackPressed; requireActivity throws if the
 * fragment is detached.
 */
package app.onboarding.email

class NavigateBackAction(
    private val fragment: RegisterEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
