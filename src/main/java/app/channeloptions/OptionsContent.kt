package app.channeloptions

import androidx.compose.runtime.Composable
import app.config.ApaConfiguration
import app.content.Event.EventStatus

/**
 * Bundles every input OptionsList needs, so the options panel can be drawn by calling this object.
 */
class OptionsContent(
    private val state: OptionsVisibility,
    private val listener: OptionsListener,
    private val isRecordOn: Boolean,
    private val isReminderOn: Boolean,
    private val isFavoriteOn: Boolean,
    private val config: ApaConfiguration,
    private val isLoading: Boolean,
    private val pageIndex: Int,
    private val dialogState: EventStatus,
    private val onSaveClick: () -> Unit,
    private val onDismissClick: () -> Unit,
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // pageIndex and dialogState go to OptionsList as key1 and key2. Every other value is
        // passed through under its own name.
        OptionsList(
            state = state,
            listener = listener,
            isRecordOn = isRecordOn,
            isReminderOn = isReminderOn,
            isFavoriteOn = isFavoriteOn,
            config = config,
            isLoading = isLoading,
            key1 = pageIndex,
            key2 = dialogState,
            onSaveClick = onSaveClick,
            onDismissClick = onDismissClick,
            onBackClick = onBackClick
        )
    }
}
