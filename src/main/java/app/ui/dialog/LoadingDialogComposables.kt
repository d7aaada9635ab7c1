/*
 * Holds the loading panel content as a single lambda. Each LoadingDialog's ComposeView reuses it,
 * so the panel always fills the view.
 */
package app.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.error.Panel
import androidx.compose.foundation.layout.fillMaxSize

object LoadingDialogComposables {
    /**
     * Shared loading panel, filling the available space.
     */
    val loadingContent: @Composable () -> Unit = {
        Panel(
            visible = true,
            modifier = Modifier.fillMaxSize()
        )
    }
}
