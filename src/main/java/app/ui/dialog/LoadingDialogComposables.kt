package app.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.error.Panel
import androidx.compose.foundation.layout.fillMaxSize
import panel.PanelConfig

object LoadingDialogComposables {
    /**
     * Shared loading panel with its button hidden, filling the available space.
     */
    val loadingContent: @Composable () -> Unit = {
        Panel(
            isLoading = true,
            config = PanelConfig(hideButton = true, false),
            modifier = Modifier.fillMaxSize()
        )
    }
}
