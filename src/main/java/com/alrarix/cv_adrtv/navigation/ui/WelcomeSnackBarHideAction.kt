/*
 * Callback that dismisses the welcome ticker through the activity's view model.
 */
package com.alrarix.cv_adrtv.navigation.ui

class WelcomeSnackBarHideAction(
    private val activity: NavigationActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.welcomeSnackBarVM.dismissTicker()
    }
}
