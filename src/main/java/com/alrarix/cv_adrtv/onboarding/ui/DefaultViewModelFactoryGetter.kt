/*
 * Supplies the activity's default ViewModel factory as a function, so ViewModelLazy can fetch it
 * lazily.
 */
package com.alrarix.cv_adrtv.onboarding.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
