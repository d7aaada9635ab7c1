/*
 * Wraps the fragment as a callback that triggers the activity's back press.
 */
package app.login.email

class BackPressAction(private val fragment: LoginEmailFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
