/*
 * Menu callbacks for the navigation activity. Clearing opens search, selecting an item shows or
 * hides the welcome snackbar, and dismissing routes to onboarding or profile settings. Item
 * selection shares state with the welcome snackbar view model: its visible and dismissed flags and
 * its analytics timer. The timer is paused when the home node is left and resumed from its
 * remaining time when that node is selected again.
 */
package app.navigation

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.search.ui.SearchActivity
import app.config.CVAdvertisingConfig
import app.content.ChildNode
import app.avatarmenu.ProfileSettingsFragment
import navigation.menu.MenuCallback

class NavigationClickListener(
    val activity: NavigationActivity
) : MenuCallback {
    override fun onClear() {
        activity.startActivity(Intent(activity, SearchActivity::class.java))
        Log.d("NavigationActivity", "onClickSearch")
    }

    override fun onItemSelected(position: Int, node: ChildNode) {
        // Only the first child node (the home the start opens) counts as current; a null
        // navNodes list makes this false.
        val currentNode = if (node.code == activity.appSession.navNodes?.first()?.code) {
            true
        } else {
            false
        }

        // On the first node the welcome snackbar shows unless it was dismissed. Leaving that node
        // hides it.
        if (currentNode) {
            if(activity.welcomeSnackBarVM.dismissed.value != true) {
                activity.welcomeSnackBarVM.visible.value = true
                val analytics = activity.welcomeSnackBarVM.analytics
                // Resume only a paused, unfinished timer
                if (analytics.paused && !analytics.finished) {
                    analytics.start(analytics.remainingMillis, analytics.tickInterval)
                }
            }
        } else {
            // Only a visible snackbar is hidden. Setting paused on an unfinished timer is what
            // lets the resume branch above restart it later; a finished timer is left untouched.
            if(activity.welcomeSnackBarVM.visible.value == true) {
                activity.welcomeSnackBarVM.visible.value = false
                val analytics = activity.welcomeSnackBarVM.analytics
                if (!analytics.finished) {
                    analytics.paused = true
                }
            }
        }
    }

    /**
     * Before routing, the activity is marked not ready and registerConfigChange is posted to the
     * UI thread. With no signed-in user, the app state is destroyed and onboarding opens. With the
     * advertising config enabled, onboarding opens on the "login" view and this activity stays.
     * Otherwise onboarding starts as the initial activity and this one finishes.
     */
    override fun onDismiss() {
        activity.runOnUiThread(activity::registerConfigChange)
        activity.setReady(false)
        val manager: FragmentManager = activity.supportFragmentManager


        if (activity.appSession.currentUser == null) {
            if (CVAdvertisingConfig.getConfig(activity).enable) {
                activity.appStateHolder.destroyInstance()
                val onboardingIntent =
                    Intent(activity, OnboardingActivity::class.java).apply {
                        putExtra("init_view", "login")
                    }
                activity.startActivity(onboardingIntent)
            } else {
                activity.appStateHolder.destroyInstance()
                val onboardingIntent = Intent(activity, OnboardingActivity::class.java).apply {
                    putExtra("extra_init_activity", true)
                }
                activity.startActivity(onboardingIntent)
                activity.finish()
            }
        } else {
            // With a user, profile settings replace the content frame and go on the back stack.
            // This is skipped when the frame already holds a fragment with that tag, so repeated
            // dismisses don't stack duplicates.
            val current = manager.findFragmentById(activity.binding.contentFrame.id)
            if (current?.tag != "ProfileSettingsFragment") {

                manager.commit {
                    replace(
                        activity.binding.contentFrame.id,
                        ProfileSettingsFragment(),
                        "ProfileSettingsFragment"
                    )
                    addToBackStack("ProfileSettingsFragment")
                }
            }
        }
    }
}
