/*
 * Holds the options panel's visibility flags, configuration, status values and three callbacks,
 * and draws OptionsList with them when invoked during composition. It keeps no state of its own.
 * Each constructor value is passed through unchanged on every invocation.
 */
package app.channeloptions

import androidx.compose.runtime.Composable
import app.config.ApaConfiguration
import app.content.Event.EventStatus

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
    /**
     * Marking the operator invoke as composable lets composable code draw the panel by calling the
     * instance like a function, as content().
     */
    @Composable
    operator fun invoke() {
        // Each value goes to OptionsList in the same order, under the parameter name OptionsList
        // gives it (pageIndex as statusRecord, dialogState as eventType).
        OptionsList(
            optionsVisibility = state,
            optionsListener = listener,
            isFavorite = isRecordOn,
            isBlocked = isReminderOn,
            isReminderSet = isFavoriteOn,
            apa = config,
            isLive = isLoading,
            statusRecord = pageIndex,
            eventType = dialogState,
            showPanelRecord = onSaveClick,
            showPanelLanguage = onDismissClick,
            restartTimerContinuePlayback = onBackClick
        )
    }
}
