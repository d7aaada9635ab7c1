/*
 * Runs when the terms are accepted on the privacy notice screen and routes by the activity's
 * nextFlow to profiles, to home, or nowhere.
 */
package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import enums.FlowToUpdateNav
import navigation.startNavigation
import ui.privacy.PrivacyNoticeGate

internal class ContinueFlowAction(private val activity: PrivacyNoticeActivity) : () -> Unit {
    override fun invoke() {
        when (activity.nextFlow) {
            PrivacyNoticeGate.Destination.PROFILES -> {
                val intent = Intent(activity, ProfileActivity::class.java)
                // All of the notice activity's extras are forwarded, so the profile screen gets
                // the same inputs.
                activity.intent.extras?.let(intent::putExtras)
                activity.startActivity(intent)
                activity.finish()
            }

            PrivacyNoticeGate.Destination.HOME -> {
                val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.intent.getParcelableExtra("extra_action_to_update", FlowToUpdateNav::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    activity.intent.getParcelableExtra<Parcelable>("extra_action_to_update") as? FlowToUpdateNav
                }
                // With a navigation action extra, startNavigation takes over and this activity is
                // not finished here. Without one, the home screen opens and the notice closes.
                if (action != null) {
                    startNavigation(activity, action)
                } else {
                    activity.startActivity(Intent(activity, NavigationActivity::class.java))
                    activity.finish()
                }
            }

            // With no destination, acceptance does nothing and the notice stays on screen.
            null -> {}
        }
    }
}
