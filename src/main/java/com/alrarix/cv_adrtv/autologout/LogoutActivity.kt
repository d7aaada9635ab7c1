package com.alrarix.cv_adrtv.autologout

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.autologout.SessionUserManager
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.profile.ProfileProvider
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import com.newrelic.agent.android.background.ApplicationStateMonitor
import enums.NavActionHandler
import java.io.File
import kotlinx.coroutines.runBlocking
import lastchannel.LastChannelProvider

/**
 * Clears the signed-in session every time this activity resumes, then replaces itself with the
 * splash or onboarding screen.
 */
class LogoutActivity: FragmentActivity() {

    val viewModel = SessionRepository.getInstance()

    override fun onResume() {
        super.onResume()

        // Creates and registers the shared session manager if none exists yet, so that the
        // periodic validation of the ended session is stopped on the instance that runs it.
        val sessionManager = SessionUserManager.instance ?: SessionUserManager().also {
            SessionUserManager.instance = it
        }
        // Stopped before clearing, so no check of the ended session fires after the next screen starts.
        sessionManager.performAction(0)

        // Clear user data, preferences and cache
        runBlocking {
            clearSession() // Blocks until the session data is cleared
        }

        val isEnabled = CVAdvertisingConfig.getConfig(this).enable

        // With advertising enabled the task is cleared and restarted from the splash screen;
        // otherwise onboarding is brought forward with the init extra set.
        if (isEnabled) {
            val intent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, OnboardingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("extra_init_activity", true)
            }
            startActivity(intent)
            finish()
        }
    }
    /**
     * Runs the navigation action before the user is cleared, then drops session objects, cached
     * files and reminders.
     */
    private suspend fun clearSession() {
        // Delete user and provider information
        val profileProvider = ProfileProvider.getInstance(this)
        // Lazily creates the shared handler so the action always has an instance.
        if (NavActionHandler.instance == null) {
            NavActionHandler.instance = NavActionHandler()
        }
        val navigationHandler = NavActionHandler.instance!!
        navigationHandler.handleAction(3, null)
        viewModel.dataStore?.clearUser()

        // Delete user session objects
        viewModel.setUser(null)
        viewModel.contentIds?.clear()
        viewModel.favoriteIds = null
        LastChannelProvider.getInstance(this).clearLastChannelData()
        profileProvider.clearProfileData()

        // Delete cached information
        val context = ClaroApplication.instance!!
        val dir = context.cacheDir
        if (dir.isDirectory) {
            // listFiles returns null on an I/O error, and then nothing is deleted. Only entries
            // named cache directly under the cache directory are removed.
            dir.listFiles()?.forEach { dirFiles ->
                if (dirFiles.name == "cache") {
                    deleteDir(dirFiles)
                }
            }
        }

        // Remove scheduled notifications
        if (TVReminderManager.instance == null) {
            TVReminderManager.instance = TVReminderManager()
        }
        val tvReminderManager = TVReminderManager.instance!!
        tvReminderManager.clearScheduledAlarms()
    }
    /**
     * Walks bottom-up so each directory's children are gone before the directory is deleted. An
     * entry whose delete fails but that no longer exists still counts as success.
     */
    private fun deleteDir(dir: File): Boolean {
        val children = dir.walkBottomUp()
        var success = true
        children.forEach {
            if(!it.delete() && it.exists()) {
                success = false
            }
        }
        if (!success) {
            return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Reports start and stop to the New Relic state monitor so this activity counts toward the
        // app's foreground state.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

}
