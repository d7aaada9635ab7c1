/*
 * Calls onMenuShown on the current itemActions, if one is set when invoked.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

object NotifyDismissAction : () -> Unit {
    override fun invoke() {
        NavigationBar.itemActions?.onMenuShown()
    }
}
