package com.alrarix.cv_adrtv.navigation.ui

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.content.Module
import app.ui.option.DeleteContentDialog
import app.navigation.SeekCallback
import app.cards.RibbonPresenter.RibbonItemType

/**
 * Renderiza la sección de contenido (diálogo de borrado) en el ComposeView [view].
 * Determina el tipo de ribbon según [componentType], busca el módulo correspondiente en los
 * ribbons del [viewModel] y muestra o oculta el [DeleteContentDialog] según [isVisible].
 */
@Composable
fun ContentSectionContent(
    componentType: RibbonItemType,
    viewModel: RibbonsFragment,
    isVisible: Boolean,
    view: ComposeView,
    value: Boolean?,
    component: Any,
    type: SeekCallback?,
    forceRefresh: Long?,
    componentId: String
) {
    // Maps the item type to the numeric type compared with resolveTypeId. Unmapped types give 0,
    // the same value as a missing type id.
    val ribbonType = when (componentType) {
        RibbonItemType.SEEN -> 1
        RibbonItemType.FAVORITED -> 2
        RibbonItemType.RECORDING -> 3
        RibbonItemType.FAVORITED_LIVE -> 9
        else -> 0
    }

    // Buscamos el ribbon cuyo tipo y nombre coinciden
    var item: Module? = null
    val modules = viewModel.ribbons?.modules?.modules
    if (modules != null) {
        for (m in modules) {
            // Only component 3 of each module supplies the type checked here.
            val coordinate = m.components.findComponent(3)
            val typeId = coordinate?.properties?.resolveTypeId() ?: 0

            // componentId is compared with the module name; the first module matching both wins.
            if (typeId == ribbonType && componentId == m.name) {
                item = m
                break
            }
        }
    }

    // Without a matching module the view is hidden even when isVisible is true.
    if (isVisible && item != null) {
        view.visibility = View.VISIBLE

        // A null value is passed as false. The callbacks are new instances on each recomposition.
        DeleteContentDialog(
            content = component,
            typeItem = componentType,
            isRecordDelete = value ?: false,
            listener = type,
            recordId = forceRefresh,
            updateRibbon = RibbonUpdateAction(viewModel, item, component, componentType),
            onCancel = ResetLoadingAction(viewModel),
            onDelete = ShowContentAction(viewModel, componentType),
            onUpdateRecordStorage = StopPlayerAction(viewModel)
        )
    } else {
        // Si no es visible o no encontramos los datos, lo ocultamos.
        view.visibility = View.GONE
    }
}
