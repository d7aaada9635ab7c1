package com.alrarix.cv_adrtv.navigation.ui

/**
 * Acción que detiene los players del [viewModel] (llama headerView.reset()).
 */
class StopPlayerAction(
    private val viewModel: RibbonsFragment
) : Function0<Unit> {
    override fun invoke() {
        // Does nothing when the header view is null.
        viewModel.headerView?.reset()
    }
}
