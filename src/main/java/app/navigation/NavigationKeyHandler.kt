/*
 * A null event is ignored. DPAD center confirms whichever snackbar is visible, checking the
 * welcome one first. Any other key, or center with no snackbar shown, is re-dispatched to the
 * activity with consumeNextKeyEvent set first.
 */
package app.navigation

import android.view.KeyEvent
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity

class NavigationKeyHandler(
    val activity: NavigationActivity
) : (KeyEvent?) -> Unit {
    override fun invoke(event: KeyEvent?) {
        event?.let { keyEvent ->
            when {
                activity.welcomeSnackBarVM.visible.value == true && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ->
                    activity.onWelcomeSnackBarAction()
                activity.gridFilterSnackBarVM.visible.value == true && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ->
                    activity.gridFilterSnackBarVM.onConfirm()
                else -> {
                    activity.consumeNextKeyEvent = true

                    activity.dispatchKeyEvent(keyEvent)
                }
            }
        }
    }
}
