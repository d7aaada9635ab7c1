/*
 * Shows the continue-or-restart choice as a full-screen dialog that cannot be cancelled, with a
 * Compose view that renders ShowOptions as its content. onCreateDialog builds the dialog and gets
 * its content by calling onCreateView itself, which wraps the composition in trace enter and exit
 * calls. Each button first tells the listener, then dismisses the fragment. A cancel only forwards
 * listener.dismiss.
 */
package app.playing.modal

import android.app.Dialog
import android.content.DialogInterface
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
internal class ContinueRestartDialogFragment(private val listener: ContinueRestartCallbacks): DialogFragment(),
    TraceFieldInterface  {

    override fun _nr_setTrace(trace: Trace?) {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)

        val inflater = layoutInflater
        // Called directly with a null container because the view goes straight into the plain
        // Dialog rather than a parent layout.
        val view = onCreateView( inflater, null, savedInstanceState)
        dialog.apply {
            setCancelable(false)
            setContentView(view)
        }
        // Set on the fragment as well because DialogFragment applies its own cancelable flag to
        // the dialog it shows.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TraceMachine.enterMethod(null,"ContinueRestartDialogFragment#onCreateView", null);
            val view = ComposeView(requireContext()).also {
                it.setContent {
                    // The listener hears the choice before dismiss() closes this fragment.
                    ShowOptions(
                        fromNow = {
                            listener.onFromNow()
                            dismiss()
                        },
                        fromStart = {
                            listener.onFromStart()
                            dismiss()
                        }
                    )
                }
            }
        TraceMachine.exitMethod();
        return view;
    }

    override fun onCancel(dialog: DialogInterface) {
        listener.dismiss()
    }
}
