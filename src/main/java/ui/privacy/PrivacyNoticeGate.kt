/*
 * Decides from the application's current top activity whether to start PrivacyNoticeActivity, then
 * starts it from the application context. The lifecycle helper supplies the not-destroyed test for
 * both player and other fragment-based screens, and a single check at the end performs the launch.
 */
package ui.privacy

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

object PrivacyNoticeGate {

    enum class Destination {
        HOME,
        PROFILES,
    }

    /** True while the activity's lifecycle is in any state other than DESTROYED. */
    fun isAccountSuspended(s: FragmentActivity?): Boolean {
        // A null activity gives a null state and so false.
        return when (s?.lifecycle?.currentState) {
            Lifecycle.State.INITIALIZED,
            Lifecycle.State.CREATED,
            Lifecycle.State.STARTED,
            Lifecycle.State.RESUMED -> true
            else -> false
        }
    }

    /**
     * Opens [PrivacyNoticeActivity] unless it is already on top. On the player screens it is
     * only opened while the suspended-account dialog is shown there.
     */
    fun launchPrivacyNoticeIfNeeded() {
        val claroApplication = ClaroApplication.instance!!
        // Set to true on every path that must skip the launch; only the final check reads it.
        var isAlreadyOpened = false
        val topActivity = claroApplication.lifecycleCallbacks.currentActivity
        if (topActivity is PrivacyNoticeActivity) {
            isAlreadyOpened = true
        } else {
            if (topActivity is VODPlayerActivity || topActivity is TVPlayerActivity) {
                // If the player activity is not a FragmentActivity, the lookup yields null, the
                // dialog counts as not shown, and nothing is launched.
                val fragmentActivity = topActivity as? FragmentActivity
                val suspendedAccountDialogFragment =
                    fragmentActivity?.supportFragmentManager?.findFragmentByTag("SuspendedAccountDialogFragment")
                val isSuspendedDialogShown =
                    suspendedAccountDialogFragment != null && suspendedAccountDialogFragment.isAdded
                if (!isSuspendedDialogShown || !isAccountSuspended(fragmentActivity)) {
                    isAlreadyOpened = true
                }
            } else if (topActivity is FragmentActivity) {
                if (!isAccountSuspended(topActivity)) {
                    isAlreadyOpened = true
                }
            } else {
                // A top activity that is not fragment-based, or none at all, never triggers a
                // launch.
                isAlreadyOpened = true
            }
        }
        if (!isAlreadyOpened) {
            ClaroApplication.instance!!.applicationContext.apply {
                val intent = Intent(this, PrivacyNoticeActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // NEW_TASK is needed because the start comes from the application context rather
                // than an activity; CLEAR_TOP with SINGLE_TOP reuses an existing notice instance
                // in the task instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intent)
            }
        }
    }
}
