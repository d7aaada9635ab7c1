/*
 * Shows a full-screen Compose exit prompt inside a dialog fragment. onCreateView builds a
 * ComposeView whose ExitDialog takes its texts from the session repository's sdk configuration.
 * One button dismisses the dialog through DismissAction. The other shuts the app down through
 * ExitAppRunner, which uses the fragment's PipManager.
 */
package app.closedialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import app.config2.SessionRepository
import app.session2.PipManager

@Instrumented
class CloseAppDialogFragment : DialogFragment(), TraceFieldInterface  {
    val configProvider = SessionRepository.getInstance()
    /**
     * Reuses the PipManager singleton, or creates one and stores it as the singleton so that later
     * lookups share it.
     */
    val sessionManager: PipManager = PipManager.instance ?: PipManager().also {
        PipManager.instance = it
    }
    companion object {
        val TAG = this.javaClass.simpleName
        var instance: CloseAppDialogFragment? = null
    }

    // The trace is not kept; onCreateView starts its own without a parent.
    override fun _nr_setTrace(trace: Trace?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The trace covers only building the view; the Compose content is composed later, outside
        // it.
        TraceMachine.enterMethod(null, "CloseAppDialogFragment#onCreateView", null)
        val view = ComposeView(requireContext())

        view.setContent {
            ExitDialog(
                apaConfig = configProvider.sdk,
                onConfirm = DismissAction(this),
                onCancel = ExitAppRunner(this)
            )
        }

        TraceMachine.exitMethod()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the companion's reference so it does not outlive this view.
        instance = null
    }


    override fun getTheme(): Int {
        return R.style.DialogFullScreen
    }
}
