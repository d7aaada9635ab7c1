/*
 * A full-screen dialog that cannot be cancelled. It notifies its host activity when it is created
 * and shows the shared Compose content.
 */
package app.suspended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

class SuspendedAccountDialogFragment : DialogFragment() {

    override fun getTheme() = com.alrarix.clarovideo_atv.R.style.DialogFullScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and outside touches cannot dismiss it. The host is notified on every
        // creation, recreation included, and only if it implements OnSuspendedListener.
        isCancelable = false

        (requireActivity() as? OnSuspendedListener)?.onSuspended()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {

            setContent(
                SuspendedAccountComposables.content
            )
        }
    }
}
