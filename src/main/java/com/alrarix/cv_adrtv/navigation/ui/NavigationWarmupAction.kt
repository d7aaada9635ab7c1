/*
 * Callback that runs the activity's welcome snackbar action.
 */
package com.alrarix.cv_adrtv.navigation.ui

class NavigationWarmupAction(
    private val activity: NavigationActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.onWelcomeSnackBarAction()
    }
}
