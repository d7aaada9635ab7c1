package navigation.menu

import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar

/**
 * Scrolls the bar's item list to the selected index: smoothly when the selection came from the
 * bar, at once otherwise.
 */
internal class ScrollToItemRunnable(
    private val bar: NavigationBar,
    private val index: Int,
    private val isBar: Boolean,
) : Runnable {

    override fun run() {
        if (isBar) {
            bar.binding.rvItems.smoothScrollToPosition(index)
        } else {
            bar.binding.rvItems.scrollToPosition(index)
        }
    }
}
