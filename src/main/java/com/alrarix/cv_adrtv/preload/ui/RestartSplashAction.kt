/*
 * Retries startup by clearing the shared lifecycle flag, finishing the splash and starting it
 * again with its own intent.
 */
package com.alrarix.cv_adrtv.preload.ui

import com.alrarix.cv_adrtv.core.utils.MyLifecycleObserver

class RestartSplashAction(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        val activity = this.activity
        MyLifecycleObserver.instance = false
        activity.finish()
        activity.startActivity(activity.getIntent())
    }
}
