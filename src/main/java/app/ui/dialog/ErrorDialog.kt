/*
 * Shows a full-screen, non-cancelable error dialog whose content is a Compose error panel. Callers
 * use show, which copies the texts and the listener into a new fragment's fields and adds it under
 * the tag "error". onCreateDialog then builds the view through onCreateView, which binds the
 * layout and passes the fields to the panel. The panel's cancel and retry actions both dismiss the
 * fragment before notifying the listener.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.error.ErrorDialog as ErrorPanel
import com.alrarix.clarovideo_atv.R
import com.alrarix.clarovideo_atv.databinding.DialogErrorBinding
import androidx.viewbinding.ViewBindings

class ErrorDialog : DialogFragment() {
    var title: String? = null
    var message: String? = null
    var listener: ErrorDialogListener? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var retryEnabled: Boolean? = null

    private var binding: DialogErrorBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // onCreateView is called directly with a null container, so the inflated layout becomes
        // the dialog's content view.
        val rootView = onCreateView(inflater, null, savedInstanceState)
        dialog.setCancelable(false)
        // Both the dialog and the fragment are made non-cancelable, so the back key cannot close
        // it. Only the panel's actions dismiss it.
        isCancelable = false
        dialog.setContentView(rootView)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_error, container, false)
        // A layout without compose_view fails at once, with that view's resource name in the
        // message.
        val composeView = ViewBindings.findChildViewById(root, R.id.compose_view) as ComposeView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.compose_view)
            )
        binding = DialogErrorBinding(root as ConstraintLayout, composeView)
        binding!!.composeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which
            // matches onDestroyView clearing the binding.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // retryEnabled is passed as showCancel, so one flag controls both the cancel
                // button and whether ErrorDialogRetryAction calls onRetry or onDismiss.
                ErrorPanel(
                    show = true,
                    title = title,
                    message = message,
                    onCancel = ErrorDialogCancelAction(this@ErrorDialog),
                    onRetry = ErrorDialogRetryAction(this@ErrorDialog),
                    cancelText = cancelText,
                    retryText = confirmText,
                    showCancel = retryEnabled
                )
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        fun show(
            fm: FragmentManager,
            title: String?,
            message: String?,
            listener: ErrorDialogListener?,
            confirmText: String?,
            cancelText: String?,
            retryEnabled: Boolean?
        ) {
            val dialog = ErrorDialog().apply {
                this.title = title
                this.message = message
                this.listener = listener
                this.confirmText = confirmText
                this.cancelText = cancelText
                this.retryEnabled = retryEnabled
            }
            fm.beginTransaction()
                .add(dialog, "error")
                .commit()
        }
    }
}
