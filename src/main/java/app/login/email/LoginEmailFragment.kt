package app.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.catalog.ButtonInfo

/**
 * Arguments arrive through the constructor and are read directly by the navigation actions, not
 * from a Bundle.
 */
class LoginEmailFragment(
    val emailArg: String? = null,
    val sourceArg: ButtonInfo? = null,
    val rememberFlag: Boolean? = null,
    val autoLoginFlag: Boolean? = false
) : Fragment() {

    /**
     * This view model is scoped to this fragment and built by LoginViewModelFactory with its
     * context.
     */
    private val viewModel by viewModels<LoginEmailViewModel>(
        factoryProducer = { LoginViewModelFactory(requireContext()) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each action holds this fragment so it can reach the activity and the arguments.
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
