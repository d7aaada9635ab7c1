/*
 * Closes the options dialog in a fixed order. It removes the fragment tagged "loading" if present,
 * closes the full EPG on TV, then notifies the listener and finally calls onClose.
 */
package app.channeloptions

import app.ui.dialog.LoadingDialog
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

/**
 * Función para cerrar dialog
 */
class DismissLoadingAction(private val viewModel: ChannelOptionsDialogFragment) : () -> Unit {
    override fun invoke() {
        val fragmentManager = viewModel.getParentFragmentManager()
        val loadingDialog =
            fragmentManager.findFragmentByTag("loading")

        if (loadingDialog != null) {
            // The fragment found under that tag must be a LoadingDialog, or the cast throws.
            fragmentManager.beginTransaction()
                .remove(loadingDialog as LoadingDialog)
                .commit()
        }

        if (viewModel.isTv) {
            (viewModel.context as TVPlayerActivity).closeFullEpg()

        }
        viewModel.listener.onDismiss()
        viewModel.onClose()
    }
}
