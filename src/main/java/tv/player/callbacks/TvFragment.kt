/*
 * Hosts the video player view and two compose error views, driven by a view model shared with the
 * host activity. onCreateView builds the binding, hands the player to the view model and observes
 * the view model's live data. Loading state toggles a loading dialog, error button lists open the
 * error dialog, program data feeds analytics and prepares the media, and pause or mute flags pause
 * or duck the player. Lifecycle callbacks pause the player and clear the view model's player
 * reference when the view goes away. They also select a channel group on start and stop the view
 * model on stop.
 */
package tv.player.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PlayerAnalytics
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.binding.FragmentBinding
import app.error.ErrorDialog
import app.media.PlayerMedia
import app.session2.PipManager
import app.suspended.OnSuspendedListener
import app.ui.dialog.LoadingDialog
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import kotlinx.coroutines.launch
import tv.dpad.ErrorScreen
import tvplayer.TvPlayerViewModel
import tvplayer.requestCurrentChannelInfo
import tvplayer.requestEpgMenu

@Instrumented
class TvFragment : Fragment(), OnSuspendedListener, TraceFieldInterface {

    /**
     * The view model is scoped to the activity's view model store, so it is shared with anything
     * else using that store and outlives this fragment's view.
     */
    private val viewModel: TvPlayerViewModel by createViewModelLazy(TvPlayerViewModel::class, { requireActivity().viewModelStore }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Set in onCreateView; reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentBinding

    // The trace is supplied by the New Relic agent and is not used here.
    override fun _nr_setTrace(trace: Trace?) {}

    /**
     * Resumes video through the binding, so the view must already be created.
     */
    override fun onSuspended() {
        binding.exoplayerVideo.play()
    }

    /**
     * Shows or hides the error dialog view and recomposes its content with the given texts. A null
     * or empty logoutButton hides the cancel button and makes retry finish the activity instead.
     */
    fun showErrorDialog(show: Boolean, title: String?, description: String?, errorBadge: String?, logoutButton: String?) {
        binding.errorDialog.isVisible = show

        binding.errorDialog.setContent {
            val showLogoutButton = logoutButton.isNullOrEmpty().not()
            ErrorDialog(
                show = show,
                title = title,
                message = description,
                onCancel = CancelActivityRef(this@TvFragment),
                onRetry = {
                    if (showLogoutButton) {
                        // The dialog is hidden and loading is flagged before the retry, so the
                        // loading observer shows the loading dialog.
                        showErrorDialog(show = false, title = null, description = null, errorBadge = null, logoutButton = null)
                        viewModel.isLoadingData.value = true
                        // The media may be absent; the status that needs it then retries nothing.
                        val media = viewModel.extras.getParcelable<PlayerMedia>("player_media")
                        // Retry depending on the kind of source that was being played
                        when (viewModel.playerStatus) {
                            // Status values outside 1 to 5 match no branch, so nothing is retried.
                            1 -> viewModel.syncPlaybackPosition()
                            2 -> if (media != null) viewModel.attachDevices(media)
                            3 -> {
                                viewModel.player?.pause()
                                viewModel.syncPlaybackPosition()
                            }
                            // These suspend requests run in the view model's scope, so they
                            // outlive this dialog.
                            4 -> viewModel.viewModelScope.launch { viewModel.requestEpgMenu() }
                            5 -> viewModel.viewModelScope.launch { viewModel.requestCurrentChannelInfo() }
                        }

                    } else { activity?.finish() }
                },
                retryText = errorBadge,
                cancelText = logoutButton,
                showCancel = showLogoutButton
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opens a New Relic trace for this method, which exitMethod closes just before the return.
        TraceMachine.enterMethod(null, "TVFragment#onCreateView", null)
        val v = inflater.inflate(R.layout.tv_fragment, container, false)
        // Each required view is looked up by id, and a missing one fails at once with its resource
        // name in the message.
        val errorChannelView: ComposeView = v.findViewById<ComposeView>(R.id.error_channel_view)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.error_channel_view))
        val errorDialog: ComposeView = v.findViewById<ComposeView>(R.id.error_dialog)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.error_dialog))
        val exoplayerVideo: ExoPlayerView = v.findViewById<ExoPlayerView>(R.id.exoplayer_video)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.exoplayer_video))
        // The root must be a ConstraintLayout, or the cast throws.
        binding = FragmentBinding(v as ConstraintLayout, errorChannelView, errorDialog, exoplayerVideo)

        // The view starts paused and takes the view model as its state holder. The view model then
        // holds the player until onDestroyView clears it.
        exoplayerVideo.pause()
        exoplayerVideo.setPlayerStates(viewModel)
        viewModel.player = exoplayerVideo.getOnActionPlayerView()

        // Observers are tied to the view lifecycle, so they stop with onDestroyView and are added
        // again for the next view.
        viewModel.isLoadingData.observe(viewLifecycleOwner, Observer {
            // In picture-in-picture mode the loading dialog is neither shown nor hidden.
            if (requireActivity().isInPictureInPictureMode.not()) {
                if (it) LoadingDialog.showLoading(parentFragmentManager)
                else    LoadingDialog.hideLoading(parentFragmentManager)
            }
        })

        // The playback counter is cancelled first. The list needs at least a title and a
        // description, and entries 2 and 3 are optional. For example, a two-entry list gives null
        // retry and cancel texts, so no cancel button appears.
        viewModel.errorButtons.observe(viewLifecycleOwner, Observer {
            viewModel.cancelPlaybackCounter()
            showErrorDialog(true, it[0], it[1], it.getOrNull(2), it.getOrNull(3))
        })

        viewModel.programData.observe(viewLifecycleOwner, Observer {
            // Analytics are created and initialised anew for each program emission.
            val playerAnalytics = PlayerAnalytics.create(requireContext())
            playerAnalytics.tracker.init(requireActivity())
            // The media id and payment method come from the channel map entry for the selected
            // group's id, and are null when there is no group or no entry.
            playerAnalytics.setMediaInfo(
                playerMedia = it,
                mediaId = viewModel.channelsMap[viewModel.selectedGroup?.groupId]?.key,
                paymentMethod = viewModel.channelsMap[viewModel.selectedGroup?.groupId]?.paymentMethod
            )

            exoplayerVideo.prepareMedia(it, true)
        })

        viewModel.isPausedData.observe(viewLifecycleOwner, Observer {
            // Only true pauses; false does not resume playback here.
            if (it) {
                exoplayerVideo.pause()
            }
        })

        viewModel.isMutedData.observe(viewLifecycleOwner, Observer {
            // Only true turns ducking on; false does not turn it off here.
            if(it) {
                exoplayerVideo.setDucking(true)
            }
        })

        errorChannelView.setContent {
            ErrorScreen(viewModel)
        }

        val view = binding.root
        TraceMachine.exitMethod()
        return view
    }

    /**
     * Clears the reference so the view model does not keep the destroyed view's player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.exoplayerVideo.pause()
        viewModel.player = null
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the player keeps running through onPause.
        if (!PipManager.getInstance().isInPip()) {
            binding.exoplayerVideo.onPause()
        }
    }

    override fun onStart() {
        super.onStart()
        // Every start, including a return from the background, asks the view model to select a
        // channel group with null and false.
        viewModel.selectChannelGroup(null, false)
    }

    override fun onStop() {
        super.onStop()
        // Stop tells the view model to stop with no follow-up and pauses the player; the next
        // onStart selects a group again.
        viewModel.stopThen(null)
        binding.exoplayerVideo.pause()
    }
}
