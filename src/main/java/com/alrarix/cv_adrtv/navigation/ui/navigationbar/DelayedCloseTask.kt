/*
 * Timer task that asks the bar to run NotifyCloseAction once home has loaded.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

import java.util.TimerTask

class DelayedCloseTask(private val bar: NavigationBar) : TimerTask() {
    override fun run() {
        bar.runWhenReady(NotifyCloseAction)
    }
}
