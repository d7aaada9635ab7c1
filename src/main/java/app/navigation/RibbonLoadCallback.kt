package app.navigation

import android.util.Log
import app.content.Module
import app.navigation.viewmodel.NavigationViewModel
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment

/**
 * Result of one module's ribbon load: the items fill the module's row at index. A failed load is
 * only logged, and the row added up front for the module stays empty, so every other module keeps
 * its row position.
 */
class RibbonLoadCallback(
    private val fragment: RibbonsFragment,
    private val ribbon: Module,
    private val index: Int
) : NavigationViewModel.RibbonCallback {

    override fun onSuccess(contents: MutableList<Any>) {
        RibbonsFragment.onRibbonLoaded(fragment, ribbon, contents, index)
    }

    override fun onError(message: String?) {
        Log.d("RibbonsFragment", "loadRibbon onError index: $index ribbon: ${ribbon.name} - $message")
    }
}
