/*
 * Supplies a GridViewModel built from the held context and module, whatever model class is
 * requested.
 */
package app.navigation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.content.Module

class GridViewModelFactory(val context: Context, val module: Module) :
        ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GridViewModel(context, module) as T
    }
}
