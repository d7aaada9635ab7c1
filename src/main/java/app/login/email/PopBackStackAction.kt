/*
 * Cancels the login flow. With two or more back stack entries it pops every entry; otherwise it
 * falls back to the activity's back press.
 */
package app.login.email

import androidx.fragment.app.FragmentManager

class PopBackStackAction(private val fragment: LoginEmailFragment) : () -> Unit {
    override fun invoke() {
        // Passing a null name with POP_BACK_STACK_INCLUSIVE removes all back stack entries.
        if (fragment.requireActivity().supportFragmentManager.backStackEntryCount >= 2)
            fragment.requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        else
            fragment.requireActivity().onBackPressed()
    }
}
