/*
 * Hosts the Compose TV controls in a fragment. It passes them the activity-scoped player ViewModel
 * and the callback to run when the controls are dismissed.
 */
package app.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import tvplayer.TvPlayerViewModel

internal class TvControlsFragment(
    private val restartTimerContinuePlayback: () -> Unit
) : Fragment() {

    /**
     * Used when the framework recreates the fragment by reflection; the dismiss callback is then a
     * no-op.
     */
    constructor() : this({})

    /**
     * Scoped to the activity, so it shares one TvPlayerViewModel with the activity.
     */
    private val viewModel: TvPlayerViewModel by createViewModelLazy(
        TvPlayerViewModel::class,
        storeProducer = {
            requireActivity().viewModelStore
        },
        factoryProducer = {
            requireActivity().defaultViewModelProviderFactory
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                TvControls(
                    viewModel = viewModel,
                    onDismiss = restartTimerContinuePlayback
                )
            }
        }
    }
}
