package app.suspended

import androidx.compose.runtime.Composable

/**
 * One shared lambda, so every ComposeView that uses it gets the same content instance.
 */
object SuspendedAccountComposables {

    // Exponemos un valor constante para usar en el ComposeView
    val content: @Composable () -> Unit = {
        SuspendedAccountContent()
    }
}
