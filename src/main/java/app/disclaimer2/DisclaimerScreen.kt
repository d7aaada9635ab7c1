/*
 * Draws a full-width column that, only for the PROMOTIONS type, shows one centered close button
 * labelled through the session SDK's translate lookup, whose click calls navBack. Any other type
 * leaves the column empty. Width and padding are passed through scaledDp with the current context,
 * and the button asks for focus when it first appears.
 */
package app.disclaimer2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import app.config2.SessionRepository
import app.error.AppStyles
import app.error.TextButton
import app.contentlabel.scaledDp
import com.alrarix.clarovideo_atv.R

@Composable
fun DisclaimerScreen(type: DisclaimerType, navBack: () -> Unit) {

    val context = LocalContext.current
    val config = SessionRepository.instance.sdk

    Column(Modifier.fillMaxWidth()) {
        // TERMS and PRIVACY_POLICIES skip this branch, so nothing is drawn for them.
        if (type == DisclaimerType.PROMOTIONS) {
            TextButton(
                text = config.translate("promotions_access_option_button_close"),
                onClick = { navBack() },
                modifier = Modifier
                    .width(scaledDp(745.2, context))
                    .align(Alignment.CenterHorizontally),
                colors = AppStyles.welcomeButtonColors(),
                textStyle = AppStyles.robotoTextStyle().copy(color = colorResource(R.color.white)),
                contentPadding = PaddingValues(
                    top = scaledDp(127.0, context),
                    bottom = scaledDp(58.0, context)
                ),
                focusOnLaunch = true
            )
        }
    }
}
