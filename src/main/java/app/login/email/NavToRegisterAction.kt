/*
 * Opens the register step with the same four inputs the login fragment received. The register
 * fragment is added on top in content_frame and recorded on the back stack.
 */
package app.login.email

import com.alrarix.clarovideo_atv.R
import app.onboarding.email.RegisterEmailFragment

class NavToRegisterAction(private val fragment: LoginEmailFragment) : () -> Unit {
    override fun invoke() {
        val registerFragment = RegisterEmailFragment(fragment.emailArg, fragment.sourceArg, fragment.rememberFlag, fragment.autoLoginFlag)
        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
            add(R.id.content_frame, registerFragment, null)
            addToBackStack(registerFragment.tag)
        }.commit()
    }
}
