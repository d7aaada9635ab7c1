/*
 * Forwards navigation menu events to the activity. Focusing an item selects it in the navigation
 * bar and in the view model, while blurring only updates the view model. Hiding the menu turns the
 * delete alert off, and showing it triggers resolveRegion.
 */
package app.navigation

import android.util.Log
import app.content.ChildNode
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import navigation.menu.NavigationEvents

class NavigationItemListener(
    val activity: NavigationActivity
) : NavigationEvents {

    override fun onItemFocused(item: ChildNode) {
        Log.d("NavigationActivity", "onClickMyContent")
        activity.binding.navigationBar.selectItem(item, true)
        activity.navigationViewModel.onNodeSelected(item)
    }

    override fun onItemBlurred(item: ChildNode) {
        activity.navigationViewModel.onNodeSelected(item)
    }

    override fun onMenuHidden() {
        activity.navigationViewModel.showDeleteAlert(false, null)
    }

    override fun onMenuShown() {
        activity.navigationViewModelLazy
            .resolveRegion()
    }
}
