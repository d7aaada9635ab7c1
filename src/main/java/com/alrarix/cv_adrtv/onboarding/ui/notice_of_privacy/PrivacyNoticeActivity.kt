/*
 * Shows the terms and privacy notice in Compose and keeps, from the "next_flow" intent extra, the
 * destination that acceptance leads to. ContinueFlowAction reads nextFlow when the user accepts
 * and starts the matching screen.
 */
package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import ui.privacy.PrivacyNoticeGate
import app.ui.theme.ThemeSurface

@Instrumented
class PrivacyNoticeActivity : ComponentActivity(), TraceFieldInterface {

    /**
     * Readable by ContinueFlowAction but set only in onCreate. It is null when the extra is
     * missing or of another type, and then acceptance leads nowhere.
     */
    var nextFlow: PrivacyNoticeGate.Destination? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("PrivacyNoticeActivity")
        TraceMachine.enterMethod(null, "PrivacyNoticeActivity#onCreate", null)
        super.onCreate(savedInstanceState)

        // API 33 has a typed getSerializableExtra; older versions cast the deprecated result
        // safely, which gives null on a type mismatch.
        nextFlow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("next_flow", PrivacyNoticeGate.Destination::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("next_flow") as? PrivacyNoticeGate.Destination
        }

        // The Compose content gets the activity itself, so the accept callback can read nextFlow
        // and start or finish activities.
        setContent { ThemeSurface { PrivacyNoticeContent(this) } }

        TraceMachine.exitMethod()
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        // Reported to the application state monitor on start and stop.
        super.onStart()
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
