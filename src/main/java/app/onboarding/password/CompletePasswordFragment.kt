/*
 * Hosts the password-completion Compose screen inside a fragment. It reads the screen arguments
 * from the fragment's bundle and passes them to the screen with a fragment-scoped view model. It
 * also passes two callbacks: one finishes the host activity and one pops the back stack.
 */
package app.onboarding.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

class CompletePasswordFragment : Fragment() {

    private val viewModel: CompletePasswordViewModel by viewModels {
        CompletePasswordViewModelFactory(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing bundle or key falls back to arguments with an empty email.
        val args =
            arguments?.getParcelable<CompletePasswordScreenArgs>(INITIAL_ARG_KEY) ?: CompletePasswordScreenArgs()

        return ComposeView(requireContext()).apply {
            setContent {
                CompletePasswordScreen(
                    args = args,
                    navToHome = FinishActivityAction(this@CompletePasswordFragment),
                    navBack = NavigateBackAction(this@CompletePasswordFragment),
                    viewModel = viewModel
                )
            }
        }
    }

    companion object {
        const val INITIAL_ARG_KEY = "args"
    }
}
