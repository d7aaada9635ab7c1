/*
 * Hosts RecordSeasonScreen in a full-screen dialog fragment that can't be cancelled, and wires its
 * two actions. Back only dismisses. The inflate action hands the series and navigator to the
 * ribbon callbacks, then dismisses.
 */
package app.recordevent.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.content.Module
import app.content.RecordSerie
import app.navigation.RibbonCallbacks
import com.alrarix.clarovideo_atv.R

class RecordingSeasonDialog(
    val serie: RecordSerie,
    private val recordingRepository: RibbonCallbacks,
    val navigator: Module
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // Calls this fragment's own onCreateView with no parent container to get the ComposeView
        // used as the dialog content.
        val layout = onCreateView(layoutInflater, null, savedInstanceState)
        // Back presses and outside touches do not cancel the dialog; it closes through the
        // screen's onBack or onInflate.
        dialog.setCancelable(false)
        dialog.setContentView(layout)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return ComposeView(requireContext()).apply {
            setContent {
                RecordSeasonScreen(
                    serie,
                    onBack = {
                        dismiss()
                    },
                    onInflate = {
                        recordingRepository.onBuscarButtonClicked(serie, navigator)
                        // The episodes open under this full-screen dialog, which would cover them.
                        dismiss()
                    }
                )
            }
        }
    }


    companion object{
        const val ZERO_FLAG = 0b00000000
    }
}
