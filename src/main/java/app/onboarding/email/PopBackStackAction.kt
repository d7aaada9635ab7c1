/*
 * Cancel action for the email screen.
 */
package app.onboarding.email

import androidx.fragment.app.FragmentManager

class PopBackStackAction(
    private val fragment: RegisterEmailFragment
) : () -> Unit {
    override fun invoke() {
        val fm = fragment.requireActivity().supportFragmentManager
        // With two or more entries, a null name together with POP_BACK_STACK_INCLUSIVE pops every
        // entry and clears the whole stack. With zero or one entry, it uses the activity's back
        // press instead.
        if (fm.backStackEntryCount >= 2) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            fragment.requireActivity().onBackPressed()
        }
    }
}
