/*
 * Draws the recovery message screen: a logo, a translated title, a description made by the view
 * model from the email, and a close button that runs navBack. On first composition it writes
 * args.email into viewModel.emailInput, which makes the view model's mediator recompute
 * description. The screen observes description as state, so the text changes when the mediator
 * sets a new value. All sizes and font sizes go through scaledDp and scaledSp with the current
 * context.
 */
package recovery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.config2.SessionRepository
import app.error.TextButton
import app.login.showLogo
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.ThemeSurface

@Composable
fun RecoveryMessageScreen(
    args: RecoveryMessageScreenArgs,
    navBack: () -> Unit,
    viewModel: RecoveryMessageViewModel,
) {
    val context = LocalContext.current
    // Title and button labels are looked up by key through the object that getSdk returns.
    val config = SessionRepository.getInstance().getSdk()
    // Keyed on Unit, so the email is written once while this composable stays in the composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.emailInput.setValue(args.email)
    }
    ThemeSurface {
        Box(Modifier.fillMaxSize()) {
            showLogo(Modifier.padding(start = scaledDp(90, context), top = scaledDp(34, context)))
            Column(
                modifier = Modifier.fillMaxSize().padding(top = scaledDp(143, context)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(Modifier.width(scaledDp(720, context))) {
                    Text(
                        text = config.translate("sendLink_modal_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(54.68, context),
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(64, context),
                    )
                    // Shows an empty string until description has received a value.
                    Text(
                        text = viewModel.description.observeAsState("").value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = scaledDp(31.5, context),
                                start = scaledDp(50, context),
                                end = scaledDp(50, context),
                            ),
                        fontSize = scaledSp(36, context),
                        fontWeight = FontWeight.Bold,
                        lineHeight = scaledSp(52.5, context),
                        letterSpacing = scaledSp(0.39, context),
                        textAlign = TextAlign.Center,
                    )
                    // Closing only calls navBack; it changes no view model state.
                    TextButton(
                        text = config.translate("sendLink_modal_option_button_close"),
                        onClick = { navBack() },
                        modifier = Modifier.padding(top = scaledDp(64, context)),
                        focusOnLaunch = true,
                    )
                }
            }
        }
    }
}
