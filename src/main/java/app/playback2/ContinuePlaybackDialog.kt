/*
 * Shows ContinuePlaybackModal inside a dialog that the user cannot cancel, passing the four
 * constructor arguments straight through to it. onCreateDialog builds a Dialog with the
 * no-background theme and calls the fragment's own onCreateView to get the ComposeView it uses as
 * content.
 */
package app.playback2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.alrarix.clarovideo_atv.R

class ContinuePlaybackDialog(
    private val keepPlaying: Boolean,
    private val onContinue: () -> Unit,
    private val onResult: (Boolean) -> Unit,
    private val onDismiss: () -> Unit
) :
    DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(requireContext())
        val builder =
            Dialog(
                requireContext(),
                R.style.NoBackgroundDialogTheme
            )
        // onCreateView is called directly with a null container; it always returns a ComposeView,
        // so the !! below holds.
        val dialogView = onCreateView(layoutInflater, null, savedInstanceState)
        builder.apply {
            setCancelable(false)
            setContentView(dialogView!!)
        }
        // The fragment flag is set as well as the dialog flag, so back presses and outside touches
        // do not dismiss the dialog.
        isCancelable = false
        return builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ContinuePlaybackModal(keepPlaying, onContinue, onResult, onDismiss)
            }
        }
    }


}
