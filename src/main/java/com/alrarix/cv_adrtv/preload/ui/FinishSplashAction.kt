package com.alrarix.cv_adrtv.preload.ui

import kotlin.jvm.functions.Function0

/**
 * Dismiss action for the error dialog. It closes the splash without retrying.
 */
class FinishSplashAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
