/*
 * Empty action used as the default closeAction; invoking it does nothing.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
