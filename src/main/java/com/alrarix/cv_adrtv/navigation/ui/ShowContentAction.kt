package com.alrarix.cv_adrtv.navigation.ui

import app.cards.RibbonPresenter.RibbonItemType

/**
 * Acción que muestra el alert de eliminación de contenido en el fragmento [viewModel] para
 * el [componentType] indicado.
 */
class ShowContentAction(
    private val viewModel: RibbonsFragment,
    private val componentType: RibbonItemType
) : Function0<Unit> {
    /**
     * Passed as the press-and-hold dismiss callback; it reopens the delete alert with the ticker
     * shown for the same item type.
     */
    override fun invoke() {
        viewModel.navigationViewModel.showDeleteAlert(
            pressAndHoldEnabled = true,
            itemType = componentType
        )
    }
}
