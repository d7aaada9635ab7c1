/*
 * Shows a non-cancelable loading dialog with Compose content. showLoading adds a new instance
 * under the tag "loading", and hideLoading removes whichever fragment holds that tag. Both calls
 * must therefore use the same FragmentManager. Calling showLoading twice adds two instances, and
 * each hideLoading call removes only one of them.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext())
        // The ComposeView from onCreateView becomes the dialog's content. A plain Dialog is used
        // here, with no theme, unlike the error dialog.
        val rootView = onCreateView(inflater, null, savedInstanceState)
        dialog.setCancelable(false)
        isCancelable = false
        dialog.setContentView(rootView)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val rootView = ComposeView(requireContext()).apply {
            setContent(LoadingDialogComposables.loadingContent)
        }
        return rootView
    }

    companion object {
        fun showLoading(fm: FragmentManager) {
            val dialog = LoadingDialog()
            fm.beginTransaction()
                .add(dialog, "loading")
                .commit()
        }

        fun hideLoading(fm: FragmentManager) {
            // If no fragment has the tag, nothing happens. The cast throws if a fragment of
            // another type holds the tag "loading".
            val dialog = fm.findFragmentByTag("loading")
            dialog?.let {
                fm.beginTransaction()
                    .remove(it as LoadingDialog)
                    .commit()
            }
        }
    }
}
