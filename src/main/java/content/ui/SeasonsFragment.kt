/*
 * Full-screen dialog that shows a series' season and episode list built with Compose, reports a
 * picked item through onItemClick and closes itself on back.
 */
package content.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.episode2.SeasonEpisodeList
import app.model.Series
import com.alrarix.clarovideo_atv.R

class SeasonsFragment(
    private val serieData: Series,
    private val itemId: String,
    private val onItemClick: (String) -> Unit
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // The dialog reuses onCreateView to build its Compose content, passing no parent container
        // because the view is set directly on the dialog.
        val contentView = onCreateView(inflater, null, savedInstanceState)
        dialog.setCancelable(true)
        dialog.setContentView(contentView)
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // itemId is handed to the list as the current season, and the back action
                // dismisses this fragment.
                SeasonEpisodeList(
                    serie = serieData,
                    currentSeason = itemId,
                    onListItemClick = onItemClick,
                    onBackButtonClick = { dismiss() }
                )
            }
        }
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }

}
