/*
 * Shows a full-screen dialog of one talent's roles, built in Compose from companion-object values
 * and the activity-scoped search view model. Closing through TalentDismissAction, or destroying
 * the fragment, resets talentFrom to 0.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.config2.SessionRepository
import app.epg.Role
import app.search.viewmodel.SearchViewModel
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class TalentFragment : DialogFragment(), TraceFieldInterface {

    /**
     * Shared by all instances. title and items must hold the talent's data before the dialog
     * creates its view, because the screen reads them then.
     */
    companion object {
        var currentInstance: TalentFragment? = null
        var items: List<Role> = ArrayList()
        var title: String = ""
    }

    val viewModel: SearchViewModel by activityViewModels()

    override fun getTheme(): Int = R.style.DialogFullScreen

    /**
     * Fetched once when the fragment is constructed and passed to the screen as apa.
     */
    val settings: SessionRepository = SessionRepository.getInstance()

    // The trace is not kept; onCreateView is traced without a parent trace.
    override fun _nr_setTrace(trace: Trace?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TraceMachine.enterMethod(null, "TalentFragment#onCreateView", null)
        val view = ComposeView(requireContext()).apply {
            setContent {
                app.search.viewmodel.TalentResultScreen(
                    apa = settings,
                    searchViewModel = viewModel,
                    talentName = title,
                    roles = items,
                    closeDialog = TalentDismissAction(this@TalentFragment)
                )
            }
        }
        TraceMachine.exitMethod()
        return view
    }

    override fun onDestroy() {
        // Also clears the talent results on the shared view model and the static instance
        // reference, so nothing carries over to the next dialog.
        super.onDestroy()
        viewModel.talentFrom.value = 0
        viewModel.talentResults.clear()
        currentInstance = null
    }
}
