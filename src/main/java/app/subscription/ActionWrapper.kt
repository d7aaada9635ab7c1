package app.subscription

import androidx.compose.runtime.Composer

class ActionWrapper(
    val onClick: () -> Unit,
    val changed: Int,
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(p1: Composer?, p2: Int?) {
        // TopBar gets the stored changed flags with bit 1 set.
        TopBar(onClick, p1, changed or 1)
    }
}
