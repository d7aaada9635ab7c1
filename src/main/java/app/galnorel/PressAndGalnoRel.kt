/*
 * Draws a full-width option card pinned to the bottom centre of its box, 40 dp above the bottom
 * edge, showing two press-and-hold hints translated by key.
 */
package app.galnorel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.ui.option.optionCard

@Composable
fun ShowPressAndGalnoRel() {
    // The SDK comes from the session singleton on every recomposition, and both labels are looked
    // up through its translate call.
    val sdk = SessionRepository.getInstance().sdk
    optionCard(
        modifierBox = Modifier
            .padding(bottom = 40.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter,
        descriptionOne = sdk.translate("generic_alert_pressAndHold_label"),
        descriptionTwo = sdk.translate("filter_alert_pressAndHold_label"),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
    )
}
