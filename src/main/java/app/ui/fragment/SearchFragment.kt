/*
 * Hosts the Compose search screen inside a fragment and hands it the search view model. New Relic
 * tracing times how long the view takes to create.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.search.viewmodel.SearchViewModel
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class SearchFragment : Fragment(), TraceFieldInterface {

    /**
     * Scoped to the activity, so every fragment of that activity that asks for it gets the same
     * SearchViewModel instance.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    // The trace is not kept; onCreateView is traced without a parent trace.
    override fun _nr_setTrace(trace: Trace?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts a trace that exitMethod closes once the ComposeView is built, so the trace covers
        // only building the view.
        TraceMachine.enterMethod(null, "SearchFragment#onCreateView", null)
        val view = ComposeView(requireContext()).apply {
            setContent { app.search.viewmodel.SearchScreen(searchViewModel = viewModel) }
        }
        TraceMachine.exitMethod()
        return view
    }
}
