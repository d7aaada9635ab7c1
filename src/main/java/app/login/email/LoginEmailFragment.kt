/*
 * Hosts the email login step. The fragment keeps its four navigation inputs in its arguments
 * bundle, builds a Compose view, and passes the screen four navigation callbacks and a view model
 * made by LoginViewModelFactory. The callbacks read the stored inputs back through the getters, so
 * the values reach the next screen.
 */
package app.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.catalog.ButtonInfo

/**
 * Arguments arrive through the constructor and are kept in the fragment's arguments, so a fragment
 * the system recreates reads the same values in the navigation actions.
 */
class LoginEmailFragment(
    emailArg: String? = null,
    sourceArg: ButtonInfo? = null,
    rememberFlag: Boolean? = null,
    autoLoginFlag: Boolean? = false
) : Fragment() {

    init {
        // This runs during construction, before the fragment is attached. Null parameters are
        // still stored as keys, each holding null.
        arguments = bundleOf("email" to emailArg, "source" to sourceArg, "remember" to rememberFlag, "auto_login" to autoLoginFlag)
    }

    /**
     * Each getter reads the bundle on every call. It yields null when there are no arguments or
     * the key holds null.
     */
    val emailArg: String? get() = arguments?.getString("email")
    val sourceArg: ButtonInfo? get() = arguments?.getParcelable("source")
    val rememberFlag: Boolean? get() = arguments?.get("remember") as Boolean?
    val autoLoginFlag: Boolean? get() = arguments?.get("auto_login") as Boolean?

    private val viewModel by viewModels<LoginEmailViewModel>(
        factoryProducer = { LoginViewModelFactory(requireContext()) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                LoginEmailScreen(
                    NavToPasswordAction(this@LoginEmailFragment),
                    NavToRegisterAction(this@LoginEmailFragment),
                    BackPressAction(this@LoginEmailFragment),
                    PopBackStackAction(this@LoginEmailFragment),
                    viewModel
                )
            }
        }
    }

}
