/*
 * A composable callable object that draws TopBar with the stored click handler.
 */
package app.subscription

import androidx.compose.runtime.Composable

class ActionWrapper(
    val onClick: () -> Unit,
    val changed: Int,
) {
    @Composable
    operator fun invoke() {
        TopBar(onClick)
    }
}
