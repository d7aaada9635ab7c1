/*
 * Calls onDismiss on the current barActions, if one is set when invoked.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

object NotifyCloseAction : () -> Unit {
    override fun invoke() {
        NavigationBar.barActions?.onDismiss()
    }
}
