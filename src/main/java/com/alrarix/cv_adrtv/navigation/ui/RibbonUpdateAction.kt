/*
 * Removes one deleted item from the ribbon row that shows it and publishes the change. It finds
 * the first row whose RibbonPresenter has the same item type and name as the module. It then
 * copies that row's items without the deleted one and sends the action, module, row index, list
 * and the fragment's node to ribbonUpdates.
 */
package com.alrarix.cv_adrtv.navigation.ui

import androidx.leanback.widget.ListRow
import app.content.Content
import app.content.Module
import app.content.RecordEvent
import app.content.RecordSerie
import app.cards.RibbonPresenter
import app.cards.RibbonPresenter.RibbonItemType
import app.navigation.viewmodel.NavigationViewModel.RibbonAction

/**
 * Acción de actualización de un ribbon: reconstruye la lista del ribbon de [item] sin [component]
 * y publica la actualización en el view model de [viewModel].
 */
class RibbonUpdateAction(
    private val viewModel: RibbonsFragment,
    private val item: Module,
    private val component: Any?,
    private val componentType: RibbonItemType
) : Function0<Unit> {
    override fun invoke() {
        val navigationViewModel = viewModel.navigationViewModel
        val rowAdapter = viewModel.rowAdapter
        val mappedPosition = viewModel.node
        for (index in 0 until rowAdapter.size()) {
            val listRow = rowAdapter.get(index) as ListRow
            val presenter = listRow.adapter.presenterSelector.presenters[0] as? RibbonPresenter
            if (presenter == null || presenter.itemType != componentType) continue
            // A presenter with an empty name never matches, even when the module's name is also
            // empty.
            if (presenter.ribbonName.isNotEmpty() && presenter.ribbonName == item.name) {
                val adapter = listRow.adapter
                val list = mutableListOf<Any>()
                for (offset in 0 until adapter.size()) {
                    val obj = adapter.get(offset)
                    // Items are matched by the id of their own kind. Content is matched by
                    // effectiveGroupId. A deleted RecordEvent drops the event with the same
                    // recordId but keeps every RecordSerie, and a deleted RecordSerie does the
                    // reverse. Any other component keeps nothing.
                    when (component) {
                        is Content -> {
                            if (component.effectiveGroupId != (obj as Content).effectiveGroupId) {
                                list.add(obj)
                            }
                        }
                        is RecordEvent -> {
                            if (obj is RecordEvent && component.recordId != (obj as RecordEvent).recordId) {
                                list.add(obj)
                            } else if (obj is RecordSerie) {
                                list.add(obj)
                            }
                        }
                        is RecordSerie -> {
                            if (obj is RecordSerie && component.serieId != (obj as RecordSerie).serieId) {
                                list.add(obj)
                            } else if (obj is RecordEvent) {
                                list.add(obj)
                            }
                        }
                    }
                }
                // When nothing is left, for example after removing a ribbon's only card, the whole
                // ribbon is deleted instead of updated.
                var ribbonAction = RibbonAction.DELETE_RIBBON
                if (list.isNotEmpty()) {
                    ribbonAction = RibbonAction.UPDATE_RIBBON
                }
                navigationViewModel.ribbonUpdates.value =
                    listOf(ribbonAction, item, index, list, mappedPosition)
                // Only the first matching row is handled; if no row matches, nothing is published.
                return
            }
        }
    }
}
