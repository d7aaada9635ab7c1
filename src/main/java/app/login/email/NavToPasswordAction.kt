/*
 * Opens the password step. The typed email and the four inputs of the current login fragment are
 * packed into a parcelable args object. The new fragment is then added over the current one in
 * content_frame.
 */
package app.login.email

import android.os.Bundle
import com.alrarix.clarovideo_atv.R
import app.loginpassword.LoginPasswordFragment
import app.loginpassword.LoginPasswordScreenArgs

class NavToPasswordAction(private val fragment: LoginEmailFragment) : (String) -> Unit {
    override fun invoke(email: String) {
        val passwordFragment = LoginPasswordFragment().apply {
            arguments = Bundle().apply {
                // The typed email comes first. fragment.emailArg is the value the login fragment
                // was created with, which can differ from the typed email or be null.
                putParcelable("args", LoginPasswordScreenArgs(email, fragment.emailArg, fragment.sourceArg, fragment.rememberFlag, fragment.autoLoginFlag))
            }
        }
        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
            add(R.id.content_frame, passwordFragment, null)
            // add was given no tag, so passwordFragment.tag is null and the back stack entry has
            // no name. add keeps the login fragment beneath the new one.
            addToBackStack(passwordFragment.tag)
        }.commit()
    }
}
