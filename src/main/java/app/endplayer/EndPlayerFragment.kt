/*
 * Hosts the end-of-playback overlay as a Compose view and links it to the VodPlayerViewModel given
 * by the caller. onCreateView marks that player view model as having auto-played. It then builds
 * EndPlayer with an EndPlayerViewModel made through EpisodeViewModelFactory. It also passes two
 * callback objects that write autoplay choices back to the player view model. onDestroyView clears
 * the flag again when the view goes away.
 */
package app.endplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.content.Content
import app.contentdetail.ContentDetailDataSource
import vcard.content.repository.ContentDataRepositoryImp
import app.vodplayer.PlayerHost
import app.vodplayer.VodPlayerViewModel

@Instrumented
class EndPlayerFragment(
    val userToken: String,
    val group: Group?,
    val content: Content?,
    val purchaseButtonInfo: PurchaseButtonInfo?,
    val playerHost: PlayerHost,
    val position: Int,
    val payway: String,
    val viewModel: VodPlayerViewModel
) : Fragment(), TraceFieldInterface {

    // Required by TraceFieldInterface; the trace is not stored.
    override fun _nr_setTrace(trace: Trace?) {
    }

    /*******************************************************************************************************************
     *
     * Fragment life cycle - onCreateView
     *
     *****************************************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opens a trace span for view creation, which must be closed by the exitMethod call before
        // returning.
        TraceMachine.enterMethod(null, "EndPlayerFragment#onCreateView", null);

        // Set before the overlay exists, so the player view model reports auto-play as soon as
        // this view is created.
        viewModel.hasAutoPlayed = true
        val overlay = ComposeView(requireContext(), null, 0)
        overlay.setContent {
            // The provider is scoped to this fragment, so later recompositions get the same
            // EndPlayerViewModel, and the factory's arguments matter only when that model is first
            // created.
            EndPlayer(
                ViewModelProvider(
                    this,
                    EpisodeViewModelFactory(
                        userToken,
                        group,
                        content,
                        purchaseButtonInfo,
                        ContentDataRepositoryImp(ContentDetailDataSource(requireContext())),
                        playerHost,
                        position,
                        payway
                    )
                ).get(EndPlayerViewModel::class.java),
                AutoplayToggleRef(this),
                AutoPlayNextRef(this)
            )
        }
        // The setContent lambda runs later, when the view is composed, so this span covers only
        // creating the ComposeView and not building EndPlayer.
        TraceMachine.exitMethod();
        return overlay
    }

    /*******************************************************************************************************************
     *
     * Fragment life cycle - onDestroyView
     *
     *****************************************************************************************************************/
    override fun onDestroyView() {
        // Reset before calling super, so the shared view model stops reporting auto-play once the
        // overlay's view is torn down.
        viewModel.hasAutoPlayed = false
        super.onDestroyView()
    }
}
