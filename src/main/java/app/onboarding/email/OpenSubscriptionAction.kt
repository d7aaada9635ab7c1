/*
 * Opens the login screen with the email the register fragment was created with, using
 * replaceFragment.
 */
package app.onboarding.email

import app.login.email.LoginEmailFragment

class OpenSubscriptionAction(
    private val fragment: RegisterEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.replaceFragment(LoginEmailFragment(fragment.email))
    }
}
