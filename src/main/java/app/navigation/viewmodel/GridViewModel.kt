/*
 * Builds a paged request URL from the module's component 3 settings and passes it to the
 * repository, with results returned through GridFetchCallback. pageNumber is an item offset sent
 * as "from" and advanced by the callback. loading blocks overlapping requests, and emptyResult
 * stops paging after an empty page.
 */
package app.navigation.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.Content
import app.content.Module
import app.content.Order
import app.preload.NavigationRepositoryImp
import kotlinx.coroutines.launch
import navigation.data.NavigationDataSource

class GridViewModel(context: Context, val module: Module) : ViewModel() {

    private val repository: NavigationRepositoryImp

    val pageNumber = MutableLiveData(0)
    val emptyResult = MutableLiveData(false)
    /**
     * Defaults to the first sorting entry, or to null when there is none; with null, the URL's own
     * order parameters are kept.
     */
    val selectedGroup = MutableLiveData<Order?>(if(getGroups().isEmpty()) null else getGroups().first())
    val items = MutableLiveData<List<Content>>(mutableListOf())
    val loading = MutableLiveData(false)


    init {
        val dataSource = NavigationDataSource(context)
        repository = NavigationRepositoryImp(dataSource)
    }

    fun fetchContentList() {
        if(emptyResult.value == true) return
        if(loading.value == true) return

        module.components.findComponent(3)?.properties?.url?.let { url ->
            val uri = Uri.parse(url)
            val queryParams = mutableMapOf<String, String>()

            for (paramName in uri.queryParameterNames) {
                val paramValue = uri.getQueryParameter(paramName)!!
                queryParams[paramName] = paramValue
            }

            // An order such as "5-asc" splits into id "5" and way "asc". A value without "-" takes
            // its way from the URL's order_way, or "" if the URL has none.
            val order = selectedGroup.value?.order?.split("-")

            val orderId = order?.get(0) ?: queryParams["order_id"] ?: ""
            val orderWay = order?.getOrNull(1) ?: queryParams["order_way"] ?: ""

            queryParams["from"] = pageNumber.value.toString()
            queryParams["order_id"] = orderId
            queryParams["order_way"] = orderWay

            val endpoint = url.split("?")[0]

            // Existing keys keep their place, so "base?order_id=1&x=2" with offset 40 and order
            // "5-asc" becomes "base?order_id=5&x=2&from=40&order_way=asc".
            val finalEndpoint = endpoint + queryParams.map { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
                .joinToString("&", prefix = "?")

            viewModelScope.launch {
                loading.value = true
                repository.getUserFavoriteChannels(finalEndpoint, GridFetchCallback(this@GridViewModel))
            }
        }
    }

    fun getGroups(): List<Order> {
        return module.components.findComponent(3)?.properties?.sorting ?: emptyList()
    }
}
