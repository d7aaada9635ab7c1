/*
 * Shows a full-screen dialog that cannot be cancelled, and its only content is the Compose
 * PinAlertScreen.PinAlert, whose onDismiss closes it. onCreateDialog builds the Dialog with the
 * AppTheme_FullScreen style and calls onCreateView itself to get the ComposeView. The view
 * creation is wrapped in New Relic TraceMachine enter and exit calls.
 */
package app.ralvonor

import android.app.Dialog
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

@Instrumented
class ErrorPelnoDexDialogFragment : DialogFragment(), TraceFieldInterface {

    companion object{
        const val DEFAULT_FLAG = 0
    }

    // Required by TraceFieldInterface; no trace is kept here
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val factory = LayoutInflater.from(requireContext())
        val dialog = Dialog(
                requireContext(),
                R.style.AppTheme_FullScreen
        )
        // The container is null because the view goes straight into the Dialog, not into a parent
        // layout.
        val mContainerView = onCreateView(factory, null, savedInstanceState)
        dialog.setCancelable(false)
        // Both flags are set because DialogFragment applies its own flag to the dialog later, so
        // neither back press nor an outside touch closes it.
        isCancelable = false
        dialog.setContentView(mContainerView)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        try {
            TraceMachine.enterMethod(null, "ErrorPelnoDexDialog#onCreateView", null)
        }catch(e: NoSuchFieldError){
            TraceMachine.enterMethod(null, "ErrorPelnoDexDialog#onCreateView", null)
        }
        val composeView = ComposeView(requireContext())

        composeView.apply {
            setContent {
                PinAlertScreen.PinAlert(
                    onDismiss = { dismiss() }
                )
            }
        }
        TraceMachine.exitMethod()
        return composeView
    }
}
