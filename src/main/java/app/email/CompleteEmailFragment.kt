/*
 * Hosts the Compose email-completion screen inside a fragment and turns the screen's navigation
 * callbacks into fragment transactions on the activity's fragment manager. Each forward
 * destination replaces the content_frame container and is pushed onto the back stack, so Back
 * returns to this screen. Going back from this screen finishes the whole activity.
 */
package app.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.disclaimer.DisclaimerFragment
import app.disclaimer2.DisclaimerArgs
import app.login.email.LoginEmailFragment
import app.onboarding.password.CompletePasswordFragment
import app.onboarding.password.CompletePasswordScreenArgs
import com.alrarix.clarovideo_atv.R

class CompleteEmailFragment : Fragment() {
    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Created lazily through the factory; requireContext means the first access must come after
     * the fragment is attached.
     */
    private val viewModel by viewModels<CompleteEmailViewModel> {
        CompleteEmailViewModelFactory(requireContext())
    }

    /**
     * A freshly constructed fragment has no tag until it is added, so the back-stack entry is
     * recorded with a null name.
     */
    private fun showFragment(fragment: Fragment) = requireActivity().supportFragmentManager.commit {
        replace(R.id.content_frame, fragment)
        addToBackStack(fragment.tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(context = requireContext())
        .apply {
            // Both argument-carrying destinations get their bundle under the same "args" key.
            setContent {
                CompleteEmailScreen(
                    navToCompletePassword = { email ->
                        val args = CompletePasswordScreenArgs(email = email)
                        val bundle = bundleOf("args" to args)
                        showFragment(fragment = CompletePasswordFragment().apply {
                            arguments = bundle
                        })
                    },
                    navToDisclaimer = { type ->
                        val args = DisclaimerArgs(type = type)
                        val bundle = bundleOf("args" to args)
                        showFragment(fragment = DisclaimerFragment().apply {
                            arguments = bundle
                        })
                    },
                    navToLogin = {
                        showFragment(fragment = LoginEmailFragment())
                    },
                    navBack = {
                        requireActivity().finish()
                    },
                    viewModel = viewModel,
                )
            }
        }
}
