/*
 * The dialog fragment builds its own full-screen Dialog and fills it with the ComposeView that
 * onCreateView returns. The alert's one action dismisses the fragment.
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

/**
 * Tells the user that the PIN was sent to the account's e-mail; its one button closes it.
 */
class ReminderPinDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // onCreateView is called directly with a null container, so the ComposeView has no parent
        // when it becomes the dialog's content.
        dialog.setContentView(onCreateView(LayoutInflater.from(requireContext()), null, savedInstanceState))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { PinAlertScreen.PinAlert(onDismiss = { dismiss() }) }
        }
}
