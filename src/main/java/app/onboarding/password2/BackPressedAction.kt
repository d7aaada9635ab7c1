/*
 * Cancels the password screen: with two or more back-stack entries it pops them all, otherwise the
 * activity handles back itself.
 */
package app.onboarding.password2

import androidx.fragment.app.FragmentManager

class BackPressedAction(
    private val fragment: RegisterPasswordFragment,
) : () -> Unit {
    override fun invoke() {
        val manager = fragment.requireActivity().supportFragmentManager
        if (manager.backStackEntryCount >= 2)
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        else
            fragment.requireActivity().onBackPressed()
    }
}
