/*
 * PinAlert looks up its title, message and button text as translation keys through the session's
 * sdk and centres them on the theme surface. The default keys are those of the send-link modal, so
 * a caller that passes only onDismiss, such as ReminderPinDialogFragment, shows that text.
 */
package app.ralvonor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.error.TextButton
import app.ui.theme.ThemeSurface

/**
 * Full-screen PIN alert: a title, a message and one button that closes it.
 */
object PinAlertScreen {
    @Composable
    fun PinAlert(
        onDismiss: () -> Unit,
        titleKey: String = "sendLink_modal_title_label",
        messageKey: String = "sendLink_modal_description_label",
        buttonKey: String = "sendLink_modal_option_button_close"
    ) {
        // The translations are read from the SessionRepository singleton on each composition.
        val labels = SessionRepository.getInstance().sdk
        ThemeSurface {
            Column(
                modifier = Modifier.fillMaxSize().padding(top = 138.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(labels.translate(titleKey), Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
                Text(
                    labels.translate(messageKey),
                    Modifier.fillMaxWidth().padding(vertical = 40.dp),
                    textAlign = TextAlign.Center
                )
                // The button asks for focus on launch, so a remote can dismiss the alert without
                // first moving focus to it.
                TextButton(text = labels.translate(buttonKey), onClick = onDismiss, focusOnLaunch = true)
            }
        }
    }
}
