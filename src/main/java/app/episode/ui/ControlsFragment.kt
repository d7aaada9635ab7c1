/*
 * Hosts the VOD player controls as Compose content. It reads the media and trailer flag from the
 * fragment arguments, then renders VODControls with the activity-scoped VodPlayerViewModel and the
 * onDismiss callback.
 */
package app.episode.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.media.PlayerMedia
import app.vodplayer.VodPlayerViewModel

class ControlsFragment : Fragment() {

    var onDismiss: () -> Unit = {}
    private val viewModel: VodPlayerViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val playerMedia = arguments?.getParcelable<PlayerMedia?>("arg_player_media")
        val isTrailer = arguments?.getBoolean("arg_is_trailer") ?: false

        return ComposeView(requireContext()).apply {
            setContent {
                // playerMedia!! throws if the arguments lack arg_player_media, so callers must put
                // a PlayerMedia there before the view is created.
                VODControls(viewModel, playerMedia!!, isTrailer, onDismiss)
            }
        }
    }
}
