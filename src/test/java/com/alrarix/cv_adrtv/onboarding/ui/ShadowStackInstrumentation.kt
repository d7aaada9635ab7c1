package com.alrarix.cv_adrtv.onboarding.ui

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Robolectric records the activities started one at a time, but not a whole task stack:
 * TaskStackBuilder.startActivities goes through Context.startActivitiesAsUser to
 * Instrumentation.execStartActivitiesAsUser, which it does not shadow. This records each intent of
 * the stack as a started activity, bottom first.
 */
@Implements(Instrumentation::class)
class ShadowStackInstrumentation : ShadowInstrumentation() {
    @Implementation
    protected fun execStartActivitiesAsUser(
        who: Context, contextThread: IBinder?, token: IBinder?, target: Activity?,
        intents: Array<Intent>, options: Bundle?, userId: Int
    ): Int {
        execStartActivities(who, contextThread, token, target, intents, options)
        return 0
    }
}
