/*
 * Acts only while a title is shown: it goes back, then clears the title, message stream and
 * navigation levels; with no title nothing happens.
 */
package app.navigation

import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity

class NavigationBackPressHandler(
    val activity: NavigationActivity
) : () -> Unit {
    override fun invoke() {
        if (!activity.navigationViewModel.currentTitle.value.isNullOrEmpty()) {
            activity.onBackPressed()
            activity.navigationViewModel.currentTitle.value = null
            activity.navigationViewModel.messageStream.value = null
            activity.navigationViewModel.navLevels.value = null
        }
    }
}
