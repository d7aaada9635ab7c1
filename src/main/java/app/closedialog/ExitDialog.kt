/*
 * Lays out a black, centred column with a translated title and subtitle, followed by two buttons
 * whose translated labels are upper-cased. All visible text comes from apaConfig.translate. Each
 * button calls one of the two callbacks, and both callbacks default to no-op objects, so a caller
 * that passes neither gets a dialog that does nothing when pressed.
 */
package app.closedialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config.ApaConfiguration
import app.login.TextButton
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun ExitDialog(
    apaConfig: ApaConfiguration,
    onConfirm: () -> Unit = DefaultCancelAction,
    onCancel: () -> Unit = DefaultConfirmAction
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.Black),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title uses size 36 in bold; the subtitle below uses 18 in normal weight.
        RobotoText(
            text = apaConfig.translate("exit_title_msg"),
            modifier = Modifier.padding(10.dp),
            colorRes = R.color.text_white,
            textSize = 36,
            fontWeight = FontWeight.Bold
        )
        RobotoText(
            text = apaConfig.translate("exit_subtitle_msg"),
            modifier = Modifier.padding(10.dp),
            colorRes = R.color.text_white,
            textSize = 18,
            fontWeight = FontWeight.Normal
        )

        Spacer(modifier = Modifier.height(16.dp))
        // The red button invokes onCancel, which CloseAppDialogFragment sets to ExitAppRunner, so
        // pressing it quits the app.
        TextButton(
            40,
            350,
            textSize = 18,
            textButton = apaConfig.translate("exit_btn_exit_txt").uppercase(),
            backgroundColor = R.color.base_red_button,
            borderColor = R.color.text_white,
            onClick = onCancel
        )
        // The gray button invokes onConfirm, which the fragment sets to DismissAction, so pressing
        // it only closes the dialog.
        TextButton(
            40,
            350,
            textSize = 18,
            textButton = apaConfig.translate("exit_btn_cancel_txt").uppercase(),
            backgroundColor = R.color.base_gray_button,
            borderColor = R.color.text_white,
            onClick = onConfirm
        )
    }
}
