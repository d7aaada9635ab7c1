/*
 * Hosts the recording-storage Compose screen inside a fragment. onCreateView opens a trace for the
 * method and builds a ComposeView whose content is RecordStorageScreen, bound to the fragment's
 * own view model. It then closes the trace and returns the view.
 */
package app.recordstorage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class RecordStorageFragment : Fragment(), TraceFieldInterface {

    companion object {

        val TAG: String = RecordStorageFragment::class.java.simpleName
    }

    /**
     * Created together with the fragment instance, so the screen observes data held by this object
     * for as long as the fragment object exists.
     */
    val viewModel: RecordStorageViewModel = RecordStorageViewModel()

    // The trace handed in by the agent is not used; tracing starts with a null trace.
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            TraceMachine.enterMethod(
                null,
                "RecordStorageFragment#onCreateView",
                null
            )
        } catch (e: NoSuchFieldError) {
            TraceMachine.enterMethod(
                null,
                "RecordStorageFragment#onCreateView",
                null
            )
        }


        // The screen receives the same view model instance on every recomposition, since it is
        // read from the fragment field.
        val composeview = ComposeView(requireContext()).also {
            it.setContent {
                RecordStorageScreen(viewModel)
            }
        }
        // Closes the trace opened by whichever enterMethod call ran above.
        TraceMachine.exitMethod()
        return composeview

    }
}
