/*
 * Shows one reminder in a cancelable, borderless dialog and sends the user's choices back through
 * the constructor callbacks. The dialog's content comes from onCreateView, which inflates the
 * layout and keeps the binding that later steps rely on. The reminder view's auto-hide timer is
 * restarted in onStart and cancelled in onStop, so it runs only while the fragment is started.
 */
package app.reminderdialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.config2.SessionRepository
import app.reminder.ReminderData
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.reminder.ReminderView
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class ReminderDialogFragment(
    val reminder: ReminderData,
    val onTuneChannelListener: (ReminderData) -> Unit,
    val onRestartTimerContinuePlayback: () -> Unit,
) : DialogFragment() {

    /**
     * This is read when the fragment is constructed, so the current user must already have a
     * region, or the !! throws during creation.
     */
    private val timeTramp = SessionRepository
        .getInstance().sdk
        .getPlayingTime(SessionRepository.getInstance().currentUser?.region!!)

    private val handler = Handler()

    /**
     * Set in onCreateView; onViewCreated and onCreateView's return use !! on it, while onStart and
     * onStop skip their work when it is null.
     */
    private var binding: DialogFragmentReminderBinding? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(
            requireContext(),
            R.style.NoBackgroundDialogTheme
        )
        // No container is passed, so the inflated root has no parent before setContentView takes
        // it.
        val view = onCreateView(inflater, null, savedInstanceState)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TraceMachine.enterMethod(null, "ReminderDialogFragment#onCreateView", null)
        val view = inflater.inflate(R.layout.dialog_fragment_reminder, container, false)
        // A missing child fails at once with its resource name, instead of causing a null crash
        // later.
        val reminderView = ViewBindings.findChildViewById(view, R.id.reminder_view) as ReminderView?
        if (reminderView == null) {
            val resourceName = view.resources.getResourceName(R.id.reminder_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Assumes the layout root is a ConstraintLayout; any other root throws ClassCastException.
        val layout = view as ConstraintLayout
        binding = DialogFragmentReminderBinding(layout, reminderView)
        layout.setBackgroundResource(R.drawable.gradient_bottom_background)
        TraceMachine.exitMethod()
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissing is passed as a lambda, so the reminder view can close the whole dialog.
        binding!!.reminderView.show(
            reminder,
            onTuneChannelListener,
            { onDismiss() },
            onRestartTimerContinuePlayback,
            true,
        )
    }

    /**
     * The auto-hide waits while the screen is stopped, as a dismiss then throws; back in front the
     * reminder gets its full time again.
     */
    override fun onStart() {
        super.onStart()
        binding?.reminderView?.apply {
            cancelAutoHide()
            mHandler.postDelayed(hideRunnable, delayMillis)
        }
    }

    override fun onStop() {
        // After super, whose hiding of the dialog takes the focus and so restarts the timer.
        super.onStop()
        binding?.reminderView?.cancelAutoHide()
    }

    private fun onDismiss() {
        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }
}
