/*
 * Hosts a Compose player overlay in a fragment. Its view is a ComposeView that renders
 * PlayerOverlay with the given media, the shared view model and the back callback.
 */
package app.language.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.media.PlayerMedia
import app.vodplayer.VodPlayerViewModel

class LanguageDetailFragment(
    private val detail: PlayerMedia,
    var onBack: () -> Unit
) : Fragment() {

    /**
     * Scoped to the host activity, so this fragment shares player state with the activity's other
     * fragments.
     */
    private val viewModel: VodPlayerViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                PlayerOverlay(detail, viewModel, onBack)
            }
        }
    }
}
