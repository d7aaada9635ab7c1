package com.alrarix.cv_adrtv.navigation.ui

/**
 * Acción que restablece el estado de carga del [viewModel] (loading false y busy false).
 */
class ResetLoadingAction(
    private val viewModel: RibbonsFragment
) : Function0<Unit> {
    /**
     * Clears the loading state and the busy flag in the same call.
     */
    override fun invoke() {
        viewModel.navigationViewModel.loadingState.value = false
        viewModel.navigationViewModel.busy = false
    }
}
