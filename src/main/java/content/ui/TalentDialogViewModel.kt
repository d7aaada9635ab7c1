/*
 * Holds the talent dialog's loading flag and content list as LiveData. It also provides the
 * repository, country filter and download flag that ContentsLoadCoroutine passes with each
 * request. The filter is fixed at construction from stored metadata.
 */
package content.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppConfig
import app.config.FilterListConfigMapType
import app.config.FilterListConfiguration
import app.config2.SessionRepository
import app.data.SearchDataRepositoryImp
import app.epg.ContentItem
import app.search.remote.SearchRemoteSource
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TalentDialogViewModel(context: Context) : ViewModel() {

    val repository: SearchDataRepositoryImp = SearchDataRepositoryImp(SearchRemoteSource(context))
    val filter: String

    private val _loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loadingData

    private val _contentsData = MutableLiveData<List<ContentItem>>(ArrayList())
    val contents: LiveData<List<ContentItem>> = _contentsData

    /**
     * postValue lets repository callbacks update these values from any thread.
     */
    fun setLoadingData(loading: Boolean) = _loadingData.postValue(loading)

    fun setContentsData(contents: List<ContentItem>?) = _contentsData.postValue(contents)

    /**
     * 1 only for a current user with a kids profile; 0 when there is no user or the profile is not
     * a kids profile.
     */
    val downloadEnabled: Int = if (SessionRepository.getInstance().currentUser?.isKidsProfile == true) 1 else 0

    /** Loads one page (the talent's order) of the talent's titles into contents. */
    fun loadContents(talentId: String, page: Int) {
        viewModelScope.launch { ContentsLoadCoroutine(this@TalentDialogViewModel, talentId, page).load() }
    }

    init {
        val country = SessionRepository.getInstance().country
        val metadataFlow = AppConfig.getDataStore3(context).metadataFlow
        // Blocks the constructing thread until the metadata flow emits once; a null filterList
        // becomes empty.
        val jsonStr = runBlocking { metadataFlow.first() }.filterList.orEmpty()
        val type = FilterListConfigMapType().type
        val listMap: Map<String, FilterListConfiguration> = Gson().fromJson(jsonStr.ifEmpty { "{}" }, type)
        // An empty string parses as an empty map, so an unknown country falls back to a
        // FilterListConfiguration built from an empty string.
        filter = listMap.getOrDefault(country, FilterListConfiguration("")).filterList
    }
}
