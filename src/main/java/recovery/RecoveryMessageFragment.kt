/*
 * Hosts the recovery message screen in a fragment by returning a ComposeView whose content is
 * RecoveryMessageScreen, given parsed arguments, a back action and the fragment's view model.
 */
package recovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

class RecoveryMessageFragment : Fragment() {

    /**
     * The view model is built through the factory and scoped to this fragment.
     */
    private val viewModel: RecoveryMessageViewModel by viewModels { RecoveryMessageViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Missing arguments fall back to an empty email, so the description gets an empty
        // substitution.
        val args = arguments?.getParcelable<RecoveryMessageScreenArgs>("args") ?: RecoveryMessageScreenArgs()
        return ComposeView(requireContext()).apply {
            setContent {
                RecoveryMessageScreen(
                    args = args,
                    navBack = NavigateUpAction(this@RecoveryMessageFragment),
                    viewModel = viewModel,
                )
            }
        }
    }
}
