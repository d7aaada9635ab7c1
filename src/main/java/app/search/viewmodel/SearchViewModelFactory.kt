/*
 * Creates SearchViewModel for a ViewModelProvider, passing in the context, data service and
 * navigator held here. A request for SearchViewModel or any supertype of it gets a new instance,
 * and any other class gets IllegalArgumentException.
 */
package app.search.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.DataService

class SearchViewModelFactory(
    private val context: Context,
    private val repository: DataService,
    private val navigator: SearchEvents
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return SearchViewModel(context, repository, navigator) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
