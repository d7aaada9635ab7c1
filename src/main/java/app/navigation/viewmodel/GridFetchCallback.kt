package app.navigation.viewmodel

import android.util.Log
import app.content.Content
import app.preload.PreloadDataSource

class GridFetchCallback(private val viewModel: GridViewModel) : PreloadDataSource.FavoritesCallback {

    override fun onError(error: String) {
        viewModel.loading.value = false
        Log.d("NavigationViewModel", error)
    }

    /**
     * Clears loading first so a later fetch can run. A null or empty page sets emptyResult, which
     * stops paging for good.
     */
    override fun onSuccess(result: List<Content>?) {
        viewModel.loading.value = false

        if(result == null || result.isEmpty()) {
            viewModel.emptyResult.value = true
            return
        }

        // Advances the offset by the number of items received, e.g. 40 + 20 = 60, before the items
        // arrive, since the grid may ask for the next page as soon as it lays them out. items holds
        // only the latest page.
        viewModel.pageNumber.value = (viewModel.pageNumber.value ?: 0) + result.size
        viewModel.items.value = result
    }
}
