package app.navigation

import android.view.View
import app.cards.RibbonPresenter
import app.content.Module
import app.content.RecordSerie

/**
 * What a ribbon's cards report to the screen that holds them (RibbonsFragment).
 */
interface RibbonCallbacks {
    /** A card was left with DPAD_DOWN. */
    fun onFocusCardListener(view: View?)

    /**
     * A long press on a card of a user list (seen, my list, recordings): content is the card's
     * item, itemInfo and itemId go to the delete dialog.
     */
    fun onActionOnFocus(
        content: Any,
        typeItem: RibbonPresenter.RibbonItemType,
        nameRibbon: String,
        enabled: Boolean?,
        itemInfo: SeekCallback?,
        itemId: Long?,
    )

    /** A recorded series was chosen: its episodes open in a grid. */
    fun onBuscarButtonClicked(recordSerie: RecordSerie, ribbon: Module)
}
