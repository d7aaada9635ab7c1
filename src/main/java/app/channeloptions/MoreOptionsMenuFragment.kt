package app.channeloptions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import app.config2.SessionRepository
import app.content.ChannelData
import app.content.Event
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

/**
 * Menu a long press on an event of the mini EPG opens: the options of that event, the full guide,
 * or back to the player controls. Each choice closes the menu; moving focus restarts the playback
 * timer. program is the channel the player is on.
 */
class MoreOptionsMenuFragment(
    val channel: ChannelData,
    val selected_event: Event,
    val program: ChannelData?,
    private val showGroups: () -> Unit,
    private val showOptions: (Event) -> Unit,
    private val showStatus: () -> Unit,
    private val restartTimer: () -> Unit
) : DialogFragment() {

    /**
     * Null until the dialog exists.
     */
    val isShowing: Boolean?
        get() = dialog?.isShowing

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.NoBackgroundDialogTheme)
        dialog.setContentView(onCreateView(LayoutInflater.from(requireContext()), null, savedInstanceState))
        dialog.setOnKeyListener(DismissKeyListener(this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sdk = SessionRepository.getInstance().sdk
        return ComposeView(requireContext()).apply {
            setContent {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        RobotoText(
                            text = "${channel.channelNumber} ${channel.channelName} | ${selected_event.eventName}",
                            modifier = Modifier.padding(vertical = 10.dp),
                            colorRes = R.color.text_white,
                            textSize = 20,
                            fontWeight = FontWeight.Bold
                        )
                        TextButton(sdk.translate("playingLive_miniEpg_option_button_menuOptions"), {
                            dismiss()
                            showOptions(selected_event)
                        }, restartTimer)
                        TextButton(sdk.translate("filterSelector_modal_option_button_channelSelector"), {
                            dismiss()
                            showGroups()
                        }, restartTimer)
                        TextButton(sdk.translate("top_head_option_button_return"), {
                            dismiss()
                            showStatus()
                        }, restartTimer)
                    }
                }
            }
        }
    }
}
