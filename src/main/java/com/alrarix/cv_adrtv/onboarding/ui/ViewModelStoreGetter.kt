/*
 * Hands ViewModelLazy the activity's ViewModelStore through a function, read when the ViewModel is
 * first used.
 */
package com.alrarix.cv_adrtv.onboarding.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
