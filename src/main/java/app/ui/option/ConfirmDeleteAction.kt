package app.ui.option

import app.cards.RibbonPresenter.RibbonItemType

// ============================================================
// Listener del boton de confirmacion de eliminacion
// ============================================================
class ConfirmDeleteAction(
    private val state: DeleteContentDialogVM,
    private val onDone: () -> Unit
) : () -> Unit {

    /**
     * The delete runs in the view model's own scope, so it outlives the popup; onDone is called at
     * once, before the delete finishes. The item type picks the list it is removed from, as the
     * dialog's title does: seen, my list (titles or channels), recordings.
     */
    override fun invoke() {
        when (state.ribbonItemType) {

            RibbonItemType.SEEN -> state.requestDeleteSeen()

            RibbonItemType.FAVORITED,
            RibbonItemType.FAVORITED_LIVE -> state.requestDeleteFavorite()

            RibbonItemType.RECORDING -> state.requestDeleteRecord()

            else -> {}
        }

        // Reached for every item type, including types that delete nothing.
        onDone()
    }
}
