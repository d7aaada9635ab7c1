/*
 * Turns navigation lifecycle actions into calls on one UserExperienceVM. Starting a flow cancels
 * the refresh timer and asks for the user's experience, and closing a flow restarts the timer.
 * Destroying the app stops the timer and releases both the view model and the shared instance.
 */
package enums

import android.os.Bundle

class NavActionHandler {
    var viewModel: UserExperienceVM? = UserExperienceVM()

    fun handleAction(action: Int, bundle: Bundle?) {
        val vm = viewModel
        // Without a view model, or with the refresh feature turned off, every action only stops
        // the timer.
        if (vm == null || !vm.timerEnabled) {
            vm?.isStopped = true
            vm?.cancelTimer()
            return
        }

        when (action) {
            START_NAVIGATION_FLOW -> {
                vm.cancelTimer()
                vm.requestUserExperience(action, bundle)
            }
            CLOSE_NAVIGATION_FLOW -> vm.initTimerToRefresh()
            ON_DESTROY_APP -> {
                vm.isStopped = true
                vm.cancelTimer()
                viewModel = null
                instance = null
            }
        }
    }

    fun unregisterCallback(resultCallback: ResultCallback?) {
        // The callback is cleared only when it is the same instance that is registered.
        if (viewModel?.resultCallback === resultCallback) viewModel?.resultCallback = null
    }

    companion object {
        const val START_NAVIGATION_FLOW = 1
        const val CLOSE_NAVIGATION_FLOW = 2
        const val ON_DESTROY_APP = 3

        var instance : NavActionHandler? = null
    }

}
