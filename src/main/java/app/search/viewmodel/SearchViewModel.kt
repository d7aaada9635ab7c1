/*
 * Backs a search screen with three result sets: predictive matches for typed text, a ranking grid
 * and a talent list, each held in Compose snapshot lists or LiveData that the UI reads. A search
 * or ranking response passes through a fixed chain. First a visibility batch request sets isMarked
 * from the visible or freemium flags, and channels are also marked from paywayChannels. Then a
 * playlist request copies viewed state and progress onto the items before they land in
 * predictiveResults or searchContents. Talent pages skip the visibility step and go straight to
 * the playlist merge into talentResults. The accumulated content lists and the isRankingLoaded
 * flag are shared by these callbacks, so getBookmark behaves differently depending on which
 * request ran last, and selecting a result either goes to lineUpCoroutine or loads the detail that
 * openContentDetail turns into navigation.
 */
package app.search.viewmodel

import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.events.ContentSelectEvent
import app.analytics.events.SearchEvent
import app.epg.EventResult
import app.epg.ContentItem as GroupResult
import app.epg.MulticontentSearch
import app.epg.Quantity
import app.epg.SearchPredictive
import app.epg.Visibility
import com.alrarix.cv_adrtv.ClaroApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import app.analytics2.FirebaseEventLogger
import app.logging.LogAnalyticsDispatcher
import app.data.DataService
import app.analytics3.YouboraDispatcher
import app.userdata.User
import app.catalog.model.Group
import app.catalog.model.LanguageOption
import app.content.Content
import app.content.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.config.AppConfig
import app.config.FilterListConfiguration
import app.config.CVAdvertisingConfig
import app.contentdetail.ContentDetailDataSource
import channel.PaywayLinealChannel
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.ContentRepository
import app.config2.LocalSettings
import app.config2.SessionRepository
import org.json.JSONObject
import app.network.response.DataResponseListError
import app.session.SessionService
import api.ContentApi
import api.TvRepositoryImp
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.catalog.PurchaseButtonInfo
import z9.LanguagePreferencesUtils
import zb.LanguageSelection

/**
 * The context also feeds the repositories and settings built below. searchDataRepository performs
 * every search, ranking, talent, visibility and playlist request, and searchView receives the play
 * or detail navigation decided in openContentDetail.
 */
class SearchViewModel(
    val context: Context,
    val searchDataRepository: DataService,
    val searchView: SearchEvents
) : ViewModel() {

    // Variables de paginación para resultados de Talentos
    var lastLetter: String? = null
    var lastUniqueTalentName: String? = null
    var uniqueTalentsCount = 0

    // Variables de control para orquestar respuestas asíncronas
    var isTalentResultEmpty = false
    /**
     * Set when a ranking response arrives and cleared once getBookmark has merged a content list.
     * While it is set, that merge appends every ranking item to searchContents; otherwise it only
     * re-inserts one changed item.
     */
    var isRankingLoaded: Boolean = false
    /**
     * Cleared at the start of every onContentSelected call and set only when an event comes with a
     * content type code 1 selection.
     */
    var selectedEvent: Event? = null

    val tag: String = SearchViewModel::class.java.simpleName
    val contentApi: ContentApi = TvRepositoryImp(context)
    /**
     * Source of the series and common detail requests made in onContentSelected.
     */
    val contentRepository: ContentRepository = ContentDataRepositoryImp(ContentDetailDataSource(context))
    val requestRefreshTokenUseCase = RequestRefreshTokenUseCaseImpl()

    // Gestor de configuración y sesión
    val session: SessionRepository = SessionRepository.instance
    /**
     * Read once at construction, so a later login or logout in the session does not reach it. When
     * it is null, the bookmark merges and the stored language lookup never run.
     */
    val user: User? = session.currentUser
    val isAppConfigEnabled: Boolean = CVAdvertisingConfig.getConfig(context).enable

    // Estados reactivos para la UI
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds at most one predictive response, because each writer clears the list before adding.
     */
    var predictiveResults: SnapshotStateList<SearchPredictive> = mutableStateListOf()
    /**
     * Ranking grid. addSearchContent adds only items not already present, while the ranking
     * bookmark merge appends directly.
     */
    var searchContents: SnapshotStateList<GroupResult> = mutableStateListOf()
    /**
     * Talent grid. Every writer skips items already present, and getTalentContent decides when a
     * new page replaces the old ones.
     */
    var talentResults: SnapshotStateList<GroupResult> = mutableStateListOf()
    /**
     * These page sizes are set in the first init block, before the second init block starts any
     * request.
     */
    var quantity: Quantity
    var rankingQuantity: Int
    var predictiveQuantity: Int

    /**
     * Starts from Quantity(20, 0) and overrides it with the region's configuration when that can
     * be read; any exception while reading or parsing keeps the default.
     */
    init {
        val apaConfiguration = SessionRepository.instance
        var regionQuantity = Quantity(20, 0)
        // metadata es lateinit: si aún no está inicializada se conserva la cantidad por defecto
        try {
            // searchQuantity is a JSON string. Only its "default" object is used, turned back into
            // text and mapped onto Quantity by Gson.
            val regionConfig: JSONObject =
                JSONObject(apaConfiguration.sdk.getMetadata().searchQuantity).getJSONObject("default")
            regionQuantity = GsonInstrumentation.fromJson(
                Gson(), JSONObjectInstrumentation.toString(
                    regionConfig
                ), Quantity::class.java
            )
        } catch (e2: Exception) {
        }
        // rankingQuantity and predictiveQuantity are plain Int copies, so later changes to
        // quantity do not reach them. predictiveQuantity is the size sent with every predictive
        // request.
        quantity = regionQuantity
        rankingQuantity = regionQuantity.ranking
        predictiveQuantity = quantity.predictive
    }

    /**
     * Page offset and page size, read at call time by getTalentContent.
     */
    var talentFrom = mutableStateOf(0)
    var talentQuantity = mutableStateOf(20)

    // Index of the highlighted talent row; rows read it on composition.
    var selectedTalentIndex by mutableStateOf(0)

    // Almacenes de datos para cruce de información
    var predictiveContents: MutableList<GroupResult> = ArrayList()
    /**
     * Holds only items with content type code 1 or 2 from ranking responses, and only when there
     * is a user. This class never clears it, so ids from every ranking response go into later
     * playlist requests.
     */
    var rankingContents: MutableList<GroupResult> = ArrayList()
    /**
     * Every talent response is appended here before its bookmark merge, so its ids cover all pages
     * loaded so far.
     */
    var talentContents: MutableList<GroupResult> = ArrayList()
    /**
     * Keyed by the numeric form of a content id. A channel counts as playable only when its entry
     * exists, has a non-empty key and isPlayable is true.
     */
    var paywayChannels: MutableMap<Int, PaywayLinealChannel> = LinkedHashMap()

    val queryText = MutableLiveData("")

    // Estados de visibilidad para indicadores de carga y mensajes en pantalla
    val isEmptyResult = mutableStateOf(false)
    /**
     * True only after error code BYR_PAR_00005. BYR_PAR_00006 and unknown codes reset it, while
     * the two token-refresh codes leave it as it was.
     */
    val hasParameterError = mutableStateOf(false)

    // Parámetros de búsqueda activos
    var currentQuery: String = ""
    /**
     * Last talent value requested. currentQuery holds the last search text and is reused by the
     * token-refresh retry.
     */
    var currentTalent: String = ""
    /**
     * Sent as the first argument of every uploadMetrics talent request.
     */
    val talentType = "TALENT"

    // Indica que la siguiente respuesta de talentos se agrega a la página actual
    var isLoadingMoreTalents = mutableStateOf(false)

    /**
     * Computed once at construction: 1 for a kids profile, otherwise 0; every search call sends it
     * as is_kids. A later profile change does not change it.
     */
    var userStatus: Int = if (session.currentUser != null && session.currentUser!!.isKidsProfile) 1 else 0

    /**
     * Runs after the first init block, so rankingQuantity already holds the configured value. The
     * account's live channels are asked as soon as the view model exists, then the ranking.
     */
    init {
        // isLoading is true from construction, and the later request callbacks are what set it
        // back to false.
        isLoading.setValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            // PaywayChannelContinuation receives this view model and is called right away as a
            // function object inside a main-thread coroutine.
            PaywayChannelContinuation(this@SearchViewModel)()
        }
    }

    /**
     * Every code ends in the empty state with predictiveResults cleared and loading stopped; only
     * the two token codes try to recover.
     */
    fun handlePredictiveError(code: String) {
        isLoading.value = false
        isEmptyResult.value = true
        when (code) {
            "BYR_PAR_00005" -> {
                hasParameterError.value = true
                predictiveResults.clear()
            }

            "BYR_PAR_00006" -> {
                hasParameterError.value = false
                predictiveResults.clear()
            }

            "USR_JWT_00001", "USR_JWT_00002" -> {
                // The refresh runs in its own coroutine, so predictiveResults is cleared below
                // before the refresh completes. On success the search repeats with currentQuery,
                // which is the latest text and not necessarily the text that failed.
                val keyApi = session.getUserHks()
                viewModelScope.launch {
                    requestRefreshTokenUseCase.register(keyApi, object : SessionService.ReleaseCallback {
                        override fun onSuccess(token: String) {
                            isEmptyResult.value = false
                            getV1LinealPredictive(currentQuery)
                        }

                        override fun onError(error: Any?) {
                            isLoading.value = false
                            isEmptyResult.value = true
                        }
                    })
                }
                predictiveResults.clear()
            }

            else -> {
                hasParameterError.value = false
                predictiveResults.clear()
            }
        }
    }

    /**
     * Example: contents A (GroupResult, type 1), E (EventResult) and B (GroupResult, type 3) with
     * a user give predictiveContents [A, B], and the visibility batch carries only A. Without a
     * user and with the advertising config disabled, the response goes straight to
     * updatePlayableContent.
     */
    fun handlePredictiveResult(result: SearchPredictive) {
        val items = result.contents
        if (items == null || items.isEmpty()) {
            isLoading.value = false
            isEmptyResult.value = true
            predictiveResults.clear()
        } else if (CVAdvertisingConfig.getConfig(context).enable || user != null) {
            val contents = result.contents
            // predictiveContents is rebuilt for each response, so getBookmark asks about this
            // response's items.
            predictiveContents.clear()
            if (contents != null) {
                for (item in contents) {
                    if (item is GroupResult) {
                        predictiveContents.add(item)
                    }
                }
            }
            getMultiContentSearchData(buildMultiContentRequest(predictiveContents), result, null)
        } else {
            isLoading.value = false
            updatePlayableContent(result)
        }
    }

    /**
     * Resolves the language option, then either starts playback or opens the detail card through
     * searchView.
     */
    fun openContentDetail(
        groupId: String,
        group: Group,
        purchaseButtonInfo: PurchaseButtonInfo,
        languages: List<*>?
    ) {
        @Suppress("UNCHECKED_CAST")
        val selection = LanguagePreferencesUtils().getPreferences(context, languages as List<LanguageSelection>?, true)
        var languageId: String? = null
        val audio = selection?.audio
        val subtitle = selection?.subtitle
        val options = group.common?.extendedCommon?.media?.language?.options?.option
        // languageId stays null when no option has both the preferred audio and the preferred
        // subtitle. getLanguageOption then tries the stored preference, the original language and
        // finally the first option.
        for (option in options!!) {
            if (option.audio == audio && option.subtitle == subtitle) {
                languageId = option.optionId
                break
            }
        }
        // As the purchase-button step of the search flow decides: the freemium button when it is
        // visible with a payway token, else the play button; a visible one plays, otherwise the
        // title's detail card opens.
        val freemium = purchaseButtonInfo.playFreemiumButton
        val button = if (freemium?.visible == 1 && !freemium.paywayToken.isNullOrEmpty()) freemium else purchaseButtonInfo.playButton
        if (button?.visible == 1) {
            searchView.onPlayContent(groupId, purchaseButtonInfo, getLanguageOption(group, languageId))
        } else {
            searchView.onSearchSubmitted(groupId)
        }
    }

    fun submitSearch(query: String) {
        searchView.onSearchSubmitted(query)
    }

    /**
     * Procesa la solicitud de búsqueda basada en el texto capturado en la caja de búsqueda.
     */
    fun search(query: String) {
        this.isEmptyResult.value = false
        this.currentQuery = query
        // An empty query only clears the empty flag and stores the text; nothing is requested and
        // loading is not set.
        if (query.length > 0) {
            isLoading.setValue(true)
            // The SDK flag for the session country chooses between the v1 predictive request and
            // the manifest request. Both feed handlePredictiveResult and handlePredictiveError.
            if (session.sdk.isEnabled(session.country)) {
                getV1LinealPredictive(query)
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    searchDataRepository.fetchManifest(
                        query, session.country, predictiveQuantity, userStatus,
                        object : DataService.ManifestCallback {
                            override fun onSuccess(response: SearchPredictive) {
                                handlePredictiveResult(response)
                            }

                            override fun onError(error: String) {
                                handlePredictiveError(error)
                            }
                        }
                    )
                }
            }
            // Tracking needs at least three characters: "ab" is searched but not tracked, while
            // "abc" is both searched and tracked.
            if (query.length >= 3) {
                // Creates the shared Analytics instance on first need, with the same configuration
                // and dispatchers that onContentSelected uses.
                if (Analytics.instance == null) {
                    val appContext = ClaroApplication.appContext!!
                    Analytics.instance = Analytics(
                        AnalyticsConfig().apply { enabled = true },
                        arrayOf<AnalyticsDispatcher>(
                            LogAnalyticsDispatcher(true, appContext),
                            YouboraDispatcher(false, appContext),
                            FirebaseEventLogger(true, appContext)
                        )
                    )
                }
                val analytics = Analytics.instance
                analytics!!.track(SearchEvent(query))
            }
        }
    }

    // Marca como disponibles los eventos y canales en vivo que tienen llave de acceso y son reproducibles.
    fun updatePlayableContent(searchPredictive: SearchPredictive) {
        val items = searchPredictive.contents
        if (items != null) {
            for (item in items) {
                if (item is GroupResult) {
                    // Items with type code 3 are handled here and skip the event check through
                    // continue. They are marked only with a non-empty key, isOnAir true and a
                    // playable payway entry.
                    if (item.getContentTypeCode() == 3) {
                        val key = paywayChannels[item.id.toInt()]?.key
                        val payway = paywayChannels[item.id.toInt()]
                        val isPlayable = payway != null && payway.isPlayable
                        if (!key.isNullOrEmpty() && item.isOnAir() && isPlayable) {
                            item.isMarked = true
                        }
                        continue
                    }
                }
                if (item is EventResult) {
                    // For an event, the mark goes on its channel group's common item. An event
                    // with no channel id or no channel group stays unmarked.
                    val detail: GroupResult? = item.channel_group?.common
                    val channelId = item.channel_id
                    val payway = channelId?.toInt()?.let { paywayChannels[it] }
                    val key = payway?.key
                    val payway2 = item.channel_id?.toInt()?.let { paywayChannels[it] }
                    val isPlayable = payway2 != null && payway2.isPlayable
                    if (!key.isNullOrEmpty() && item.isOnAir && isPlayable && detail != null) {
                        detail.isMarked = true
                    }
                }
            }
        }
        // Marked or not, the whole response then goes through getBookmark.
        getBookmark(searchPredictive)
    }

    // Agrega un resultado predictivo o una lista de contenidos sin duplicados.
    fun addSearchContent(searchContent: Any) {
        // A predictive response replaces the single entry. Anything else is taken as a mutable
        // list of GroupResult and appended, with duplicates found by equals.
        if (searchContent is SearchPredictive) {
            predictiveResults.clear()
            predictiveResults.add(searchContent)
        } else {
            @Suppress("UNCHECKED_CAST")
            for (item in searchContent as MutableList<GroupResult>) {
                if (!searchContents.contains(item)) {
                    searchContents.add(item)
                }
            }
        }
    }

    // Cruza los contenidos con los bookmarks del usuario para marcar el progreso de visualización.
    fun getBookmark(searchContent: Any) {
        // isEmpty covers the predictive side only; the playlist request is skipped just when
        // neither the predictive list nor the ranking list gives any ids.
        val isEmpty = (user == null || predictiveContents.isEmpty())
        if (isEmpty && rankingContents.isEmpty()) {
            addSearchContent(searchContent)
        } else {
            // Predictive ids take precedence: with predictiveContents [10, 11] and rankingContents
            // [5], the request carries "10,11". Ranking ids are used only when the predictive list
            // is empty.
            val ids = joinIds(if (predictiveContents.isNotEmpty()) predictiveContents else rankingContents)
            viewModelScope.launch(Dispatchers.Main) {
                searchDataRepository.fetchPlaylist(session.country, ids, object : DataService.BookmarkCallback {
                    override fun onError(error: String) {
                        Log.e(tag, "Error_get_bookmark:$error")
                        // On failure the content is still shown, without viewed state or progress.
                        addSearchContent(searchContent)
                    }

                    override fun onSuccess(list: List<Content>) {
                        if (searchContent is SearchPredictive) {
                            val items = searchContent.contents
                            if (items != null) {
                                for (item in items) {
                                    if (item is GroupResult) {
                                        for (content in list) {
                                            if (content.id == item.id) {
                                                item.isViewed = content.vistime?.viewed ?: false
                                                item.progress = content.vistime?.last?.progress ?: 0
                                            }
                                        }
                                    }
                                }
                            }
                            // A response that arrives after an empty result was shown does not
                            // replace it.
                            if (!isEmptyResult.value) {
                                predictiveResults.clear()
                                predictiveResults.add(searchContent)
                            }
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            val items = searchContent as MutableList<GroupResult>
                            var changedIndex = -1
                            var changedItem: GroupResult? = null
                            for ((index, item) in items.withIndex()) {
                                val content = list.firstOrNull { it.id == item.id }
                                if (content != null) {
                                    // Outside a fresh ranking load, only the last item whose
                                    // stored progress differs from the playlist progress is
                                    // recorded. An item with no last entry counts as changed.
                                    if (!isRankingLoaded) {
                                        val lastProgress = content.vistime?.last
                                        val sameProgress = lastProgress != null && lastProgress.progress == item.progress
                                        if (!sameProgress) {
                                            changedItem = item
                                            changedIndex = index
                                        }
                                    }
                                    item.isViewed = content.vistime?.viewed ?: false
                                    item.progress = content.vistime?.last?.progress ?: 0
                                }
                                // During a fresh ranking load every item is appended, whether or
                                // not the playlist has an entry for it.
                                if (isRankingLoaded) {
                                    searchContents.add(item)
                                }
                            }
                            // Removing and re-inserting the same object at changedIndex registers
                            // a change at that slot in the snapshot list; writing the item's
                            // fields is not a change to the list itself.
                            if (changedItem != null && changedIndex != -1) {
                                searchContents.removeAt(changedIndex)
                                searchContents.add(changedIndex, changedItem)
                            }
                            // Cleared after each list merge, so a later merge for the same list
                            // only patches the changed item.
                            isRankingLoaded = false
                        }
                    }
                })
            }
        }
    }

    // Cruza los talentos con los bookmarks del usuario antes de agregarlos a la grilla.
    fun getBookmarkTalent(talentContent: List<GroupResult>) {
        isLoading.value = true
        // getTalentContent has already added this page to talentContents, so with a user the
        // request is skipped only while no talents have loaded at all.
        val isEmpty = (user == null || talentContents.isEmpty())
        if (isEmpty) {
            isLoading.value = false
            addTalents(talentContent)
        } else {
            // The ids cover every page in talentContents, while the loop below updates only this
            // page's items.
            val ids = joinIds(talentContents)
            var changedItem: GroupResult? = null
            var changedIndex = -1
            viewModelScope.launch(Dispatchers.Main) {
                searchDataRepository.fetchPlaylist(session.country, ids, object : DataService.BookmarkCallback {
                    override fun onError(error: String) {
                        isLoading.value = false
                        addTalents(talentContent)
                    }

                    override fun onSuccess(list: List<Content>) {
                        isLoading.value = false
                        for ((index, item) in talentContent.withIndex()) {
                            val content = list.firstOrNull { it.id == item.id }
                            if (content != null) {
                                val lastProgress = content.vistime?.last
                                val sameProgress = lastProgress != null && lastProgress.progress == item.progress
                                if (!sameProgress) {
                                    changedItem = item
                                    changedIndex = index
                                }
                                item.isViewed = content.vistime?.viewed ?: false
                                item.progress = content.vistime?.last?.progress ?: 0
                            }
                            // Items are added even when the playlist has no entry for them.
                            if (!talentResults.contains(item)) {
                                talentResults.add(item)
                            }
                        }
                        // changedIndex marks a change in talentContent; the item is replaced at its
                        // own position in talentResults, which can already hold earlier pages.
                        if (changedItem != null && changedIndex != -1) {
                            val position = talentResults.indexOf(changedItem!!)
                            talentResults.removeAt(position)
                            talentResults.add(position, changedItem!!)
                        }
                    }
                })
            }
        }
    }

    // Une los identificadores de los contenidos separados por comas.
    fun joinIds(searchs: List<GroupResult>): String {
        // Example: ids 7, 8 and 9 give "7,8,9", and an empty list gives an empty string.
        val sb = StringBuilder()
        val it = searchs.iterator()
        while (it.hasNext()) {
            sb.append(it.next().id)
            sb.append(",")
        }

        return sb.removeSuffix(",").toString()
    }

    // Elige la opción de idioma: la preferida del usuario, luego la original y por último la primera disponible.
    fun getLanguageOption(group: Group, languagePref: String?): LanguageOption? {
        var option: LanguageOption? = null

        var language: String? = languagePref

        // Without a user both preference steps are skipped, and only the original-language and
        // first-option fallbacks apply.
        if (user != null) {
            if (language == null) {
                val localSettings = LocalSettings.getInstance(context)
                var storedLanguage: String? = null
                val sessionRepository = SessionRepository.instance
                // The stored key is per user when the session has one, for example "vod_language"
                // followed by the userId. A missing value loads as the default empty string and
                // counts as no preference.
                var preferenceKey = "vod_language"
                if (sessionRepository.currentUser != null) {
                    preferenceKey = "vod_language" + sessionRepository.currentUser!!.userId
                }
                // runBlocking holds the calling thread until the setting has loaded.
                runBlocking {
                    storedLanguage = localSettings.load(preferenceKey, "")
                }
                language = storedLanguage
            }
            if (!language.isNullOrEmpty()) {
                val options = group.common!!.extendedCommon!!.media?.language?.options?.option
                // An id that matches no option leaves option null, so the fallbacks below still
                // run.
                option = options!!.firstOrNull { it.optionId == language }
            }
        }

        if (option == null) {
            val lang = group.common!!.extendedCommon!!.media?.language
            if (lang != null) {
                val options = lang.options?.option
                // The original language is found by comparing each option's name with the
                // original's description.
                option = options?.firstOrNull {
                    it.optionName == lang.getOriginal().description
                }
            }
            if (option == null) {
                val options = group.common!!.extendedCommon!!.media?.language?.options?.option
                // Last resort: the first option in the list.
                option = options!![0]
            }
        }
        return option
    }

    // Crea la colección de MulticontentSearch con los contenidos de estado 1 o 2.
    fun buildMultiContentRequest(
        rankings: List<GroupResult>
    ): ArrayList<MulticontentSearch> {
        // Example: items with type codes 1, 3 and 2 give two entries, for the first and third
        // items. The type 3 item is marked later from paywayChannels instead.
        val arrayList = ArrayList<MulticontentSearch>()
        for (contentItem in rankings) {
            if (contentItem.getContentTypeCode() == 2 || contentItem.getContentTypeCode() == 1) {
                arrayList.add(
                    MulticontentSearch(
                        contentItem.id,
                        contentItem.formatTypes
                    )
                )
            }
        }
        return arrayList
    }

    /**
     * Callers pass either a content list (the ranking passes its list) or a predictive response.
     * The batch answer sets isMarked on matching ids. The list path then marks playable channels
     * and calls getBookmark, while the predictive path calls updatePlayableContent, which calls
     * getBookmark itself.
     */
    fun getMultiContentSearchData(
        dataArraylist: ArrayList<MulticontentSearch>,
        searchPredictive: SearchPredictive?,
        contentList: List<GroupResult>?
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            searchDataRepository.submitBatch(session.country, dataArraylist, object : DataService.BatchCallback {
                override fun onError(error: String) {
                    // On TOKEN_EXPIRED, the same request is retried once the refresh succeeds. The
                    // refresh token defaults to "" when there is none. If the refresh fails,
                    // loading stops.
                    if (error == "TOKEN_EXPIRED") {
                        val retry = { getMultiContentSearchData(dataArraylist, searchPredictive, contentList) }
                        val refreshToken: String = session.getPlaybackConfig()?.userToken ?: ""
                        viewModelScope.launch {
                            requestRefreshTokenUseCase.register(refreshToken, object : SessionService.ReleaseCallback {
                                override fun onSuccess(token: String) {
                                    retry()
                                }

                                override fun onError(error: Any?) {
                                    isLoading.value = false
                                }
                            })
                        }
                        return
                    }
                    isLoading.value = false
                    Log.e(tag, "Error_search_multicontent: $error")
                }

                override fun onSuccess(list: ArrayList<Visibility>) {
                    isLoading.value = false
                    if (contentList != null) {
                        for (contentItem in contentList) {
                            for (visibility in list) {
                                if (contentItem.id == visibility.id) {
                                    // This assigns rather than only sets, so an item the batch
                                    // reports as neither visible nor freemium is unmarked.
                                    contentItem.isMarked = visibility.visible || visibility.visibleFreemium
                                }
                            }
                        }
                        for (contentItem in contentList) {
                            // Unlike updatePlayableContent, channels in a list are marked without
                            // an on-air check.
                            if (contentItem.getContentTypeCode() == 3) {
                                val key = paywayChannels[contentItem.id.toInt()]?.key
                                val payway = paywayChannels[contentItem.id.toInt()]
                                val isPlayable = payway != null && payway.isPlayable
                                if (!key.isNullOrEmpty() && isPlayable) {
                                    contentItem.isMarked = true
                                }
                            }
                        }
                        getBookmark(contentList)
                    }
                    if (searchPredictive != null) {
                        val items = searchPredictive.contents
                        if (items != null) {
                            for (item in items) {
                                if (item is GroupResult) {
                                    for (visibility in list) {
                                        if (item.id == visibility.id) {
                                            item.isMarked = visibility.visible || visibility.visibleFreemium
                                        }
                                    }
                                }
                            }
                        }
                        updatePlayableContent(searchPredictive)
                    }
                }
            })
        }
    }

    /**
     * HKS comes from the user's session string, then the session hks, then an empty string. Region
     * comes from the user, then the session country. With withEpgVersion, the first menu node's id
     * is also added when present.
     */
    fun getHeaders(withEpgVersion: Boolean): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        val userRegion = user?.region ?: session.country
        headers["HKS"] = (if (user?.sessionStringValue != null) user.sessionStringValue else session.hks) ?: ""
        headers["region"] = userRegion
        if (withEpgVersion) {
            // epg_version is sent only when the session has one.
            if (!session.sessionKey.isNullOrEmpty()) {
                headers["epg_version"] = session.sessionKey!!
            }
            val menu = session.settings
            if (menu != null) {
                val nodes = menu.nodes
                if (nodes != null) {
                    val nodeData = nodes[0]
                    if (nodeData != null) {
                        val nodeId = nodeData.nodeId
                        if (nodeId != null) {
                            headers["node_id"] = nodeId
                        }
                    }
                }
            }
        }
        return headers
    }

    /**
     * The parameters arrive as limit then from, but go to fetchRanking as from then limit. Success
     * sets isRankingLoaded before the visibility batch, so the getBookmark at the end of that
     * chain appends the ranking to searchContents; an error leaves the flag unchanged.
     */
    fun getSearchRanking(limit: Int, from: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            isLoading.value = true
            searchDataRepository.fetchRanking(session.country, from, limit, userStatus, object : DataService.RankingCallback {
                override fun onError(error: String) {
                    isLoading.value = false
                    Log.e(tag, "Error_search_Ranking:$error")
                }

                override fun onSuccess(ranking: List<GroupResult>) {
                    isRankingLoaded = true
                    if (user != null) {
                        for (contentItem in ranking) {
                            if ((contentItem.getContentTypeCode() == 1) || (contentItem.getContentTypeCode() == 2)) {
                                // rankingContents is filled only when there is a user, and that is
                                // what later allows the playlist request in getBookmark.
                                rankingContents.add(contentItem)
                            }
                        }
                    }
                    getMultiContentSearchData(buildMultiContentRequest(ranking), null, ranking)
                }
            })
        }
    }

    // Consulta los talentos aplicando el filtro configurado para la región en la metadata.
    fun getTalentContent(value: String, order: Int, letter: String?) {
        isLoading.value = true
        currentTalent = value

        val appContext = context
        val region = SessionRepository.instance.country
        val metadataFlow = AppConfig.getInstance(appContext).metadataFlow
        // runBlocking waits on the calling thread for the first metadata emission.
        val filterList = runBlocking { metadataFlow.first() }.filterList
        val type = object : TypeToken<Map<String, FilterListConfiguration>>() {}.type
        // filterList is a JSON object keyed by region. A null or empty value becomes "{}", and a
        // region with no entry gets an empty filter string.
        val filterListConfig: Map<String, FilterListConfiguration> =
            GsonInstrumentation.fromJson(Gson(), filterList.orEmpty().ifEmpty { "{}" }, type)
        val talentFilter = filterListConfig.getOrDefault(region, FilterListConfiguration("")).filterList

        viewModelScope.launch(Dispatchers.Main) {
            searchDataRepository.uploadMetrics(
                talentType,
                value,
                order,
                talentFilter,
                letter,
                talentQuantity.value,
                talentFrom.value,
                userStatus,
                object : DataService.MetricsCallback {
                    override fun onError(error: String) {
                        isLoading.value = false
                    }

                    // A load-more response for the same letter keeps talentResults and appends to
                    // it. A load-more for another letter, or any fresh request, clears it first.
                    // Example: letter "A" followed by a load-more with "A" keeps page one, while a
                    // load-more with "B" starts over.
                    override fun onSuccess(groups: List<GroupResult>) {
                        isTalentResultEmpty = groups.isEmpty()
                        isLoading.value = false
                        for (contentItem in groups) {
                            talentContents.add(contentItem)
                        }
                        if (isLoadingMoreTalents.value) {
                            if (letter != lastLetter) {
                                talentResults.clear()
                            }
                            isLoadingMoreTalents.value = false
                        } else {
                            talentResults.clear()
                        }
                        getBookmarkTalent(groups)
                        // lastLetter is updated only after a successful response, so after a
                        // failed request the comparison still uses the last letter that loaded.
                        lastLetter = letter
                    }
                }
            )
        }
    }

    fun getV1LinealPredictive(query: String) {
        viewModelScope.launch(Dispatchers.Main) {
            searchDataRepository.fetchPredictive(
                query,
                session.country,
                predictiveQuantity,
                userStatus,
                session.getUserHks(),
                object : DataService.ManifestCallback {
                    override fun onError(error: String) {
                        val response = DataResponseListError.parse(error)
                        val errorCode = response?.errors?.firstOrNull()?.code
                        // When the error cannot be parsed or has no code, errorCode is null, and
                        // the string "null" reaches the default branch of handlePredictiveError.
                        handlePredictiveError(errorCode.toString())
                    }

                    override fun onSuccess(result: SearchPredictive) {
                        handlePredictiveResult(result)
                    }
                }
            )
        }
    }

    /**
     * contentList is passed to ContentSelectEvent together with the group. Content type code 3
     * goes to lineUpCoroutine, code 1 loads the series detail and any other code loads the common
     * detail; both detail paths end in openContentDetail. The selection is tracked for every
     * non-null group whatever the outcome, and a null group only clears selectedEvent.
     */
    fun onContentSelected(group: GroupResult?, contentList: String, event: Event?) {
        selectedEvent = null
        if (group != null) {
            // A channel plays in the live TV player when the account may play it, else its plans open.
            if (group.getContentTypeCode() == 3) {
                isLoading.value = true
                viewModelScope.launch { lineUpCoroutine(group.id, group.proveedorCode) }
            } else if (group.getContentTypeCode() == 1) {
                val id = group.id
                val proveedorCode = group.proveedorCode
                isLoading.value = true
                // The series request runs on Dispatchers.IO, so its callbacks use postValue, the
                // LiveData setter meant for threads other than the main one.
                viewModelScope.launch(Dispatchers.IO) {
                    contentRepository.getSerieDetail(
                        id,
                        codeType = proveedorCode,
                        onSeriesDetailReceived = { detail, purchaseButtonInfo, languages ->
                            isLoading.postValue(false)
                            openContentDetail(id, detail, purchaseButtonInfo, languages)
                        },
                        onError = { _ ->
                            isLoading.postValue(false)
                        })
                }
                if (event != null) {
                    // Set right after the launch, without waiting for the detail request.
                    selectedEvent = event
                }
            } else {
                val id = group.id
                isLoading.value = true
                viewModelScope.launch {
                    contentRepository.getCommonDetail(
                        id,
                        onCommonDetailReceived = { detail, purchaseButtonInfo, languages ->
                            isLoading.value = false
                            openContentDetail(id, detail, purchaseButtonInfo, languages)
                        },
                        onError = { _ ->
                            isLoading.value = false
                        })
                }
            }
            if (Analytics.instance == null) {
                val appContext = ClaroApplication.appContext!!
                Analytics.instance = Analytics(
                    AnalyticsConfig().apply { enabled = true },
                    arrayOf<AnalyticsDispatcher>(
                        LogAnalyticsDispatcher(true, appContext),
                        YouboraDispatcher(false, appContext),
                        FirebaseEventLogger(true, appContext)
                    )
                )
            }
            val analytics = Analytics.instance
            analytics!!.track(ContentSelectEvent(group, contentList))
        }
    }

    /**
     * Keeps the given order and skips items already in talentResults, compared by equals.
     */
    fun addTalents(talentsList: List<GroupResult>) {
        for (contentItem in talentsList) {
            if (!talentResults.contains(contentItem)) {
                talentResults.add(contentItem)
            }
        }
    }
}
