/*
 * Drives app startup. It builds a PreloadViewModel, shows a loader or an error dialog from the
 * view model's showError state, and hands the first header info result to the view model. Each
 * screen event then sets up the shared analytics and monitor instances and routes to the next
 * activity. MyLifecycleObserver.instance is set true before routing. launchAndFinish sets it false
 * again just before the next activity starts. New Relic tracing wraps onCreate and lifecycle
 * callbacks report foreground state.
 */
package com.alrarix.cv_adrtv.preload.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.core.utils.MyLifecycleObserver
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import app.error.ErrorDialog
import app.analytics2.FirebaseEventLogger
import app.logging.LogAnalyticsDispatcher
import app.analytics3.YouboraDispatcher
import app.tracking.AppTrackingProvider
import ui.privacy.PrivacyNoticeGate
import preload.PreloadContent
import preload.PreloadViewModel
import preload.PreloadViewModelFactory
import preload.PreloadScreen
import dortano.DortaNo

@Instrumented
@SuppressLint("CustomSplashScreen")
class SplashActivity : FragmentActivity(), TraceFieldInterface {
    override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("SplashActivity")
        // enterMethod here pairs with exitMethod at the end of onCreate; the observer lambdas run
        // later, outside this traced span.
        TraceMachine.enterMethod(null as Trace?, "SplashActivity#onCreate", null as ArrayList<String>?)
        super.onCreate(savedInstanceState)

        if (MyLifecycleObserver.instance) finish()

        val factory = PreloadViewModelFactory(this)
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes, so its loaded flag and LiveData persist.
        preloadViewModel = ViewModelProvider(this, factory)[PreloadViewModel::class.java]

        setContent {
            // Starts as false, so the loader shows until the view model reports an error.
            val showErrorState = preloadViewModel.showError.observeAsState(false)
            // The loader takes the negated flag, so exactly one of loader and dialog is shown at a
            // time.
            PreloadContent(!showErrorState.value)
            ErrorDialog(
                show = showErrorState.value,
                message = preloadViewModel.errorMessage,
                onCancel = FinishSplashAction(this),
                onRetry = RestartSplashAction(this)
            )
        }
        Log.d("SplashActivity", "onCreate")

        // Solo se actúa si el gestor de recordatorios ya estaba creado
        if (TVReminderManager.instance != null) {
            if (TVReminderManager.instance == null) {
                TVReminderManager.instance = TVReminderManager()
            }
            TVReminderManager.instance!!.reset()
        }

        // Because loaded lives on the view model, a recreated activity that re-registers this
        // observer and receives the latest value again does not process it twice.
        preloadViewModel.headerInfoData.observe(this) { e ->
            // Solo se procesa la primera emisión
            if (!preloadViewModel.loaded) {
                preloadViewModel.loaded = true
                if (e != null) {
                    preloadViewModel.onUserInfoLoaded(e)
                } else {
                    // proceedIfReady runs in viewModelScope, so it is cancelled when the view
                    // model is cleared rather than when this activity stops.
                    preloadViewModel.viewModelScope.launch {
                        preloadViewModel.proceedIfReady()
                    }
                }
            }
        }
        // Runs on every screenEvent emission: analytics and the monitor are created only once, but
        // track and monitor.start are called for each emission.
        preloadViewModel.screenEvent.observe(this) { a ->
            if (Analytics.instance == null) {
                // Requires the application context to be set before the first screen event
                // arrives.
                val context: Context = ClaroApplication.appContext!!
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<AnalyticsDispatcher>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context)
                    )
                )
            }

            val analytics = Analytics.instance!!
            analytics.track(AppTrackingProvider())

            if (DortaNo.instance == null) {
                DortaNo.instance = DortaNo()
            }

            val monitor = DortaNo.instance!!
            Log.d("b", "Init Apa monitor")

            // This scope is not tied to the activity, so start keeps running after the splash
            // finishes.
            CoroutineScope(Dispatchers.Default).launch {
                monitor.start()
            }

            // Set before routing; routes through launchAndFinish reset it to false, while HOME and
            // PROFILES call startActivity and finish directly and leave it true.
            MyLifecycleObserver.instance = true
            val activity: SplashActivity = this
            // Values not listed fall into the empty branch, so the splash stays open with nothing
            // started.
            when (a) {
                PreloadScreen.NAVIGATION -> activity.launchAndFinish(
                    Intent(
                        activity,
                        NavigationActivity::class.java
                    )
                )

                PreloadScreen.ONBOARDING -> {
                    val intent = Intent(activity, OnboardingActivity::class.java)
                    intent.putExtra("extra_init_activity", true)
                    activity.launchAndFinish(intent)
                }

                PreloadScreen.PROFILE -> activity.launchAndFinish(
                    Intent(
                        activity,
                        ProfileActivity::class.java
                    )
                )

                // HOME and PROFILES both open the privacy notice with the destination to continue
                // to, clearing activities above it if it is already in the task.
                PreloadScreen.HOME -> {
                    val intent = Intent(activity, PrivacyNoticeActivity::class.java)
                    intent.putExtra("next_flow", PrivacyNoticeGate.Destination.HOME)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                    activity.finish()
                }

                PreloadScreen.PROFILES -> {
                    val intent = Intent(activity, PrivacyNoticeActivity::class.java)
                    intent.putExtra("next_flow", PrivacyNoticeGate.Destination.PROFILES)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                    activity.finish()
                }

                PreloadScreen.IP_TELMEX -> {
                    val intent = Intent(activity, OnboardingActivity::class.java)
                    intent.putExtra("init_view", "ip_telmex")
                    // Passes the view model's current savedState value; it is null if nothing has
                    // been saved.
                    intent.putExtra("args_extra", preloadViewModel.savedState.value)
                    activity.launchAndFinish(intent)
                }
                else -> {}
            }
        }
        TraceMachine.exitMethod()
    }

    lateinit var preloadViewModel: PreloadViewModel

    /**
     * Clears the shared flag first, then starts the next activity, then finishes this one so it is
     * removed from the back stack.
     */
    fun launchAndFinish(intent: Intent) {
        MyLifecycleObserver.instance = false
        startActivity(intent)
        finish()
    }

    /**
     * Left empty; the method is only there to satisfy TraceFieldInterface.
     */
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()
        // Paired with activityStopped in onStop so the monitoring agent can tell when the app is
        // in the foreground.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
