/*
 * Renders the record button of the channel options panel. It scales the text size to the screen
 * height, picks a label from the recording status and event kind, and chooses an action on click.
 * Without recording_status_box a click only opens the record panel. Otherwise a click alternates
 * between deleteEvent and addEvent, and that state is tracked locally.
 */
package app.channeloptions

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import app.config.ApaConfiguration
import app.content.Event.EventStatus
import com.alrarix.clarovideo_atv.R

@Composable
fun ShowRecordButton(
    apa: ApaConfiguration,
    status: Int,
    recording_status_box: Boolean,
    eventType: EventStatus,
    showPanelRecord: () -> Unit,
    deleteEvent: () -> Unit,
    addEvent: () -> Unit){
    // 30 px converted to sp, scaled down on screens shorter than 1080 px
    val density = LocalContext.current.resources.displayMetrics.scaledDensity
    // Reads the full display height from the system resources, not the window's height.
    val screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
    var size = 30 / density
    if (screenHeight < 1080){
        // Example: 720 px gives fh 66.67, so with density 1.5 the size goes from 20 to about 13.3,
        // which becomes 13 sp.
        val fh = screenHeight * 100 / 1080f
        size *= (fh / 100)
    }
    // The value is overwritten by the when below on every recomposition.
    val txtRecord = remember { mutableStateOf("") }
    // A status of 0 throws IllegalArgumentException.
    require(status != 0)
    // Status 4 (no recording) starts the button as not recorded; 1–3 as recorded.
    var isRecorded by remember(status) { mutableStateOf(status != 4) }

    // Dispatches on the enum position, so an ordinal above 2 leaves the label empty.
    when (eventType.ordinal) {
        0 -> {
            // This test holds for status 1, 2 or 3. Any other status falls back to the shared
            // RecordingSession flag.
            txtRecord.value = if (status - 1 in 0..2) {
                apa.translate("panelOptions_sidemenu_item_program_button_deleteRecording")
            } else {
                if (RecordingSession.instance == null) {
                    RecordingSession.instance = RecordingSession()
                }
                if (RecordingSession.instance!!.isRecording) apa.translate("panelOptions_sidemenu_item_program_button_deleteRecording")
                else apa.translate("panelOptions_sidemenu_item_program_button_recordPresentEvent")
            }
        }
        1 -> {
            txtRecord.value = if (status - 1 in 0..2) {
                apa.translate("panelOptions_sidemenu_item_program_button_stopRecording")
            } else {
                if (RecordingSession.instance == null) {
                    RecordingSession.instance = RecordingSession()
                }
                if (RecordingSession.instance!!.isRecording) apa.translate("panelOptions_sidemenu_item_program_button_stopRecording")
                else apa.translate("panelOptions_sidemenu_item_program_button_recordPresentEvent")
            }
        }
        2 -> {
            txtRecord.value = if (status - 1 in 0..2) {
                apa.translate("panelOptions_sidemenu_item_program_button_cancelRecording")
            } else {
                if (RecordingSession.instance == null) {
                    RecordingSession.instance = RecordingSession()
                }
                if (RecordingSession.instance!!.isRecording) apa.translate("panelOptions_sidemenu_item_program_button_cancelRecording")
                else apa.translate("panelOptions_sidemenu_item_program_button_recordPresentEvent")
            }
        }
    }

    ButtonOption(
        textButton = txtRecord.value,
        textSize = size.toInt().sp,
        onClick = {
            if (!recording_status_box) {
                showPanelRecord()
            } else if (isRecorded) {
                deleteEvent()
                // The flag flips right after the call, without waiting for any result.
                isRecorded = false
            } else {
                addEvent()
                isRecorded = true
            }
        },
        iconRes = R.drawable.ic_player_record
    )
}
