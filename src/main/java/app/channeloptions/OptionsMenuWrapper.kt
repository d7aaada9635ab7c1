package app.channeloptions

import androidx.compose.runtime.Composable
import app.content.Event
import app.config.ApaConfiguration

/**
 * Shows the option button with the given arguments.
 */
@Composable
fun OptionsMenuWrapper(
    selected: Boolean,
    option: Event.EventStatus,
    position: Int,
    strings: ApaConfiguration,
    controller: OptionsListener,
    onClick: () -> Unit
) {
    // Adds no logic; every argument passes through to RecordOptions unchanged, in order.
    RecordOptions(
        isSeries = selected,
        eventType = option,
        statusRecord = position,
        apa = strings,
        optionsListener = controller,
        restartTimerContinuePlayback = onClick
    )
}
