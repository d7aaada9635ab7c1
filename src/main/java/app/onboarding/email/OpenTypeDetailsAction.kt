/*
 * Shows the disclaimer for the chosen type. A new disclaimer fragment receives DisclaimerArgs
 * under "args" and replaces the current screen, and replaceFragment records the change on the back
 * stack.
 */
package app.onboarding.email

import android.os.Bundle
import app.disclaimer.DisclaimerFragment
import app.disclaimer2.DisclaimerArgs
import app.disclaimer2.DisclaimerType

class OpenTypeDetailsAction(
    private val fragment: RegisterEmailFragment
) : (DisclaimerType) -> Unit {
    override fun invoke(type: DisclaimerType) {
        fragment.replaceFragment(DisclaimerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("args", DisclaimerArgs(type))
            }
        })
    }
}
