/*
 * Moves from the email screen to the password screen. The typed address and the email fragment's
 * own email, config and both flags go into a RegisterPasswordScreenArgs parcelable under the
 * "args" key.
 */
package app.onboarding.email

import android.os.Bundle
import app.onboarding.password2.RegisterPasswordFragment
import app.onboarding.password2.RegisterPasswordScreenArgs

class OpenEmailDetailsAction(
    private val fragment: RegisterEmailFragment
) : (String) -> Unit {
    override fun invoke(emailAddress: String) {
        // replaceFragment adds this transaction to the back stack, so pressing back returns to the
        // email screen.
        fragment.replaceFragment(RegisterPasswordFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    "args",
                    RegisterPasswordScreenArgs(
                        emailAddress,
                        fragment.email,
                        fragment.emailConfig,
                        fragment.flagA,
                        fragment.flagB,
                    )
                )
            }
        })
    }
}
