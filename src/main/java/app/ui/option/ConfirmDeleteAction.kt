package app.ui.option

import androidx.lifecycle.viewModelScope
import app.cards.RibbonPresenter.RibbonItemType
import kotlinx.coroutines.launch

// ============================================================
// Listener del boton de confirmacion de eliminacion
// ============================================================
class ConfirmDeleteAction(
    private val state: DeleteContentDialogVM,
    private val onDone: () -> Unit
) : () -> Unit {

    /**
     * Deletes run in viewModelScope, so they outlive the popup; onDone is called at once, before
     * any launched delete finishes.
     */
    override fun invoke() {
        when (state.stateSource) {

            RibbonItemType.TYPE_DELETE_COMPLETE_HISTORY -> {
                state.viewModelScope.launch {
                    state.deleteCompleteHistory()
                }
            }

            RibbonItemType.TYPE_RECORDED_PRESENT_EVENT,
            RibbonItemType.TYPE_RECORDED_PAST_EVENT -> {
                state.viewModelScope.launch {
                    state.deleteRecordedEvent()
                }
            }

            RibbonItemType.TYPE_RECORDING -> {
                // Calcular el recordId segun el tipo de item cargado
                val rid = when {
                    // A null or empty id skips the deletion, but onDone still runs.
                    state.isFavorite -> state.recordEvent?.record?.recordId
                    else -> state.seenItem?.record?.recordId
                }
                if (!rid.isNullOrEmpty()) {
                    state.viewModelScope.launch {
                        state.deleteRecording(rid)
                    }
                }
            }

            else -> {}
        }

        // Reached for every stateSource, including types that delete nothing.
        onDone()
    }
}
