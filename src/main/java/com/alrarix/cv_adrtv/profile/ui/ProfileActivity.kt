/*
 * Hosts the profile Compose navigation graph and hands it two callbacks built on this activity:
 * one continues to the requested flow and one handles the logout redirect. It also passes the
 * fragment manager. On creation it calls destroyInstance on the shared PipManager and starts a
 * SuspendedAccountManager, whose pending check is removed on destroy. Start and stop are reported
 * to the New Relic application state monitor.
 */
package com.alrarix.cv_adrtv.profile.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import com.newrelic.agent.android.background.ApplicationStateMonitor
import app.session2.PipManager
import app.profile.nav.ProfileNavGraph
import app.suspended.SuspendedAccountManager

class ProfileActivity : FragmentActivity() {

    private val appSession: PipManager

    lateinit var suspendedAccountManager: SuspendedAccountManager

    /**
     * Creates the shared PipManager only when none exists, so the !! below cannot fail and every
     * ProfileActivity shares the same instance.
     */
    init {
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        appSession = PipManager.instance!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appSession.destroyInstance()
        suspendedAccountManager = SuspendedAccountManager(this)
        setContent {
            ProfileNavGraph(
                ProfileIntentAction(this), LogoutRedirectAction(this), supportFragmentManager
            )
        }
        suspendedAccountManager.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the manager's pending checkTask from its handler, so the check does not run
        // after this activity is gone.
        suspendedAccountManager.handler.removeCallbacks(suspendedAccountManager.checkTask)
    }

    override fun onBackPressed() {
        // Back navigation is ignored on this screen.
    }

    override fun onStart() {
        super.onStart()
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
