/*
 * Opens ProfileActivity with every extra of the current activity's intent, if it has any, then
 * finishes the current activity so back does not return to it.
 */
package app.onboarding.password2

import android.content.Intent
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity

class NavigateToProfile(
    private val fragment: RegisterPasswordFragment,
) : () -> Unit {
    override fun invoke() {
        val i = Intent(fragment.requireActivity(), ProfileActivity::class.java)
        fragment.requireActivity().intent.extras?.let {
            i.putExtras(it)
        }
        fragment.startActivity(i)
        fragment.requireActivity().finish()
    }
}
