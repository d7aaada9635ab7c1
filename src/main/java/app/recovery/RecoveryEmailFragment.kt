/*
 * Shows the recovery email step as a Compose screen inside a fragment. It reads its arguments from
 * the "args" bundle entry and hands them, two navigation callbacks and the fragment-scoped view
 * model to RecoveryEmailScreen. The forward callback swaps in RecoveryMessageFragment and adds it
 * to the back stack. The back callback pops the stack.
 */
package app.recovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.alrarix.clarovideo_atv.R
import recovery.RecoveryMessageFragment
import recovery.RecoveryMessageScreenArgs

@Suppress("DEPRECATION")
class RecoveryEmailFragment : Fragment() {

    companion object {
        const val ZERO_VALUE = 0
    }

    private val viewModel: RecoveryEmailViewModel by viewModels { ContextViewModelFactory(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no "args" entry, the screen gets args with an empty email instead of a null.
        val args: RecoveryEmailScreenArgs =
            arguments?.getParcelable("args") ?: RecoveryEmailScreenArgs()
        return ComposeView(requireContext()).apply {
            setContent {
                RecoveryEmailScreen(
                    args, {
                        val fragment = RecoveryMessageFragment().apply {
                            arguments = Bundle().apply {
                                // Wraps the value the screen passes to the forward callback into
                                // the message screen's arguments.
                                putParcelable("args", RecoveryMessageScreenArgs(it))
                            }
                        }
                        requireActivity().supportFragmentManager.commit {
                            replace(R.id.content_frame, fragment)
                            addToBackStack(fragment.tag)
                        }
                    }, {
                        // Returns to whatever entry was below this fragment on the activity's back
                        // stack.
                        requireActivity().supportFragmentManager.popBackStack()
                    },
                    viewModel
                )
            }
        }
    }
}
