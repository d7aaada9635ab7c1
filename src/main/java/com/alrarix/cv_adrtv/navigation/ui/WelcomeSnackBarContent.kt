package com.alrarix.cv_adrtv.navigation.ui

import androidx.compose.runtime.Composable
import app.weltator.TickerBar

/**
 * Composable que muestra el SnackBar de bienvenida cuando [isVisible] es true.
 */
@Composable
fun WelcomeSnackBarContent(isVisible: Boolean, activity: NavigationActivity) {
    // Nothing is composed while hidden; the selected option is read from the view model at
    // composition time.
    if (isVisible) {
        val viewModel = activity.welcomeSnackBarVM
        TickerBar(
            variant = viewModel.selectedOption.value,
            onAccept = NavigationWarmupAction(activity),
            onCancel = WelcomeSnackBarHideAction(activity)
        )
    }
}
