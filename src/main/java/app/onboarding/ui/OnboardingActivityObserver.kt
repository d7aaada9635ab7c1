/*
 * Turns a Boolean signal into the loading dialog on the onboarding activity's fragment manager:
 * true shows the dialog and false hides it.
 */
package app.onboarding.ui

import app.ui.dialog.LoadingDialog
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity

class OnboardingActivityObserver(private val activity: OnboardingActivity) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        if (value)
            LoadingDialog.showLoading(activity.supportFragmentManager)
        else
            LoadingDialog.hideLoading(activity.supportFragmentManager)
    }
}
