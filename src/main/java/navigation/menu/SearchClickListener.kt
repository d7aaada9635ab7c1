package navigation.menu

import android.view.View
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar

/**
 * Click listener of the navigation bar's search button (kind 0): the bar's menu callback opens
 * search through onClear.
 */
internal class SearchClickListener(
    private val target: NavigationBar,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 0) {
            target.menuCallback?.onClear()
        }
    }
}
