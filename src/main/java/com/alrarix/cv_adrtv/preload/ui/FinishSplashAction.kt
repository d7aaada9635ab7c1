/*
 * Finishes the splash activity when invoked, such as from the error dialog's cancel.
 */
package com.alrarix.cv_adrtv.preload.ui


class FinishSplashAction(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
